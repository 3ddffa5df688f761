package com.syromex.tianmei.ui.main.car.entity.req;

import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;

/**
 * A page of a charging pile's past charges (a response, despite the name; the request is
 * ChargeHistoryBody).
 */
public class ChargeHistoryReq extends ListPage3<ChargeHistoryReq.RecordsBean> {

    /**
     * One past charge, in the pile's charge-info shape.
     */
    public static class RecordsBean extends ChargeInfoReq {
    }
}
