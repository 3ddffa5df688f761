/*
 * Generic page wrapper with getters only. The list has no default, so getList returns null until
 * the field is filled; check it before iterating.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.entity;

import java.util.List;

/**
 * Page of a list response in the pageNo/pageSize/total shape.
 */
public class ListPage<T> {
    private List<T> list;
    private int pageNo;
    private int pageSize;
    private int total;

    public List<T> getList() {
        return list;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }
}
