/*
 * A ListView that draws two overlays itself in dispatchDraw: a pinned section header over the top
 * rows and an alphabet side bar along the right edge, with a large letter "notice" shown in the
 * middle of the list while the bar is touched. On each scroll callback the list gets the header
 * view from its PinnedHeaderListener (only while none is cached), has the listener fill it for the
 * first visible row, measures it, and works out its offset and alpha. Every touch goes first to
 * the side bar. The bar maps the touch height to a letter and selects the first section whose
 * converted first character starts with that letter. The bar is never added as a child view. The
 * outer class lays it out, draws it and writes its fields directly, so a section indexer and
 * header listener must be set before either overlay appears.
 */
package cj.recorder.customeview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import cj.recorder.R;

import java.util.ArrayList;
import java.util.List;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
    /**************************************** 头部的显示模式 ******************************************************************/
    /**
     * 头部固定头部充满整个列表项
     */
    public static final int PINNED_MODE_ALL_WIDTH = 1;
    /**
     * 头部只显示在左边列表项
     */
    public static final int PINNED_MODE_LAYOUT_LEFT_SIDE = 2;
    /**
     * 难以实现
     */
    public static final int PINNED_MODE_LAYOUT_RIGHT_SIDE = 3;
    /**
     * Allowed values for setPinnedHeaderMode. RIGHT_SIDE is accepted here but is then stored as
     * LEFT_SIDE.
     */
    private static final ArrayList<Integer> sPinnedModes = new ArrayList<Integer>();
    static {
        sPinnedModes.add(PINNED_MODE_ALL_WIDTH);
        sPinnedModes.add(PINNED_MODE_LAYOUT_LEFT_SIDE);
        sPinnedModes.add(PINNED_MODE_LAYOUT_RIGHT_SIDE);
    }

    /**************************************** 右侧按键的显示不型 ******************************************************************/
    public static final int NOTICE_SHAPE_CORNER_RECTANGLE = 1;
    public static final int NOTICE_SHAPE_CIRCLE = 2;
    /**
     * Allowed values for setNoticeShape. The XML attribute read in setupMeiTu skips this check;
     * for any other value drawNotice draws only the letter, with no background.
     */
    private static final ArrayList<Integer> sShapes = new ArrayList<Integer>();
    static {
        sShapes.add(NOTICE_SHAPE_CORNER_RECTANGLE);
        sShapes.add(NOTICE_SHAPE_CIRCLE);
    }

    /**
     * Alpha of a fully opaque header. refreshHeader lowers it as the header is pushed off the top.
     */
    public static final int PINNED_HEADER_MAX_ALPHA = 0xFF;
    /**
     * In dp. setupMeiTu multiplies it by the screen density before handing it to the side bar.
     */
    public static final int SIDE_BAR_PADDING_RIGHT = 10;
    /**
     * In dp, scaled by density in setupMeiTu, and used only as the fallback for the XML corner
     * attribute.
     */
    public static final int CORNER_DEGREE_DEFAULT = 4;

    private static final String TAG = PinnedHeaderListView.class.getSimpleName();
    private PinnedHeaderListener mPinnedHeaderListener;
    /**
     * One holder reused for every frame; refreshHeader rewrites it on each scroll callback and
     * dispatchDraw reads it.
     */
    private PinnedHeader mPinnedHeader;
    /**
     * The caller's scroll listener. The list always registers itself as the real listener and
     * forwards to this one.
     */
    private OnScrollListener mOnScrollListener;
    /**
     * After setupMeiTu or setPinnedHeaderMode it holds ALL_WIDTH or LEFT_SIDE, because RIGHT_SIDE
     * is mapped to LEFT_SIDE in both places.
     */
    private int mPinnedMode;
    private boolean mSideBarVisible;
    private boolean mPinnedHeaderVisible;
    private boolean mFaddingPinnedHeader;
    /**
     * Laid out in onLayout, drawn in drawSideBar and fed touches from dispatchTouchEvent, all by
     * this list rather than by a parent.
     */
    private MeiTuSideBar mMeiTuSideBar;
    // 开始绘画PinnedHeader的矩形
    private Rect mClipRect;
    private Rect mClipRect2;
    // 绘画PinnedHeader 透明区的矩形
    private RectF mFaddingBound;
    private Context mContext;
    // 普通绘画Path
    private Path mPath;
    private DisplayMetrics mDisplayMetrics;
    /**
     * List width minus horizontal padding, set in onLayout. In ALL_WIDTH mode the header is
     * measured to exactly this width.
     */
    private int mHeaderWidth;

    /**
     * State of the single pinned header: mY is its vertical offset (zero or negative when pushed
     * up), mHeight its laid-out height, mAlpha its fade level, and mLast whether the first visible
     * row ends its section.
     */
    private static final class PinnedHeader {
        View mHeader;
        boolean mVisible;
        int mY;
        int mAlpha;
        int mHeight;
        boolean mLast;
    }

    /**
     * getPinnedHeaderView is called while no header is cached. configurePinnedHeaders gets an
     * adapter position that excludes list header views. isLastInSection decides whether the header
     * is pushed up by the next section.
     */
    public interface PinnedHeaderListener {
        View getPinnedHeaderView(PinnedHeaderListView listView);

        boolean isLastInSection(int position);

        void configurePinnedHeaders(PinnedHeaderListView v, View header, int position);
    }

    /**
     * A letter column that turns a touch height into a section jump. It paints through the outer
     * list's canvas and asks the list to redraw instead of invalidating itself.
     */
    public static class MeiTuSideBar extends View {

        /**
         * Sizes here are in dp and are scaled by density in setupMeiTu. DELAY_TIME_DEFAULT is the
         * delay in milliseconds before the notice is hidden.
         */
        private static final int LETTER_SIZE_DEFAULT = 13;
        private static final int NOTICE_TEXT_SIZE_DEFAULT = 50;
        private static final int NOTICE_STROKE_WIDTH_DEFAULT = 3;
        private static final int NOTICE_FRAME_WIDTH_DEFAULT = 70;
        private static final int LETTER_TEXT_COLOR_DEFAULT = 0xFF656565;
        private static final int NOTICE_BG_COLOR_DEFAULT = 0xFFA7A9AC;
        private static final float NOTICE_BG_RADIO_DEFAULT = 4.5f;
        private static final int DELAY_TIME_DEFAULT = 500;

        /**
         * 28 entries, with a star first and "#" last; sPlainLetters has 27, with "#" first. Row
         * height and touch mapping both follow the length of whichever array is active.
         */
        public static final String sStarredLetters[] = {
            "★", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
        };
        public static final String sPlainLetters[] = {
            "#", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"
        };

        private Context mContext;
        private ListView mList = null;

        private Paint mLetterTextPaint = null;
        private Paint mNoticeBGPaint = null;
        private Paint mNoticeTextPaint = null;

        /**
         * Null until set. isDrawSideBar stays false while it is null, so the bar is neither drawn
         * nor given touches.
         */
        private SectionIndexer mSectionIndexter = null;
        private String[] mLetters = null;

        /**
         * Set on every touch inside the bar before mDrawNotice can become true, so drawNotice has
         * a letter to show.
         */
        private String mCurrentTouchLetter;

        // 触摸区域范围
        private Rect mBound = new Rect();
        /**
         * A square frame for the notice, drawn centered on the list.
         */
        private RectF mNoticeRectF = new RectF();
        private float mDrawWidth;
        private float mDrawHeight;

        private int mPaintTextColor = LETTER_TEXT_COLOR_DEFAULT;
        private int mPaintBGColor = NOTICE_BG_COLOR_DEFAULT;

        /**
         * mDrawNotice shows the notice. mPendingCancelDrawNotice marks a delayed hide that a new
         * press can still cancel.
         */
        private boolean mDrawNotice;
        private boolean mPendingCancelDrawNotice;

        private int mCornerDegree;
        private int mLetterSize;
        private int mNotioceSize;
        private int mNoticeStrokeWidth;
        // 右侧按键的们诶移量
        private int mSideBarPaddingRight;
        // 右侧按键的显示形状
        private int mNoticeShape;
        private float mScreenDensity;
        // 是否显示星标
        private boolean mShowStarred;
        // 取消显示Notice
        private Handler mHandler;
        /**
         * Hides the notice only if no press has cleared the pending flag since the hide was
         * posted. For example, a new DOWN within 500 ms sets the flag false and the notice stays
         * up. The redraw is posted first, but it runs later on the main thread and so sees
         * mDrawNotice already false.
         */
        private Runnable mCancelNoticeView = new Runnable() {
            @Override
            public void run() {
                if (mPendingCancelDrawNotice) {
                    mList.postInvalidate();
                    mDrawNotice = false;
                    mPendingCancelDrawNotice = false;
                }
            }
        };

        public MeiTuSideBar(Context context) {
            super(context);
            setupMeiTu(context, null, 0);
        }

        public MeiTuSideBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            setupMeiTu(context, attrs, 0);
        }

        public MeiTuSideBar(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            setupMeiTu(context, attrs, defStyle);
        }

        private void setupMeiTu(Context context, AttributeSet attrs, int defStyle) {
            mContext = context;
            // Bound to the main looper so the delayed hide runs on the UI thread, where the draw
            // flags are read.
            mHandler = new Handler(mContext.getMainLooper());
            // Default letter set. The outer list replaces it through setShowSttarred from its XML
            // attribute.
            mLetters = sStarredLetters;

            Resources resource = mContext.getResources();

            mScreenDensity = resource.getDisplayMetrics().density;
            // At density 2.0 the 70dp notice frame becomes a 140px square.
            float noticeWidthReal = NOTICE_FRAME_WIDTH_DEFAULT * mScreenDensity;
            mNoticeRectF.set(0, 0, noticeWidthReal, noticeWidthReal);
            // The outer setupMeiTu overwrites this radius right after construction, first with its
            // own default and then with the XML value.
            mCornerDegree = (int) (mScreenDensity * NOTICE_BG_RADIO_DEFAULT);
            mLetterSize = (int) (mScreenDensity * LETTER_SIZE_DEFAULT);
            mNotioceSize = (int) (mScreenDensity * NOTICE_TEXT_SIZE_DEFAULT);
            mNoticeStrokeWidth = (int) (mScreenDensity * NOTICE_STROKE_WIDTH_DEFAULT);
            mLetterTextPaint = new Paint();
            mLetterTextPaint.setColor(mPaintTextColor);
            mLetterTextPaint.setTextSize(mLetterSize);
            mLetterTextPaint.setStyle(Style.FILL);
            mLetterTextPaint.setTextAlign(Align.CENTER);
            mNoticeBGPaint = new Paint();
            mNoticeBGPaint.setColor(mPaintBGColor);
            // 字符主颜色
            mNoticeTextPaint = new Paint();
            mNoticeTextPaint.setTextSize(mNotioceSize);
            mNoticeTextPaint.setColor(Color.WHITE);
            mNoticeTextPaint.setStyle(Style.FILL);
            mNoticeTextPaint.setStrokeWidth(mNoticeStrokeWidth);
            mNoticeTextPaint.setTextAlign(Align.CENTER);
            mDrawNotice = false;
            mPendingCancelDrawNotice = false;
        }

        /**
         * @param textColor 字体颜色
         */
        public void setSideBarTextColor(int textColor) {
            mPaintTextColor = textColor;
            mLetterTextPaint.setColor(mPaintTextColor);
        }

        /**
         * True from a DOWN inside the bar until an UP, so MOVE and UP events keep reaching the
         * letter logic after the gesture has started.
         */
        private boolean mHasDone = false;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Any non-DOWN event of a gesture that did not start on the bar goes to View's default
            // handling. When that returns false, dispatchTouchEvent passes the event on to the
            // list so it scrolls normally.
            if (event.getAction() != MotionEvent.ACTION_DOWN && !mHasDone) {
                return super.onTouchEvent(event);
            } else if (!mBound.contains((int) event.getX(), (int) event.getY())) {
                processTouchClear();
                // A finger lifted off the bar ends the touch, as one lifted on it does.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHasDone = false;
                }
                return super.onTouchEvent(event);
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !mHasDone) {
                    mHasDone = true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHasDone = false;
                }

                // Maps the touch Y, measured from the bound's top where the letters are drawn, to a
                // letter row by integer division: a 560px bound with 28 letters gives 20px rows, so
                // 45px below the top picks index 2. If the bound is shorter than the
                // letter count, the row height is 0 and this divides by zero.
                int finalY = ((int) event.getY() - mBound.top) / (mBound.height() / mLetters.length);

                // Clamps rows left over by the integer row height. With a 570px bound, 28 letters
                // and 20px rows, a touch 565px down gives 28, which becomes 27.
                if (finalY >= mLetters.length) {
                    finalY = mLetters.length - 1;
                } else if (finalY < 0) {
                    finalY = 0;
                }

                mCurrentTouchLetter = mLetters[finalY];
                // The bar is drawn inside the list's dispatchDraw, so the list is the view that
                // must redraw.
                mList.invalidate();

                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Translucent dark highlight while the finger is down. processTouchClear sets
                    // it back to transparent.
                    setBackgroundColor(0x1f000000);

                    // A new press while the notice is still shown cancels the pending hide instead
                    // of showing it again.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!mDrawNotice) {
                            mDrawNotice = true;
                        } else {
                            mPendingCancelDrawNotice = false;
                        }
                    }

                    Object[] sections = mSectionIndexter.getSections();

                    // With no sections there is nothing to jump to. The gesture ends and the event
                    // is handed on.
                    if (sections == null) {
                        mHasDone = false;
                        return super.onTouchEvent(event);
                    }

                    try {
                        // Linear search for the first section whose first character yields a first
                        // HanziToPinyin token whose target starts with the touched letter. If no
                        // section matches, the list stays where it is.
                        for (int j = 0; j < sections.length; j++) {
                            String curSectionStr = String.valueOf(sections[j]);
                            if (curSectionStr != null && curSectionStr.length() != 0) {
                                List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(curSectionStr.substring(0, 1));
                                if (tokens.size() > 0 && tokens.get(0).target.substring(0, 1).equals(mLetters[finalY])) {
                                    // getPositionForSection gives an adapter position, and
                                    // setSelection counts list header views, so the header count
                                    // is added.
                                    final int position = mSectionIndexter.getPositionForSection(j);
                                    final int listTopHeaderCount = mList.getHeaderViewsCount();
                                    mList.setSelection(
                                    position + listTopHeaderCount);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the conversion or the indexer ends the gesture and hands
                        // the event back.
                        e.printStackTrace();
                        mHasDone = false;
                        return super.onTouchEvent(event);
                    }
                } else {
                    // UP or other non-move events inside the bar clear the highlight and schedule
                    // the notice hide. The event is still consumed.
                    processTouchClear();
                }
                return true;
            }
        }

        /**
         * Removes the highlight and, if the notice is showing, posts its hide after
         * DELAY_TIME_DEFAULT ms. The hide can still be called off by a new press.
         */
        private void processTouchClear() {
            setBackgroundColor(Color.TRANSPARENT);

            if (mDrawNotice) {
                mPendingCancelDrawNotice = true;
                mHandler.postDelayed(mCancelNoticeView, DELAY_TIME_DEFAULT);
            }
        }

        @Override
        public void onLayout(boolean changed,
                             int l,
                             int t,
                             int r,
                             int b) {
            super.onLayout(changed, l, t, r, b);
            // The outer onLayout passes the rect from getLayoutRegion, so this stores the same
            // edges again.
            mBound.set(l, t, r, b);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Letters are centered horizontally. The row height comes from integer division, and
            // letter j has its baseline at the bottom of row j. With a 560px bound and 28 letters,
            // the baselines fall at 20, 40 … 560, matching the rows onTouchEvent maps to.
            mDrawWidth = mBound.width() / 2;
            mDrawHeight = mBound.height() / mLetters.length;

            for (int j = 0; j < mLetters.length; j++) {
                canvas.drawText(mLetters[j], mDrawWidth, (j + 1) * mDrawHeight, mLetterTextPaint);
            }
        }

        /**
         * 画出触摸时出现在控件中心的notice源
         *
         * @param canvas
         */
        public void drawNotice(Canvas canvas) {
            // Called with the list's whole canvas, so the notice is centered on the list. The
            // baseline (height − (ascent + descent)) / 2 centers the glyph vertically: a 140px
            // frame with ascent −46 and descent 12 gives 87.
            if (mDrawNotice) {
                int checkpoint = canvas.save();
                canvas.translate((canvas.getWidth() - mNoticeRectF.width()) / 2.0f, (canvas.getHeight() - mNoticeRectF.height()) / 2.0f);

                if (mNoticeShape == NOTICE_SHAPE_CORNER_RECTANGLE) {
                    canvas.drawRoundRect(mNoticeRectF, mCornerDegree, mCornerDegree, mNoticeBGPaint);
                } else if (mNoticeShape == NOTICE_SHAPE_CIRCLE) {
                    canvas.drawCircle(mNoticeRectF.width() / 2.0f, mNoticeRectF.height() / 2.0f, mNoticeRectF.width() / 2.0f, mNoticeBGPaint);
                }

                canvas.drawText(mCurrentTouchLetter, mNoticeRectF.width() / 2.0f, (mNoticeRectF.height() - (mNoticeTextPaint.ascent() + mNoticeTextPaint.descent())) / 2.0f,
                mNoticeTextPaint);

                canvas.restoreToCount(checkpoint);
            }
        }

        /**
         * 设置要附上该vie的listview
         *
         * @param list
         */
        public void setListView(ListView list) {
            mList = list;
        }

        /**
         * 设置该listutu的标题
         *
         * @param sectionIndexer
         */
        public void setSectionIndexer(SectionIndexer sectionIndexer) {
            mSectionIndexter = sectionIndexer;
        }

        public boolean isDrawSideBar() {
            // Requires an indexer and VISIBLE; the outer list also checks its own mSideBarVisible
            // flag.
            return mSectionIndexter != null && getVisibility() == View.VISIBLE;
        }

        /**
         * One-slot buffer for the width of the first letter, which is a single character.
         */
        private float[] mLetterWidths = new float[1];

        /**
         * Right-aligns a column as wide as the first letter plus twice the right padding, inset
         * 20px (not density-scaled) at top and bottom. For a 1080px-wide list, a 26px letter and
         * 20px padding, left = 1080 − 66 = 1014. It returns mBound itself, not a copy.
         */
        public Rect getLayoutRegion(int l, int t, int r, int b) {
            mLetterTextPaint.getTextWidths(mLetters[0], mLetterWidths);
            mBound.left = r - l - (int) (mLetterWidths[0] + mSideBarPaddingRight * 2);
            mBound.right = r - l;
            mBound.top = 20;
            mBound.bottom = b - t - 20;
            return mBound;
        }

        public boolean needLayout(int l, int t, int r, int b) {
            // True when any of the given edges differ from the stored bound.
            return mBound.left != l || mBound.top != t || mBound.right != r || mBound.bottom != b;
        }

        /**
         * 是否显示星标
         *
         * @param showSttarred
         */
        public void setShowSttarred(boolean showSttarred) {
            mShowStarred = showSttarred;

            // Swapping arrays changes the row count used by drawing and touch mapping at once. The
            // bar width is recomputed from the new first letter only on the next changed layout.
            if (mShowStarred) {
                mLetters = sStarredLetters;
            } else {
                mLetters = sPlainLetters;
            }
        }
    }

    public PinnedHeaderListView(Context context) {
        super(context);
        setupMeiTu(context, null, 0);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMeiTu(context, attrs, 0);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        setupMeiTu(context, attrs, defStyle);
    }

    /**
     * 初始化：
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    protected void setupMeiTu(Context context, AttributeSet attrs, int defStyle) {
        // Creates the side bar before reading attributes so its density-scaled corner and padding
        // values can serve as XML fallbacks.
        mContext = context;
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        // 初始化矩形
        mClipRect = new Rect();
        mClipRect2 = new Rect();
        mFaddingBound = new RectF();
        mPath = new Path();

        mPinnedHeader = new PinnedHeader();

        mMeiTuSideBar = new MeiTuSideBar(mContext);
        mMeiTuSideBar.setListView(this);

        mMeiTuSideBar.mCornerDegree = (int) (CORNER_DEGREE_DEFAULT * mDisplayMetrics.density);
        mMeiTuSideBar.mSideBarPaddingRight = (int) (SIDE_BAR_PADDING_RIGHT * mDisplayMetrics.density);
        // Registers the list as its own scroll listener; the public setOnScrollListener only
        // stores the caller's listener.
        super.setOnScrollListener(this);

        // With the null attrs from the one-argument constructor, each read below falls back to its
        // default.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.PinnedHeaderListView, 0, 0);

        try {
            mSideBarVisible = a.getBoolean(R.styleable.PinnedHeaderListView_side_bar_visible, true);
            mPinnedHeaderVisible = a.getBoolean(R.styleable.PinnedHeaderListView_pinned_header_visible, true);
            mFaddingPinnedHeader = a.getBoolean(R.styleable.PinnedHeaderListView_pinned_header_fading, true);
            mPinnedMode = a.getInteger(R.styleable.PinnedHeaderListView_pinned_headerview_mode, PINNED_MODE_ALL_WIDTH);

            // RIGHT_SIDE is stored as LEFT_SIDE, so the drawing branches for RIGHT_SIDE are not
            // reached through this path or the setter.
            if (mPinnedMode == PINNED_MODE_LAYOUT_RIGHT_SIDE) {
                mPinnedMode = PINNED_MODE_LAYOUT_LEFT_SIDE;
            }
            mMeiTuSideBar.mCornerDegree =
                a.getDimensionPixelSize(R.styleable.PinnedHeaderListView_side_bar_background_corner_size, mMeiTuSideBar.mCornerDegree);
            mMeiTuSideBar.mNoticeShape =
                a.getInteger(R.styleable.PinnedHeaderListView_side_bar_background_shape, NOTICE_SHAPE_CORNER_RECTANGLE);
            mMeiTuSideBar.mSideBarPaddingRight =
                a.getDimensionPixelSize(R.styleable.PinnedHeaderListView_side_bar_padding_right, mMeiTuSideBar.mSideBarPaddingRight);
            mMeiTuSideBar.mShowStarred = a.getBoolean(R.styleable.PinnedHeaderListView_side_bar_show_starred, true);
            // Picks the letter array to match the starred flag read from XML.
            mMeiTuSideBar.setShowSttarred(mMeiTuSideBar.mShowStarred);
        } finally {
            a.recycle();
        }
    }

    /**
     * 设置PinnedHeaderList的各头部的控制器
     *
     * @param pinnedAdapter
     */
    public void setPinnedHeaderListener(PinnedHeaderListener pinnedAdapter) {
        // Until this is set, onScroll skips header work and refreshHeader hides the header.
        mPinnedHeaderListener = pinnedAdapter;
    }

    /**
     * 设置SideBar的标题控制器
     *
     * @param sectionIndexer
     */
    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        mMeiTuSideBar.setSectionIndexer(sectionIndexer);
    }

    /**
     * 显示或关闭SideBar
     *
     * @param sideBarVisible
     */
    public void setSideBarVisible(boolean sideBarVisible) {
        // Setters in this group redraw only when the value actually changes.
        if (mSideBarVisible != sideBarVisible) {
            mSideBarVisible = sideBarVisible;
            invalidate();
        }
    }

    /**
     * 显示或关闭PinnedHeader
     *
     * @param pinnedHeaderVisible
     */
    public void setPinnedHeaderVisible(boolean pinnedHeaderVisible) {
        if (mPinnedHeaderVisible != pinnedHeaderVisible) {
            mPinnedHeaderVisible = pinnedHeaderVisible;
            invalidate();
        }
    }

    /**
     * 是否透明
     *
     * @param faddingPinnerHeader
     */
    public void setFaddingPinnerHeader(boolean faddingPinnerHeader) {
        if (mFaddingPinnedHeader != faddingPinnerHeader) {
            mFaddingPinnedHeader = faddingPinnerHeader;
            invalidate();
        }
    }

    /**
     * 设置notice的显示形状<P>
     * {@link #NOTICE_SHAPE_CORNER_RECTANGLE}<br>
     * {@link #NOTICE_SHAPE_CIRCLE}
     *
     * @param shape
     */
    public void setNoticeShape(int shape) {
        // Values outside sShapes are ignored with no error.
        if (sShapes.contains(shape)) {
            if (mMeiTuSideBar.mNoticeShape != shape) {
                mMeiTuSideBar.mNoticeShape = shape;
                invalidate();
            }
        }
    }

    /**
     * 如果noticeShape为rect的话设置meitusidebar的弧度
     */
    public void setNoticeCorner(int mCornerDegree) {
        // Used directly as the radius in pixels, with no density scaling.
        if (mMeiTuSideBar.mCornerDegree != mCornerDegree) {
            mMeiTuSideBar.mCornerDegree = mCornerDegree;
            invalidate();
        }
    }

    /**
     * 设置SideBar的padding right
     *
     * @param sideBarPaddingRight
     */
    public void setSideBarPaddingRight(int sideBarPaddingRight) {
        if (mMeiTuSideBar.mSideBarPaddingRight != sideBarPaddingRight) {
            mMeiTuSideBar.mSideBarPaddingRight = sideBarPaddingRight;
            invalidate();
        }
    }

    /**
     * 设置是否显示星标
     *
     * @param starredVisible
     */
    public void setStarredVisible(boolean starredVisible) {
        if (mMeiTuSideBar.mShowStarred != starredVisible) {
            mMeiTuSideBar.setShowSttarred(starredVisible);
            invalidate();
        }
    }

    /**
     * 设置头部的显示模式
     */
    public void setPinnedHeaderMode(int mode) {
        // Unknown modes are ignored. RIGHT_SIDE is accepted, then stored as LEFT_SIDE.
        if (sPinnedModes.contains(mode)) {
            if (mPinnedMode != mode) {
                mPinnedMode = mode;

                if (mPinnedMode == PINNED_MODE_LAYOUT_RIGHT_SIDE) {
                    mPinnedMode = PINNED_MODE_LAYOUT_LEFT_SIDE;
                }
                invalidate();
            }
        }
    }

    /**
     * 设置Sidebar字体颜色
     *
     * @param color
     */
    public void setSideBarTextColor(int color) {
        mMeiTuSideBar.setSideBarTextColor(color);
        invalidate();
    }

    /**
     * 刷新头部
     */
    public void invalidPinnedHeader() {
        // Drops the cached header so the next scroll callback asks the listener for a new view. No
        // redraw is requested here.
        mPinnedHeader.mHeader = null;
    }

    /**
     * 刷新头部
     */
    private void refreshHeader() {
        // Adapter position of the first visible row, excluding list header views. It is negative
        // while a header view is at the top.
        int firstPosition = (getFirstVisiblePosition() - getHeaderViewsCount());
        View firstViewCursor = getChildAt(0);
        // Cleared first, so every early return below hides the header.
        mPinnedHeader.mVisible = false;

        if (firstViewCursor == null
            || mPinnedHeaderListener == null
            || firstPosition < 0
            || getFirstVisiblePosition() < getHeaderViewsCount()) {
            return;
        }

        // Fills the header for the current row before measuring it, so the measured size matches
        // the new content.
        mPinnedHeaderListener.configurePinnedHeaders(this, mPinnedHeader.mHeader, firstPosition);
        ensurePinnedHeaderLayout();
        mPinnedHeader.mY = 0;
        mPinnedHeader.mVisible = true;
        mPinnedHeader.mAlpha = PINNED_HEADER_MAX_ALPHA;
        mPinnedHeader.mLast = mPinnedHeaderListener.isLastInSection(firstPosition);

        // When the top row ends its section, the header slides up with that row's bottom edge. For
        // a 60px header and a row bottom of 40 with a 2px divider, viewBottom is 42 and mY = −18.
        if (mPinnedHeader.mLast) {
            int viewBottom = firstViewCursor.getBottom() + getDividerHeight();

            if (viewBottom < mPinnedHeader.mHeight) {
                mPinnedHeader.mY = viewBottom - mPinnedHeader.mHeight;
            }

            // The expression reduces to viewBottom × 255 / height. With the numbers above, 42 ×
            // 255 / 60 gives alpha 178.
            if (mFaddingPinnedHeader) {
                mPinnedHeader.mAlpha = (mPinnedHeader.mHeight + viewBottom - mPinnedHeader.mHeight)
                                       * PINNED_HEADER_MAX_ALPHA
                                       / mPinnedHeader.mHeight;
            }
        }
    }

    /**
     * 刷新PinnedHeader的布局
     */
    private void ensurePinnedHeaderLayout() {
        // Measures only when a layout is pending, for example after configurePinnedHeaders changes
        // the content or onLayout asks for it on a width change. Otherwise mHeight keeps its
        // earlier value.
        if (mPinnedHeader.mHeader != null
            && mPinnedHeader.mHeader.isLayoutRequested()) {
            int widthMeasureSpec = 0;

            // ALL_WIDTH forces the list's content width. LEFT_SIDE lets the header wrap its own
            // width, which the clip path in prepareDrawHeader then uses.
            if (mPinnedMode == PINNED_MODE_ALL_WIDTH) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY);
            } else if (mPinnedMode == PINNED_MODE_LAYOUT_LEFT_SIDE) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }

            int heightMeasureSpec;
            ViewGroup.LayoutParams layoutParams = mPinnedHeader.mHeader.getLayoutParams();

            // A fixed positive LayoutParams height is used exactly; anything else lets the header
            // choose its height.
            if (layoutParams != null && layoutParams.height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }

            mPinnedHeader.mHeader.measure(widthMeasureSpec, heightMeasureSpec);
            int measuredHeight = mPinnedHeader.mHeader.getMeasuredHeight();
            // Laid out at the origin. drawHeader positions it with a canvas translation instead.
            mPinnedHeader.mHeader.layout(0, 0,
                                         mPinnedHeader.mHeader.getMeasuredWidth(), measuredHeight);
            mPinnedHeader.mHeight = mPinnedHeader.mHeader.getHeight();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // prepareDrawHeader saves the canvas and drawHeader restores it, so both checks must give
        // the same answer to keep saves and restores paired. Rows are drawn between them so they
        // are clipped out of the header area.
        if (isDrawHeader()) {
            prepareDrawHeader(canvas);
        }

        super.dispatchDraw(canvas);

        if (isDrawHeader()) {
            drawHeader(canvas);
        }

        // The side bar is drawn last, above rows and header.
        if (isDrawSideBar()) {
            drawSideBar(canvas);
        }
    }

    private boolean isDrawHeader() {
        return mPinnedHeaderVisible && mPinnedHeader.mHeader != null && mPinnedHeader.mVisible;
    }

    private boolean isDrawSideBar() {
        return mSideBarVisible && mMeiTuSideBar != null && mMeiTuSideBar.isDrawSideBar();
    }

    /**
     * 准备绘画头部
     *
     * @param canvas
     */
    private void prepareDrawHeader(Canvas canvas) {
        if (mPinnedMode == PINNED_MODE_ALL_WIDTH) {
            canvas.save();
            // Rows draw only from the header's bottom down. With mY −18 and height 60, the clip
            // starts at y 42.
            final int clipHeight = mPinnedHeader.mY + mPinnedHeader.mHeight;
            mClipRect.set(0, clipHeight, getWidth(), getHeight());
            canvas.clipRect(mClipRect);
        } else if (mPinnedMode == PINNED_MODE_LAYOUT_LEFT_SIDE) {
            canvas.save();
            // An L-shaped clip that leaves out only the header's own rectangle in the top-left, so
            // rows still show to its right.
            final int height = mPinnedHeader.mY + mPinnedHeader.mHeight;
            final int wdith = mPinnedHeader.mHeader.getWidth();
            mPath.reset();
            mPath.moveTo(wdith, 0);
            mPath.lineTo(getWidth(), 0);
            mPath.lineTo(getWidth(), getHeight());
            mPath.lineTo(0, getHeight());
            mPath.lineTo(0, height);
            mPath.lineTo(wdith, height);
            mPath.lineTo(wdith, 0);
            canvas.clipPath(mPath);
        } else if (mPinnedMode == PINNED_MODE_LAYOUT_RIGHT_SIDE) {
            // TODO 现在难以实现
        }
    }

    /**
     * 绘画头部
     *
     * @param canvas
     */
    private void drawHeader(Canvas canvas) {
        if (mPinnedMode == PINNED_MODE_ALL_WIDTH) {
            // Matches the save in prepareDrawHeader and removes the row clip before the header is
            // drawn.
            canvas.restore();
        } else if (mPinnedMode == PINNED_MODE_LAYOUT_LEFT_SIDE) {
            canvas.restore();
        } else if (mPinnedMode == PINNED_MODE_LAYOUT_RIGHT_SIDE) {
            // TODO 现在难以实现
        }

        int saveCount = canvas.save();
        // Left padding aligns the header with the rows; a negative mY draws it partly above the
        // top edge.
        canvas.translate(getPaddingLeft(), mPinnedHeader.mY);

        if (mFaddingPinnedHeader && mPinnedHeader.mLast) {
            // The header was laid out at (0, 0), so these edges cover it in the translated space.
            // The layer composites the header at mAlpha.
            mFaddingBound.set(mPinnedHeader.mHeader.getLeft(),
                              mPinnedHeader.mHeader.getTop(),
                              mPinnedHeader.mHeader.getRight(),
                              mPinnedHeader.mHeader.getBottom());
            canvas.saveLayerAlpha(mFaddingBound, mPinnedHeader.mAlpha,
                                  Canvas.MATRIX_SAVE_FLAG |
                                  Canvas.CLIP_SAVE_FLAG |
                                  Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                                  Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                                  Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        }
        mPinnedHeader.mHeader.draw(canvas);
        // Pops the fade layer and the translation in one step.
        canvas.restoreToCount(saveCount);
    }

    /**
     * 绘画SideBar
     *
     * @param canvas
     */
    private void drawSideBar(Canvas canvas) {
        // 画SideBar
        int saveCount = canvas.save();
        // Moves to the bar's right-aligned column and its 20px top so its background and letters
        // draw in place.
        canvas.translate(canvas.getWidth() - mMeiTuSideBar.getWidth(), mMeiTuSideBar.getTop());
        mMeiTuSideBar.draw(canvas);
        canvas.restoreToCount(saveCount);
        // Drawn after restoring, so the notice is centered on the whole canvas and sits above the
        // bar.
        mMeiTuSideBar.drawNotice(canvas);
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        // The header view is fetched once and kept. It is refilled and repositioned on every
        // scroll callback.
        if (mPinnedHeaderVisible && mPinnedHeaderListener != null) {
            if (mPinnedHeader.mHeader == null) {
                mPinnedHeader.mHeader =
                    mPinnedHeaderListener.getPinnedHeaderView(this);
            }
            refreshHeader();
        }

        // The caller's listener is forwarded to after the header state is updated.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem,
                                       visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
        // Registers the list again so the list, not the caller, stays the list's scroll listener.
        super.setOnScrollListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int oldHeaderWidth = mHeaderWidth;
        // For example, l 0, r 1080 and 16px padding on each side give a width of 1048.
        mHeaderWidth = r - l - getPaddingLeft() - getPaddingRight();

        // A width change marks the header for relayout so ensurePinnedHeaderLayout measures it to
        // the new width on the next refresh.
        if (oldHeaderWidth != mHeaderWidth
            && mPinnedHeader.mHeader != null) {
            mPinnedHeader.mHeader.requestLayout();
        }

        // The bar is placed only on layouts where the list's bounds changed.
        if (changed) {
            Rect rect = mMeiTuSideBar.getLayoutRegion(l, t, r, b);
            mMeiTuSideBar.layout(rect.left, rect.top, rect.right, rect.bottom);
        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the bar can be drawn, it sees every event first in list coordinates. Events it
        // does not consume go to the list's normal dispatch.
        if (isDrawSideBar()) {
            if (mMeiTuSideBar.onTouchEvent(ev)) {
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

}
