/*
 * Draws recorded audio as vertical bars, one value per two pixel columns, with a selection
 * highlight, a dashed cursor, an optional playback line and minute:second timecodes in a strip
 * below the bars. A host passes the data through setSoundFile, which calls analysisWave to copy
 * the heights into frameHeight and to set numberOfFrames to the pixel width of the whole waveform.
 * The host then supplies selection and scroll offset in pixels through setParameters, which
 * triggers onDraw. Touches go first to a GestureDetector for fling and long press, and the rest go
 * to the WaveformListener, so setListener must be called before any touch arrives.
 */
package cj.recorder.customeview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cj.recorder.R;
import cj.recorder.audio.AudioDB;
import cj.recorder.audio.AudioManager;

import com.socks.library.KLog;

public class WaveformView extends View {

    /**
     * minGain is subtracted from, and waveRange divides, each scaled height in onDraw;
     * analysisWave sets waveRange and scaleFactor.
     */
    int maxGain;
    int minGain;
    int waveRange;
    float scaleFactor;
    /**
     * Filled by toArray, so onDraw casts each element to Integer; entry k covers pixel columns 2k
     * and 2k+1.
     */
    Object[] frameHeight;
    public State state;
    /**
     * Reset at column 0 of each timecode pass so that the "0:00" label is drawn at most once per
     * draw.
     */
    public boolean isfirstValue = false;
    int repeat = 0;

