/*
 * Records and plays audio takes, draws the current take as a scrollable waveform and keeps a list
 * of recent recordings beside it. Button taps go through onClick to the record, play and done
 * handlers, which drive AudioManager; its current AudioDB is the shared data that the waveform,
 * the timer and saving all read. Waveform callbacks change waveOffset, mOffsetGoal and
 * flingVelocity, and updateWavePart pushes these with waveStartPos and maxPos into WaveformView on
 * each frame. A fresh take is marked by isNewRecord with mCurrentAudio null and is saved through a
 * rename dialog that inserts a database row, while a selected take is updated in place; resetState
 * then clears both and loads empty data. EventBus is registered in onCreate and unregistered in
 * onDestroy, and a notification is posted on pause while recording and cleared on resume.
 */
package cj.recorder;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cj.recorder.Utils.CommonUtil;
import cj.recorder.Utils.Constant;
import cj.recorder.Utils.FileNameUtil;
import cj.recorder.Utils.FileUtils;
import cj.recorder.Utils.ViewUtil;
import cj.recorder.adapter.RecentListAdapter;
import cj.recorder.audio.AudioDB;
import cj.recorder.audio.AudioManager;
import cj.recorder.customeview.CommonDialog;
import cj.recorder.customeview.RenameDialog;
import cj.recorder.customeview.WaveformView;
import cj.recorder.database.AudioBean;
import cj.recorder.database.AudioBeanUtil;
import cj.recorder.event.RefreshRecentList;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录音主界面
 */
public class MainActivity extends BaseActivity implements WaveformView.WaveformListener, View.OnClickListener {
    /**
     * Intent extra key under which onActivityResult reads the AudioBean chosen in the list
     * activity.
     */
    public static final String SELECTED_AUDIO_OBJ = "SELECTED_AUDIO_OBJ";
    Activity activity;

    @BindView(R.id.audio_waveform)
    WaveformView waveformView;
    @BindView(R.id.btn_record_done)
    Button btnDone;
    @BindView(R.id.btn_audio_play)
    Button btnAudioPlay;
    @BindView(R.id.btn_audio_settings)
    ImageView btnAudioSettings;
    @BindView(R.id.btn_audio_record)
    ImageView btnAudioRecord;
    @BindView(R.id.btn_audio_recordlist)
    ImageView btnAudioList;
    @BindView(R.id.main_screen_timer)
    TextView tvTimer;
    @BindView(R.id.main_record_list)
    ListView lvRecentList;

    NotificationManager mNotificationManager;
    Notification notification;
    private AudioManager audioManager;
    private RenameDialog mRenameDialog;
    private CommonDialog mDelConfirmDialog;

    float screenDensity;

    /**
     * Rightmost waveform pixel, taken from waveformView.maxPos() in refreshWave; trap and the
     * offset clamps all bound against it.
     */
    private int maxPos;
    private boolean touchDragging;
    /**
     * Horizontal scroll of the waveform in pixels; when neither dragging nor flinging,
     * updateWavePart eases it toward mOffsetGoal.
     */
    private float waveOffset;
    private float mOffsetGoal;
    /**
     * Scroll speed after a fling; updateWavePart moves by a thirtieth of it per frame and lowers
     * it by 80 each frame.
     */
    private int flingVelocity;
    /**
     * Cursor position in waveform pixels; it is halved before being handed to AudioManager and
     * refreshStartPos doubles incoming values, so one AudioManager unit spans two pixels.
     */
    private int waveStartPos;
    private float touchStart;
    private float mTouchInitialOffset;
    private long mWaveformTouchStartTime;
    PowerManager.WakeLock wakeLock;

    /**
     * Non-null only while a saved take from the list is loaded; a fresh unsaved take leaves it
     * null.
     */
    private AudioBean mCurrentAudio = null;
    /**
     * Set by startRecord when it creates a new take folder and cleared by resetState after that
     * take is saved or deleted.
     */
    private boolean isNewRecord = false;

