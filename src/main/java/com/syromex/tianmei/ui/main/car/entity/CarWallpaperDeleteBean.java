package com.syromex.tianmei.ui.main.car.entity;

import java.util.List;

/**
 * The wallpapers to delete, as a list of {"id": ...}.
 */
public class CarWallpaperDeleteBean {
    private List<IdsBean> ids;

    public void setIds(List<IdsBean> ids) {
        this.ids = ids;
    }

    public static class IdsBean {
        private String id;

        public void setId(String id) {
            this.id = id;
        }
    }
}
