// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served by any registry): the wheel, here an
// android.widget.NumberPicker showing each item's getPickerViewText() (IPickerViewData) or toString().
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

import java.util.List;

public class WheelView extends NumberPicker {
    private OnItemSelectedListener listener;
    private boolean cyclic;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS); // pick only, no typing
        setItems(null, null);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null) listener.onItemSelected(newVal);
        });
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        setItems(adapter == null ? null : adapter.getItems(), null);
    }

    /** Replaces the items (label appended to each), keeping the current position where it still exists. */
    public void setItems(List<?> items, String label) {
        int n = items == null ? 0 : items.size();
        String[] shown = new String[Math.max(n, 1)];
        shown[0] = "";
        for (int i = 0; i < n; i++) {
            Object o = items.get(i);
            String text = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
            shown[i] = label == null ? text : text + label;
        }
        int current = Math.min(getValue(), shown.length - 1);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        setDisplayedValues(shown);
        setValue(current);
        setWrapSelectorWheel(cyclic); // older NumberPickers reset this in setMaxValue
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItem(int index) {
        setValue(Math.max(0, Math.min(index, getMaxValue())));
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
