/*
 * Fetches the user's past feedback entries in one request with no arguments. The result goes to
 * the view's onHistoryReach, with true on success and false on failure, while an error goes to
 * onAllError.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.my.contract.FeedbackHistoryContract;
import com.syromex.tianmei.ui.main.my.entity.Feedback;

import java.util.List;

public class FeedbackHistoryPresenter extends BasePresenter<FeedbackHistoryContract.View> implements FeedbackHistoryContract.Presenter {
    public FeedbackHistoryPresenter(FeedbackHistoryContract.View view) {
        super(view);
    }

    @Override
    public void getHistory() {
            // Both outcomes reach one view method, so the flag is what tells the view whether the
            // message holds the list or a failure.
            mService.feedbackHistory()
                    .compose(mView.bindUntilEvent())
                    .subscribe(new WithoutLoadingObserver<List<Feedback>>() {
                        @Override
                        protected void onSuccess(ApiMessage<List<Feedback>> message) {
                            mView.onHistoryReach(true, message);
                        }

                        @Override
                        protected void onFail(ApiMessage<List<Feedback>> message) {
                            mView.onHistoryReach(false, message);
                        }

                        @Override
                        protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                            mView.onAllError(e, serverErrorEntity);
                        }
                    });
    }
}