    List<AudioBean> mRecentAudioData;
    RecentListAdapter mRecentListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.i("main activity start!");
        // Runs before the layout is set, so the permission request can appear while the screen is
        // still being built.
        checkApplicationSetting();
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Registration lets RefreshList receive RefreshRecentList events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        activity = this;
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only moves the task behind others, keeping the activity and its recorder state
        // instead of finishing it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the recording notification that onPause posts when the app is left
        // mid-recording.
        closeNotification();
    }

    /**
     * 申请程序访问存储空间权限
     */
    private void checkApplicationSetting() {
        // Permission is requested only when CommonUtil reports a password as set.
        boolean isSet = CommonUtil.isPasswordSet(this);
        if (isSet) {
            CommonUtil.requestPermission(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        KLog.i("Main Activity onStart!");
    }

    /***
     * 初始化视图，控件
     */
    private void init() {
        // AudioManager must exist before refreshWave, which calls its getIsInserting, and
        // screenDensity must be read before recomputeHeights uses it.
        requestRecordAudioPermission();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.density;
        audioManager = new AudioManager(this);
        waveformView.recomputeHeights(screenDensity);
        waveformView.setListener(this);
        // Starts with empty data so the view has something to draw; play and done stay disabled
        // until there is a take.
        refreshWave(AudioDB.createNullAudioDB());
        ViewUtil.disableView(btnAudioPlay);
        ViewUtil.disableView(btnDone);
        btnAudioSettings.setOnClickListener(this);
        btnAudioRecord.setOnClickListener(this);
        btnAudioPlay.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnAudioList.setOnClickListener(this);
        if (audioManager.getAudioDB() == null) {
            btnAudioPlay.setEnabled(false);
        }
        mRecentAudioData = new ArrayList<>();
        // The list holds its own copy of the sorted rows; resetState refills this same list object
        // and notifies the adapter.
        mRecentAudioData.addAll(AudioBeanUtil.listAllRecentAudioSort());
        mRecentListAdapter = new RecentListAdapter(this, mRecentAudioData);
        lvRecentList.setAdapter(mRecentListAdapter);
        lvRecentList.setOnItemClickListener(mRecentListListener);
    }

    /**
     * 设置当前选中的录音
     */
    private void setCurrentAudio(AudioBean beanData) {
        // Loads the take from the bean's folder path, makes it AudioManager's data and redraws the
        // waveform for it.
        AudioDB audioDB = AudioDB.load(new File(beanData.getPath()));
        audioManager.setAudioDB(audioDB);
        refreshWave(audioDB);
        // Deferred 100 ms so it runs after refreshWave has set maxPos for the new data; it then
        // scrolls to the end and puts the cursor at zero.
        waveformView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initWaveFormState();
            }
        }, 100);
        mRecentListAdapter.setCurrentSelectId(beanData.getId());
        mCurrentAudio = beanData;
        // Looked up before the post so the runnable scrolls to the row of the bean just selected.
        final int position = mRecentListAdapter.getItemPosition(beanData.getId());
        lvRecentList.post(new Runnable() {
            @Override
            public void run() {
                lvRecentList.smoothScrollToPositionFromTop(position, 0);
            }
        });
    }

    private AdapterView.OnItemClickListener mRecentListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps are ignored while recording.
            if (!audioManager.isRecording()) {
                // A loaded saved take is written out and its duration stored in the database
                // before anything else is shown.
                if (mCurrentAudio != null && audioManager.getAudioDB() != null) {
                    KLog.i("mCurrentAudio != null");
                    AudioDB audioDB = audioManager.getAudioDB();
                    audioDB.save();
                    mCurrentAudio.setDuration(audioDB.getDuration());
                    AudioBeanUtil.update(mCurrentAudio);
                }
                // An unsaved fresh take with some length is offered for saving instead of
                // switching; the tapped row is not loaded. A fresh take of zero length falls to
                // the else branch and is replaced by the tapped one.
                if (mCurrentAudio == null && audioManager.getAudioDB() != null && audioManager.getAudioDB().getTotalLength() != 0 && isNewRecord) {
                    saveCurrentAudio();
                    KLog.i("audioManager != null");
                } else {
                    audioManager.stopPlay();
                    AudioBean beanData = mRecentListAdapter.getItem(position);
                    KLog.i("audio path = " + beanData.getPath());
                    setCurrentAudio(beanData);
                }
            }

        }
    };

    /**
     * 保存录音提示框
     * @param audioName --新创建的录音文件命名
     */
    private void showAudioSaveDialog(final String audioName) {
        // Builds the naming dialog for a new take; outside touches cannot dismiss it, so it ends
        // only by saving or going to the delete confirmation.
        RenameDialog.Builder builder = new RenameDialog.Builder(this);
        builder.setTitle(R.string.rename_dialog_title);
        builder.setRecorderName(audioName);
        builder.setPositiveButton(R.string.rename_dialog_save,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String editName = mRenameDialog.getName();
                        int categoryId = mRenameDialog.getCategoryId();
                        AudioDB audioDB = audioManager.getAudioDB();
                        // Stores name, duration, the take's folder path, the current time, a date,
                        // the chosen category and false as a new row.
                        AudioBeanUtil.insert(new AudioBean(editName, audioDB.getDuration(), audioDB.getBasePath().getAbsolutePath(), System.currentTimeMillis(), new Date(), categoryId, false));
                        // The row is read back by the entered name to get its database id, which
                        // the adapter then marks as selected.
                        AudioBean newAudioBean = AudioBeanUtil.getAudioByName(editName);
                        long id = newAudioBean.getId();
                        mRecentListAdapter.setCurrentSelectId(id);
                        mCurrentAudio = null;
                        Toast.makeText(activity, R.string.audio_saved, Toast.LENGTH_LONG).show();
                        // resetState reloads the list so the new row appears, and clears the
                        // waveform and buttons.
                        resetState();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.rename_dialog_delete,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete does not remove anything yet; it opens a confirmation whose
                        // cancel button reopens this dialog with the same name.
                        deleteCurrentAudio(audioName);
                        dialog.dismiss();
                    }
                });
        mRenameDialog = builder.create();
        mRenameDialog.setCanceledOnTouchOutside(false);
        mRenameDialog.show();
    }

    /**
     * 如果有新的录音，弹出保存录音的dialog对话框，如果不是保存新的录音
     * (是选中的某条录音 ，修改其数据并通知ListView更新数据)。
     */
    private void saveCurrentAudio() {
        // Two cases: a fresh unsaved take opens the naming dialog, and a loaded saved take has its
        // duration updated directly. With neither, nothing happens.
        AudioDB audioDB = audioManager.getAudioDB();
        if (mCurrentAudio == null && isNewRecord) {
            // The suggested name is built from the current row count; with 5 rows the string
            // resource is formatted with "5".
            String saveName = getString(R.string.recorder_init_name, String.valueOf(getAudioNum()));
            showAudioSaveDialog(saveName);
        } else if (mCurrentAudio != null) {
            // -1 clears the adapter's selected row before the list is reloaded.
            mRecentListAdapter.setCurrentSelectId(-1);
            mCurrentAudio.setDuration(audioDB.getDuration());
            AudioBeanUtil.update(mCurrentAudio);
            resetState();
            Toast.makeText(this, R.string.audio_saved, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 重置状态
     */
    private void resetState() {
        // Ends the fresh-take state and re-enables the list that startRecord disabled for it.
        isNewRecord = false;
        lvRecentList.setEnabled(true);
        mRecentListAdapter.setEnable(true);
        mRecentAudioData.clear();
        mRecentAudioData.addAll(AudioBeanUtil.listAllRecentAudioSort());
        mRecentListAdapter.notifyDataSetChanged();
        mCurrentAudio=null;
        // An empty waveform is drawn 200 ms later as well as right away below.
        btnDone.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshWave(AudioDB.createNullAudioDB());
            }
        }, 200);
        AudioDB newNullAudioDB = AudioDB.createNullAudioDB();
        refreshWave(newNullAudioDB);
        // AudioManager is given the same kind of empty data as the view, replacing the take that
        // was shown.
        audioManager.setAudioDB(newNullAudioDB);
        ViewUtil.disableView(btnDone);
        ViewUtil.disableView(btnAudioPlay);
        ViewUtil.enableView(btnAudioRecord);
    }

    /**
     * 删除当前录音的确认框
     */
    private void deleteCurrentAudio(final String audioName) {
        // Confirmation for discarding a fresh take; its positive button, labeled cancel, returns
        // to the naming dialog.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.delete_dialog_title);
        builder.setMessage(getString(R.string.delete_dialog_msg, audioName));
        builder.setPositiveButton(R.string.delete_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showAudioSaveDialog(audioName);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.delete_dialog_delete,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete removes the take's folder and resets the screen and the list; no
                        // database row is written for this recording.
                        FileUtils.deleteFile(audioManager.getAudioDB().getBasePath());
                        resetState();
                        mCurrentAudio=null;
                        dialog.dismiss();
                    }
                });
        mDelConfirmDialog = builder.create();
        mDelConfirmDialog.setCanceledOnTouchOutside(false);
        mDelConfirmDialog.show();
    }

    /**
     * 获取audio的数量
     */
    private int getAudioNum() {
        // Counts every stored row, not only the recent ones, for the suggested name.
        int count = AudioBeanUtil.getAllData().size();
        return count;
    }

    private long getCurrentTime() {
        // Milliseconds from System.nanoTime, which is monotonic, so tap durations are not affected
        // by wall-clock changes.
        return System.nanoTime() / 1000000;
    }

    @Override
    public void waveformTouchStart(float x) {
        // Marks a drag, stores where it began and the offset at that moment, and stops any fling.
        touchDragging = true;
        touchStart = x;
        mTouchInitialOffset = (int) waveOffset;
        flingVelocity = 0;
        mWaveformTouchStartTime = getCurrentTime();
    }

    /**
     * Clamps a pixel position to 0..maxPos; with maxPos 1000, -5 becomes 0 and 1200 becomes 1000.
     */
    private int trap(int pos) {
        if (pos < 0) {
            return 0;
        }
        if (pos > maxPos) {
            return maxPos;
        }
        return pos;
    }

    @Override
    public void waveformTouchMove(float x) {
        if (!audioManager.isRecording()) {
            // Moving the finger left scrolls forward: start 300, x 250 and initial offset 100 give
            // 150, then trap bounds it.
            waveOffset = trap((int) (mTouchInitialOffset + (touchStart - x)));
            // The offset may not exceed maxPos minus 400; with maxPos 1000 a drag stops at 600.
            int maxOffset = maxPos - 400;
            if (waveOffset > 0 && maxOffset > 0 && waveOffset > maxOffset) {
                waveOffset = maxOffset;
                flingVelocity = 0;
            }
            updateWavePart();
        }
    }

    @Override
    public void waveformTouchEnd() {
        touchDragging = false;
        // The goal is set to where the drag ended so easing does not pull the waveform back.
        mOffsetGoal = waveOffset;
        long elapsedMsec = getCurrentTime() - mWaveformTouchStartTime;
        // Under 300 ms the touch counts as a tap. When idle, the cursor goes to the tapped pixel,
        // touchStart plus waveOffset: 120 with offset 200 gives 320. A tap landing exactly on
        // maxPos stops playback.
        if (elapsedMsec < 300) {
            if (touchStart + waveOffset <= maxPos && audioManager.isIDLE()) {
                waveStartPos = (int) (touchStart + waveOffset);
            }
            if (waveStartPos <= maxPos) {
                this.waveformView.pixelsToSeconds(waveStartPos);
                if (maxPos == waveStartPos) {
                    stopPlay();
                } else if (waveStartPos != 0 && audioManager.isIDLE()) {
                }
            }
            updateWavePart();
        }
    }

    @Override
    public void waveformFling(float x) {
        // The sign of x is flipped so the fling's direction matches how waveOffset grows, then the
        // first fling step is drawn.
        touchDragging = false;
        mOffsetGoal = (int) waveOffset;
        flingVelocity = (int) (-x);
        updateWavePart();
    }

    @Override
    public void waveformDraw() {
        // Redrawing continues only while the offset is easing, audio is playing or a fling is
        // moving; otherwise the view stays still.
        if (mOffsetGoal != waveOffset) {
            updateWavePart();
        } else if (audioManager.isPlaying()) {
            updateWavePart();
        } else if (flingVelocity != 0) {
            updateWavePart();
        }
    }

    @Override
    public void waveformLongClick() {

    }

    /**
     * Installs new data, rereads maxPos and puts the cursor at the end, or steps it forward when
     * AudioManager reports inserting.
     */
    public void refreshWave(AudioDB data) {
        waveformView.setSoundFile(data);
        this.waveformView.recomputeHeights(screenDensity);
        maxPos = waveformView.maxPos();
        if (this.audioManager.getIsInserting()) {
            waveStartPos += 2;   //插入时起点后移两个单位
            if (waveStartPos > maxPos) {
                waveStartPos = maxPos;
            }
        } else {
            waveStartPos = maxPos;
        }
        touchDragging = false;
        int width = waveformView.getMeasuredWidth();
        // Three quarters of the view width with integer division: width 801 gives 200 * 3 = 600.
        int dis = width / 4 * 3;
        // Scrolls so the cursor sits at that point: width 800 and cursor 1000 give offset 400. A
        // cursor left of 600 resets the offset to 0.
        if (waveStartPos - waveOffset < dis) {
            if (waveStartPos < dis) {
                waveOffset = 0;
                mOffsetGoal = 0;
            }
        } else {
            int difference = waveStartPos - dis;
            if (difference > 0) {
                waveOffset = difference;
            } else {
                waveOffset = 0;
            }
            mOffsetGoal = waveOffset;
        }
        updateWavePart();
    }

    /**
     * Called once per frame and after every state change; it advances the scroll, clamps it, then
     * updates the timer text and the view.
     */
    private void updateWavePart() {
        float offsetDelta = 0;
        if (!touchDragging) {
            if (flingVelocity != 0) {
                // Integer division: velocity 400 moves 13 pixels, then decays to 320; once within
                // 80 of zero the fling stops.
                offsetDelta = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }
                waveOffset += offsetDelta;
                if (waveOffset > maxPos) {
                    waveOffset = maxPos;
                    flingVelocity = 0;
                }
                if (waveOffset < 0.0f) {
                    waveOffset = 0.0f;
                    flingVelocity = 0;
                }
                mOffsetGoal = (int) waveOffset;
            } else {
                // Eases toward the goal by a tenth of the gap, at least one pixel: goal 300 from
                // offset 100 moves 20, a gap of 4 moves 1.
                offsetDelta = (int) mOffsetGoal - (int) waveOffset;
                if (offsetDelta > 10)
                    offsetDelta = offsetDelta / 10.0f;
                else if (offsetDelta > 0)
                    offsetDelta = 1;
                else if (offsetDelta < -10)
                    offsetDelta = offsetDelta / 10.0f;
                else if (offsetDelta < 0)
                    offsetDelta = -1;
                else
                    offsetDelta = 0;
                waveOffset += offsetDelta;
            }
        }
        // Keeps the last 400 pixels from scrolling past the left edge; when maxPos is under 400
        // the offset stays 0.
        int maxOffset = maxPos - 400;
        if (waveOffset > 0.0f && maxOffset > 0 && waveOffset > maxOffset) {
            waveOffset = maxOffset;
            flingVelocity = 0;
        } else if (maxOffset < 0) {
            waveOffset = 0;
            flingVelocity = 0;
        }
        tvTimer.setText(waveformView.getTimer(waveStartPos));
        waveformView.setParameters(waveStartPos, maxPos, waveOffset);
        waveformView.invalidate();
    }

    /**
     * 刷新
     * @param startPos 开始位置
     */
    public void refreshStartPos(Integer startPos) {
        // Takes a position in AudioManager units, doubles it to pixels and scrolls the same way
        // refreshWave does.
        this.waveStartPos = startPos * 2;
        int width = this.waveformView.getMeasuredWidth();
        int dis = width / 4 * 3;
        if (waveStartPos - waveOffset < dis) {
            if (waveStartPos < dis) {
                waveOffset = 0;
                mOffsetGoal = 0;
            }
        } else {
            int difference = waveStartPos - dis;
            if (difference > 0) {
                waveOffset = difference;
            } else {
                waveOffset = 0;
            }
            this.mOffsetGoal = waveOffset;
        }
        this.updateWavePart();
    }

    /**
     * 录音时按下home键，后台录音通知
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while recording posts a notification that reopens this activity.
        if (audioManager.isRecording()) {
            showNotification();
        }
    }

    /**
     * 请求录音权限
     */
    private void requestRecordAudioPermission() {
            // Only above API level 21. Both record-audio and storage access are requested under
            // code 1 when audio is not granted, unless a rationale is due for both.
            if (Build.VERSION.SDK_INT > 21) {
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
                            || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
            }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Code 1 results: if the first entry, record-audio, is denied or the result is
                // empty, the activity finishes.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constant.REQUEST_CODE_LIST:
                if (resultCode == RESULT_OK && !audioManager.isRecording()) {
                    // The list activity started from onClick gives back the chosen AudioBean
                    // under SELECTED_AUDIO_OBJ. As with a tap in the recent
                    // list, nothing is loaded while recording, and an unsaved new take is offered
                    // for saving instead.
                    AudioBean bean = (AudioBean) data.getSerializableExtra(SELECTED_AUDIO_OBJ);
                    // Unlike the recent-list tap, this checks isEmpty rather than total length
                    // before offering to save.
                    if (mCurrentAudio == null && isNewRecord && !audioManager.getAudioDB().isEmpty()) {
                        saveCurrentAudio();
                    } else {
                        setCurrentAudio(bean);
                    }
                }
                break;
        }
    }

    public void startRecord() {
        // Without free space only a message is shown and nothing starts.
        if (!FileUtils.hasFreeMemory()) {
            Toast.makeText(this, R.string.not_enough_memory, Toast.LENGTH_LONG).show();
        } else {
            // With no data or empty data, a new take folder named from the current time is created
            // under the app path; otherwise recording continues on the loaded take.
            if (audioManager.getAudioDB() == null || audioManager.getAudioDB().isEmpty()) {
                File audioPath = new File(MyApplication.getAppPath(), FileNameUtil.getFileNameByTime());
                audioPath.mkdirs();
                AudioDB audioDB = new AudioDB(audioPath);
                refreshWave(audioDB);
                isNewRecord = true;
                audioManager.setAudioDB(audioDB);
                mRecentListAdapter.setCurrentSelectId(-1);
            }
            // The list stays disabled while a fresh take is unsaved, so no other take can replace
            // it until resetState.
            if (isNewRecord) {
                lvRecentList.setEnabled(false);

                mRecentListAdapter.setEnable(false);
            }
            // Recording starts at the cursor converted from pixels to AudioManager units.
            audioManager.startRecord(waveStartPos >> 1, true);//相当于/2
            ViewUtil.disableView(btnAudioPlay);
            ViewUtil.disableView(btnDone);
        }
    }

    /**
     * Once stopped, the take can be played or saved.
     */
    public void stopRecord() {
        audioManager.stopRecord();
        ViewUtil.enableView(btnDone);
        ViewUtil.enableView(btnAudioPlay);
        ViewUtil.enableView(btnAudioRecord);
    }

    public void startPlay() {
        KLog.i("send event to fabric");
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Tweet")
                .putContentType("Video")
                .putContentId("1234")
                .putCustomAttribute("Favorites Count", 20)
                .putCustomAttribute("Screen Orientation", "Landscape"));
        assert (audioManager.isIDLE());
        // Recording and saving are disabled during playback; stopPlay enables them again.
        ViewUtil.disableView(btnAudioRecord);
        ViewUtil.disableView(btnDone);
        waveformView.setState(WaveformView.State.PLAYING);
        // Playback starts at the cursor in AudioManager units.
        audioManager.startPlay(waveStartPos >> 1);
    }

    public void loadData() {

    }

    public void setupNewAudio() {

    }

    /***
     * 设置完播放声音文件的状态恢复为初始化状态
     */
    public void stopPlay() {
        // Restores the three buttons and the play label, then stops AudioManager.
        ViewUtil.enableView(btnDone);
        ViewUtil.enableView(btnAudioPlay);
        ViewUtil.enableView(btnAudioRecord);
        btnAudioPlay.setText(R.string.record_play);
        audioManager.stopPlay();
    }

    public void initWaveFormState() {
        int width = waveformView.getMeasuredWidth();
        // width >> 2 times 3 is the same three-quarter point as refreshWave; with maxPos 1000 and
        // width 800 the offset becomes 400 so the end sits there.
        int dis = (width >> 2) * 3;
        if (maxPos > dis) {
            waveOffset = maxPos - dis;
        }
        waveStartPos = 0;
        mOffsetGoal = 0;
        // The view first gets maxPos as its start, then updateWavePart sends the cursor of 0.
        this.waveformView.setParameters(maxPos, maxPos, waveOffset);
        this.updateWavePart();
        ViewUtil.enableView(btnAudioPlay);
        ViewUtil.enableView(btnDone);
        ViewUtil.enableView(btnAudioRecord);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_audio_recordlist: //录音列表
                Intent intent = new Intent(this, RecordListActivity.class);
                // Opened for a result so onActivityResult can load the take chosen there.
                startActivityForResult(intent, Constant.REQUEST_CODE_LIST);
                break;
            case R.id.btn_audio_settings://设置
                Intent in = new Intent(this, SettingsActivity.class);
                startActivity(in);
                break;
            case R.id.btn_audio_record: //录音
                recordClick();
                break;
            case R.id.btn_audio_play: //播放
                playClick();
                break;
            case R.id.btn_record_done: //录音完成按钮（保存录音,修改录音）
                doneClick();
                break;
        }
    }

    /**
     * 录音
     */
    private void recordClick() {
        // Padding sizes are swapped along with the icon between the recording and stopped looks.
        final int SMALL_PADDING = getResources().getDimensionPixelSize(R.dimen.main_btn_record_start_padding);
        final int BIG_PADDING = getResources().getDimensionPixelSize(R.dimen.main_btn_record_pause_padding);
        if (audioManager.isRecording()) {
            btnAudioRecord.setPadding(SMALL_PADDING, SMALL_PADDING, SMALL_PADDING, SMALL_PADDING);
            btnAudioRecord.setImageResource(R.drawable.main_record_start_selector);
            stopRecord();
        } else {
            startRecord();
            // The recording look only when startRecord did start a recording.
            if (audioManager.isRecording()) {
                btnAudioRecord.setPadding(BIG_PADDING, BIG_PADDING, BIG_PADDING, BIG_PADDING);
                btnAudioRecord.setImageResource(R.drawable.main_record_pause_selector);
            }
        }
    }

    /**
     * 播放
     */
    private void playClick() {
        // A cursor within 8 pixels of the end while idle restarts from 0: with maxPos 1000, a
        // cursor at 995 plays from the start.
        if (waveStartPos >= maxPos - 8 && audioManager.isIDLE()) {
            waveStartPos = 0;
            btnAudioPlay.setText(R.string.record_stop);
            startPlay();
        } else if (audioManager.isPlaying()) {
            btnAudioPlay.setText(R.string.record_play);
            stopPlay();
        } else {
            btnAudioPlay.setText(R.string.record_stop);
            startPlay();
        }
    }

    /**
     * 录音完成，保存、修改录音
     */
    private void doneClick() {
        // Saving covers both a fresh take and a loaded saved one.
        saveCurrentAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到刷新事件时重新刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshList(RefreshRecentList refreshList) {
        // resetState reloads the rows; a new adapter over the same list then replaces the old one
        // and its selection.
        resetState();
        mRecentListAdapter = new RecentListAdapter(this, mRecentAudioData);
        lvRecentList.setAdapter(mRecentListAdapter);
        mCurrentAudio = null;
    }


    //=========================================显示正在录音通知==============================================================//

    public void showNotification() {
        // The notification uses id 1; tapping it opens MainActivity.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 48);
        mBuilder.setContentTitle(getResources().getString(R.string.app_name)).setContentText(getResources().getString(R.string.recording)) // 通知信息
                // 设置pendingIntent
                .setContentIntent(pendingIntent)
                //通知栏提示文字
                .setTicker(getResources().getString(R.string.recording))
                .setWhen(System.currentTimeMillis())
                //设置该通知优先级
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(false)
                .setOngoing(false)//如果为true的话,在滑动消除的时候,这条通知不会被清除
                .setSmallIcon(R.drawable.circle_blue);// 小Icon
        notification = mBuilder.build();
        mNotificationManager.notify(1, notification);
    }

    public void closeNotification() {
        if (mNotificationManager != null) {
            // Does nothing until showNotification has created the manager; afterwards it cancels
            // every notification this app has posted.
            mNotificationManager.cancelAll();
        }
    }

    @Override
    public void onBackPressed() {
        // While recording, the home screen is brought up; otherwise the task moves back. Neither
        // path finishes the activity.
        if (audioManager.isRecording()) {
            Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
            mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mHomeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(mHomeIntent);
        } else {
            moveTaskToBack(true);
        }

    }
}
