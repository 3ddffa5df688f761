package com.syromex.tianmei.ui.main.service.act.driving_log.body;

/**
 * One page of a car's driving log, by vin. CarWallpaperBean pages the same way.
 */
public class DrivingLogBody {
    private String vin;
    private int currentPage;
    private int pageSize;

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
