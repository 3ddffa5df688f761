/*
 * Parcelable model for one slice of charging data: pile code, charge status, start and end times,
 * duration, how charging was started, energy charged, temperature, area, address, and reservation
 * status and time. Android flattens it through writeToParcel and rebuilds it through CREATOR,
 * which calls the protected Parcel constructor. A Parcel holds no field names. The writer and the
 * reader must therefore handle the same twelve fields in the same order and with matching types.
 */
package com.syromex.tianmei.ui.main.car.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充电信息数据分片model
 */

public class ChargeInfoReq implements Parcelable {
    private String pileCode;//电桩编号
    private int status;//充电状态
    private String chargeStartTime;//充电开始时间
    private String chargeEndTime;//充电结束时间
    private String chargeDuration;//充电时长
    private int openType;//开启充电类型
    private double chargeQua;//充电电量
    private double temperature;//温度
    private String area;//地区
    private String detail;//详细地址
    private int reservationStatue;//预约状态
    private String reservationTime;//预约时间


    public String getPileCode() {
        return pileCode;
    }

    public void setPileCode(String pileCode) {
        this.pileCode = pileCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getChargeStartTime() {
        return chargeStartTime;
    }

    public void setChargeStartTime(String chargeStartTime) {
        this.chargeStartTime = chargeStartTime;
    }

    public String getChargeEndTime() {
        return chargeEndTime;
    }

    public void setChargeEndTime(String chargeEndTime) {
        this.chargeEndTime = chargeEndTime;
    }

    public String getChargeDuration() {
        return chargeDuration;
    }

    public void setChargeDuration(String chargeDuration) {
        this.chargeDuration = chargeDuration;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public double getChargeQua() {
        return chargeQua;
    }

    public void setChargeQua(double chargeQua) {
        this.chargeQua = chargeQua;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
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

    public int getReservationStatue() {
        return reservationStatue;
    }

    public void setReservationStatue(int reservationStatue) {
        this.reservationStatue = reservationStatue;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only content flag Parcelable
        // defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is string, int, three strings, int, two doubles, two strings, int,
        // string, and the Parcel constructor reads back this exact sequence. Suppose a new int
        // were written after status in this method only. The reader would then take those bytes as
        // chargeStartTime, and every later field would be misread.
        dest.writeString(this.pileCode);
        dest.writeInt(this.status);
        dest.writeString(this.chargeStartTime);
        dest.writeString(this.chargeEndTime);
        dest.writeString(this.chargeDuration);
        dest.writeInt(this.openType);
        dest.writeDouble(this.chargeQua);
        dest.writeDouble(this.temperature);
        dest.writeString(this.area);
        dest.writeString(this.detail);
        dest.writeInt(this.reservationStatue);
        dest.writeString(this.reservationTime);
    }

    /**
     * Leaves the strings null and the numeric fields 0.
     */
    public ChargeInfoReq() {
    }

    protected ChargeInfoReq(Parcel in) {
        // Reads in the same order writeToParcel wrote. A null string written with writeString
        // comes back as null from readString.
        this.pileCode = in.readString();
        this.status = in.readInt();
        this.chargeStartTime = in.readString();
        this.chargeEndTime = in.readString();
        this.chargeDuration = in.readString();
        this.openType = in.readInt();
        this.chargeQua = in.readDouble();
        this.temperature = in.readDouble();
        this.area = in.readString();
        this.detail = in.readString();
        this.reservationStatue = in.readInt();
        this.reservationTime = in.readString();
    }

    /**
     * The Parcelable contract requires a public static field with exactly this name; Android looks
     * it up by name to unmarshal instances.
     */
    public static final Parcelable.Creator<ChargeInfoReq> CREATOR = new Parcelable.Creator<ChargeInfoReq>() {
        @Override
        public ChargeInfoReq createFromParcel(Parcel source) {
            return new ChargeInfoReq(source);
        }

        @Override
        public ChargeInfoReq[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new ChargeInfoReq[size];
        }
    };
}
