/*
 * Draws 28 fixed labels split evenly over the view's height and maps touches to them.
 * onSizeChanged fixes the height that both onDraw and onTouchEvent divide through itemHeight().
 * setNavigationBarHeight must be set before layout changes for that height rule to tell the bar
 * from the keyboard.
 */
package com.syromex.tianmei.widget.cityPicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index of the city sections ("当前", "热门", A-Z). Touching or sliding over it reports
 * the entry under the finger, with its index, each time it changes, and shows it in the overlay
 * TextView until the finger lifts.
 */
public class SideIndexBar extends View {
    private static final String[] INDEX_ITEMS = {"当前", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no finger is down and nothing is highlighted; otherwise an index into INDEX_ITEMS.
     */
    private int mCurrentIndex = -1;
    private int mHeight;
    private int mNavigationBarHeight;
    private TextView mOverlay;
    private OnIndexTouchedChangedListener mListener;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNavigationBarHeight(int height) {
        mNavigationBarHeight = height;
    }

    public SideIndexBar setOverlayTextView(TextView overlay) {
        mOverlay = overlay;
        return this;
    }

    public void setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change by exactly the navigation bar is that bar showing or hiding; any other
        // shrink is the soft keyboard, which must not squeeze the letters.
        mHeight = oldh == 0 || Math.abs(h - oldh) == mNavigationBarHeight ? h : Math.max(h, oldh);
    }

    private float itemHeight() {
        // Falls back to the live height before any size change; e.g. 1680 px over 28 items gives
        // 60 px rows.
        return (float) (mHeight > 0 ? mHeight : getHeight()) / INDEX_ITEMS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float item = itemHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            mPaint.setColor(i == mCurrentIndex ? 0xFF00B8D1 : 0xFF666666);
            // Centres the text in its row: ascent is negative, so subtracting half of ascent plus
            // descent moves the baseline below the row middle.
            float baseline = item * i + item / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(INDEX_ITEMS[i], getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Clamped so touches above the top or below the last row pick the first or last
                // entry; e.g. y 130 with 60 px rows gives 2, "A".
                int index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, (int) (event.getY() / itemHeight())));
                // Only a change notifies, so sliding within one row does not repeat the callback.
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    if (mOverlay != null) {
                        mOverlay.setVisibility(VISIBLE);
                        mOverlay.setText(INDEX_ITEMS[index]);
                    }
                    if (mListener != null) mListener.onIndexChanged(INDEX_ITEMS[index], index);
                    invalidate();
                }
                // Returning true for DOWN keeps the gesture, so MOVE and UP events reach this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the highlight; the listener is not told about the release.
                mCurrentIndex = -1;
                if (mOverlay != null) mOverlay.setVisibility(GONE);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
