/*
 * Pairs a presenter that submits a CampaignJoin with the view callbacks that receive the server's
 * success or fail reply for it.
 */
package com.syromex.tianmei.ui.main.explore.campaign.mvp;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignJoin;

public interface JoinContract {

    interface Presenter {

        void join(CampaignJoin join);
    }

    interface View extends BaseView {
        void onJoinSuccess(ApiMessage<CampaignJoin> data);

        void onJoinFail(ApiMessage<CampaignJoin> data);
    }
}
