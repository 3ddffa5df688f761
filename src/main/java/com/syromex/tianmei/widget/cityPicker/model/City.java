package com.syromex.tianmei.widget.cityPicker.model;

/**
 * A city of the picker (Gson bean of dealer/searchCityByPinyinAsc, also posted on EventBus when
 * picked). The picker also uses it as a section header, with the section key in every text field.
 */
public class City {
    private String name;
    private String shortName;
    private String province;
    private String code;
    private double lat;
    private double lng;

    public City() {
    }

    public City(String name, String shortName, String province, String code) {
        this.name = name;
        this.shortName = shortName;
        this.province = province;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getProvince() {
        return province;
    }

    public String getCode() {
        return code;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
