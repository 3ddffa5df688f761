/*
 * Defines both sides of a single-post screen. The presenter runs follow, thumb-up, collect and
 * comment actions on the post or on its comments, and loads the comment list and the post detail
 * by id. Each action has a matching View callback that receives a success flag and the server's
 * ApiMessage. Callbacks for per-item actions also receive the adapter item that was acted on, so
 * the view can update that entry.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;

import java.util.ArrayList;

public interface DynamicContract {
    interface Presenter {
        void followSwitch(DynamicAdapter.Dummy data);

        void dynamicThumbUp(DynamicAdapter.Dummy data);

        void collectSwitch(DynamicAdapter.Dummy data);

        void commentComment(CommentAdapter.Dummy dummy, String text, String id);

        void commentThumbUp(CommentAdapter.Dummy dummy);

        /**
         * The arguments here are item, id, text, but commentComment takes item, text, id. Callers
         * must follow each signature separately.
         */
        void dynamicComment(DynamicAdapter.Dummy dummy, String id, String text);

        void getComments(String id);

        void getDynamicDetail(String id);
    }

    interface View extends BaseView {
        void onFollowSwitchComplete(boolean successful, DynamicAdapter.Dummy data, ApiMessage<Integer> message);

        void onDynamicThumbUpComplete(boolean successful, DynamicAdapter.Dummy data, ApiMessage<Integer> message);

        void onDynamicCommentComplete(boolean successful, DynamicAdapter.Dummy data, ApiMessage<Comment> message);

        void onCollectSwitchComplete(boolean successful, DynamicAdapter.Dummy data, ApiMessage<Integer> message);

        void onCommentThumbUpComplete(boolean successful, CommentAdapter.Dummy data, ApiMessage<Integer> message);

        void onCommentCommentComplete(boolean successful, CommentAdapter.Dummy data, ApiMessage<Comment> message);

        void onCommentsReach(boolean successful, ApiMessage<ArrayList<Comment>> message);

        void onDynamicDetailReach(boolean successful, ApiMessage<Dynamic> message);

        void completeRefresh();
    }
}
