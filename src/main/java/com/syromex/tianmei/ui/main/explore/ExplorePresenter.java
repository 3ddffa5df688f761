/*
 * Loads the explore screen's special list and hands the reply to the view. Success and failure
 * replies go unchanged to the matching ViewTab callback, and errors go to onAllError. The request
 * is composed with the view's bindUntilEvent, so its delivery follows the view's lifecycle
 * binding.
 */
package com.syromex.tianmei.ui.main.explore;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;

import java.util.ArrayList;

public class ExplorePresenter extends BasePresenter<ExploreContract.ViewTab> implements ExploreContract.Presenter {
    public ExplorePresenter(ExploreContract.ViewTab viewTab) {
        super(viewTab);
    }

    @Override
    public void getSpecialList() {
        // specialList takes no parameters, so every call fetches the same full list.
        mService.specialList().compose(mView.bindUntilEvent()).subscribe(new WithoutLoadingObserver<ArrayList<SpecialListEntity>>() {
            @Override
            protected void onSuccess(ApiMessage<ArrayList<SpecialListEntity>> result) {
                mView.onSpecialListSuccess(result);
            }

            @Override
            protected void onFail(ApiMessage<ArrayList<SpecialListEntity>> result) {
                mView.onSpecialListFail(result);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }
}
