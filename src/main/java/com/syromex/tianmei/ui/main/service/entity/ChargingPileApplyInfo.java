package com.syromex.tianmei.ui.main.service.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A charging-pile installation application as the form submits it. The photo URL lists start
 * empty and are filled as the uploads answer. A stored application (ApplyHistoryEntity.RecordModel)
 * carries the same fields.
 */
public class ChargingPileApplyInfo implements Serializable {
    private String name;
    private String phone;
    private String vin;
    private String province;
    private String city;
    private String county;
    /**
     * The picked province, city and county as one text.
     */
    private String area;
    private String detail;
    private int dealerId;
    /**
     * Id of the chosen pile style (ChargePileStyleBean.RecordsBean).
     */
    private String pileImageId;
    private String comment;
    private ArrayList<String> certificateUrls = new ArrayList<>();
    private ArrayList<String> surroundUrls = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDealerId(int dealerId) {
        this.dealerId = dealerId;
    }

    public void setPileImageId(String pileImageId) {
        this.pileImageId = pileImageId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ArrayList<String> getCertificateUrls() {
        return certificateUrls;
    }

    public ArrayList<String> getSurroundUrls() {
        return surroundUrls;
    }
}
