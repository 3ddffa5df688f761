package com.syromex.tianmei.ui.main.car.entity.req;

import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity;

import java.util.List;

/**
 * The service tab's content (a response, despite the name; the request is ServicePageBody).
 */
public class ServicePageReq {
    private String activityPicUrl;
    private String orderVehPicUrl;
    private List<ActivityListBean> activityList;
    private ServiceBuyCarWelfareBean serviceBuyCarWelfare;
    /**
     * The dealer nearest to the car.
     */
    private DealerEntity dealerNear;

    public String getActivityPicUrl() {
        return activityPicUrl;
    }

    public String getOrderVehPicUrl() {
        return orderVehPicUrl;
    }

    public List<ActivityListBean> getActivityList() {
        return activityList;
    }

    public ServiceBuyCarWelfareBean getServiceBuyCarWelfare() {
        return serviceBuyCarWelfare;
    }

    public DealerEntity getDealerNear() {
        return dealerNear;
    }

    /**
     * A banner item. bannerType "1" opens news, "2" a campaign, "3" a dynamic post (each by
     * relateId) and "4" the web page at relateId.
     */
    public static class ActivityListBean {
        private String title;
        private String imageUrl;
        private String bannerType;
        private String relateId;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getBannerType() {
            return bannerType;
        }

        public String getRelateId() {
            return relateId;
        }
    }

    /**
     * Car-buying benefits; newId is the news item with the full story.
     */
    public static class ServiceBuyCarWelfareBean {
        private String newId;

        public String getNewId() {
            return newId;
        }

        public static class ServiceBuyCarWelfareDetailListBean {
            private String title;
            private String imageUrl;

            public String getTitle() {
                return title;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
