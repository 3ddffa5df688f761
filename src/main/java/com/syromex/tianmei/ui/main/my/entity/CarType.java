package com.syromex.tianmei.ui.main.my.entity;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One vehicle model, shown by name in the car type wheel.
 */
public class CarType implements IPickerViewData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
