/*
 * Read-only response of the user's favourites, split into three lists: campaigns in activityList,
 * dynamics in articleList and news in newsList. A list the response leaves out stays null.
 */
package com.syromex.tianmei.ui.main.my.entity;

import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignEntity;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;

import java.util.List;

/**
 * The user's favourites, by kind.
 */
public class MyCollectEntity {
    private List<CampaignEntity> activityList;
    private List<Dynamic> articleList;
    private List<NewsEntity> newsList;

    public List<CampaignEntity> getActivityList() {
        return activityList;
    }

    public List<Dynamic> getArticleList() {
        return articleList;
    }

    public List<NewsEntity> getNewsList() {
        return newsList;
    }
}
