/*
 * Serves several message screens with one presenter: it fetches message counts and pages of
 * messages, changes a message's status, and pages through and counts informs. It holds the view
 * only as a BaseView and casts it to the narrower MessageContract view interface that each result
 * needs. A screen therefore has to implement only the interfaces for the methods it calls, and
 * calling a method whose interface the view lacks throws ClassCastException when the answer
 * arrives. Errors from every call except changeMessageStatus go to onAllError.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.my.contract.MessageContract;
import com.syromex.tianmei.ui.main.my.entity.InformBody;
import com.syromex.tianmei.ui.main.my.entity.InformListEntity;
import com.syromex.tianmei.ui.main.my.entity.InformMessageBean;
import com.syromex.tianmei.ui.main.my.entity.InformPageList;
import com.syromex.tianmei.ui.main.my.entity.MessageItemEntity;

public class MessagePresenter extends BasePresenter<BaseView> implements MessageContract.Presenter {
    public MessagePresenter(BaseView view) {
        super(view);
    }

    @Override
    public void getMessageNum(Integer type) {
        mService.messageNum(type)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<Integer>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<Integer> message) {
                        message.setRemark(String.valueOf(type));
                        ((MessageContract.ViewMsgNum)mView).onGetMessageNum(message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void getMessageList(int pageNumber, int pageSize) {
        // pageNumber and pageSize are passed through unchanged, alongside a fixed third argument
        // of 15.
        mService.messageList(pageNumber, pageSize, 15)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ListPage<MessageItemEntity>>() {
                    // The flag is dropped; the view's getMessageList receives the message for both
                    // outcomes.
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<ListPage<MessageItemEntity>> message) {
                        ((MessageContract.ViewMsgList)mView).getMessageList(message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void changeMessageStatus(int id, int status) {
        // The answer and any error are ignored, so the view gets no success, failure or error
        // callback for a status change.
        mService.changeMessageStatus(id, status)
                .compose(mView.bindUntilEvent())
                .subscribe(result -> { }, throwable -> { });
    }

    @Override
    public void informListQuery(int currentPage, int pageSize) {
        // The page arguments are wrapped in an InformBody as the request body, unlike
        // getMessageList, which passes them as separate arguments.
        mService.informListQuery(new InformBody(currentPage, pageSize))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<InformPageList<InformListEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<InformPageList<InformListEntity>> message) {
                        ((MessageContract.ViewInformList) mView).getInformList(message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }

                });
    }

    @Override
    public void informUnreadNum() {
        mService.informUnreadNum()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<InformMessageBean>() {
                    // As with the other results here, success and failure both go to the view's
                    // getInformMessageNum with the message alone.
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<InformMessageBean> message) {
                        ((MessageContract.ViewInformNum) mView).getInformMessageNum(message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }
}
