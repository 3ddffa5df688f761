package com.syromex.tianmei.ui.main.service.entity;

import com.syromex.tianmei.common.mvp_common.body.FinancePageBody;

/**
 * Page request (current, size) for the application history.
 */
public class RequestPageModel extends FinancePageBody {

    public RequestPageModel(int current, int size) {
        super(current, size);
    }
}
