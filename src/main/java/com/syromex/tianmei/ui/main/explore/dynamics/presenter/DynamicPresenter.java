/*
 * Backs the dynamic detail screen: it loads one dynamic and its comments, toggles follow, collect
 * and like state, and posts comments on either the dynamic or a comment. Every method issues one
 * service call composed with the view's bindUntilEvent transformer. Each response is routed to a
 * view callback with a success flag, handing back the same dynamic or comment object that was
 * acted on. Transport and server errors all go to the view's shared onAllError, and the class
 * holds no fields of its own.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.presenter;

import android.text.TextUtils;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.common.mvp_common.body.CollectBody;
import com.syromex.tianmei.common.mvp_common.body.CommentBody;
import com.syromex.tianmei.common.mvp_common.body.FollowBody;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.DynamicContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;

import java.util.ArrayList;

public class DynamicPresenter extends BasePresenter<DynamicContract.View> implements DynamicContract.Presenter {
    public DynamicPresenter(DynamicContract.View view) {
        super(view);
    }

    @Override
    public void getDynamicDetail(String dynamicId) {
        // Fetches one dynamic by id. Success and failure both go to onDynamicDetailReach along
        // with the whole ApiMessage.
        mService.dynamicDetail(dynamicId)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Dynamic>() {
                    @Override
                    protected void onSuccess(ApiMessage<Dynamic> message) {
                        mView.onDynamicDetailReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Dynamic> message) {
                        mView.onDynamicDetailReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    @Override
    public void getComments(String dynamicId) {
        // Loads the comment list for the dynamic, passing the same literal "2" that commentThumbUp
        // and both comment-posting bodies also use.
        mService.comments(dynamicId, "2")
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ArrayList<Comment>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ArrayList<Comment>> message) {
                        mView.onCommentsReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<ArrayList<Comment>> message) {
                        mView.onCommentsReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    @Override
    public void followSwitch(final DynamicAdapter.Dummy dynamic) {
        // The follow toggle is keyed by getUserId rather than getId. The Integer result goes back
        // to the view together with the dynamic object.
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
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    @Override
    public void collectSwitch(final DynamicAdapter.Dummy dynamic) {
        // The collect toggle is keyed by the dynamic's id, with the numeric type 2 passed to
        // CollectBody.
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
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    @Override
    public void dynamicThumbUp(final DynamicAdapter.Dummy dynamic) {
        // Dynamic and comment likes share thumbUpSwitch and differ only in the second argument:
        // "1" here and "2" in commentThumbUp.
        mService.thumbUpSwitch(dynamic.getId(), "1")
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Integer>() {
                    @Override
                    protected void onSuccess(ApiMessage<Integer> message) {
                        mView.onDynamicThumbUpComplete(true, dynamic, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Integer> message) {
                        mView.onDynamicThumbUpComplete(false, dynamic, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    @Override
    public void commentThumbUp(final CommentAdapter.Dummy comment) {
        // Same request as CommentsPresenter.thumbUp, but the result goes to
        // onCommentThumbUpComplete on this screen's view.
        mService.thumbUpSwitch(comment.getId(), "2")
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Integer>() {
                    @Override
                    protected void onSuccess(ApiMessage<Integer> message) {
                        mView.onCommentThumbUpComplete(true, comment, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Integer> message) {
                        mView.onCommentThumbUpComplete(false, comment, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    @Override
    public void dynamicComment(final DynamicAdapter.Dummy dynamic, String content, final String mac) {
        // A comment on the dynamic itself passes the dynamic id and the literal "1". It sets
        // neither commentId nor replyObjId, unlike commentComment.
        CommentBody body = new CommentBody("2", content, dynamic.getId(), "1", mac);
        mService.comment(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Comment>() {
                    @Override
                    protected void onSuccess(ApiMessage<Comment> message) {
                        mView.onDynamicCommentComplete(true, dynamic, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Comment> message) {
                        mView.onDynamicCommentComplete(false, dynamic, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    @Override
    public void commentComment(final CommentAdapter.Dummy comment, String content, final String mac) {
        CommentBody body = new CommentBody("2", content, comment.getInfoId(), "2", mac);
        String commentId = comment.getCommentId();
        // Same targeting as in CommentsPresenter. For example, replying to comment "c9", whose
        // commentId is "c3", sends that comment's infoId with commentId "c3" and replyObjId "c9".
        // A top-level comment "c3" is sent with commentId "c3" alone.
        boolean isReply = !TextUtils.isEmpty(commentId);
        body.setCommentId(isReply ? commentId : comment.getId());
        if (isReply) {
            body.setReplyObjId(comment.getId());
        }
        mService.comment(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Comment>() {
                    @Override
                    protected void onSuccess(ApiMessage<Comment> message) {
                        // The view receives the comment that was replied to, not the newly created
                        // Comment. The new Comment is only available inside the ApiMessage.
                        mView.onCommentCommentComplete(true, comment, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Comment> message) {
                        mView.onCommentCommentComplete(false, comment, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }
}
