/*
 * Loads the follow list and the fan list for a user id, each as an ArrayList of FollowUser inside
 * an ApiMessage, and toggles following for one UserAdapter.Dummy. Each View callback receives a
 * success flag, and there is also a completeRefresh hook.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.UserAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.FollowUser;

import java.util.ArrayList;

public interface UsersContract {
    interface Presenter {
        void getFollowUsers(boolean simple, String id);

        void getFanUsers(boolean simple, String id);

        void followSwitch(UserAdapter.Dummy data);
    }

    interface View extends BaseView {
        void onFollowUsersReach(boolean successful, ApiMessage<ArrayList<FollowUser>> message);

        void onFanUsersReach(boolean successful, ApiMessage<ArrayList<FollowUser>> message);

        void onFollowSwitchComplete(boolean successful, UserAdapter.Dummy data, ApiMessage<Integer> message);

        void completeRefresh();
    }
}
