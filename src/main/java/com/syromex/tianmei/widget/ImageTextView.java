package com.syromex.tianmei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small icon followed by a text (view counts, comment counts, time, place). The icon is the
 * TextView's start drawable (android:drawableStart / drawableLeft in XML), 4dp from the text.
 */
public class ImageTextView extends AppCompatTextView {
    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getCompoundDrawablePadding() == 0) {
            setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density + 0.5f));
        }
    }
}
