/*
 * Requests one page of application history through mService, binds the stream to the view's
 * lifecycle with bindUntilEvent, and hands the reply to the view. The server's success and failure
 * replies go to the ApplyHistoryContract.ViewQuery callbacks and errors go to onAllError.
 * WithoutLoadingObserver is used, so no Context is requested.
 */
package com.syromex.tianmei.ui.main.service.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.service.contract.ApplyHistoryContract;
import com.syromex.tianmei.ui.main.service.entity.ApplyHistoryEntity;
import com.syromex.tianmei.ui.main.service.entity.RequestPageModel;

public class ApplyHistoryPresenter extends BasePresenter<BaseView> implements ApplyHistoryContract.Presenter {

    public ApplyHistoryPresenter(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void getApplyHistory(int current, int size) {

        // current and size are wrapped into a RequestPageModel; the view must implement
        // ApplyHistoryContract.ViewQuery or the casts below throw ClassCastException.
        mService.getApplyHistory(new RequestPageModel(current, size)).compose(mView.bindUntilEvent()).subscribe(new WithoutLoadingObserver<ApplyHistoryEntity>() {
            @Override
            protected void onSuccess(ApiMessage<ApplyHistoryEntity> message) {
                ((ApplyHistoryContract.ViewQuery) mView).onGetApplyHistorySuccess(message);
            }

            @Override
            protected void onFail(ApiMessage<ApplyHistoryEntity> message) {
                ((ApplyHistoryContract.ViewQuery) mView).onGetApplyHistoryFail(message);
            }

            @Override
            protected void onAllError(Throwable t, ServerErrorEntity servertErrorMessageEntity) {
                mView.onAllError(t, servertErrorMessageEntity);
            }
        });
    }
}
