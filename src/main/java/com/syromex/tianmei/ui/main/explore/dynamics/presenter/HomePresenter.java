/*
 * Loads one user's details, toggles following that user, and posts comments on dynamics. Each
 * method starts one request on the inherited mService, passes it through the view's
 * bindUntilEvent() transformer, and sends success or failure to one view callback with true or
 * false. Thrown or server errors go only to mView.onAllError. The follow and comment calls capture
 * the adapter item they receive and hand it back, so the view can match each reply to its row.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.common.mvp_common.body.CommentBody;
import com.syromex.tianmei.common.mvp_common.body.FollowBody;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.UserAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.HomeContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.User;

/**
 * Declares no fields, so each call is independent and calls may come in any order.
 */
public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {

    public HomePresenter(HomeContract.View view) {
        super(view);
    }

    @Override
    public void getUserInfo(boolean mine, String userId) {
        if (mine) {
            mService.userInfoOfMine()
                    .compose(mView.bindUntilEvent())
                    .subscribe(new WithoutLoadingObserver<User>() {
                        @Override
                        protected void onSuccess(ApiMessage<User> message) {
                            mView.onUserInfoReach(true, message);
                        }

                        @Override
                        protected void onFail(ApiMessage<User> message) {
                            mView.onUserInfoReach(false, message);
                        }

                        @Override
                        protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                            // Errors do not reach onUserInfoReach, so the view gets no (false,
                            // null) call for user info as it does for the dynamics feeds.
                            mView.onAllError(e, serverErrorEntity);
                        }
                    });
        } else {
            mService.userInfo(userId)
                    .compose(mView.bindUntilEvent())
                    .subscribe(new WithoutLoadingObserver<User>() {
                        @Override
                        protected void onSuccess(ApiMessage<User> message) {
                            mView.onUserInfoReach(true, message);
                        }

                        @Override
                        protected void onFail(ApiMessage<User> message) {
                            mView.onUserInfoReach(false, message);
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
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }


    @Override
    public void dynamicComment(final DynamicAdapter.Dummy Dummy, String content, String remarkId) {
        CommentBody body = new CommentBody("2", content, Dummy.getId(), "1", remarkId);
        mService.comment(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Comment>() {
                    @Override
                    protected void onSuccess(ApiMessage<Comment> message) {
                        mView.onDynamicCommentComplete(true, Dummy, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Comment> message) {
                        mView.onDynamicCommentComplete(false, Dummy, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        // onDynamicCommentComplete is skipped on error, so the view's comment
                        // state changes only when the server replies.
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }
}
