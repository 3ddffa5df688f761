package com.syromex.tianmei.common.mvp_common.body;

import com.syromex.tianmei.base.body.BaseBody;

/**
 * Paged query for one pile's charge history; all three values are set only by the constructor.
 */
public class ChargeHistoryBody extends BaseBody {

    /**
     * 编号
     */
    private String pileCode;

    /**
     * 当前页码
     */
    private int current;

    /**
     * 每页条数
     */
    private int size;

    /**
     * 充电历史记录
     * @param pileCode pileCode
     * @param current current
     * @param size size
     */
    public ChargeHistoryBody(String pileCode, int current, int size) {
        this.pileCode = pileCode;
        // The page number and page size are stored unchecked, so zero or negative values pass
        // through.
        this.current = current;
        this.size = size;
    }

}