    public enum State {
        PLAYING, IDLE, RECORDING;

    }

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float x);

        void waveformLongClick();

        void waveformDraw();
    }

    /**
     * Compared against the raw, unscaled frame height; taller frames are painted with
     * mTooLoudPaint whether or not they are selected.
     */
    private static final int TOO_LOUDLY_VALUE = 13000;
    private static final int HEIGHEST_WAVE = 10000;

    private Paint mGridPaint;
    private Paint mSelectedLinePaint;
    private Paint mUnselectedLinePaint;
    private Paint mUnselectedBkgndLinePaint;
    private Paint cursorRecordingPaintRed;
    private Paint cursorPlayingPaintBlue;
    private Paint cursorIdlePaintBlack;
    private Paint mPlaybackLinePaint;
    private Paint mTimecodePaint;
    private Paint mTooLoudPaint;
    private GestureDetector mGestureDetector;
    private WaveformListener mListener;
    private AudioDB mSoundFile;
    private int mSampleRate;
    private int mSamplesPerFrame;
    /**
     * Width of the full waveform in pixels: twice the number of stored heights, matching zoomRate
     * 2.
     */
    private int numberOfFrames;
    /**
     * Scroll position in pixels; the first drawn column shows waveform pixel (int) mOffset.
     */
    private float mOffset;
    /**
     * -1 matches no column, because column positions start at 0, so no playback line is drawn.
     */
    private int mPlaybackPos;
    /**
     * Selection bounds in waveform pixels, half-open; mSelectionStart also places the cursor.
     */
    private float mSelectionStart;
    private float mSelectionEnd;
    public boolean mInitialized;
    private int zoomRate;
    /**
     * Computed before layout, when the measured height is still 0, so it holds -1; onDraw derives
     * its own centre from the current height.
     */
    int halfHeight;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e("calling constructotr", "callin constructotr");
        setFocusable(false);

        Resources res = getResources();

        state = State.IDLE;
        zoomRate = 2;

        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(false);
        mGridPaint.setColor(res.getColor(R.color.grid_line));
        mSelectedLinePaint = new Paint();
        mSelectedLinePaint.setAntiAlias(false);

        mSelectedLinePaint.setColor(res.getColor(R.color.blue));

        mUnselectedLinePaint = new Paint();
        mUnselectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint.setColor(res.getColor(R.color.white));

        mUnselectedBkgndLinePaint = new Paint();
        mUnselectedBkgndLinePaint
                .setColor(res.getColor(R.color.waveform_unselected_bkgnd_overlay));

        // The three cursor paints share the same dash, stroke and colour resource, so the view
        // state only decides which object is used.
        cursorRecordingPaintRed = new Paint();
        cursorRecordingPaintRed.setAntiAlias(true);
        cursorRecordingPaintRed.setStrokeWidth(4F);
        cursorRecordingPaintRed.setShadowLayer(2f, 1f, 1f,
                res.getColor(R.color.main_btn_normal));
        cursorRecordingPaintRed.setPathEffect(new DashPathEffect(new float[]{
                3.0F, 2.0F}, 0.0F));
        cursorRecordingPaintRed.setColor(res.getColor(R.color.main_btn_normal));

        cursorPlayingPaintBlue = new Paint();
        cursorPlayingPaintBlue.setAntiAlias(true);
        cursorPlayingPaintBlue.setStrokeWidth(4F);
        cursorPlayingPaintBlue.setShadowLayer(2f, 1f, 1f,
                res.getColor(R.color.main_btn_normal));
        cursorPlayingPaintBlue.setPathEffect(new DashPathEffect(new float[]{
                3.0F, 2.0F}, 0.0F));
        cursorPlayingPaintBlue
                .setColor(res.getColor(R.color.main_btn_normal));

        cursorIdlePaintBlack = new Paint();
        cursorIdlePaintBlack.setAntiAlias(true);
        cursorIdlePaintBlack.setStrokeWidth(4F);
        cursorIdlePaintBlack.setShadowLayer(2f, 1f, 1f,
                res.getColor(R.color.main_btn_normal));
        cursorIdlePaintBlack.setPathEffect(new DashPathEffect(new float[]{
                3.0F, 2.0F}, 0.0F));
        cursorIdlePaintBlack.setColor(res.getColor(R.color.main_btn_normal));

        mPlaybackLinePaint = new Paint();
        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setStrokeWidth(3f);
        mPlaybackLinePaint.setColor(res.getColor(R.color.blue));
        mTimecodePaint = new Paint();
        /* create antialiased text paint */
        mTimecodePaint.setTextSize(1);
        mTimecodePaint.setAntiAlias(true);
        mTimecodePaint.setColor(res.getColor(R.color.white));
        Typeface currentTypeFace = mTimecodePaint.getTypeface();
        Typeface specialTypeFace = Typeface.create(currentTypeFace,
                Typeface.NORMAL);
        mTimecodePaint.setTypeface(specialTypeFace);

        mTooLoudPaint = new Paint();
        mTooLoudPaint.setAntiAlias(false);
        mTooLoudPaint.setColor(res.getColor(R.color.waveform_too_loudly));

        // Fling passes only the horizontal velocity; both callbacks call mListener without a null
        // check.
        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float vx, float vy) {
                        mListener.waveformFling(vx);
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        mListener.waveformLongClick();
                    }

                });

        // Start with an empty selection, no scroll and no playback line.
        mOffset = 0;
        mPlaybackPos = -1;
        mSelectionStart = 0;
        mSelectionEnd = 0;
        mInitialized = false;
        halfHeight = getMeasuredHeight() / 2 - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fling is reported on ACTION_UP, and the detector consumes that event, so only
        // waveformFling reaches the listener for that gesture and waveformTouchEnd does not.
        // Returning true keeps the rest of the gesture coming to this view.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.waveformTouchEnd();
                break;
        }
        return true;
    }

    /**
     * A null file clears the view, because analysisWave then zeroes the frame count. Samples per
     * frame is half of AudioManager.BUFFER_SIZE.
     */
    public void setSoundFile(AudioDB soundFile) {
        mSoundFile = soundFile;
        mSampleRate = AudioManager.SAMPLE_RATE_HZ;
        mSamplesPerFrame = AudioManager.BUFFER_SIZE >> 1;
        analysisWave();
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public int maxPos() {
        return numberOfFrames;
    }

    /**
     * Counts frames without zoomRate and rounds to the nearest frame; with a rate of 8000 and 800
     * samples per frame, 1.5 s gives 15.
     */
    public int secondsToFrames(double seconds) {

        return (int) (1.0 * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }

    /**
     * Includes zoomRate, so the same 1.5 s gives 30; the +0.5 stays in the float result (30.5)
     * because nothing truncates it.
     */
    public float secondsToPixels(double seconds) {

        return (float) (zoomRate * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }

    /**
     * Exact inverse of the pixel scale, with no rounding: 30 px times 800 / (8000 * 2) gives 1.5
     * s.
     */
    public double pixelsToSeconds(float pixels) {

        return (pixels * ((double) mSamplesPerFrame) / (mSampleRate * zoomRate));
    }

    /**
     * 1500 ms gives 1500 * 8000 * 2 / (1000 * 800) = 30, plus 0.5, truncated to 30.
     */
    public int millisecsToPixels(int msecs) {

        return (int) ((msecs * 1.0 * mSampleRate * zoomRate) / (1000.0 * mSamplesPerFrame) + 0.5);
    }

    public int pixelsToMillisecs(float pixels) {

        return (int) (pixels * (1000.0 * mSamplesPerFrame) / (mSampleRate * zoomRate)
                + 0.5);
    }

    /**
     * All three values are in waveform pixels; invalidate schedules onDraw with them.
     */
    public void setParameters(float start, float end, float offset) {

        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
        invalidate();
    }

    public float getStart() {
        return mSelectionStart;
    }

    public float getEnd() {
        return mSelectionEnd;
    }

    public float getOffset() {
        return mOffset;
    }

    /**
     * Does not invalidate, so the line moves only on the next redraw, for example after
     * setParameters.
     */
    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    /**
     * Text size is 8 px per density unit, truncated; density 2.0 gives 16.
     */
    public void recomputeHeights(float density) {

        mTimecodePaint.setTextSize((int) (8 * density));

        Typeface currentTypeFace = mTimecodePaint.getTypeface();
        Typeface specialTypeFace = Typeface.create(currentTypeFace,
                Typeface.NORMAL);
        mTimecodePaint.setTypeface(specialTypeFace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no data nothing is drawn and waveformDraw is not called.
        if (mSoundFile == null) {
            return;
        }

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Draw waveform
        int start = (int) mOffset;
        // Pixels left after the offset, capped at the view width; an offset past the end makes
        // this negative, and then no bars are drawn.
        int width = numberOfFrames - (int) mOffset;
        // The bottom 50 px are kept for timecodes; subtraction binds tighter than the shift, so a
        // 350 px view gives ctr 150 and trimHeight 300.
        int ctr = measuredHeight - 50 >> 1;
        int trimHeight = measuredHeight - 50;

        if (width > measuredWidth)
            width = measuredWidth;

        double onePixelInSecs = pixelsToSeconds(1);
        double fractionalSecs = 1.0 * mOffset * onePixelInSecs;

        int integerSecs = (int) fractionalSecs;
        int i;
        for (i = 0; i < width; i++) {
            Paint paint;

            // The selection includes its start and excludes its end.
            if (i + start >= mSelectionStart && i + start < mSelectionEnd) {
                // (start + i) >> 1 maps each pair of columns to one height; + binds tighter than
                // >>, so columns 10 and 11 both read entry 5.
                if ((Integer) frameHeight[start + i >> 1] > TOO_LOUDLY_VALUE) {
                    paint = mTooLoudPaint;
                } else {
                    paint = mSelectedLinePaint;
                }
            } else {

                if ((Integer) frameHeight[start + i >> 1] > TOO_LOUDLY_VALUE) {
                    paint = mTooLoudPaint;
                } else {
                    paint = mUnselectedLinePaint;
                }
            }

            // Only the upper end is clamped. With minGain 0, a height of 3000 gives 3000 *
            // 0.031875 / 230 ≈ 0.416, and squaring gives 0.173 * 150 ≈ 26 px on each side of ctr,
            // so quiet frames shrink more than loud ones.
            float rate = ((Integer) frameHeight[start + i >> 1] * scaleFactor - minGain)
                    / waveRange;
            if (rate > 1.0) {
                rate = 1;
            }
            float addingValue = rate * rate * ctr;

            // Short bars are widened by 1 px at each end, so a silent frame still shows a line at
            // least 2 px tall.
            if (addingValue < 2) {
                drawWaveformLine(canvas, i, ctr - addingValue - 1, ctr
                        + addingValue + 1, paint);
            } else {
                drawWaveformLine(canvas, i, ctr - addingValue, ctr
                        + addingValue, paint);
            }

            // Only drawn when the playback pixel falls within the columns drawn in this pass.
            if (i + start == mPlaybackPos) {
                canvas.drawLine(i, 0, i, trimHeight, mPlaybackLinePaint);
            }
        }

        // draw cursor
        if (state == State.PLAYING) {
            // Subtracting mOffset converts the waveform pixel to view coordinates, and the +0.5
            // centres the line on that pixel.
            canvas.drawLine(mSelectionStart - mOffset + 0.5f, 0,
                    mSelectionStart - mOffset + .5f, trimHeight,
                    cursorPlayingPaintBlue);
        } else if (state == State.RECORDING) {
            canvas.drawLine(mSelectionStart - mOffset + 0.5f, 0,
                    mSelectionStart - mOffset + .5f, trimHeight,
                    cursorRecordingPaintRed);
        } else {
            canvas.drawLine(mSelectionStart - mOffset + 0.5f, 0,
                    mSelectionStart - mOffset + .5f, trimHeight,
                    cursorIdlePaintBlack);
        }

        // Draw timecode
        double timecodeIntervalSecs = 1.0;
        // Spacing is widened from 1 s to 5 s and then to 15 s while labels would sit under 50 px
        // apart; at 0.05 s per pixel, 1 s is 20 px, so 5 s (100 px) is chosen.
        if (timecodeIntervalSecs / onePixelInSecs < 50) {
            timecodeIntervalSecs = 5.0;
        }
        if (timecodeIntervalSecs / onePixelInSecs < 50) {
            timecodeIntervalSecs = 15.0;
        }

        int timecodeY = 0;
        // Border lines at the top and bottom of the bar area.
        canvas.drawLine(0, timecodeY, measuredWidth, timecodeY, mTimecodePaint);
        canvas.drawLine(0, trimHeight - 1, measuredWidth, trimHeight - 1,
                mTimecodePaint);

        // Restarts from the time at the left edge, so that each column adds one pixel's worth of
        // seconds.
        fractionalSecs = 1.0 * mOffset * onePixelInSecs;
        int integerTimecode = (int) (fractionalSecs / timecodeIntervalSecs);
        for (i = 0; i < measuredWidth; i++) {
            if (i == 0) {
                isfirstValue = false;
            }
            fractionalSecs += onePixelInSecs;
            integerSecs = (int) fractionalSecs;
            int integerTimecodeNew = (int) (fractionalSecs / timecodeIntervalSecs);
            // A label is drawn when the interval index changes; the tick goes at i + 1 because
            // fractionalSecs already describes the next column. For example, 75.02 s gives "1:15".
            if (integerTimecodeNew != integerTimecode) {
                integerTimecode = integerTimecodeNew;
                String timecodeMinutes = "" + integerSecs / 60;
                String timecodeSeconds = "" + (integerSecs % 60);

                if ((integerSecs % 60) < 10) {
                    timecodeSeconds = "0" + timecodeSeconds;
                }
                String timecodeStr = timecodeMinutes + ":" + timecodeSeconds;

                // the timecode belongs to the pixel just advanced to
                canvas.drawText(timecodeStr, i + 1 + 2, trimHeight + 45,
                        mTimecodePaint);
                canvas.drawLine(i + 1, trimHeight, i + 1, trimHeight + 30, mTimecodePaint);
                canvas.drawLine(i + 1, 0, i + 1, 30, mTimecodePaint);
            } else {
                // The crossing test never labels the starting boundary, so while still in interval
                // 0 the first column without a crossing draws "0:00" at x 0.
                if (!isfirstValue && integerTimecode == 0
                        && integerTimecode == 0) {
                    repeat = -1;
                    isfirstValue = true;
                    canvas.drawText("0:00", 2, trimHeight + 45,
                            mTimecodePaint);
                    canvas.drawLine(0, trimHeight, 0, trimHeight + 30, mTimecodePaint);
                    canvas.drawLine(0, 0, 0, 30, mTimecodePaint);
                } else {
                    repeat++;
                }
            }
        }

        // Unlike the touch paths, this path checks for a missing listener.
        if (mListener != null) {
            mListener.waveformDraw();
        }
    }

    /**
     * Formats a pixel position as mm:ss:cc, with hundredths last and minutes wrapping at 60; with
     * the example rates, 30 px gives 1500 ms and "00:01:50".
     */
    public String getTimer(float value) {

        long millisecond = pixelsToMillisecs(value);

        int second = (int) ((millisecond / 1000) % 60);
        int miSecond = (int) ((millisecond % 1000) / 10);
        int mins = (int) ((millisecond / 60000) % 60);

        String minsContent = "";
        if (mins < 10) {
            minsContent = "0" + mins;
        } else {
            minsContent += mins;
        }
        String secondContent = "";
        if (second < 10) {
            secondContent = "0" + second;
        } else {
            secondContent += second;
        }

        String miSecondContent = "";

        if (miSecond < 10) {
            miSecondContent = "0" + miSecond;
        } else {
            miSecondContent += miSecond;
        }

        return minsContent + ":" + secondContent + ":" + miSecondContent;

    }

    public void clear() {

        // Passing null resets the analysis, so the redraw exits early and shows an empty view.
        setSoundFile(null);
        invalidate();
    }

    private void analysisWave() {
        if (mSoundFile == null) {
            mInitialized = false;
            numberOfFrames = 0;
            return;
        }

        // The list's elements must be Integers for the casts in onDraw.
        frameHeight = mSoundFile.getFrameHeights().toArray();
        int numFrames = frameHeight.length;
        // Doubling matches zoomRate 2 and the >> 1 column-to-entry mapping in onDraw.
        numberOfFrames = numFrames * 2;

        scaleFactor = 0.031875f;
        waveRange = 230;
        mInitialized = true;

    }

    /**
     * A protected hook, so a subclass can change how each bar is drawn.
     */
    protected void drawWaveformLine(Canvas canvas, float x, float y0, float y1,
                                    Paint paint) {
        canvas.drawLine(x, y0, x, y1, paint);
    }

    public State getState() {

        return state;
    }

    /**
     * Invalidates so the cursor is redrawn with the paint for the new state.
     */
    public void setState(State state) {

        this.state = state;
        KLog.i("waveform state = " + state);
        invalidate();

    }

}
