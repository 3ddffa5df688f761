/*
 * Defines a user home page. The presenter loads a user's info by id with a simple flag passed
 * through, toggles following for a UserAdapter.Dummy, and comments on a post. Each result reaches
 * the matching View callback as a success flag plus the ApiMessage.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.UserAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.User;

public interface HomeContract {
    interface Presenter {
        void getUserInfo(boolean simple, String userId);

        void followSwitch(UserAdapter.Dummy data);

        void dynamicComment(DynamicAdapter.Dummy dummy, String id, String content);
    }

    interface View extends BaseView {
        void onUserInfoReach(boolean successful, ApiMessage<User> message);

        void onFollowSwitchComplete(boolean successful, UserAdapter.Dummy data, ApiMessage<Integer> message);

        void onDynamicCommentComplete(boolean successful, DynamicAdapter.Dummy dummy, ApiMessage<Comment> message);

        void completeRefresh();
    }
}
