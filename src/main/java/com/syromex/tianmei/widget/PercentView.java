/*
 * animateTo drives mPercent through a ValueAnimator whose updates invalidate the view, and onDraw
 * reads mPercent on each frame to sweep the arc. Only one animator runs at a time: a new call
 * cancels the old one and starts from the value it reached. Detaching the view cancels it too.
 */
package com.syromex.tianmei.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring gauge of a fraction (battery charge): a grey track and a coloured arc from the top,
 * clockwise. animateTo moves the arc from where it is to the new fraction.
 */
public class PercentView extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mPercent;
    private ValueAnimator mAnimator;

    public PercentView(Context context) {
        this(context, null);
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 10dp and is shared by the track and the arc, so onDraw can inset by either
        // paint's width.
        float stroke = 10 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0xFFE5E5E5);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xFF00B8D1);
    }

    /** Animates the arc to this fraction, clamped to 0..1. */
    public void animateTo(float percent) {
        // Input outside the range is clamped, for example 1.3 becomes 1 and -0.2 becomes 0.
        float target = Math.max(0f, Math.min(1f, percent));
        if (mAnimator != null) mAnimator.cancel();
        // Starting from the current mPercent lets an interrupted animation continue from where it
        // stopped instead of jumping.
        mAnimator = ValueAnimator.ofFloat(mPercent, target);
        mAnimator.setDuration(800);
        mAnimator.addUpdateListener(a -> {
            mPercent = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops further updates and invalidates once the view is off screen.
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so the stroke stays inside the square.
        float half = mTrackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // This centres the largest square that fits inside the padding. Example: a 200x120 view
        // with no padding gives size 120, left 40 and top 0. With a 20px stroke the oval is 50,10
        // to 150,110.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // -90 starts the sweep at 12 o'clock. A fraction of 0.25 sweeps 90 degrees to 3 o'clock.
        // Skipping 0 avoids drawing a lone round-cap dot.
        if (mPercent > 0) canvas.drawArc(mOval, -90, 360 * mPercent, false, mArcPaint);
    }
}
