/*
 * Checks the pinned-header list against a fixed adapter of four sections of eight 100 px rows in
 * an 800 px list, so each section fills the screen. Each test shows the list through show() and
 * drives it with selections or touches at side-bar letters. It then reads the first visible
 * position or, through drawnHeader(), the header's text, size and vertical offset, which Header
 * records while the list draws on a Screen.
 */
package cj.recorder.customeview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderListViewTest {

    private static final String[] SECTIONS = {"Apple", "Banana", "张三", "Zoo"};
    private static final int ROWS = 8;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The adapter returns this same instance on each call, so its drawn list sees every time the
     * list draws it.
     */
    private final Header header = new Header(activity);
    private final PinnedHeaderListView list = new PinnedHeaderListView(activity, null);

    /** A bitmap canvas that keeps the last translation. */
    static class Screen extends Canvas {
        float dx;
        float dy;

        Screen() {
            super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void translate(float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
            super.translate(dx, dy);
        }
    }

    /** The pinned header; keeps its text, size and place each time it is drawn. */
    static class Header extends TextView {
        final List<String> drawn = new ArrayList<>();

        Header(Context context) {
            super(context);
        }

        @Override
        public void draw(Canvas canvas) {
            // Only a Screen may draw this view, since any other canvas fails the cast; the
            // canvas's last translation is recorded as the header's top.
            drawn.add(getText() + " " + getWidth() + "x" + getHeight() + " at " + ((Screen) canvas).dy);
            super.draw(canvas);
        }
    }

    /** Rows of 100 px, eight a section: each section fills the 800 px list. */
    class Adapter extends BaseAdapter implements SectionIndexer, PinnedHeaderListView.PinnedHeaderListener {
        public int getCount() { return SECTIONS.length * ROWS; }
        public Object getItem(int position) { return SECTIONS[position / ROWS] + " " + position % ROWS; }
        public long getItemId(int position) { return position; }
        /**
         * A new row on each call, ignoring convertView; its height comes from the 100 px layout
         * params.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = new TextView(activity);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            row.setText((String) getItem(position));
            return row;
        }
        public Object[] getSections() { return SECTIONS; }
        public int getPositionForSection(int section) { return section * ROWS; }
        public int getSectionForPosition(int position) { return position / ROWS; }
        public View getPinnedHeaderView(PinnedHeaderListView listView) {
            // Full width and 60 px tall, which gives the 480x60 the tests expect.
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            return header;
        }
        public boolean isLastInSection(int position) { return position % ROWS == ROWS - 1; }
        public void configurePinnedHeaders(PinnedHeaderListView v, View h, int position) {
            ((TextView) h).setText(SECTIONS[position / ROWS]);
        }
    }

    private void show() {
        show(list, 480);
    }

    /** Shows the content, which is or holds the 480 x 800 list, at the width. */
    private void show(View content, int width) {
        Adapter adapter = new Adapter();
        list.setAdapter(adapter);
        list.setPinnedHeaderListener(adapter);
        list.setSectionIndexer(adapter);
        // Listener and indexer are set before the content is shown, and idling the main looper
        // then runs the layout pass.
        activity.setContentView(content, new ViewGroup.LayoutParams(width, 800));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String drawnHeader() {
        // Cleared first, so the result holds only this draw: empty when the header was not drawn,
        // comma-joined if it was drawn more than once.
        header.drawn.clear();
        list.draw(new Screen());
        return String.join(",", header.drawn);
    }

    /** The middle of the letter's row on the side bar, which is drawn 20 px below the list's top. */
    private static float letterY(String letter) {
        // Integer row height over the bar's 760 px; row k's middle is 20 + k × row + row / 2, and
        // a letter missing from the bar (index -1) gives a point half a row above its top.
        int row = (800 - 2 * 20) / PinnedHeaderListView.MeiTuSideBar.sStarredLetters.length;
        return 20 + Arrays.asList(PinnedHeaderListView.MeiTuSideBar.sStarredLetters).indexOf(letter) * row + row / 2f;
    }

    private void touch(int action, float x, float y) {
        // Down and event times are both 0; idling afterwards runs anything the list posted, such
        // as a selection.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touchSideBar(String letter, float x) {
        touch(MotionEvent.ACTION_DOWN, x, letterY(letter));
        touch(MotionEvent.ACTION_UP, x, letterY(letter));
    }

    private void touchSideBar(String letter) {
        // 478 is 2 px inside the right edge of the 480 px list, where the tests expect the side
        // bar.
        touchSideBar(letter, 478);
    }

    @Test
    public void pinsTheTopSectionAndTheSideBarJumpsToTheFirstSectionOfTheLetter() {
        show();
        assertEquals("Apple 480x60 at 0.0", drawnHeader());

        // Expects position 16, the first row of the third section, not Zoo's row 24.
        touchSideBar("Z");

        assertEquals(2 * ROWS, list.getFirstVisiblePosition());
        assertEquals("张三 480x60 at 0.0", drawnHeader());
    }

    @Test
    public void aFingerLiftedOffTheSideBarEndsItsTouch() {
        show();
        // The first gesture starts on the bar and ends off it; the second starts off it and moves
        // onto Z, which must not scroll, so the earlier lift must have ended the bar's touch.
        touch(MotionEvent.ACTION_DOWN, 478, letterY("A"));
        touch(MotionEvent.ACTION_MOVE, 100, letterY("A"));
        touch(MotionEvent.ACTION_UP, 100, letterY("A"));

        touch(MotionEvent.ACTION_DOWN, 100, letterY("Z"));
        touch(MotionEvent.ACTION_MOVE, 478, letterY("Z"));
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void aListRightOfItsParentsEdgeDrawsTheSideBarWhereItIsTouched() {
        FrameLayout parent = new FrameLayout(activity);
        // Puts the list's left edge 100 px inside a 580 px wide parent.
        parent.setPadding(100, 0, 0, 0);
        parent.addView(list, new FrameLayout.LayoutParams(480, 800));
        show(parent, 580);
        Screen screen = new Screen();
        list.draw(screen);

        // The last translation made while the list drew is taken as the bar's left edge in list
        // coordinates, and a touch 1 px right of it must hit Z.
        touchSideBar("Z", screen.dx + 1);

        assertEquals(2 * ROWS, list.getFirstVisiblePosition());
    }

    @Test
    public void theNextSectionPushesTheHeaderUp() {
        show();
        // Row 7, Apple's last, spans -70 to 30, so child 1, Banana's first row, starts at 30 and
        // the 60 px header must be drawn at 30 - 60 = -30.
        list.setSelectionFromTop(ROWS - 1, -70);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Apple 480x60 at " + (list.getChildAt(1).getTop() - 60f), drawnHeader());
    }

    @Test
    public void listHeaderViewsHideThePinnedHeaderAndAreNotSectionRows() {
        TextView top = new TextView(activity);
        top.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        // The header view takes list position 0, shifting every adapter row by one.
        list.addHeaderView(top);
        show();
        assertEquals("", drawnHeader());
        // List position 8 is adapter row 7, still Apple's, so Apple is pinned.
        list.setSelection(ROWS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Apple 480x60 at 0.0", drawnHeader());

        touchSideBar("Z");

        // The jump to the third section lands at 1 + 16 = 17.
        assertEquals(1 + 2 * ROWS, list.getFirstVisiblePosition());
    }
}
