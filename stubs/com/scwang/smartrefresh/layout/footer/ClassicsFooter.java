// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): the "loading" footer,
// shown by SmartRefreshLayout at its bottom edge while a load-more is running.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setText("正在加载...");
        setBackgroundColor(0xF0FFFFFF);
    }
}
