package com.syromex.tianmei.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centred placeholder: an optional icon above a grey message. RefreshLayout uses it for its empty
 * and error states; pages can also place it in a layout on its own.
 */
public class DefaultEmptyView extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mText;

    public DefaultEmptyView(Context context) {
        this(context, null);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mIcon = new ImageView(context);
        mIcon.setVisibility(GONE);
        addView(mIcon, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mText = new TextView(context);
        mText.setTextColor(0xFF999999);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mText.setGravity(Gravity.CENTER);
        mText.setPadding(0, pad / 2, 0, 0);
        addView(mText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /** Shows the drawable with this id above the text; 0 hides the icon. */
    public void setIcon(int resId) {
        if (resId == 0) {
            mIcon.setImageDrawable(null);
            mIcon.setVisibility(GONE);
        } else {
            mIcon.setImageResource(resId);
            mIcon.setVisibility(VISIBLE);
        }
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
