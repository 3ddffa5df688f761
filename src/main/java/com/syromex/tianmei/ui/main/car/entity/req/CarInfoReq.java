package com.syromex.tianmei.ui.main.car.entity.req;

/**
 * Request naming a car (vin or vinOrPlate), with a command code or the user's phone where the
 * endpoint needs them. Unset fields stay null.
 */
public class CarInfoReq {
    private String vin;
    private String vinOrPlate;
    private String cmd;
    private String phone;

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setVinOrPlate(String vinOrPlate) {
        this.vinOrPlate = vinOrPlate;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
