/*
 * Generic page wrapper whose items sit under records, bound to row types by ChargePileStyleBean,
 * ChargeHistoryReq and FinanceServiceReq. records stays null until filled.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.entity;

import java.util.List;

/**
 * Page of a list response in the records/current/size/total shape.
 */
public class ListPage3<T> {
    private List<T> records;
    private int current;
    private int size;
    private int total;

    public List<T> getRecords() {
        return records;
    }

    public int getCurrent() {
        return current;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }
}
