// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served by any registry): list of wheel items.
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
