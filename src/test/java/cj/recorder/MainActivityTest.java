/*
 * Drives MainActivity under Robolectric through its buttons, touches on the waveform and taps in
 * the recent list, then checks the screen, the take held by the activity's AudioManager, the bytes
 * in the take's folder and the database rows. Each test starts from TestHost.prepare and launches
 * the activity itself; tearDown pauses, stops and destroys it when it was launched. Recording and
 * playback run off the main thread, so tests poll with waitFor rather than only idling the main
 * looper. Audio is compared byte for byte with TestHost.recorded and TestHost.played, and the
 * first argument of recorded tells the stored take's bytes (0) from newly recorded ones (1).
 */
package cj.recorder;

import static cj.recorder.TestHost.audioOf;
import static cj.recorder.TestHost.pcm;
import static cj.recorder.TestHost.played;
import static cj.recorder.TestHost.recorded;
import static cj.recorder.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cj.recorder.audio.AudioDB;
import cj.recorder.audio.AudioManager;
import cj.recorder.customeview.CommonDialog;
import cj.recorder.customeview.RenameDialog;
import cj.recorder.customeview.WaveformView;
import cj.recorder.database.AudioBean;
import cj.recorder.database.AudioBeanUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One AudioRecord buffer in bytes; the tests count take lengths and cursor positions in these.
     */
    private static final int FRAME = AudioManager.BUFFER_SIZE;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WaveformView wave;

    @Before
    public void setUp() {
        TestHost.prepare();
    }

    @After
    public void tearDown() {
        // Null when a test fails before launch, so there is no activity to shut down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void launch() {
        // setup takes the activity through create, start and resume, so its views and recent list
        // are ready.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        wave = activity.findViewById(R.id.audio_waveform);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so the screen is updated before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String timer() {
        return ((TextView) activity.findViewById(R.id.main_screen_timer)).getText().toString();
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    private AudioManager audioManager() throws Exception {
        // The screen's AudioManager is a private field read by reflection; renaming that field
        // breaks every test that uses take().
        Field field = MainActivity.class.getDeclaredField("audioManager");
        field.setAccessible(true);
        return (AudioManager) field.get(activity);
    }

    /** The take that the screen's AudioManager holds. */
    private AudioDB take() throws Exception {
        return audioManager().getAudioDB();
    }

    /** Record, until at least frames buffers more are in the take, then Record again to stop. */
    private void record(int frames) throws Exception {
        click(R.id.btn_audio_record);
        AudioDB take = take();
        // Taken before waiting so only new bytes count; with frames 3 the wait ends once the take
        // holds at least 3 * FRAME bytes more than it did.
        long from = take.getTotalLength();
        waitFor(() -> take.getTotalLength() >= from + (long) frames * FRAME);
        click(R.id.btn_audio_record);
        // Play is enabled again only once the recording has stopped, so tests may read the take's
        // files after this.
        waitFor(() -> enabled(R.id.btn_audio_play));
    }

    /** Opens the row of the recent list that holds the take of that name. */
    private void openRecent(String name) {
        ListView recent = activity.findViewById(R.id.main_record_list);
        for (int i = 0; i < recent.getAdapter().getCount(); i++) {
            if (name.equals(((AudioBean) recent.getAdapter().getItem(i)).getName())) {
                // Clicks every row with that name; the 200 ms idle then lets delayed main-thread
                // work that loads the take run.
                recent.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    /** Opens a stored take of frames buffers, taps at x, and records at least recorded buffers. */
    private File recordOver(String name, int frames, float x, int recorded) throws Exception {
        // The stored bean's path is the take's folder, returned so the caller can read its audio
        // afterwards.
        File folder = new File(TestHost.storeTake(name, 1, frames).getPath());
        launch();
        openRecent(name);
        tap(x);
        record(recorded);
        return folder;
    }

    private void touch(int action, long downTime, long time, float x) {
        // Arguments are down time, event time, action, x, y of 10 and no meta state; only x
        // matters to these tests.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, 10, 0);
        wave.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x) {
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, now, now, x);
        // Up comes 50 ms after down at the same x, so the waveform sees a short tap, not a drag.
        touch(MotionEvent.ACTION_UP, now, now + 50, x);
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] all = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }

    @Test
    public void startShowsAnEmptyScreenAndTheTwentyNewestEdits() {
        // Edit times are i * 2 % 21 seconds; since 2 and 21 share no factor the 21 values 0 to 20
        // are all distinct, giving a strict order of newest edits.
        for (int i = 0; i < 21; i++) {
            AudioBeanUtil.insert(new AudioBean("take " + i, "00:00:01", "/none", 0L, new Date(1000L * (i * 2 % 21)), 1, false));
        }
        launch();

        assertTrue(MyApplication.getAppPath().isDirectory());
        assertTrue(new File(MyApplication.getAppPath(), "Audios").isDirectory());
        assertTrue(MyApplication.getInstance().getDb().isOpen());
        assertEquals("00:00:00", timer());
        // An empty take gives the waveform no positions.
        assertEquals(0, wave.maxPos());
        assertFalse(enabled(R.id.btn_audio_play));
        assertFalse(enabled(R.id.btn_record_done));
        ListView recent = activity.findViewById(R.id.main_record_list);
        assertEquals(20, recent.getAdapter().getCount());
        // i * 2 % 21 is 20 for i == 10 and 1 for i == 11; the oldest edit (i == 0) is left out.
        assertEquals("take 10", ((AudioBean) recent.getAdapter().getItem(0)).getName());
        assertEquals("take 11", ((AudioBean) recent.getAdapter().getItem(19)).getName());
    }

    @Test
    public void recordWritesATakeUntilRecordIsPressedAgain() throws Exception {
        launch();
        click(R.id.btn_audio_record);
        waitFor(() -> wave.maxPos() >= 10);
        assertNotEquals("00:00:00", timer());
        assertFalse(enabled(R.id.btn_audio_play));
        File folder = take().getBasePath();
        assertTrue(folder.getPath().startsWith(MyApplication.getAppPath().getPath()));
        assertTrue(folder.list().length > 0);

        click(R.id.btn_audio_record);
        waitFor(() -> enabled(R.id.btn_audio_play));
        assertTrue(enabled(R.id.btn_record_done));
        // The waveform holds two positions per recorded frame, which the next assertion checks;
        // for example 12 frames give maxPos 24 elsewhere in this class.
        int frames = wave.maxPos() / 2;
        assertEquals(frames, take().getFramesSize());
        // Every buffer the recording read must sit in the folder, whole and in order, for the
        // bytes to match.
        assertArrayEquals(recorded(1, 0, frames * FRAME), audioOf(folder));
    }

    @Test
    public void recordWithTooLittleFreeSpaceRecordsNothing() {
        launch();
        // Shrinks the free space below the 10 MB that FileUtils.hasFreeMemory asks for, so
        // recording must refuse with the toast.
        TestHost.setFreeBlocks(100);
        click(R.id.btn_audio_record);
        assertEquals(activity.getString(R.string.not_enough_memory), ShadowToast.getTextOfLatestToast());
        // Only the Audios folder remains, so no take folder was made for the refused recording.
        assertEquals(Arrays.asList("Audios"), Arrays.asList(MyApplication.getAppPath().list()));
        assertEquals(0, wave.maxPos());
    }

    @Test
    public void aSecondQuickPressOfRecordStopsTheOneRecording() throws Exception {
        launch();
        // The recording thread starts 100 ms late, after both presses.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(task -> new Thread(() -> {
            TestHost.sleep(100);
            task.run();
        }).start()));
        try {
            activity.findViewById(R.id.btn_audio_record).performClick();
            activity.findViewById(R.id.btn_audio_record).performClick();
        } finally {
            // Reset in finally so later tests get the normal IO scheduler even if a click throws.
            RxJavaHooks.reset();
        }
        TestHost.sleep(200);
        waitFor(audioManager()::isIDLE);
        // The length is read once idle and again 50 ms later; an unchanged length shows no
        // recording is still running.
        long length = take().getTotalLength();
        TestHost.sleep(50);
        assertEquals(length, take().getTotalLength());
    }

    @Test
    public void aFailingMicrophoneEndsTheRecordingAndRecordWorksAgain() throws Exception {
        launch();
        // Every microphone read now fails with ERROR_INVALID_OPERATION, so the recording must end
        // with nothing stored.
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        click(R.id.btn_audio_record);
        waitFor(audioManager()::isIDLE);
        assertEquals(0, take().getFramesSize());
        assertEquals(0, take().getTotalLength());

        // Prepared again before the second recording, so it runs from the prepared state and not
        // from the failing source.
        TestHost.prepare();
        record(3);
        assertArrayEquals(recorded(1, 0, (int) take().getTotalLength()), audioOf(take().getBasePath()));
    }

    @Test
    public void belowRelease5EverySegmentHoldsTwiceTheLimit() throws Exception {
        // The test name ties a limit of twice MAX_SEGMENT_LENGTH to releases below 5; recording
        // three limits' worth must spread over at least three segment files.
        long limit = 2L * AudioManager.MAX_SEGMENT_LENGTH;
        ShadowBuild.setVersionRelease("4.4.2");
        launch();
        record((int) (3 * limit / FRAME));
        // Only .pcm files are segments; the take's index file is skipped.
        File[] segments = take().getBasePath().listFiles((dir, name) -> name.endsWith(".pcm"));
        assertTrue(segments.length >= 3);
        for (File segment : segments) {
            // A segment may pass the limit by less than one buffer, since a whole buffer is
            // written before the segment is closed.
            assertTrue(segment.length() < limit + FRAME);
        }
    }

    @Test
    public void doneSavesTheNewTakeUnderTheNameAndColourChosen() throws Exception {
        launch();
        record(5);
        AudioDB recorded = take();
        click(R.id.btn_record_done);

        RenameDialog dialog = (RenameDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edttxt_rename_dialog_name);
        TextView save = dialog.findViewById(R.id.btn_rename_dialog_right);
        // The new take is offered the default name and seven colour choices.
        assertEquals("Recording 0", name.getText().toString());
        assertEquals(7, ((RadioGroup) dialog.findViewById(R.id.rdogrp_category_color_rename_dialog)).getChildCount());
        name.setText("");
        // An empty name leaves Save disabled.
        assertFalse(save.isEnabled());
        name.setText("Meeting");
        dialog.findViewById(R.id.rdobtn_category_golden).performClick();
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AudioBean row = AudioBeanUtil.getAudioByName("Meeting");
        // Picking the golden colour stores category 7.
        assertEquals(7, row.getCategoryId());
        assertEquals(recorded.getBasePath().getAbsolutePath(), row.getPath());
        // Loading the folder back checks that the saved index, frame heights and duration match
        // what was recorded.
        AudioDB saved = AudioDB.load(recorded.getBasePath());
        assertEquals(saved.getDuration(), row.getDuration());
        assertEquals(recorded.getFrameHeights(), saved.getFrameHeights());
        assertArrayEquals(recorded(1, 0, (int) recorded.getTotalLength()), audioOf(recorded.getBasePath()));
        assertEquals(activity.getString(R.string.audio_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // After saving, the screen starts over with an empty waveform.
        assertEquals(0, wave.maxPos());
        ListView recent = activity.findViewById(R.id.main_record_list);
        assertEquals(row.getId(), ((AudioBean) recent.getAdapter().getItem(0)).getId());
        TextView title = recent.getAdapter().getView(0, null, recent).findViewById(R.id.txt_recent_list_item_title);
        assertEquals(activity.getResources().getColor(R.color.category_color_golden), title.getCurrentTextColor());
    }

    @Test
    public void deleteInTheSaveDialogAsksThenDropsTheTake() throws Exception {
        launch();
        record(3);
        click(R.id.btn_record_done);
        // The left button of the save dialog asks to delete, through a confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rename_dialog_left).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog);
        assertEquals(activity.getString(R.string.delete_dialog_msg, "Recording 0"),
                ((TextView) confirm.findViewById(R.id.txt_common_dialog_msg)).getText().toString());
        // The right button of the confirmation goes back to the save dialog with the name kept;
        // its left button, used further down, deletes.
        confirm.findViewById(R.id.btn_common_dialog_right).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof RenameDialog);
        assertTrue(again.isShowing());
        assertEquals("Recording 0", ((EditText) again.findViewById(R.id.edttxt_rename_dialog_name)).getText().toString());

        again.findViewById(R.id.btn_rename_dialog_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_left).performClick();
        // Gives the delete's delayed main-thread work 300 ms to run before checking the cleared
        // screen and empty table.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals(0, wave.maxPos());
        assertFalse(enabled(R.id.btn_record_done));
        assertTrue(AudioBeanUtil.getAllData().isEmpty());
    }

    @Test
    public void playPlaysFromTheCursorAndStopStops() throws Exception {
        launch();
        record(8);
        File folder = take().getBasePath();
        byte[] audio = audioOf(folder);
        int end = wave.maxPos();

        // x of 4 is waveform position 4, which at two positions per frame is frame 2, so playback
        // must start at 2 * FRAME bytes.
        tap(4);
        assertEquals(wave.getTimer(4), timer());
        click(R.id.btn_audio_play);
        assertEquals(activity.getString(R.string.record_stop), ((TextView) activity.findViewById(R.id.btn_audio_play)).getText().toString());
        waitFor(() -> enabled(R.id.btn_audio_record));
        assertArrayEquals(Arrays.copyOfRange(audio, 2 * FRAME, audio.length), played());
        assertEquals(wave.getTimer(end), timer());
        assertEquals(activity.getString(R.string.record_play), ((TextView) activity.findViewById(R.id.btn_audio_play)).getText().toString());

        TestHost.played.reset();
        // After a full playback the next press plays the whole take from its start.
        click(R.id.btn_audio_play);
        waitFor(() -> enabled(R.id.btn_audio_record));
        assertArrayEquals(audio, played());

        TestHost.played.reset();
        // Each write to the audio track now takes 50 ms, so playback is slow enough to stop part
        // way.
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> TestHost.sleep(50));
        click(R.id.btn_audio_play);
        waitFor(() -> played().length > 0);
        click(R.id.btn_audio_play);
        waitFor(() -> enabled(R.id.btn_audio_record));
        assertTrue(played().length < audio.length);
    }

    @Test
    public void dragFlingAndTapMoveOnTheWaveform() throws Exception {
        TestHost.storeTake("long", 1, 400);
        launch();
        openRecent("long");
        float offset = wave.getOffset();
        // The assertion fixes the opening offset at 800 - 400 for a stored take of 400 frames.
        assertEquals(800 - 400, offset, 0);

        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, down, 100);
        // A drag of 150 px to the right lowers the offset by 150; the later move to the same x and
        // the slow release add no fling.
        touch(MotionEvent.ACTION_MOVE, down, down + 100, 250);
        assertEquals(offset - 150, wave.getOffset(), 0);
        touch(MotionEvent.ACTION_MOVE, down, down + 400, 250);
        touch(MotionEvent.ACTION_UP, down, down + 500, 250);
        assertEquals(offset - 150, wave.getOffset(), 0);

        down = SystemClock.uptimeMillis();
        // Three quick 20 px moves 10 ms apart make a fling, so the offset keeps moving past the 60
        // px dragged.
        touch(MotionEvent.ACTION_DOWN, down, down, 100);
        touch(MotionEvent.ACTION_MOVE, down, down + 10, 120);
        touch(MotionEvent.ACTION_MOVE, down, down + 20, 140);
        touch(MotionEvent.ACTION_UP, down, down + 30, 160);
        assertTrue(wave.getOffset() < offset - 150 - 60);

        float scrolled = wave.getOffset();
        tap(30);
        // A tap maps view x to waveform position by adding the current offset; 30 plus the
        // scrolled offset becomes the cursor.
        assertEquals(30 + scrolled, wave.getStart(), 0);
        assertEquals(wave.getTimer(30 + scrolled), timer());
    }

    @Test
    public void aTapInTheRecentListOpensThatTake() throws Exception {
        // A wrong stored duration shows whether opening the take writes the duration read from its
        // files back to the row.
        AudioBean stale = TestHost.storeTake("first", 1, 12);
        stale.setDuration("stale");
        AudioBeanUtil.update(stale);
        TestHost.storeTake("second", 1, 20);
        launch();

        openRecent("first");
        // 12 frames give 24 waveform positions and the cursor starts at 0.
        assertEquals(24, wave.maxPos());
        assertEquals(0, wave.getStart(), 0);
        assertEquals("00:00:00", timer());
        assertTrue(enabled(R.id.btn_audio_play));

        openRecent("second");
        assertEquals(40, wave.maxPos());
        AudioBean first = AudioBeanUtil.getAudioByName("first");
        assertEquals(AudioDB.load(new File(first.getPath())).getDuration(), first.getDuration());

        click(R.id.btn_record_done);
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        record(3);
        // With a new, unsaved take on screen, opening a stored take shows the save dialog and
        // keeps the new take (3 frames, so at least 6 positions).
        openRecent("first");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RenameDialog);
        assertTrue(wave.maxPos() >= 6);
    }

    @Test
    public void aTakePickedInTheRecordingsListWaitsForTheNewTakeToBeSaved() throws Exception {
        // The intent stands in for the result the recordings list returns, carrying the picked
        // bean.
        Intent picked = new Intent().putExtra("SELECTED_AUDIO_OBJ", TestHost.storeTake("stored", 1, 4));
        launch();
        click(R.id.btn_audio_record);
        waitFor(() -> wave.maxPos() >= 4);
        File folder = take().getBasePath();
        click(R.id.btn_audio_recordlist);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // While recording, the picked take is ignored and the current folder stays.
        assertEquals(folder, take().getBasePath());

        click(R.id.btn_audio_record);
        waitFor(() -> enabled(R.id.btn_audio_play));
        click(R.id.btn_audio_recordlist);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals(folder, take().getBasePath());
        // Once stopped, the new take must be saved first, so the save dialog shows and the folder
        // is unchanged.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RenameDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordingOverAnOpenTakeAndDoneStoreTheNewDuration() throws Exception {
        // A 20-frame take tapped at x of 30 puts the cursor at frame 15; recording at least 12
        // frames there runs past the old end, so the take grows to at least 27 frames.
        File folder = recordOver("edit", 20, 30, 12);
        click(R.id.btn_record_done);

        assertEquals(activity.getString(R.string.audio_saved), ShadowToast.getTextOfLatestToast());
        byte[] audio = audioOf(folder);
        assertTrue(audio.length >= (15 + 12) * FRAME);
        // The first 15 stored frames stay and everything after them is new audio.
        assertArrayEquals(concat(recorded(0, 0, 15 * FRAME), recorded(1, 0, audio.length - 15 * FRAME)), audio);
        String duration = AudioBeanUtil.getAudioByName("edit").getDuration();
        assertEquals(AudioDB.load(folder).getDuration(), duration);
        assertNotEquals("00:00:02", duration);
    }

    @Test
    public void recordingInsideATakeOverwritesFromTheCursorAndKeepsTheRest() throws Exception {
        // A 100-frame take tapped at x of 10 puts the cursor at frame 5; recording at least 10
        // frames there stays inside the take.
        File folder = recordOver("inside", 100, 10, 10);

        byte[] audio = audioOf(folder);
        // Recording inside a take overwrites, so its length and frame count stay at 100.
        assertEquals(100 * FRAME, audio.length);
        assertEquals(100, AudioDB.load(folder).getFramesSize());
        int written = 0;
        // Counts how many bytes from frame 5 on match the new audio; the count must be whole
        // buffers and at least 10 frames.
        while (audio[5 * FRAME + written] == pcm(1, written)) {
            written++;
        }
        assertEquals(0, written % FRAME);
        assertTrue(written >= 10 * FRAME);
        // Expected layout: 5 old frames, the written new bytes, then the old bytes that follow the
        // overwritten part.
        assertArrayEquals(concat(recorded(0, 0, 5 * FRAME), recorded(1, 0, written),
                recorded(0, 5 * FRAME + written, 95 * FRAME - written)), audio);
    }

    @Test
    public void leavingTheScreenWhileRecordingPostsANotification() {
        launch();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        click(R.id.btn_audio_record);
        waitFor(() -> wave.maxPos() >= 4);
        // Leaving the screen while recording posts one notification, and coming back removes it.
        controller.pause();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        controller.resume();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // Stops the recording so no recording thread is left running into tearDown.
        click(R.id.btn_audio_record);
    }

    @Test
    public void backSendsTheAppToTheBackgroundAndTheRecordingGoesOn() {
        launch();
        click(R.id.btn_audio_record);
        waitFor(() -> wave.maxPos() >= 4);
        // Back moves the task to the background instead of finishing, and the waveform keeps
        // growing afterwards.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        int frames = wave.maxPos();
        waitFor(() -> wave.maxPos() > frames);
        click(R.id.btn_audio_record);
    }
}
