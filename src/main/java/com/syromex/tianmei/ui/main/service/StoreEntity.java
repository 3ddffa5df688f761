/*
 * Holds one dealer store from the store search and formats its fields into the display strings
 * StoresRvAdapter.IData asks for.
 */
package com.syromex.tianmei.ui.main.service;

import android.text.TextUtils;

import com.syromex.tianmei.ui.main.service.adapter.StoresRvAdapter;

public class StoreEntity implements StoresRvAdapter.IData {

    private long id;
    private String latitude;
    private String longitude;
    private String name;
    private String nickName;
    private String area;
    private String postCode;
    private String phone;
    private long updateTime;
    private long updateUserId;
    private int type;
    private String code;
    private String address;
    private String createTime;
    private long createUserId;
    private String data;
    private String fax;
    private String manager;
    private String managerPhone;
    private String imageUrl;
    private String cityName;
    private String cityCode;
    private String province;
    private String businessHours;
    private String distance;
    private String star;

    @Override
    public String getStoreName() {
        return nickName;
    }

    @Override
    public String getStoreAddress() {
        // An empty or null distance shows as 0; distance "3.2" with address "No. 5 Road" gives
        // "3.2km | No. 5 Road", and a null address prints as null.
        return String.format("%skm | %s", TextUtils.isEmpty(distance) ? "0" : distance, address);
    }

    @Override
    public String getStoreTimeAndContact() {
        // Missing business hours fall back to 10:00 ~ 18:00, and the contact part, labeled with
        // the manager name, is left blank when manager is empty.
        return String.format("营业时间：%s    %s",
                TextUtils.isEmpty(businessHours) ? "10:00 ~ 18:00" : businessHours,
                TextUtils.isEmpty(manager) ? "" : "联系人：" + manager);
    }

    @Override
    public String getStorePhoneNo() {
        return managerPhone;
    }

    @Override
    public long getId() {
        return id;
    }
}
