package com.syromex.tianmei.common.mvp_common.body;

import com.syromex.tianmei.base.body.BaseBody;

public class FinancePageBody extends BaseBody {

    /**
     * 第几页
     */
    private int current;

    /**
     * 每页有几条数据
     */
    private int size;

    /**
     * 金融页面列表
     * @param current 第几页
     * @param size 每页有几条数据
     */
    public FinancePageBody(int current, int size) {
        // Page index and page size are stored unchecked; zero or negative values are not rejected.
        this.current = current;
        this.size = size;
    }

}
