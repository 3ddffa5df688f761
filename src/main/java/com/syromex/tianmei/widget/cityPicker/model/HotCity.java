package com.syromex.tianmei.widget.cityPicker.model;

/**
 * A city of the picker's fixed "hot cities" section, with its coordinates.
 */
public class HotCity extends City {
    public HotCity(String name, String shortName, String province, double lng, double lat) {
        super(name, shortName, province, "");
        setLng(lng);
        setLat(lat);
    }
}
