/*
 * Loads one feedback record by id and passes it to the view with a flag that tells onSuccess from
 * onFail; transport errors go only to onAllError.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import android.content.Context;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.ui.main.my.contract.UserFeedbackContract;
import com.syromex.tianmei.ui.main.my.entity.Feedback;

/**
 * Describe: 用户反馈查询相關的
 */
public class UserFeedbackPresenter extends BasePresenter<UserFeedbackContract.View> implements UserFeedbackContract.Presenter {


    public UserFeedbackPresenter(UserFeedbackContract.View mView) {
        super(mView);
    }

    @Override
    public void getUserFeedback(String id) {
        // The id is sent unchanged; no null or empty check happens here.
        mService.userFeedback(id)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<Feedback>() {
                    @Override
                    protected void onSuccess(ApiMessage<Feedback> message) {
                        mView.onUserFeedback(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Feedback> message) {
                        mView.onUserFeedback(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }

                    // Casts the view itself to Context instead of calling getRContext, so the view
                    // must be a Context subclass such as an Activity, or the cast throws
                    // ClassCastException when the observer asks for it.
                    @Override
                    protected Context getContext() {
                        return (Context) mView;
                    }
                });
    }
}
