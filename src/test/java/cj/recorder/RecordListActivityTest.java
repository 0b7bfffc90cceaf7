/*
 * Robolectric tests of the recordings list. Takes stored through TestHost are grouped by category
 * and expanded; a tapped take loads on the main screen, edit mode checks takes, delete runs after
 * a confirm dialog, and export writes MP3 files that mp3Seconds walks frame by frame to measure.
 * open builds the list activity and caches its ExpandableListView and ExpandableAdapter in fields
 * that row, longPress, checked and assertGroup read, so it must run before them. main starts main
 * screens that tearDown destroys. Rows are addressed by flat position, where each group header
 * comes before its children.
 */
package cj.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cj.recorder.adapter.ExpandableAdapter;
import cj.recorder.audio.AudioManager;
import cj.recorder.customeview.WaveformView;
import cj.recorder.database.AudioBean;
import cj.recorder.database.AudioBeanUtil;
import cj.recorder.database.AudioData;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {

    /**
     * Main screens started by main(), destroyed in tearDown; list screens from open are not
     * tracked here.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();
    /**
     * Set by open for the current test; each call replaces the previous one.
     */
    private RecordListActivity list;
    private ExpandableListView listView;
    private ExpandableAdapter adapter;

    @Before
    public void setUp() {
        TestHost.prepare();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> main : mains) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void listGroupsTakesByColourAndATappedTakeOpensOnTheMainScreen() throws Exception {
        // Stored out of name order, with categories 5, 2, 5: the list must order groups by
        // category and keep "b" before "c" inside category 5.
        TestHost.storeTake("b", 5, 3);
        AudioBean tapped = TestHost.storeTake("a", 2, 4);
        TestHost.storeTake("c", 5, 3);
        MainActivity main = main();
        main.findViewById(R.id.btn_audio_recordlist).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The test expects the list to be started for result with request code 105.
        assertEquals(105, started.requestCode);
        open(started.intent);

        assertEquals(View.VISIBLE, listView.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.txt_empty_data).getVisibility());
        assertGroup(0, 2, "Green", "a");
        assertGroup(1, 5, "Tan", "b", "c");
        assertTrue(listView.isGroupExpanded(0) && listView.isGroupExpanded(1));

        // Flat position 1 is the first child of group 0, which is take "a" in category 2.
        listView.performItemClick(row(1), 1, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(tapped.getId(), ((AudioBean) result.getSerializableExtra("SELECTED_AUDIO_OBJ")).getId());

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The expected waveform end is the product of the two numbers passed to storeTake for "a"
        // (2×4).
        assertEquals(2 * 4, ((WaveformView) main.findViewById(R.id.audio_waveform)).maxPos());
        // Play is still disabled right after the result arrives and becomes enabled once 100 ms of
        // main looper time has run.
        assertFalse(main.findViewById(R.id.btn_audio_play).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(main.findViewById(R.id.btn_audio_play).isEnabled());
    }

    @Test
    public void withoutTakesTheListShowsItsEmptyText() {
        // With no takes stored, the list view hides and the empty text shows.
        open(null);
        assertEquals(View.GONE, listView.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_empty_data).getVisibility());
    }

    /** A golden take's group once showed as category 6, "Red". */
    @Test
    public void goldenTakesGroupAsGolden() throws Exception {
        TestHost.storeTake("g", 7, 1);
        open(null);
        assertGroup(0, 7, "Golden", "g");
    }

    @Test
    public void longPressEntersEditModeWhereTapsAndSelectAllCheckAndBackLeaves() throws Exception {
        // Both takes share category 1, so the flat positions are 0 for the group, 1 for "a" and 2
        // for "b".
        TestHost.storeTake("a", 1, 1);
        TestHost.storeTake("b", 1, 1);
        open(null);
        TextView selectAll = list.findViewById(R.id.txt_record_list_titlebar_selectAll);
        View menu = list.findViewById(R.id.rl_record_list_bottom_menu);
        View delete = list.findViewById(R.id.txt_record_list_delete);

        longPress(0); // a group row
        assertFalse(adapter.isEditMode());
        longPress(1);
        // A long press on a child enters edit mode and checks that child.
        assertTrue(adapter.isEditMode());
        assertEquals(List.of(true, false), checked());
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertTrue(delete.isEnabled() && list.findViewById(R.id.txt_record_list_export).isEnabled());
        // Idling lets the list re-render, so the row's checkbox shows the new state.
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox box = row(1).findViewById(R.id.cb_list_item_child);
        assertTrue(box.getVisibility() == View.VISIBLE && box.isChecked());

        // In edit mode a tap toggles the check instead of opening the take, and delete is enabled
        // only while some take is checked.
        listView.performItemClick(row(1), 1, 0);
        assertEquals(List.of(false, false), checked());
        assertFalse(delete.isEnabled());
        listView.performItemClick(row(2), 2, 0);
        assertEquals(List.of(false, true), checked());
        assertTrue(delete.isEnabled());

        // Select all checks every take and relabels itself as unselect; a second press clears all
        // and restores the label.
        selectAll.performClick();
        assertEquals(List.of(true, true), checked());
        assertEquals(list.getString(R.string.record_list_edit_unselect), selectAll.getText().toString());
        selectAll.performClick();
        assertEquals(List.of(false, false), checked());
        assertEquals(list.getString(R.string.record_list_edit_select_all), selectAll.getText().toString());
        assertFalse(delete.isEnabled());

        listView.performItemClick(row(2), 2, 0);
        // The first back leaves edit mode and clears the checks without finishing; only the second
        // back finishes the list.
        list.onBackPressed();
        assertFalse(adapter.isEditMode());
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(List.of(false, false), checked());
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void deleteAfterConfirmingRemovesRowsAndFoldersAndRefreshesTheMainScreen() throws Exception {
        // "a" and "b" share category 1 and "c" is alone in category 3, so deleting the first two
        // leaves one group.
        AudioBean a = TestHost.storeTake("a", 1, 1);
        AudioBean b = TestHost.storeTake("b", 1, 1);
        AudioBean c = TestHost.storeTake("c", 3, 1);
        MainActivity main = main();
        ListView recent = main.findViewById(R.id.main_record_list);
        // The main screen's recent list is read before and after the delete, to show that the
        // delete refreshes it.
        assertEquals(3, recent.getAdapter().getCount());
        open(null);
        // Checks "a" at position 1 and then "b" at position 2.
        longPress(1);
        listView.performItemClick(row(2), 2, 0);

        list.findViewById(R.id.txt_record_list_delete).performClick();
        // The left dialog button dismisses the dialog and deletes nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_left).performClick();
        assertEquals(3, AudioBeanUtil.getAllData().size());
        list.findViewById(R.id.txt_record_list_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.delete_dialog_delete),
                ((TextView) confirm.findViewById(R.id.btn_common_dialog_right)).getText().toString());
        confirm.findViewById(R.id.btn_common_dialog_right).performClick();

        assertEquals(List.of(c.getId()), ids(AudioBeanUtil.getAllData()));
        // Each take's path is a directory; the deleted takes' directories are gone and the kept
        // one remains.
        assertFalse(new File(a.getPath()).exists() || new File(b.getPath()).exists());
        assertTrue(new File(c.getPath()).isDirectory());
        assertFalse(adapter.isEditMode());
        assertGroup(0, 3, "Blue", "c");
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals(c.getId(), ((AudioBean) recent.getAdapter().getItem(0)).getId());
    }

    @Test
    public void exportWritesEachCheckedTakeAsMp3WithProgressPerFinishedFile() throws Exception {
        // Both takes are checked by select all, so the bar should step 0, 50, 100: one step per
        // finished file out of two.
        TestHost.storeTake("one", 1, 5);
        TestHost.storeTake("two", 2, 5);
        open(null);
        longPress(1);
        list.findViewById(R.id.txt_record_list_titlebar_selectAll).performClick();
        list.findViewById(R.id.txt_record_list_export).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberProgressBar bar = dialog.findViewById(R.id.number_progress_bar);
        // Runs the main looper a task at a time and notes each new value of the bar while the
        // dialog shows; the export's last task sets 100 and closes the dialog.
        List<Integer> steps = new ArrayList<>(List.of(bar.getProgress()));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A 20-second wall-clock cap keeps a stalled export from hanging the test.
        long deadline = System.currentTimeMillis() + 20000;
        while (dialog.isShowing() && System.currentTimeMillis() < deadline) {
            if (looper.isIdle()) {
                // When the looper has nothing queued, the test sleeps briefly before checking
                // again.
                TestHost.sleep(2);
            } else {
                looper.runOneTask();
                if (dialog.isShowing() && bar.getProgress() != steps.get(steps.size() - 1)) {
                    steps.add(bar.getProgress());
                }
            }
        }
        assertEquals(List.of(0, 50, 100), steps);
        assertEquals(list.getString(R.string.record_file_export_success), ShadowToast.getTextOfLatestToast());
        for (String name : new String[] {"one", "two"}) {
            // Each take's file is expected under MP3Export on external storage, named after the
            // take.
            byte[] mp3 = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "MP3Export/" + name + ".mp3").toPath());
            // The lower bound is 5.0 × AudioManager.BUFFER_SIZE ÷ 2 ÷ 44100 seconds, where 5 is
            // the last argument given to storeTake.
            assertTrue(mp3Seconds(mp3) >= 5.0 * AudioManager.BUFFER_SIZE / 2 / 44100);
        }
    }

    /** Seconds that the MP3's frames last; fails unless the file is whole frames, the last included. */
    private static double mp3Seconds(byte[] mp3) {
        // Bitrates in kbps, indexed by the 4-bit bitrate field; MPEG-1 uses the first table and
        // the other versions use the second.
        int[] mpeg1Kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] mpeg2Kbps = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        double seconds = 0;
        for (int p = 0; p < mp3.length; ) {
            // Each frame must begin with a sync pattern: the first byte all ones and the top three
            // bits of the second byte set.
            assertTrue(p + 4 <= mp3.length && (mp3[p] & 0xFF) == 0xFF && (mp3[p + 1] & 0xE0) == 0xE0);
            int version = (mp3[p + 1] >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
            // The bitrate index is the high nibble of the third header byte.
            int kbps = (version == 3 ? mpeg1Kbps : mpeg2Kbps)[(mp3[p + 2] >> 4) & 15];
            // The sample-rate field (bits 3–2 of the third byte) picks a base rate, and the
            // version scales it; e.g. field 0 with version 3 gives 11025×4 = 44100.
            int rate = new int[] {11025, 12000, 8000}[(mp3[p + 2] >> 2) & 3] * new int[] {1, 0, 2, 4}[version];
            int samples = version == 3 ? 1152 : 576;
            // Frame length is samples/8 × bitrate ÷ rate plus the padding bit. For example, MPEG-1
            // at 128 kbps and 44100 Hz: 144×128000÷44100 = 417 bytes in integer division, or 418
            // when padded.
            p += samples / 8 * kbps * 1000 / rate + ((mp3[p + 2] >> 1) & 1);
            assertTrue("the last frame is cut off", p <= mp3.length);
            // Each frame adds samples/rate seconds, e.g. 1152/44100 ≈ 0.026 s.
            seconds += (double) samples / rate;
        }
        return seconds;
    }

    @Test
    public void cancellingTheExportSaysSo() throws Exception {
        // Only the take length differs from the five used by the successful export, with 400 as
        // the last storeTake argument.
        TestHost.storeTake("long", 1, 400);
        open(null);
        longPress(1);
        list.findViewById(R.id.txt_record_list_export).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's negative button cancels; TestHost.waitFor polls until the latest toast is
        // the cancel text.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String cancelled = list.getString(R.string.record_file_export_cancel);
        TestHost.waitFor(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anExportThatCannotWriteItsFileDoesNotSayDone() throws Exception {
        TestHost.storeTake("one", 1, 5);
        File export = new File(Environment.getExternalStorageDirectory(), "MP3Export");
        export.getParentFile().mkdirs();
        // A plain file named MP3Export takes the place the export writes into, so writing fails.
        // The cancel toast must appear, not the success one.
        assertTrue(export.createNewFile());
        open(null);
        longPress(1);
        list.findViewById(R.id.txt_record_list_export).performClick();
        String cancelled = list.getString(R.string.record_file_export_cancel);
        TestHost.waitFor(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
    }

    private MainActivity main() {
        // Each main screen is recorded so tearDown can destroy it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(controller);
        return controller.get();
    }

    private void open(Intent intent) {
        list = Robolectric.buildActivity(RecordListActivity.class, intent).setup().get();
        // Idling the main looper runs the tasks queued during setup before the list view and its
        // adapter are read.
        shadowOf(Looper.getMainLooper()).idle();
        listView = list.findViewById(R.id.ll_record_list);
        adapter = (ExpandableAdapter) listView.getExpandableListAdapter();
    }

    /** The row at the flat position, as laid out on the screen. */
    private View row(int position) {
        // getChildAt counts only the rows on screen, so the flat position is shifted by the first
        // visible position.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    private void longPress(int position) {
        // Calls the long-click listener directly with the flat position, as a real long press
        // would.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row(position), position, 0);
    }

    private List<Boolean> checked() {
        List<Boolean> checked = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Flattened in group order and then child order, the same order as the flat
                // positions.
                checked.add(adapter.getChild(g, c).isSelected());
            }
        }
        return checked;
    }

    private void assertGroup(int group, long categoryId, String categoryName, String... names) {
        AudioData data = adapter.getGroup(group);
        assertEquals(categoryId, data.getCategoryId());
        assertEquals(categoryName, data.getCategoryName());
        String[] shown = new String[adapter.getChildrenCount(group)];
        for (int c = 0; c < shown.length; c++) {
            // Reads child names straight from the adapter, in display order within the group.
            shown[c] = adapter.getChild(group, c).getName();
        }
        assertArrayEquals(names, shown);
    }

    private static List<Long> ids(List<AudioBean> beans) {
        List<Long> ids = new ArrayList<>();
        for (AudioBean bean : beans) {
            ids.add(bean.getId());
        }
        return ids;
    }
}
