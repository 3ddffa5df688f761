package com.syromex.tianmei.ui.main.car.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Outcome of a remote diagnosis: the car and the ECUs reporting fault codes (none means normal).
 * Passed between screens as a Serializable extra.
 */
public class DiagnosisResultBean implements Serializable {
    private String vin;
    private String plate;
    private String vehicleMode;
    private List<DtcInfoListBean> dtcInfoListBean;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getVehicleMode() {
        return vehicleMode;
    }

    public void setVehicleMode(String vehicleMode) {
        this.vehicleMode = vehicleMode;
    }

    public List<DtcInfoListBean> getDtcInfoListBean() {
        return dtcInfoListBean;
    }

    public void setDtcInfoListBean(List<DtcInfoListBean> dtcInfoListBean) {
        this.dtcInfoListBean = dtcInfoListBean;
    }
}
