/*
 * Submits a report with its text, a numeric state and a target id, and tells the view whether the
 * server accepted it, sending thrown or server errors to the view's general handler.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.common.mvp_common.body.ReportBody;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.ReportContract;

public class ReportPresenter extends BasePresenter<ReportContract.View> implements ReportContract.Presenter {

    public ReportPresenter(ReportContract.View view) {
        super(view);
    }

    @Override
    public void requestSubmit(String content, int state, String id) {
        mService.report(new ReportBody(id, state, content))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {
                        mView.onPostComplete(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> message) {
                        mView.onPostComplete(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        // A thrown error does not call onPostComplete, so only the general handler
                        // hears about it.
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }
}
