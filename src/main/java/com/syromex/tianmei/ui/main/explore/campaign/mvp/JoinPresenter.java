/*
 * Submits a campaign join request and routes the reply to JoinContract.View. Unlike the campaign
 * list calls it subscribes a WithLoadingObserver, which takes a Context through getContext.
 * Success, fail and error each map to one view method.
 */
package com.syromex.tianmei.ui.main.explore.campaign.mvp;

import android.content.Context;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignJoin;

public class JoinPresenter extends BasePresenter<JoinContract.View> implements JoinContract.Presenter {

    public JoinPresenter(JoinContract.View view) {
        super(view);
    }

    @Override
    public void join(CampaignJoin join) {
        mService.join(join)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<CampaignJoin>() {
                    @Override
                    protected void onSuccess(ApiMessage<CampaignJoin> entity) {
                        mView.onJoinSuccess(entity);
                    }

                    @Override
                    protected void onFail(ApiMessage<CampaignJoin> entity) {
                        mView.onJoinFail(entity);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }

                    // The observer obtains its Context here from mView.getRContext rather than
                    // holding one itself.
                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }
                });
    }
}
