/*
 * Robolectric tests of the app-lock password flow: the settings lock switch and password row, the
 * screens that set, check and first create the password, and the lock screen shown when the main
 * screen starts and after five minutes away. Every activity a test opens goes through launch,
 * which records its controller so tearDown can destroy whatever is still open. close destroys one
 * early and drops it from that record. The stored password is read and written through CommonUtil
 * under "recorder_password", and started intents are compared as the text that started builds.
 */
package cj.recorder;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cj.recorder.Utils.CommonUtil;
import cj.recorder.Utils.Constant;
import cj.recorder.customeview.SettingPreference;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Controllers still open, newest at index 0; launch adds to it, close removes from it,
     * tearDown destroys what is left.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.prepare();
        // The flag is static, so it keeps its value from one test to the next in the same JVM
        // unless it is reset here.
        Constant.IS_PASSWORD_ACTIVITY = false;
    }

    /** Destroys what is open, newest first, so MyApplication's static activity count returns to 0. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist when the
        // caller gets it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Inserting at the front rather than appending keeps the list in newest-first order for
        // tearDown.
        open.add(0, c);
        return c;
    }

    private void close(ActivityController<?> c) {
        // Removing the controller first stops tearDown from destroying the same activity a second
        // time.
        open.remove(c);
        c.pause().stop().destroy();
    }

    private static String password() {
        // The empty-string default makes "no password set" read as "".
        return (String) CommonUtil.getParam(RuntimeEnvironment.getApplication(), "recorder_password", "");
    }

    private static void setPassword(String password) {
        CommonUtil.setParam(RuntimeEnvironment.getApplication(), "recorder_password", password);
    }

    private static void assertToast(Activity a, int text) {
        assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static String started(IntentForResult r) {
        // Gives "class requestCode extra", with -1 when the intent has no "request_code" extra, so
        // one assertEquals checks the target screen and both codes.
        return r.intent.getComponent().getClassName() + " " + r.requestCode + " " + r.intent.getIntExtra("request_code", -1);
    }

    @Test
    public void lockSwitchShowsThePasswordRowAndTurnsOffOnlyAfterThePassword() {
        // The settings screen is not launched directly: it is built from the intent the main
        // screen's settings button starts.
        MainActivity main = launch(MainActivity.class, null).get();
        main.findViewById(R.id.btn_audio_settings).performClick();
        SettingsActivity settings = launch(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).get();
        View toggle = settings.findViewById(R.id.setting_sp_password_toggle);
        View row = settings.findViewById(R.id.setting_sp_password);
        CheckBox box = toggle.findViewById(R.id.spi_switch);
        // With no password stored yet, the password row starts hidden.
        assertEquals(View.GONE, row.getVisibility());

        // Turning the switch on needs no password, so it takes effect at once and shows the row.
        toggle.findViewById(R.id.spi_type_switch).performClick();
        assertTrue(box.isChecked());
        assertEquals(View.VISIBLE, row.getVisibility());

        // Once a password exists, turning the switch off must first pass through PasswordActivity.
        setPassword("secret1");
        toggle.findViewById(R.id.spi_type_switch).performClick();
        // The box stays checked while the password is being asked for.
        assertTrue(box.isChecked());
        IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        // The test expects 101 both as the request code and as the "request_code" extra.
        assertEquals(PasswordActivity.class.getName() + " 101 101", started(ask));
        // Only after RESULT_OK comes back is the password cleared, the row hidden and the switch
        // unchecked.
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals("", password());
        assertEquals(View.GONE, row.getVisibility());
        assertFalse(box.isChecked());
    }

    /** A settings row as a layout declares it: of the type, with the key unless it is null, and no format. */
    private static SettingPreference row(int type, String key) throws Exception {
        // The attribute set holds the row type as text, the way a layout XML would give it.
        Robolectric.AttributeSetBuilder attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.setting_type, String.valueOf(type));
        if (key != null) {
            attributes.addAttribute(R.attr.setting_key, key);
        }
        return new SettingPreference(RuntimeEnvironment.getApplication(), attributes.build());
    }

    @Test
    public void settingRowsWithoutAKeyOrFormatShowTheirValueAndDisable() throws Exception {
        // A type-2 row built with no key; disabling the row must also disable its title view.
        SettingPreference toggle = row(2, null);
        toggle.setEnabled(false);
        assertFalse(toggle.findViewById(R.id.spi_tvSwitchTitle).isEnabled());

        // The value is stored before the row is built, so the type-3 row with key "name" reads
        // "Ann" when it is constructed and shows it on the right.
        CommonUtil.setParam(RuntimeEnvironment.getApplication(), "name", "Ann");
        SettingPreference text = row(3, "name");
        assertEquals("Ann", ((TextView) text.findViewById(R.id.spi_tvRightTitle)).getText().toString());
    }

    @Test
    public void settingsSetsThePasswordAndAsksForItBeforeAChange() {
        // With the toggle stored as on, the password row is visible from the start.
        CommonUtil.setParam(RuntimeEnvironment.getApplication(), "password_toggle", true);
        SettingsActivity settings = launch(SettingsActivity.class, null).get();
        View row = settings.findViewById(R.id.setting_sp_password);
        // While no password is stored, tapping the row opens PasswordSettingActivity directly,
        // without asking for a password.
        row.findViewById(R.id.spi_type_text).performClick();
        IntentForResult set = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(PasswordSettingActivity.class.getName(), set.intent.getComponent().getClassName());

        PasswordSettingActivity setting = launch(PasswordSettingActivity.class, set.intent).get();
        ((EditText) setting.findViewById(R.id.edttxt_password_setting_new)).setText("secret1");
        ((EditText) setting.findViewById(R.id.edttxt_password_setting_new_confirm)).setText("secret1");
        // performClick returns true only if a click listener ran, so this also shows that the
        // confirm button is wired.
        assertTrue(setting.findViewById(R.id.btn_password_setting_confirm).performClick());
        assertEquals("secret1", password());
        assertToast(setting, R.string.password_setting_success);
        // The setting screen finishes only after a delayed task, so the looper is advanced 100 ms
        // before isFinishing is checked.
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertTrue(setting.isFinishing());
        // The setting screen's own result code is handed back to the settings screen.
        shadowOf(settings).receiveResult(set.intent, shadowOf(setting).getResultCode(), null);
        // Seven asterisks, as many as "secret1" has characters.
        assertEquals("*******", ((TextView) row.findViewById(R.id.spi_tvRightTitle)).getText().toString());

        // Now that a password exists, a second tap first opens PasswordActivity with code 102.
        // Only after RESULT_OK is PasswordSettingActivity opened.
        row.findViewById(R.id.spi_type_text).performClick();
        IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(PasswordActivity.class.getName() + " 102 102", started(ask));
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(PasswordSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void settingConfirmNeedsTwoEqualEntriesOfSixToSixteenWithChineseCountingTwo() {
        PasswordSettingActivity setting = launch(PasswordSettingActivity.class, null).get();
        EditText first = setting.findViewById(R.id.edttxt_password_setting_new);
        EditText second = setting.findViewById(R.id.edttxt_password_setting_new_confirm);
        View confirm = setting.findViewById(R.id.btn_password_setting_confirm);
        // Worked cases: "abc12" has 5 characters, under the minimum of 6. "abc123"/"abc124"
        // differ. "密码ab" counts 2×2+2 = 6, so it passes. "一二三四五六七八a" counts 8×2+1 = 17, over 16.
        String[][] cases = {{"abc12", "abc12"}, {"abc123", "abc124"}, {"密码ab", "密码ab"}, {"一二三四五六七八a", "一二三四五六七八a"}};
        boolean[] enabled = {false, false, true, false};
        for (int i = 0; i < cases.length; i++) {
            first.setText(cases[i][0]);
            second.setText(cases[i][1]);
            // The first entry is the assertion message, so a failure names the case.
            assertEquals(cases[i][0], enabled[i], confirm.isEnabled());
        }
        // The 17-count case is the last one set, so its over-length toast is the latest.
        assertToast(setting, R.string.password_overlength);
    }

    @Test
    public void passwordScreenAcceptsTheRightPasswordAsTypedRefusesAWrongOneAndCancels() {
        setPassword("secret1");
        ActivityController<PasswordActivity> first = launch(PasswordActivity.class, new Intent().putExtra("request_code", 101));
        // The left button cancels: the result is RESULT_CANCELED and the screen finishes.
        first.get().findViewById(R.id.btn_password_dialog_left).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first.get()).getResultCode());
        assertTrue(first.get().isFinishing());
        // Closed before the second screen opens, so only one PasswordActivity is live at a time.
        close(first);

        PasswordActivity check = launch(PasswordActivity.class, new Intent().putExtra("request_code", 101)).get();
        EditText input = check.findViewById(R.id.edttxt_password_dialog_input);
        input.setText("secret2");
        check.findViewById(R.id.btn_password_dialog_right).performClick();
        assertToast(check, R.string.password_hint_incorrect);
        // A wrong password clears the input and keeps the screen open.
        assertEquals("", input.getText().toString());
        assertFalse(check.isFinishing());

        // No button is pressed here: typing the right password alone sets RESULT_OK, and the
        // screen finishes after a short delay.
        input.setText("secret1");
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertTrue(check.isFinishing());
    }

    @Test
    public void lockAsksForThePasswordAtStartAndAfterFiveMinutesAway() throws Exception {
        setPassword("secret1");
        ActivityController<MainActivity> main = launch(MainActivity.class, null);
        // Starting the main screen while a password is stored starts PasswordPermissionActivity at
        // once.
        Intent lock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PasswordPermissionActivity.class.getName(), lock.getComponent().getClassName());
        ActivityController<PasswordPermissionActivity> permission = launch(PasswordPermissionActivity.class, lock);
        // Back is refused on the lock screen: it does not finish.
        permission.get().onBackPressed();
        assertFalse(permission.get().isFinishing());
        ((EditText) permission.get().findViewById(R.id.edttxt_password_permission_input)).setText("secret1");
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertTrue(permission.get().isFinishing());
        close(permission);
        // Brings the main screen back to resumed after the lock screen is gone.
        main.pause().resume();

        // A short stop and restart does not lock again: no activity is started.
        main.pause().stop();
        main.restart().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.pause().stop();
        Field stopTime = MyApplication.class.getDeclaredField("mStopTime");
        stopTime.setAccessible(true);
        // Moves the recorded stop time back by 5×60×1000 = 300000 ms, as if the app had been away
        // five minutes, without waiting.
        stopTime.setLong(MyApplication.getInstance(), stopTime.getLong(MyApplication.getInstance()) - 5 * 60 * 1000);
        main.restart().resume();
        assertEquals(PasswordPermissionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstPasswordSavesTwoEqualTrimmedEntries() {
        PasswordInitActivity init = launch(PasswordInitActivity.class, null).get();
        EditText first = init.findViewById(R.id.edttxt_password_init);
        // Leading and trailing spaces are dropped while typing, so the field reads "secret1".
        first.setText(" secret1 ");
        assertEquals("secret1", first.getText().toString());
        ((EditText) init.findViewById(R.id.edttxt_password_init_confirm)).setText("secret1");
        assertTrue(init.findViewById(R.id.btn_password_init_confirm).performClick());
        assertEquals("secret1", password());
        assertToast(init, R.string.password_setting_success);
        // Unlike the setting screen, this screen is already finishing with no looper time run.
        assertTrue(init.isFinishing());
    }

    @Test
    public void firstPasswordRefusesShortLongAndUnequalEntries() {
        PasswordInitActivity init = launch(PasswordInitActivity.class, null).get();
        EditText second = init.findViewById(R.id.edttxt_password_init_confirm);
        View confirm = init.findViewById(R.id.btn_password_init_confirm);
        ((EditText) init.findViewById(R.id.edttxt_password_init)).setText("secret1");
        // "secre" is 5 characters, one short of the minimum, so confirm stays disabled.
        second.setText("secre");
        assertFalse(confirm.isEnabled());
        // 17 characters is one over 16: a toast appears and confirm stays disabled.
        second.setText("secret1secret1sec");
        assertToast(init, R.string.password_overlength);
        assertFalse(confirm.isEnabled());

        // "secret2" has a valid length, so confirm is enabled and clicking it checks equality. The
        // mismatch clears the second field, saves nothing and leaves the screen open.
        second.setText("secret2");
        confirm.performClick();
        assertToast(init, R.string.password_hint_incorrect);
        assertEquals("", second.getText().toString());
        assertEquals("", password());
        assertFalse(init.isFinishing());
    }
}
