package com.syromex.tianmei.ui.main.car.entity;

import com.syromex.tianmei.ui.main.service.act.driving_log.body.DrivingLogBody;

import java.util.List;

/**
 * Wallpaper request of a car: a page of its wallpapers (vin, currentPage, pageSize) or the
 * uploaded image URLs to add (vin, imageUrls).
 */
public class CarWallpaperBean extends DrivingLogBody {
    private List<String> imageUrls;

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
