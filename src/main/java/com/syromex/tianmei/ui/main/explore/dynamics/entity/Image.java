/*
 * Represents one image attached to a post. getUrl joins a fixed attachment path with the stored
 * relative url and returns the result of passing that string through RequestUrl.backend.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.entity;

import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;

public class Image implements ImageAdapter.Dummy {
    private String id;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String sysOrgCode;
    private String articleId;
    private String url;
    private String delFlag;

    @Override
    public String getUrl() {
        return RequestUrl.backend("https://static-resource.example/attachment/tianmeiapp/sys/common/view/" + url);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
