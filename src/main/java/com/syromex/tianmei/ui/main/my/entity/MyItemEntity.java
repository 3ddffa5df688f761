package com.syromex.tianmei.ui.main.my.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the My page menu: type 1 an entry (icon ids, text str, optional red dot), type 0 a
 * divider.
 */
public class MyItemEntity implements MultiItemEntity {
    private final int itemType;
    private boolean showRedDot;
    private int ids;
    private String str;

    public MyItemEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
