/*
 * Sends campaign requests through the inherited mService and hands each reply to the view. Each
 * call composes the request with the view's bindUntilEvent transformer, then subscribes an
 * observer whose success and fail hooks cast mView to the contract interface for that request. The
 * BaseView given to the constructor therefore has to implement every interface for the requests it
 * triggers. Transport or server errors from every request go to mView.onAllError, and no state is
 * kept between calls beyond what BasePresenter holds.
 */
package com.syromex.tianmei.ui.main.explore.campaign.mvp;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignEntity;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;

import java.util.ArrayList;

public class CampaignPresenter extends BasePresenter<BaseView> implements CampaignContract.Presenter {


    public CampaignPresenter(BaseView view) {
        super(view);
    }

    @Override
    public void getCampaignList(String keyword, String type, int page) {
        // Page size is fixed at 10; only the page number comes from the caller. A view that is not
        // a CampaignContract.ViewList fails with ClassCastException when the reply arrives, not at
        // this call.
        mService.campaignList(keyword, type, page, 10)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ListPage<CampaignEntity>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ListPage<CampaignEntity>> message) {
                        ((CampaignContract.ViewList) mView).onCampaignListSuccess(message);
                    }

                    @Override
                    protected void onFail(ApiMessage<ListPage<CampaignEntity>> message) {
                        ((CampaignContract.ViewList) mView).onCampaignListFail(message);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity error) {
                        mView.onAllError(throwable, error);
                    }
                });
    }

    /**
     * Forwards empty keyword and status strings, so only the page varies.
     */
    public void queryAllCampaignList(int page) {
        getCampaignList("", "", page);
    }

    /**
     * Searches by keyword with an empty status string.
     */
    public void queryCampaignListForKeyword(String keyword, int page) {
        getCampaignList(keyword, "", page);
    }

    @Override
    public void getHotCampaign() {
        // Sends the fixed arguments 1 and 4, which callers cannot change; replies go to
        // CampaignContract.ViewHot.
        mService.hotCampaignList(1, 4)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ArrayList<CampaignEntity>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ArrayList<CampaignEntity>> message) {
                        ((CampaignContract.ViewHot) mView).onHotCampaignSuccess(message);
                    }

                    @Override
                    protected void onFail(ApiMessage<ArrayList<CampaignEntity>> message) {
                        ((CampaignContract.ViewHot) mView).onHotCampaignFail(message);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity error) {
                        mView.onAllError(throwable, error);
                    }
                });
    }


    @Override
    public void queryCampaignDetailById(String id) {
        mService.queryCampaignDetail(id)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<CampaignEntity>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<CampaignEntity> message) {
                        ((CampaignContract.ViewCampaignDetail) mView).onQueryCampaignDetailById(message);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity error) {
                        mView.onAllError(throwable, error);
                    }
                });
    }

    @Override
    public void getUserActivityList(int pageNum, int pageSize) {
        mService.getUserActivityList(pageNum, pageSize)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ListPage<CampaignEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<ListPage<CampaignEntity>> message) {
                        ((CampaignContract.ViewUserCampaign) mView).onGetUserActivityList(success, message);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity error) {
                        ((CampaignContract.ViewUserCampaign) mView).onGetUserActivityList(false, null);
                        mView.onAllError(throwable, error);
                    }
                });
    }
}
