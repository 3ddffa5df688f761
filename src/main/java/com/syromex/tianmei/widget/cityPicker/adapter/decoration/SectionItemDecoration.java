package com.syromex.tianmei.widget.cityPicker.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.widget.cityPicker.model.City;

import java.util.List;

/**
 * Section headers of the city list: item i of the list is section i, headed by data.get(i)'s
 * name. Each item gets a 28dp grey header above it, and the header of the top item sticks to the
 * top of the list until the next header pushes it out. The list is read live, so the caller may
 * refill it.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private final List<City> mData;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;
    private final int mTextOffset;

    public SectionItemDecoration(Context context, List<City> data) {
        mData = data;
        float density = context.getResources().getDisplayMetrics().density;
        mHeight = (int) (28 * density);
        mTextOffset = (int) (16 * density);
        mBgPaint.setColor(0xFFF4F4F4);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    private String title(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position).getName() : null;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, title(parent.getChildAdapterPosition(view)) != null ? mHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = title(parent.getChildAdapterPosition(child));
            if (title != null) drawHeader(c, parent, title, child.getTop() - mHeight);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        String title = title(parent.getChildAdapterPosition(first));
        if (title == null) return;
        // Pushed up once the first item's bottom (where the next header starts) reaches it.
        int top = Math.min(parent.getPaddingTop(), first.getBottom() - mHeight);
        drawHeader(c, parent, title, top);
    }

    private void drawHeader(Canvas c, RecyclerView parent, String title, int top) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        c.drawText(title, parent.getPaddingLeft() + mTextOffset, top + mHeight / 2f - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
