/*
 * Sends the like toggle and the reply request for a single comment, and reports each outcome back
 * to the view together with the same comment object that was acted on. Both calls go through the
 * shared service and are composed with the view's bindUntilEvent transformer. Each response is
 * split into a success callback and a failure callback, both carrying the ApiMessage, plus a
 * generic error path forwarded unchanged to the view's onAllError.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.presenter;

import android.text.TextUtils;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.common.mvp_common.body.CommentBody;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.CommentsContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;

public class CommentsPresenter extends BasePresenter<CommentsContract.View> implements CommentsContract.Presenter {
    public CommentsPresenter(CommentsContract.View view) {
        super(view);
    }

    @Override
    public void thumbUp(final CommentAdapter.Dummy comment) {
        // Sends the comment's own id with the type string "2" to the same toggle endpoint that
        // DynamicPresenter uses for dynamics with "1". The Integer result is passed to the view
        // untouched.
        mService.thumbUpSwitch(comment.getId(), "2")
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Integer>() {
                    @Override
                    protected void onSuccess(ApiMessage<Integer> message) {
                        mView.onThumbUpComplete(true, comment, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Integer> message) {
                        mView.onThumbUpComplete(false, comment, message);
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
        // The target depends on whether the comment is itself a reply. A comment with id "c9" and
        // commentId "c3" gives commentId "c3" and replyObjId "c9". A top-level comment "c3" with
        // an empty or null commentId gives commentId "c3" and sets no replyObjId.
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
