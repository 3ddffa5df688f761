package com.syromex.tianmei.ui.main.car.entity.req;

import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;

/**
 * A page of finance-service items (a response, despite the name; the request is FinancePageBody).
 */
public class FinanceServiceReq extends ListPage3<FinanceServiceReq.RecordsBean> {

    /**
     * A service item with its text.
     */
    public static class RecordsBean extends ServicePageReq.ActivityListBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
