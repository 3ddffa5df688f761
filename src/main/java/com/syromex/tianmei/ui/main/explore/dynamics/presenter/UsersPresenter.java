/*
 * Loads follower and following lists and toggles following a user picked from them. Each request
 * starts on the inherited mService, passes through the view's bindUntilEvent() transformer, and
 * reports to a matching view callback with true or false. Thrown or server errors go only to
 * mView.onAllError. The two list loaders act only when mine is true.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.common.mvp_common.body.FollowBody;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.UserAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.UsersContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.FollowUser;

import java.util.ArrayList;

public class UsersPresenter extends BasePresenter<UsersContract.View> implements UsersContract.Presenter {

    public UsersPresenter(UsersContract.View view) {
        super(view);
    }

    @Override
    public void getFanUsers(boolean mine, String userId) {
        if (mine) {
            mService.fansUserOfMine()
                    .compose(mView.bindUntilEvent())
                    .subscribe(new WithoutLoadingObserver<ArrayList<FollowUser>>() {
                        @Override
                        protected void onSuccess(ApiMessage<ArrayList<FollowUser>> message) {
                            mView.onFanUsersReach(true, message);
                        }

                        @Override
                        protected void onFail(ApiMessage<ArrayList<FollowUser>> message) {
                            mView.onFanUsersReach(false, message);
                        }

                        @Override
                        protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                            // onFanUsersReach is not called on error, so the view must rely on
                            // onAllError to leave any waiting state.
                            mView.onAllError(e, serverErrorEntity);
                        }
                    });
        }
    }

    @Override
    public void getFollowUsers(boolean mine, String userId) {
        if (mine) {
            mService.followUsersOfMine()
                    .compose(mView.bindUntilEvent())
                    .subscribe(new WithoutLoadingObserver<ArrayList<FollowUser>>() {
                        @Override
                        protected void onSuccess(ApiMessage<ArrayList<FollowUser>> message) {
                            mView.onFollowUsersReach(true, message);
                        }

                        @Override
                        protected void onFail(ApiMessage<ArrayList<FollowUser>> message) {
                            mView.onFollowUsersReach(false, message);
                        }

                        @Override
                        protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                            mView.onAllError(e, serverErrorEntity);
                        }
                    });
        }
    }

    @Override
    public void followSwitch(final UserAdapter.Dummy user) {
        mService.followSwitch(new FollowBody(user.getId()))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Integer>() {
                    @Override
                    protected void onSuccess(ApiMessage<Integer> message) {
                        mView.onFollowSwitchComplete(true, user, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Integer> message) {
                        mView.onFollowSwitchComplete(false, user, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        // Errors skip onFollowSwitchComplete, so that row gets no result callback.
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }
}
