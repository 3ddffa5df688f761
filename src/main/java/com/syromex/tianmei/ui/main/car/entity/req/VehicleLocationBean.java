package com.syromex.tianmei.ui.main.car.entity.req;

/**
 * Where the car is, as a readable address.
 */
public class VehicleLocationBean {
    private String formatted_address;

    public String getFormatted_address() {
        return formatted_address;
    }
}
