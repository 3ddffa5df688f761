/*
 * Mutable request bean of fifteen fields, each with a plain getter and setter pair that assigns
 * without checks. Only status and delFlag start with values. Every other field stays null until
 * its setter is called, so callers must set every field the receiver needs before sending the
 * object.
 */
package com.syromex.tianmei.ui.main.my.entity;

public class CarAddReq {

    private String carNo;
    private String carOwntype;
    private String certificatesBackPic;
    private String certificatesFrontPic;
    private String frameNo;
    private String idBackPic;
    private String idFrontPic;
    /**
     * Boxed Integer that defaults to 0. setStatus(null) is accepted and leaves the field null, so
     * readers of getStatus must handle null.
     */
    private Integer status = 0;
    /**
     * Held as the string "0" rather than a number, so comparisons need string equality.
     */
    private String delFlag = "0";
    private String modelId;
    private String motorNo;
    private String phone;
    private String realName;
    private String workCerPic;
    private String modelPic;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarOwntype() {
        return carOwntype;
    }

    public void setCarOwntype(String carOwntype) {
        this.carOwntype = carOwntype;
    }

    public String getCertificatesBackPic() {
        return certificatesBackPic;
    }

    public void setCertificatesBackPic(String certificatesBackPic) {
        this.certificatesBackPic = certificatesBackPic;
    }

    public String getWorkCerPic() {
        return workCerPic;
    }

    public void setWorkCerPic(String workCerPic) {
        this.workCerPic = workCerPic;
    }

    public String getCertificatesFrontPic() {
        return certificatesFrontPic;
    }

    public void setCertificatesFrontPic(String certificatesFrontPic) {
        this.certificatesFrontPic = certificatesFrontPic;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(String frameNo) {
        this.frameNo = frameNo;
    }

    public String getIdBackPic() {
        return idBackPic;
    }

    public void setIdBackPic(String idBackPic) {
        this.idBackPic = idBackPic;
    }

    public String getIdFrontPic() {
        return idFrontPic;
    }

    public void setIdFrontPic(String idFrontPic) {
        this.idFrontPic = idFrontPic;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getMotorNo() {
        return motorNo;
    }

    public void setMotorNo(String motorNo) {
        this.motorNo = motorNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getModelPic() {
        return modelPic;
    }

    public void setModelPic(String modelPic) {
        this.modelPic = modelPic;
    }
}
