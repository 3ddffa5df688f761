package com.syromex.tianmei.ui.main.service.act.online_manual.entity;

/**
 * An entry of the service tab's top row: title, drawable icon and the flag that picks its action.
 */
public class IconTitleEntity {
    private final String title;
    private final int icon;
    private final String flag;

    public IconTitleEntity(String title, int icon, String flag) {
        this.title = title;
        this.icon = icon;
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getFlag() {
        return flag;
    }
}
