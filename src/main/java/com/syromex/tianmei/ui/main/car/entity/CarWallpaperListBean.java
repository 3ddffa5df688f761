package com.syromex.tianmei.ui.main.car.entity;

import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;

/**
 * A page of a car's wallpapers.
 */
public class CarWallpaperListBean extends ListPage2<CarWallpaperListBean.ResultBean> {

    public static class ResultBean {
        private String id;
        private String imageUrl;
        /**
         * Chosen for deletion in edit mode (UI state only).
         */
        public boolean isCheck;

        public String getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
