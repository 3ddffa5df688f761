/*
 * The callbacks a detail screen implements to receive the answers to CommonPresenter's collect,
 * comment and thumb-up requests. The boolean separates a server-reported failure from success,
 * while transport errors go through BaseView.onAllError instead.
 */
package com.syromex.tianmei.common.mvp_common;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoDetailBean;

import java.util.ArrayList;

/**
 * Collect and comment calls shared by the news, video and campaign detail screens.
 */
public interface CommonContract {

    interface ViewCollect extends BaseView {
        void onCollectAddOrDeleteSuccess(ApiMessage<Integer> apiMessage);

        void onCollectAddOrDeleteFail(ApiMessage<Integer> apiMessage);

        void onCommentsReach(boolean success, ApiMessage<ArrayList<Comment>> message);

        void onCommentComplete(boolean success, ApiMessage<Comment> message);

        /**
         * The three overloads hand back the exact comment object that the reply was made to, one
         * overload per comment model, so the screen can update that item.
         */
        void onCommentCommentComplete(boolean success, CommentAdapter.Dummy comment, ApiMessage<Comment> message);

        void onCommentCommentComplete(boolean success, VideoDetailBean.TreeListBean comment, ApiMessage<Comment> message);

        void onCommentCommentComplete(boolean success, VideoDetailBean.TreeListBean.ChildrenBean comment, ApiMessage<Comment> message);

        void onCommentThumbUpComplete(boolean success, CommentAdapter.Dummy comment, ApiMessage<Integer> message);
    }
}
