/*
 * Pairs a pile code with an authorization end time held as a long. Plain getters and setters
 * expose both values, with no checks on either.
 */
package com.syromex.tianmei.common.mvp_common.body;

/**
 * 桩授权
 */
public class PileAuthCodeBody {

    /**
     * 编号
     */
    private String pileCode;

    /**
     * 授权时长
     */
    private long authorizeEndTime;

    /**
     * 桩授权
     * @param pileCode pileCode
     * @param authorizeEndTime authorizeEndTime
     */
    public PileAuthCodeBody(String pileCode, long authorizeEndTime) {
        this.pileCode = pileCode;
        this.authorizeEndTime = authorizeEndTime;
    }

    public String getPileCode() {
        return pileCode;
    }

    public void setPileCode(String pileCode) {
        this.pileCode = pileCode;
    }

    /**
     * Returns the long exactly as stored; this class does not fix its unit.
     */
    public long getAuthorizeEndTime() {
        return authorizeEndTime;
    }

    /**
     * Any long is accepted, including zero or negative values.
     */
    public void setAuthorizeEndTime(long authorizeEndTime) {
        this.authorizeEndTime = authorizeEndTime;
    }
}
