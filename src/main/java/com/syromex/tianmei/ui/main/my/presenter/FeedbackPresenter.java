/*
 * Backs the feedback form: it loads the list of feedback types and posts a filled-in feedback
 * entry. The type list goes through a WithoutLoading2Observer, which hands success and failure to
 * one callback. The post goes through a WithLoadingObserver that is also given the view's context
 * and a tip text. Both calls route errors to the view's onAllError.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import android.content.Context;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.ui.main.my.contract.FeedbackContract;
import com.syromex.tianmei.ui.main.my.entity.FeedbackBody;
import com.syromex.tianmei.ui.main.my.entity.FeedbackSendSuccessBean;
import com.syromex.tianmei.ui.main.my.entity.FeedbackTypeListEntity;

import java.util.ArrayList;

public class FeedbackPresenter extends BasePresenter<FeedbackContract.View> implements FeedbackContract.Presenter {
    public FeedbackPresenter(FeedbackContract.View view) {
        super(view);
    }

    @Override
    public void getFeedbackTypeList() {
        mService.feedbackTypeList()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ArrayList<FeedbackTypeListEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<ArrayList<FeedbackTypeListEntity>> message) {
                        mView.onFeedbackTypeListCallBack(message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void addFeedback(String content, String urls, String contact, String typeId, int type, String phoneVersion, String versionCode, String phoneModel, String logFileUrl, String contactUser) {
        FeedbackBody body = new FeedbackBody();
        body.setContent(content);
        body.setUrls(urls);
        body.setContact(contact);
        body.setTypeId(typeId);
        body.setType(type);
        body.setPhoneVersion(phoneVersion);
        body.setVersionCode(versionCode);
        body.setContactUser(contactUser);
        body.setLogFileUrl(logFileUrl);
        body.setPhoneModel(phoneModel);
        mService.addFeedback(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<FeedbackSendSuccessBean>() {
                    @Override
                    protected void onSuccess(ApiMessage<FeedbackSendSuccessBean> message) {
                        mView.onPostFeedbackCallBack(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<FeedbackSendSuccessBean> message) {
                        mView.onPostFeedbackCallBack(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }

                    @Override
                    protected Context getContext() {
                        // Unlike CarAddPresenter, this takes the context from the view's
                        // getRContext rather than casting the view itself.
                        return mView.getRContext();
                    }

                    @Override
                    protected String setDialogTips() {
                        // Returns the tip text 正在提交..., which reads "Submitting...".
                        return "正在提交...";
                    }
                });
    }
}
