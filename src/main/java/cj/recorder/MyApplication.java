/*
 * Sets up app-wide state when the process starts and drives a lock screen for returning users.
 * onCreate creates the app folder on external storage, a cache over its Audios subfolder and a
 * database session, all exposed through getters, then registers lifecycle callbacks. Those
 * callbacks count started activities. When the count falls to zero the time is stored, and when an
 * activity starts again after at least five minutes with a password set,
 * CommonUtil.requestPermission is called. Starts and stops that happen while
 * Constant.IS_PASSWORD_ACTIVITY is true are left out of the count.
 */
package cj.recorder;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import cj.recorder.Utils.ACache;
import cj.recorder.Utils.CommonUtil;
import cj.recorder.Utils.Constant;
import cj.recorder.database.DBOpenHelper;
import cj.recorder.database.DaoMaster;
import cj.recorder.database.DaoSession;

import com.crashlytics.android.Crashlytics;
import com.socks.library.KLog;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class MyApplication extends Application {

    // for application
    private static MyApplication mInstance;
    private static ACache audioPathStorage;
    private static File AppPath;//應用程式文件夾

    // for password
    private static int mLifeCycleCount = 0;
    /**
     * Time in milliseconds when the count last reached zero; -1 means no pending stop, and it is
     * reset to -1 once the lock is triggered.
     */
    private long mStopTime = -1;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes without a counted activity before the lock is
     * requested.
     */
    private final long LOCK_TIME = 5 * 60 * 1000;
    private Application.ActivityLifecycleCallbacks mActivityLifeCycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counted at start, as onActivityStopped counts down, so a pause and resume without a
            // stop leaves the count as it was.
            checkIsNeedPermission();
            if (!Constant.IS_PASSWORD_ACTIVITY) {
                ++mLifeCycleCount;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (!Constant.IS_PASSWORD_ACTIVITY) {
                --mLifeCycleCount;
            }
            // This is checked even when the decrement was skipped, so a stop while the password
            // flag is set still stamps the time if the count is already zero.
            if (mLifeCycleCount == 0) {
                mStopTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    // for database
    private static final String DATABASE_NAME = "cj.db";
    private DBOpenHelper mHelper;
    private SQLiteDatabase mSQLDb;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    public MyApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        mInstance = this;
        AppPath = new File(getExternalFilesDir(null), "/CJ");//存到相對的外置sd
        AppPath.mkdirs();
        KLog.i(AppPath.getAbsoluteFile());
        audioPathStorage = ACache.get(new File(AppPath, "Audios"), Integer.MAX_VALUE, Integer.MAX_VALUE);

        setupDBHelper();
        registerActivityLifecycleCallbacks(mActivityLifeCycle);
    }

    /**
     * Each step needs the one before: the helper opens cj.db for writing, DaoMaster wraps that
     * handle, and the session is drawn from it.
     */
    private void setupDBHelper() {
        mHelper = new DBOpenHelper(this, DATABASE_NAME);
        mSQLDb = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(mSQLDb);
        mDaoSession = mDaoMaster.newSession();
    }

    private void checkIsNeedPermission() {
        // This runs before onActivityStarted increments, so a count of zero here means the first
        // activity returning after everything stopped.
        if (mStopTime >= 0) {
            long lastTime = System.currentTimeMillis() - mStopTime;
            if (mLifeCycleCount == 0 && lastTime >= LOCK_TIME && !Constant.IS_PASSWORD_ACTIVITY
                    && CommonUtil.isPasswordSet(this)) {
                mStopTime = -1;
                CommonUtil.requestPermission(getApplicationContext());
            }
        }
    }

    // Getters
    public static ACache getAudioPathStorage() {
        // The static getters return null until onCreate has run.
        return audioPathStorage;
    }

    public static File getAppPath() {
        return AppPath;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public SQLiteDatabase getDb() {
        return mSQLDb;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

}
