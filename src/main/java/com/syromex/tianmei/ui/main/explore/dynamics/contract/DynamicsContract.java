/*
 * Covers the post-list screens. The presenter loads featured and newest posts for a configId, the
 * user's own posts and collections, and keyword search results. It also runs follow, thumb-up,
 * collect and comment actions on a listed item. Results come back through View callbacks that
 * carry a success flag and the ApiMessage. Newest and search results arrive wrapped in ListPage,
 * while featured and own posts come as plain ArrayLists, and per-item callbacks also receive the
 * adapter item.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.my.entity.MyCollectEntity;

import java.util.ArrayList;

public interface DynamicsContract {
    interface Presenter {
        void getBoutiqueDynamics(int configId);

        /**
         * The page number is passed on every call, so the caller tracks which page to request
         * next. queryForKeywords pages the same way.
         */
        void getNewestDynamics(int configId, int page);

        void getMyDynamics();

        void getMyCollect();

        void followSwitch(DynamicAdapter.Dummy data);

        void thumbUp(DynamicAdapter.Dummy data);

        void collectSwitch(DynamicAdapter.Dummy data);

        void queryForKeywords(int configId, int page, String keywords);

        void dynamicComment(DynamicAdapter.Dummy data, String id, String userId);
    }

    interface View extends BaseView {
        void onBoutiqueDynamicsReach(boolean successful, ApiMessage<ArrayList<Dynamic>> message);

        void onNewestDynamicsReach(boolean successful, ApiMessage<ListPage<Dynamic>> message);

        void onMyDynamicsReach(boolean successful, ApiMessage<ArrayList<Dynamic>> message);

        void onMyCollectReach(boolean successful, ApiMessage<MyCollectEntity> message);

        void onFollowSwitchComplete(boolean successful, DynamicAdapter.Dummy data, ApiMessage<Integer> message);

        void onThumbUpComplete(boolean successful, DynamicAdapter.Dummy data, ApiMessage<Integer> message);

        void onCollectSwitchComplete(boolean successful, DynamicAdapter.Dummy data, ApiMessage<Integer> message);

        void onDynamicCommentComplete(boolean successful, DynamicAdapter.Dummy data, ApiMessage<Comment> message);

        void onDynamicQueryReach(boolean successful, ApiMessage<ListPage<Dynamic>> message);

        void completeRefresh();
    }
}
