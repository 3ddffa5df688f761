/*
 * getItemOffsets reserves 1px below each item, and onDraw paints that strip under each attached
 * child except the one at the adapter's last position.
 */
package com.syromex.tianmei.widget.cityPicker.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px grey line below every item but the last, inset 16dp on both sides.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mInset;

    public DividerItemDecoration(Context context) {
        mPaint.setColor(0xFFEEEEEE);
        // 16dp is truncated here, not rounded.
        mInset = (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The gap is reserved for the last item too, so the last item gets an unpainted 1px gap.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With no adapter, last is -1.
        int last = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == last) continue;
            // Adding translationY makes the line follow items while they animate.
            float y = child.getBottom() + child.getTranslationY();
            c.drawRect(parent.getPaddingLeft() + mInset, y, parent.getWidth() - parent.getPaddingRight() - mInset, y + 1, mPaint);
        }
    }
}
