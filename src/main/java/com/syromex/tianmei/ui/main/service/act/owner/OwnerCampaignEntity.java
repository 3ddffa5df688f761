package com.syromex.tianmei.ui.main.service.act.owner;

import com.syromex.tianmei.ui.main.car.entity.req.ServicePageReq;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;

/**
 * A page of owner campaigns.
 */
public class OwnerCampaignEntity extends ListPage3<OwnerCampaignEntity.RecordsBean> {

    /**
     * A campaign item, shaped like the service tab's banners (title, imageUrl, bannerType,
     * relateId).
     */
    public static class RecordsBean extends ServicePageReq.ActivityListBean {
    }
}
