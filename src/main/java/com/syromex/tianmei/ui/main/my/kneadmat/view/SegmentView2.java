/*
 * Draws a horizontal row of equal-width text segments and highlights one of them with a rounded
 * rectangle that slides to a newly chosen segment. Titles, text size, text colors and highlight
 * color come from the SegmentView styled attributes. onLayout splits the width by the title count,
 * and onDraw uses that width to place each title and the highlight. A tap goes through the
 * GestureDetector, which maps its x position to a segment, calls setIndex to start the slide and
 * then notifies the listener. Touching the view while it is disabled shows a Bluetooth-related
 * toast instead.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.syromex.tianmei.R;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleConstants;

/**
 * 自定义滑动选择布局
 */

public class SegmentView2 extends View {

    private static final String TAG = "SegmentView";

    /**
     * Duration of the highlight slide in milliseconds, as ValueAnimator.setDuration expects.
     */
    private static final int ANIMATION_DURATION = 300;

    protected Paint mBackgroundPaint;
    protected ColorStateList mTextColor;
    protected Paint mTextPaint;
    protected int mTextSize = 28;
    protected int mHighlightColor;
    protected String[] mTitles;
    /**
     * -1 means no segment is highlighted, because onDraw only highlights where i == mIndex; it
     * becomes 0 once titles are loaded from attributes.
     */
    protected int mIndex = -1;
    /**
     * Pixels the highlight is inset from the segment on every side before it is drawn.
     */
    protected int mHighlightPadding = 6;

    protected GestureDetector mGestureDetector;

    /**
     * Stays 0 until onLayout runs with titles present; while it is 0, taps are ignored.
     */
    private int mSegmentWidth = 0;
    private final RectF mSegmentRect = new RectF();
    /**
     * Separate from mSegmentRect because drawing offsets and insets it, and the segment rect must
     * stay unchanged for placing the text.
     */
    private final RectF mBackgroundRect = new RectF();
    /**
     * Animates the left x, in pixels, of the highlight rectangle between two segment positions.
     */
    private ValueAnimator mValueAnimator;

    private ISegmentViewListener mSegmentViewListener;

    /**
     * view点击监听
     */
    public interface ISegmentViewListener {
        void onSegmentSelected(int index);
    }

    public SegmentView2(Context context) {
        super(context);
        initialize(context, null);
    }

    public SegmentView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SegmentView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    public void setSegmentViewListener(ISegmentViewListener segmentViewListener) {
        mSegmentViewListener = segmentViewListener;
    }

    /**
     * Jumps straight to the index and redraws; it neither notifies the listener nor starts a
     * slide.
     */
    public void setIndexNoAnimator(int index) {
        if (index == mIndex) {
            Log.i(TAG, "index is same");
            return;
        }
        mIndex = index;
        invalidate();
    }

    /**
     * Slides the highlight to the index, but does not notify the listener; only taps do that.
     */
    public void setIndex(int index) {
        if (index == mIndex) {
            Log.i(TAG, "index is same");
            return;
        }

        Log.i(TAG, "setIndex " + mIndex + " -> " + index);

        float startPosition;
        // Mid-slide, the new slide starts from the current animated x, so changing target again
        // does not make the highlight jump back.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            startPosition = (Float) mValueAnimator.getAnimatedValue();
            mValueAnimator.cancel();
        } else {
            // For example, with 100 px segments and mIndex 1, the slide starts at x = 100.
            startPosition = mSegmentWidth * mIndex;
        }

