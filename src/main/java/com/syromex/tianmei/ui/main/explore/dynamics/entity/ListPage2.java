/*
 * Generic page wrapper that subclasses bind to their row type, as CarWallpaperListBean and
 * PanelCar do. With no initializers, list stays null and the four ints stay 0 until filled.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.entity;

import java.util.List;

/**
 * Page of a list response in the currentPage/pageSize/total/pageCount shape.
 */
public class ListPage2<T> {
    private List<T> list;
    private int currentPage;
    private int pageSize;
    private int total;
    private int pageCount;

    public List<T> getList() {
        return list;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public int getPageCount() {
        return pageCount;
    }
}
