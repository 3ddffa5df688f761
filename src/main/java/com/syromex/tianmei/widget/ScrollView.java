package com.syromex.tianmei.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The car page's vertical scroller; nested scrolling lets lists inside it scroll with it.
 */
public class ScrollView extends NestedScrollView {
    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
