// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served by any registry): one or two linked
// wheels (the second wheel lists the sub-items of the first wheel's current item).
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wheel1;
    private final WheelView wheel2;
    private List<T> items1;
    private List<List<T>> items2;

    public OptionsPickerView(PickerOptions options) {
        super(options, "optionspicker");
        wheel1 = addWheel(options.cyclic1);
        wheel2 = addWheel(options.cyclic2);
        wheel2.setVisibility(View.GONE);
        wheel1.setOnItemSelectedListener(index -> {
            showSubItems(index);
            if (options.restoreItem) wheel2.setCurrentItem(0);
        });
    }

    private void showSubItems(int index) {
        if (items2 != null) wheel2.setItems(index < items2.size() ? items2.get(index) : null, options.label2);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        items1 = options1Items;
        items2 = options2Items;
        wheel1.setItems(options1Items, options.label1);
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        setSelectOptions(options.option1, options.option2);
    }

    public void setSelectOptions(int... selected) {
        options.option1 = selected.length > 0 ? selected[0] : 0;
        options.option2 = selected.length > 1 ? selected[1] : 0;
        wheel1.setCurrentItem(options.option1);
        showSubItems(wheel1.getCurrentItem());
        wheel2.setCurrentItem(options.option2);
    }

    @Override
    public void returnData() {
        // This stub reports nothing when the first list is null or empty. The library checks only
        // for a listener. The third index is always 0 here.
        if (items1 == null || items1.isEmpty() || options.optionsSelectListener == null) return;
        options.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(), items2 == null ? 0 : wheel2.getCurrentItem(), 0, clickView);
    }
}
