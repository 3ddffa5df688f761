// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served by any registry): wheel selection callback.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
