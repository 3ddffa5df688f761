/*
 * Fetches the hot search words for the explore search screen and passes the outcome back to its
 * view. getHotWordsList calls the service's hotWordsList request and composes it with the view's
 * bindUntilEvent transformer. It then routes the observer's three outcomes to the view: success
 * and failure go to the contract callbacks, and any other error goes to the view's onAllError.
 */
package com.syromex.tianmei.ui.main.explore.search;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.search.entity.HotWordsEntity;

import java.util.ArrayList;

/**
 * 探索搜索
 */
public class ExploreSearchPresenter extends BasePresenter<ExploreSearchContract.ViewHotWords> implements ExploreSearchContract.Presenter{

    public ExploreSearchPresenter(ExploreSearchContract.ViewHotWords view) {
        super(view);
    }

    @Override
    public void getHotWordsList() {
        // Because the request is composed with the view's bindUntilEvent transformer, its
        // subscription is tied to the view that created this presenter.
        mService.hotWordsList()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ArrayList<HotWordsEntity>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ArrayList<HotWordsEntity>> message) {
                        mView.onHotWordsListSuccess(message);
                    }

                    @Override
                    protected void onFail(ApiMessage<ArrayList<HotWordsEntity>> message) {
                        mView.onHotWordsListFail(message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        // Errors that are neither a success nor a failure message go to the
                        // general handler that the view inherits from BaseView.
                        mView.onAllError(e,errorEntity);
                    }
                });
    }
}
