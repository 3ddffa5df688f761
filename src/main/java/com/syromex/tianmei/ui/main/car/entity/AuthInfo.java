/*
 * Read-only holder for an authorization request: the car (vin, plate, series, type), its owner
 * (username and nickname) and the request's end time.
 */
package com.syromex.tianmei.ui.main.car.entity;

/**
 * The car and owner an authorization request is for, as AuthWaitActivity shows them.
 */
public class AuthInfo {
    private String vin;
    private String plate;
    private String series;
    private String type;
    private String ownerUsername;
    private String ownerNickname;
    /**
     * "yyyy-MM-ddTHH:mm:ss"
     */
    private String endTime;

    public String getVin() {
        return vin;
    }

    public String getPlate() {
        return plate;
    }

    public String getSeries() {
        return series;
    }

    public String getType() {
        return type;
    }

    public String getOwnerUsername() {
        return ownerUsername;
    }

    public String getOwnerNickname() {
        return ownerNickname;
    }

    /**
     * Returns the raw text; callers parse it themselves.
     */
    public String getEndTime() {
        return endTime;
    }
}
