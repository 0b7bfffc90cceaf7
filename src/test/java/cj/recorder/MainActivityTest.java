package cj.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import cj.recorder.customeview.WaveformView;
import cj.recorder.database.AudioBean;
import cj.recorder.database.AudioBeanUtil;

import java.io.File;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestHost.prepare();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void startShowsAnEmptyScreenAndTheTwentyNewestEdits() {
        for (int i = 0; i < 21; i++) {
            AudioBeanUtil.insert(new AudioBean("take " + i, "00:00:01", "/none", 0L, new Date(1000L * (i * 2 % 21)), 1, false));
        }
        MainActivity activity = launch();

        assertTrue(MyApplication.getAppPath().isDirectory());
        assertTrue(new File(MyApplication.getAppPath(), "Audios").isDirectory());
        assertTrue(MyApplication.getInstance().getDb().isOpen());
        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.main_screen_timer)).getText().toString());
        assertEquals(0, ((WaveformView) activity.findViewById(R.id.audio_waveform)).maxPos());
        assertFalse(activity.findViewById(R.id.btn_audio_play).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_record_done).isEnabled());
        ListView recent = activity.findViewById(R.id.main_record_list);
        assertEquals(20, recent.getAdapter().getCount());
        // i * 2 % 21 is 20 for i == 10 and 1 for i == 11; the oldest edit (i == 0) is left out.
        assertEquals("take 10", ((AudioBean) recent.getAdapter().getItem(0)).getName());
        assertEquals("take 11", ((AudioBean) recent.getAdapter().getItem(19)).getName());
    }
}
