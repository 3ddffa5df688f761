/*
 * Sends the detail-screen requests through ApiService and routes each answer to the view. Each
 * call composes mView.bindUntilEvent(), so the subscription ends with the view's lifecycle.
 * WithoutLoadingObserver splits the outcome into onSuccess, onFail and onAllError. Success and
 * failure go to the ViewCollect callbacks, and errors go to BaseView.onAllError. The constructor
 * accepts any BaseView, but the view must also implement CommonContract.ViewCollect or the first
 * success or failure callback throws ClassCastException. addReadCount is the one call that never
 * casts.
 */
package com.syromex.tianmei.common.mvp_common;

import android.text.TextUtils;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.common.mvp_common.body.CollectBody;
import com.syromex.tianmei.common.mvp_common.body.CommentBody;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoDetailBean;

import java.util.ArrayList;

/**
 * Read counts, collect, comments and comment thumb-ups of the detail screens. The web screens use
 * it only as their presenter, so the callbacks go to views that implement
 * CommonContract.ViewCollect.
 */
public class CommonPresenter extends BasePresenter<BaseView> {

    public CommonPresenter(BaseView view) {
        super(view);
    }

    /**
     * The cast runs at callback time, not at construction, so a mismatched view fails only when an
     * answer arrives.
     */
    private CommonContract.ViewCollect view() {
        return (CommonContract.ViewCollect) mView;
    }

    /**
     * type: 1 活动, 3 资讯. The answer is not shown.
     */
    public void addReadCount(String id, int type) {
        // All three handlers are empty, so the answer and any error are dropped. The raw observer
        // type matches the fact that the result is never read.
        mService.addReadCount(id, type)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver() {
                    @Override
                    protected void onSuccess(ApiMessage value) {
                    }

                    @Override
                    protected void onFail(ApiMessage value) {
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                    }
                });
    }

    /**
     * The same request both adds and removes the favourite, and the Integer result is passed to
     * the view untouched.
     */
    public void collectAddOrDelete(CollectBody body) {
        mService.collectAddOrDelete(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Integer>() {
                    @Override
                    protected void onSuccess(ApiMessage<Integer> message) {
                        view().onCollectAddOrDeleteSuccess(message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Integer> message) {
                        view().onCollectAddOrDeleteFail(message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        // Errors are passed through without filtering; the view's onAllError
                        // decides whether anything is shown.
                        mView.onAllError(t, error);
                    }
                });
    }

    public void getComments(String infoId, String infoType) {
        // Unlike addReadCount, the item type is passed here as a String.
        mService.comments(infoId, infoType)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ArrayList<Comment>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ArrayList<Comment>> message) {
                        view().onCommentsReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<ArrayList<Comment>> message) {
                        view().onCommentsReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    /**
     * Comment thumb-ups pass "2" with the comment id, as in DynamicPresenter.
     */
    public void commentThumbUp(final CommentAdapter.Dummy comment) {
        // The comment is captured as final so each callback can tell the view which item the
        // answer belongs to.
        mService.thumbUpSwitch(comment.getId(), "2")
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Integer>() {
                    @Override
                    protected void onSuccess(ApiMessage<Integer> message) {
                        view().onCommentThumbUpComplete(true, comment, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Integer> message) {
                        view().onCommentThumbUpComplete(false, comment, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    /**
     * A new comment on the item infoId; "1" in the fourth position starts a new thread.
     */
    public void comment(String infoId, String content, String infoType, String mac) {
        // In the CommentBody constructor the item id is the third argument, after the type and
        // content.
        mService.comment(new CommentBody(infoType, content, infoId, "1", mac))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Comment>() {
                    @Override
                    protected void onSuccess(ApiMessage<Comment> message) {
                        view().onCommentComplete(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Comment> message) {
                        view().onCommentComplete(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    /**
     * A reply to a comment, built as DynamicPresenter.commentComment builds it.
     */
    public void commentComment(final CommentAdapter.Dummy comment, String content, String infoType, String mac) {
        CommentBody body = new CommentBody(infoType, content, comment.getInfoId(), "2", mac);
        // TextUtils.isEmpty treats null and "" alike. Example: a top-level comment with id "c1"
        // and no commentId gives commentId "c1" and no replyObjId. A reply with commentId "c1" and
        // id "r7" gives commentId "c1" and replyObjId "r7". In both cases the thread is identified
        // by the top-level comment.
        boolean isReply = !TextUtils.isEmpty(comment.getCommentId());
        body.setCommentId(isReply ? comment.getCommentId() : comment.getId());
        if (isReply) {
            body.setReplyObjId(comment.getId());
        }
        mService.comment(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Comment>() {
                    @Override
                    protected void onSuccess(ApiMessage<Comment> message) {
                        view().onCommentCommentComplete(true, comment, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Comment> message) {
                        view().onCommentCommentComplete(false, comment, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    /**
     * A reply to a top-level video comment: the thread is that comment.
     */
    public void commentComment(final VideoDetailBean.TreeListBean comment, String content, String infoType, String mac) {
        // The item id is null here, unlike the Dummy overload; the body names only the thread.
        CommentBody body = new CommentBody(infoType, content, null, "2", mac);
        body.setCommentId(comment.getId());
        mService.comment(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Comment>() {
                    @Override
                    protected void onSuccess(ApiMessage<Comment> message) {
                        view().onCommentCommentComplete(true, comment, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Comment> message) {
                        view().onCommentCommentComplete(false, comment, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    /**
     * A reply to a reply: the thread is the reply's own thread (its commentId).
     */
    public void commentComment(final VideoDetailBean.TreeListBean.ChildrenBean comment, String content, String infoType, String mac) {
        CommentBody body = new CommentBody(infoType, content, null, "2", mac);
        // The reply's own commentId is its top-level thread, and replyObjId names the reply being
        // answered.
        body.setCommentId(comment.getCommentId());
        body.setReplyObjId(comment.getId());
        mService.comment(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Comment>() {
                    @Override
                    protected void onSuccess(ApiMessage<Comment> message) {
                        view().onCommentCommentComplete(true, comment, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Comment> message) {
                        view().onCommentCommentComplete(false, comment, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }
}
