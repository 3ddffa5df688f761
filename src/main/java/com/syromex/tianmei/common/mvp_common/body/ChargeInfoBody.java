/*
 * Holds the single charging pile code used to ask for that pile's charge information.
 */
package com.syromex.tianmei.common.mvp_common.body;

import com.syromex.tianmei.base.body.BaseBody;

public class ChargeInfoBody extends BaseBody {

    /**
     * 充电桩编号
     */
    private String pileCode;

    public ChargeInfoBody(String pileCode) {
        this.pileCode = pileCode;
    }

}