        float targetPosition = mSegmentWidth * index;
        // mIndex changes before the slide starts, so during the animation onDraw builds the
        // highlight from the new segment and only moves its x.
        mIndex = index;
        if (mValueAnimator != null) {
            mValueAnimator.setFloatValues(startPosition, targetPosition);
            Log.i(TAG, "animate " + startPosition + " -> " + targetPosition);
            mValueAnimator.start();
        } else {
            invalidate();
        }
    }

    private void initialize(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.SegmentView);
            // Attributes are read by their position in the SegmentView styleable: 3 is the title
            // array, 1 the text color list, 0 the text size and 2 the highlight color.
            int arrayId = a.getResourceId(3, 0);
            mTextColor = a.getColorStateList(1);
            mTextSize = a.getDimensionPixelSize(0, mTextSize);
            mHighlightColor = a.getColor(2, Color.RED);

            // if segment array resource id is given,
            // set default to first item.
            if (arrayId != 0) {
                mTitles = getResources().getStringArray(arrayId);
                mIndex = 0;
            }

            a.recycle();
        }

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mHighlightColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBackgroundPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        if (!isEnabled()) {
                            // A disabled view consumes no tap; onTouchEvent shows the toast for
                            // that case.
                            return false;
                        }
                        // Before layout, or without titles, there is no segment width to divide
                        // by, so the tap is dropped.
                        if (mSegmentWidth <= 0 || mTitles == null || mTitles.length == 0) {
                            return false;
                        }
                        // With a 300 px view and 3 titles, the width is 100, so x = 250 gives 2,
                        // and x = 300 would give 3 and is clamped to 2.
                        int index = Math.min((int) (event.getX() / mSegmentWidth), mTitles.length - 1);
                        setIndex(index);
                        if (mSegmentViewListener != null) {
                            mSegmentViewListener.onSegmentSelected(index);
                        }
                        return true;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Claiming the down event makes the view receive the rest of the gesture,
                        // which the detector needs in order to report a single tap.
                        return true;
                    }
                });

        // initialize
        mValueAnimator = new ValueAnimator();
        mValueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        mValueAnimator.setDuration(ANIMATION_DURATION);
        // Redraws on each frame so that onDraw reads the new animated x.
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only on ACTION_DOWN of a disabled view: the toast depends on whether Bluetooth is open
        // and connected, and the connected case shows a toast only when the flag allows it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isEnabled()) {// 按键不可用
            //判断蓝牙是否打开
            if (RequestUrl.isOpenBle) {
                if (RequestUrl.isConnectBle) {
                    if (BleConstants.IS_SHOW_KNEAD_MAT_SWITCH_TOAST) {
                        ToastUtil.toastShort(getContext().getApplicationContext(), R.string.tips_open_knead_mat);
                    }
                } else {
                    ToastUtil.toastShort(getContext().getApplicationContext(), R.string.connect_bluetooth_device);
                }
            } else {
                ToastUtil.toastShort(getContext().getApplicationContext(), R.string.open_bluetooth_toast);
            }
        }
        // The detector's result is returned for every event, including those on a disabled view.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitles != null && mTitles.length > 0) {
            // Integer division drops the remainder, so for a 301 px view with 3 titles each
            // segment is 100 px and 1 px stays unused at the right.
            mSegmentWidth = Math.abs(right - left) / mTitles.length;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mTitles == null) {
            Log.i(TAG, "onDraw, titles is null");
            return;
        }

        final int height = getHeight();

        final Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Baseline offset from the vertical center that centers the glyph box; with top -30 and
        // bottom 8, it is 38 / 2 - 8 = 11, so the baseline is centerY + 11.
        final float offset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        if (mTitles != null) {
            for (int i = 0; i < mTitles.length; i++) {
                final int left = i * mSegmentWidth;
                final int right = left + mSegmentWidth;
                mSegmentRect.set(left, 0, right, height);
                boolean isHighlighted = i == mIndex;
                if (isHighlighted) {
                    mBackgroundRect.set(mSegmentRect);
                    if (mValueAnimator.isRunning()) {
                        // Only the horizontal position follows the animation; top stays at the
                        // segment's top.
                        mBackgroundRect.offsetTo(
                                (Float) mValueAnimator.getAnimatedValue(),
                                mSegmentRect.top);
                    }
                    drawHighlightBackground(canvas, mBackgroundRect);
                }
                // Titles are drawn after the highlight, so each title sits on top of it.
                drawSegment(canvas, mSegmentRect, mTitles[i], mSegmentRect.centerY() + offset, isHighlighted);
            }
        }
    }

    private void drawHighlightBackground(Canvas canvas, RectF rectF) {
        // The passed rect shrinks in place; onDraw resets mBackgroundRect from the segment rect on
        // every draw, so the inset does not build up.
        rectF.inset(mHighlightPadding, mHighlightPadding);
        // The fill color is picked from the enabled state on every draw, so the paint color set in
        // initialize is replaced here.
        mBackgroundPaint.setColor(isEnabled() ? getResources().getColor(R.color.color_primary)
                : getResources().getColor(R.color.button_negative));
        canvas.drawRoundRect(rectF, 16, 16, mBackgroundPaint);
    }

    private void drawSegment(Canvas canvas, RectF rectF, String title, float y, boolean highlighted) {
        if (highlighted) {
            // A highlighted title uses the color list's selected-state color while enabled; every
            // other case uses the default color.
            mTextPaint.setColor(isEnabled() ? mTextColor.getColorForState(
                    SELECTED_STATE_SET, mTextColor.getDefaultColor()) : mTextColor.getDefaultColor());
        } else {
            mTextPaint.setColor(mTextColor.getDefaultColor());
        }

        canvas.drawText(title, rectF.centerX(), y, mTextPaint);
    }
}
