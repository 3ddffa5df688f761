/*
 * Carries a pile code, an int operation type and a reservation deadline held as a long. All three
 * are set together in the constructor and can be changed later through the setters, with no check
 * on the type value or the time.
 */
package com.syromex.tianmei.common.mvp_common.body;

/**
 * 充电桩控制
 */
public class PileControlBody {

    /**
     * 编号
     */
    private String pileCode;

    /**
     * 操作类型
     */
    private int type;

    /**
     * 预约截至时间
     */
    private long reservationTime;

    public PileControlBody(String pileCode, int type, long reservationTime) {
        this.pileCode = pileCode;
        this.type = type;
        this.reservationTime = reservationTime;
    }

    public String getPileCode() {
        return pileCode;
    }

    public void setPileCode(String pileCode) {
        this.pileCode = pileCode;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored; this class defines no set of valid types.
     */
    public void setType(int type) {
        this.type = type;
    }

    public long getReservationTime() {
        return reservationTime;
    }

    /**
     * The long is kept as given, including zero or negative values.
     */
    public void setReservationTime(long reservationTime) {
        this.reservationTime = reservationTime;
    }
}
