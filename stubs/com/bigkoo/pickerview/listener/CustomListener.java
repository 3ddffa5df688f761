// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served by any registry): receives the inflated custom picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
