/*
 * Adapts one car advertisement record to AdAdapter.Dummy. The model name serves as the display
 * name, and the detail and order links are passed through unchanged. The cover image address is
 * built from picUrl.
 */
package com.syromex.tianmei.ui.main.car.entity;

import com.syromex.tianmei.ui.main.car.adapter.AdAdapter;

public class CarAd implements AdAdapter.Dummy {

    private String id;
    private String carModel;
    private String picUrl;
    private String detailUrl;
    private String orderUrl;
    private Integer status;
    private Integer sort;
    private String memo;
    private String sysOrgCode;
    private String createTime;
    private String createBy;
    private String updateTime;
    private String updateBy;

    @Override
    public String getName() {
        return carModel;
    }

    @Override
    public String getCover() {
        // The cover is picUrl appended to a fixed base path. If picUrl is null, the result ends in
        // the text "null" rather than failing.
        return "https://resource.example/attachment/app/sys/common/view/" + picUrl;
    }

    @Override
    public String getDetailLink() {
        return detailUrl;
    }

    @Override
    public String getOrderLink() {
        return orderUrl;
    }
}
