/*
 * Plain mutable body that carries a VIN-or-plate identifier, an ECU name and a type string, with
 * no validation; each field stays null until its setter is called.
 */
package com.syromex.tianmei.ui.main.car.entity;

public class VehicleOnlineBody {
    private String vinOrPlate;
    private String ecuName;
    private String type;//类型

    public String getVinOrPlate() {
        return vinOrPlate;
    }

    public void setVinOrPlate(String vinOrPlate) {
        this.vinOrPlate = vinOrPlate;
    }

    public String getEcuName() {
        return ecuName;
    }

    public void setEcuName(String ecuName) {
        this.ecuName = ecuName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
