package com.syromex.tianmei.widget.cityPicker.model;

/**
 * The picker's "current city" entry; its name doubles as the short name until a fix sets both.
 */
public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, name, province, code);
    }
}
