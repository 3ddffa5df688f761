/*
 * Holds a query for the service page list: an int type plus the vehicle's longitude and latitude
 * kept as strings. Each field has a getter and setter, and the coordinates are never parsed or
 * range-checked.
 */
package com.syromex.tianmei.common.mvp_common.body;

import com.syromex.tianmei.base.body.BaseBody;

public class ServicePageBody extends BaseBody {

    /**
     * 类型
     */
    private int type;
    /**
     * 车辆当前所在经度
     */
    private String vehicleLongitude;
    /**
     * 车辆当前所在纬度
     */
    private String vehicleLatitude;

    /**
     * 发现-服务页面列表
     * @param type 类型
     * @param vehicleLongitude 车辆当前所在经度
     * @param vehicleLatitude 车辆当前所在纬度
     */
    public ServicePageBody(int type, String vehicleLongitude, String vehicleLatitude) {
        // Argument order is type, longitude, latitude. Both coordinates are strings, so swapped or
        // non-numeric values are stored without any error.
        this.type = type;
        this.vehicleLongitude = vehicleLongitude;
        this.vehicleLatitude = vehicleLatitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVehicleLongitude() {
        return vehicleLongitude;
    }

    public void setVehicleLongitude(String vehicleLongitude) {
        this.vehicleLongitude = vehicleLongitude;
    }

    public String getVehicleLatitude() {
        return vehicleLatitude;
    }

    public void setVehicleLatitude(String vehicleLatitude) {
        this.vehicleLatitude = vehicleLatitude;
    }

}
