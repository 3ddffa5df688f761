/*
 * Carries the diagnostic fault result for one control unit of a vehicle. It holds status values
 * (code, success, type), the unit's id and name, the VIN, a fault count and the list of individual
 * fault entries as DtcInfoParamsBean objects. There is no logic beyond plain getters and setters.
 */
package com.syromex.tianmei.ui.main.car.entity;

import java.io.Serializable;
import java.util.List;

public class DtcInfoListBean implements Serializable {

    /**
     * code and success are separate fields; nothing here keeps them consistent with each other.
     */
    private int code;
    /**
     * The count is held as text, not a number, and is not derived from the size of dtcInfoParams,
     * so the two may differ.
     */
    private String dtcCount;
    private String ecuId;
    private boolean success;
    private int type;
    private String vin;
    private String ecuName;
    /**
     * Serializing this bean also serializes the list's elements, which works because
     * DtcInfoParamsBean is Serializable. The list is null until set.
     */
    private List<DtcInfoParamsBean> dtcInfoParams;

    public String getEcuName() {
        return ecuName;
    }

    public void setEcuName(String ecuName) {
        this.ecuName = ecuName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDtcCount() {
        return dtcCount;
    }

    public void setDtcCount(String dtcCount) {
        this.dtcCount = dtcCount;
    }

    public List<DtcInfoParamsBean> getDtcInfoParams() {
        return dtcInfoParams;
    }

    public void setDtcInfoParams(List<DtcInfoParamsBean> dtcInfoParams) {
        this.dtcInfoParams = dtcInfoParams;
    }

    public String getEcuId() {
        return ecuId;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
