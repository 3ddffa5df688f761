/*
 * Loads the user's collected items in one request through the shared mService and passes the
 * outcome to the view. A success goes to onGetCollectSuccess, a failure to onGetCollectFail and an
 * error to onAllError.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.my.contract.CollectContract;
import com.syromex.tianmei.ui.main.my.entity.MyCollectEntity;

public class CollectPresenter extends BasePresenter<CollectContract.View> implements CollectContract.Presenter {

    public CollectPresenter(CollectContract.View view) {
        super(view);
    }

    @Override
    public void getMyCollect() {
            // The request takes no arguments. Unlike the other presenters here, success and
            // failure reach two separate view methods rather than one method with a flag.
            mService.collect()
                    .compose(mView.bindUntilEvent())
                    .subscribe(new WithoutLoadingObserver<MyCollectEntity>() {
                        @Override
                        protected void onSuccess(ApiMessage<MyCollectEntity> message) {
                            mView.onGetCollectSuccess(message);
                        }

                        @Override
                        protected void onFail(ApiMessage<MyCollectEntity> message) {
                            mView.onGetCollectFail(message);
                        }

                        @Override
                        protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                            mView.onAllError(e, serverErrorEntity);
                        }
                    });
    }
}
