package com.syromex.tianmei.ui.main.explore;

/**
 * One tab group: an explore special, a mall group or a common-problem category. Each list fills
 * only the name field that belongs to it.
 */
public class SpecialListEntity {
    private String id;
    private String specialName;
    private String groupName;
    private String categoryName;

    public String getId() {
        return id;
    }

    public String getSpecialName() {
        return specialName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
