package com.syromex.tianmei.ui.main.service;

import com.syromex.tianmei.base.body.BaseBody;

/**
 * Dealer search around a position in a city, one page at a time. Empty, it asks for the city list.
 */
public class StoreBody extends BaseBody {
    private String cityName;
    private int currentPage;
    private int pageSize;
    private String vehicleLatitude;
    private String vehicleLongitude;

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setVehicleLatitude(String vehicleLatitude) {
        this.vehicleLatitude = vehicleLatitude;
    }

    public void setVehicleLongitude(String vehicleLongitude) {
        this.vehicleLongitude = vehicleLongitude;
    }
}
