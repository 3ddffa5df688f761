package com.syromex.tianmei.widget.cityPicker.adapter;

import com.syromex.tianmei.widget.cityPicker.model.City;

/**
 * What the city list asks of its host: a city was picked, or the user wants to locate again.
 */
public interface InnerListener {
    void dismiss(int position, City data);

    void locate();
}
