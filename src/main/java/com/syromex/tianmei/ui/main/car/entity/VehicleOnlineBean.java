package com.syromex.tianmei.ui.main.car.entity;

/**
 * Whether the car looked up by vin or plate (VehicleOnlineBody) is online, with its full vin,
 * plate and model.
 */
public class VehicleOnlineBean {
    private String vin;
    private String plate;
    private String vehicleMode;
    private boolean online;

    public String getVin() {
        return vin;
    }

    public String getPlate() {
        return plate;
    }

    public String getVehicleMode() {
        return vehicleMode;
    }

    public boolean isOnline() {
        return online;
    }
}
