package com.syromex.tianmei.ui.main.explore.news.entity;

/**
 * A content category. toString gives the name, so an ArrayAdapter (the post spinner) shows it.
 */
public class CategoryTreeListEntity {
    private String id;
    private String categoryName;
    private String picUrl;
    private String remark;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        return categoryName;
    }
}
