/*
 * Sends the delete-history request through mService, ties the stream to the view's lifecycle with
 * bindUntilEvent, and routes the outcome: the server's success and failure replies go to the
 * view's ApplyDetailsContract.ViewQuery callbacks, and errors go to the view's onAllError. Unlike
 * the other presenters here it uses WithLoadingObserver, which asks getContext for a Context.
 */
package com.syromex.tianmei.ui.main.service.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.ui.main.service.contract.ApplyDetailsContract;

public class ApplyDetailsPresenter extends BasePresenter<BaseView> implements ApplyDetailsContract.Presenter {

    public ApplyDetailsPresenter(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void deleteApplyHistory(JsonObject jsonObject) {

        // The view must implement ApplyDetailsContract.ViewQuery, or the casts below throw
        // ClassCastException when a reply arrives.
        mService.deleteApplyHistory(jsonObject).compose(mView.bindUntilEvent()).subscribe(new WithLoadingObserver() {
            @Override
            protected void onSuccess(ApiMessage message) {
                ((ApplyDetailsContract.ViewQuery) mView).onDeleteApplySuccess(message);
            }

            @Override
            protected void onFail(ApiMessage message) {
                ((ApplyDetailsContract.ViewQuery) mView).onDeleteApplyFail(message);
            }

            @Override
            protected void onAllError(Throwable t, ServerErrorEntity servertErrorMessageEntity) {
                mView.onAllError(t, servertErrorMessageEntity);
            }

            @Override
            protected Context getContext() {
                // The loading observer takes its Context from the view on each request.
                return mView.getRContext();
            }
        });
    }
}
