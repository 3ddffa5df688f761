/*
 * Sends the requests behind the dynamics screens and hands each result back to the view. Every
 * method follows the same chain: it starts a request on the inherited mService, passes the stream
 * through the transformer from mView.bindUntilEvent(), and subscribes a WithoutLoadingObserver.
 * That observer's three hooks pass the outcome to one view callback, with true or false. The three
 * feed loaders also send a null message to their list callback when onAllError fires. The per-item
 * actions and the keyword and collect queries report those errors only through mView.onAllError.
 * Each per-item action hands back the adapter item it was given, so the view can match the reply
 * to its row.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.common.mvp_common.body.CollectBody;
import com.syromex.tianmei.common.mvp_common.body.CommentBody;
import com.syromex.tianmei.common.mvp_common.body.FollowBody;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.DynamicsContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.my.entity.MyCollectEntity;

import java.util.ArrayList;

/**
 * Declares no fields of its own. No method here depends on an earlier call, and each call starts
 * an independent request.
 */
public class DynamicsPresenter extends BasePresenter<DynamicsContract.View> implements DynamicsContract.Presenter {

    /**
     * mView and mService, used by every method below, are inherited from BasePresenter rather than
     * set in this class.
     */
    public DynamicsPresenter(DynamicsContract.View view) {
        super(view);
    }

    @Override
    public void getMyDynamics() {
        mService.myDynamics()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ArrayList<Dynamic>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ArrayList<Dynamic>> message) {
                        mView.onMyDynamicsReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<ArrayList<Dynamic>> message) {
                        mView.onMyDynamicsReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        // The list callback still fires, with a null message, so the view hears
                        // back on every outcome of this request; its handler must therefore accept
                        // null as well as a real message.
                        mView.onMyDynamicsReach(false, null);
                        // Runs after the list callback, so whatever the view does in
                        // onMyDynamicsReach happens before the general error handling.
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void getBoutiqueDynamics(int pageNumber) {
        mService.dynamicsSpecial("1", String.valueOf(pageNumber))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ArrayList<Dynamic>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ArrayList<Dynamic>> message) {
                        mView.onBoutiqueDynamicsReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<ArrayList<Dynamic>> message) {
                        mView.onBoutiqueDynamicsReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        // Same error pattern as getMyDynamics: the list callback gets (false,
                        // null) first, then the general handler runs.
                        mView.onBoutiqueDynamicsReach(false, null);
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void getNewestDynamics(int pageNumber, int pageSize) {
        mService.dynamicsQuery(pageNumber, pageSize, null)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ListPage<Dynamic>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ListPage<Dynamic>> message) {
                        mView.onNewestDynamicsReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<ListPage<Dynamic>> message) {
                        mView.onNewestDynamicsReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        // The view's handler for this feed must accept a null message, as with the
                        // other two feeds.
                        mView.onNewestDynamicsReach(false, null);
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void followSwitch( final DynamicAdapter.Dummy dynamic) {
        // dynamic is final so the anonymous observer can capture it and return that same item in
        // both result callbacks. The body carries dynamic.getUserId(), the author of the dynamic,
        // whereas the user-list presenters send the user's own getId().
        mService.followSwitch(new FollowBody(dynamic.getUserId()))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Integer>() {
                    @Override
                    protected void onSuccess(ApiMessage<Integer> message) {
                        mView.onFollowSwitchComplete(true, dynamic, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Integer> message) {
                        mView.onFollowSwitchComplete(false, dynamic, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        // A thrown or server error does not reach onFollowSwitchComplete, so that
                        // row gets no follow callback and only the general handler runs.
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void collectSwitch(final DynamicAdapter.Dummy dynamic) {
        mService.collectAddOrDelete(new CollectBody(2, dynamic.getId()))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Integer>() {
                    @Override
                    protected void onSuccess(ApiMessage<Integer> message) {
                        mView.onCollectSwitchComplete(true, dynamic, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Integer> message) {
                        mView.onCollectSwitchComplete(false, dynamic, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        // As with the follow toggle, errors skip onCollectSwitchComplete.
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void thumbUp(final DynamicAdapter.Dummy dynamic) {
        mService.thumbUpSwitch(dynamic.getId(), "1")
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Integer>() {
                    @Override
                    protected void onSuccess(ApiMessage<Integer> message) {
                        mView.onThumbUpComplete(true, dynamic, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Integer> message) {
                        mView.onThumbUpComplete(false, dynamic, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void dynamicComment( final DynamicAdapter.Dummy Dummy, String content,String remarkId) {
        CommentBody body = new CommentBody("2", content, Dummy.getId(), "1",remarkId);
        mService.comment(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Comment>() {
                    @Override
                    protected void onSuccess(ApiMessage<Comment> message) {
                        mView.onDynamicCommentComplete(true, Dummy, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Comment> message) {
                        mView.onDynamicCommentComplete(false, Dummy, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        // On error onDynamicCommentComplete is not called, so the view learns of
                        // the failure only through onAllError.
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void queryForKeywords(int pageNumber, int pageSize, String content) {
        mService.dynamicsQuery(pageNumber, pageSize, content)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ListPage<Dynamic>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ListPage<Dynamic>> message) {
                        mView.onDynamicQueryReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<ListPage<Dynamic>> message) {
                        mView.onDynamicQueryReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void getMyCollect() {
        mService.collect()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<MyCollectEntity>() {
                    @Override
                    protected void onSuccess(ApiMessage<MyCollectEntity> message) {
                        mView.onMyCollectReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<MyCollectEntity> message) {
                        mView.onMyCollectReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }
}
