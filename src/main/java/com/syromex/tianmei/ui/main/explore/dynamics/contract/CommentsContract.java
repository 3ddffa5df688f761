/*
 * Pairs a presenter that sends thumb-up and reply requests for comment items with a view that gets
 * each outcome as a success flag, the CommentAdapter.Dummy acted on and the server's ApiMessage,
 * plus a completeRefresh hook.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;

public interface CommentsContract {
    interface Presenter {
        void thumbUp(CommentAdapter.Dummy dummy);

        void commentComment(CommentAdapter.Dummy dummy, String text, String id);
    }

    interface View extends BaseView {
        void onThumbUpComplete(boolean successful, CommentAdapter.Dummy dummy, ApiMessage<Integer> message);

        void onCommentCommentComplete(boolean successful, CommentAdapter.Dummy dummy, ApiMessage<Comment> message);

        void completeRefresh();
    }
}
