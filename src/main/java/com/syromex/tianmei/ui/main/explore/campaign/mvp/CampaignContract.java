/*
 * Declares the campaign screen's MVP contract: one Presenter with four request methods, and four
 * separate view callback interfaces, one per request, so a screen implements only the callbacks
 * for the requests it makes.
 */
package com.syromex.tianmei.ui.main.explore.campaign.mvp;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignEntity;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;

import java.util.ArrayList;

public class CampaignContract {

    interface Presenter {

        void getCampaignList(String keyword, String status, int page);

        void getHotCampaign();

        void queryCampaignDetailById(String id);

        void getUserActivityList(int pageNum, int pageSize);
    }


    public interface ViewList extends BaseView {

        void onCampaignListSuccess(ApiMessage<ListPage<CampaignEntity>> message);

        void onCampaignListFail(ApiMessage<ListPage<CampaignEntity>> message);
    }

    public interface ViewHot extends BaseView {

        void onHotCampaignSuccess(ApiMessage<ArrayList<CampaignEntity>> campaignList);

        void onHotCampaignFail(ApiMessage<ArrayList<CampaignEntity>> campaignList);
    }

    public interface ViewCampaignDetail extends BaseView {
        void onQueryCampaignDetailById(ApiMessage<CampaignEntity> campaignDetail);
    }

    public interface ViewUserCampaign extends BaseView {

        /**
         * Receives both outcomes through one method: success tells them apart, and in
         * CampaignPresenter the message is null when the request ends in an error rather than a
         * server reply.
         */
        void onGetUserActivityList(boolean success, ApiMessage<ListPage<CampaignEntity>> listApiMessage);
    }
}
