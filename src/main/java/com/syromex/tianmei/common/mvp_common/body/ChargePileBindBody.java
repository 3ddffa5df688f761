package com.syromex.tianmei.common.mvp_common.body;

import com.syromex.tianmei.base.body.BaseBody;

/**
 * Binds a pile code to an owner's name and phone number, all fixed at construction and none
 * validated here.
 */
public class ChargePileBindBody extends BaseBody {

    /**
     * 设备码
     */
    private String pileCode;
    /**
     * 车主姓名
     */
    private String ownerName;
    /**
     * 手机号
     */
    private String phone;

    /**
     *
     * @param pileCode pileCode
     * @param ownerName ownerName
     * @param phone phone
     */
    public ChargePileBindBody(String pileCode, String ownerName, String phone) {
        this.pileCode = pileCode;
        this.ownerName = ownerName;
        this.phone = phone;
    }

}
