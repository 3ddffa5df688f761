package com.syromex.tianmei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker of strings on Android's NumberPicker. The listener hears each selection the user
 * scrolls to, with its index and text; setSeletion moves the wheel without reporting.
 */
public class WheelView extends NumberPicker {
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final List<String> mItems = new ArrayList<>();
    private OnWheelViewListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mListener != null && newVal < mItems.size()) mListener.onSelected(newVal, mItems.get(newVal));
        });
    }

    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) mItems.addAll(items);
        // Displayed values are cleared first: NumberPicker checks them against the range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, mItems.size() - 1));
        setDisplayedValues(mItems.isEmpty() ? new String[]{""} : mItems.toArray(new String[0]));
        setWrapSelectorWheel(false);
    }

    public void setSeletion(int position) {
        setValue(position);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }
}
