/*
 * Lists either the users a given user follows or that user's fans, chosen by the TYPE extra. Each
 * entry opens as a HomeActivity profile or can be followed and unfollowed. refresh picks the
 * presenter call matching type. The results come back through onFollowUsersReach or
 * onFanUsersReach, which refill the users list behind UserAdapter and move refreshLayout to
 * content, empty or error. The list reloads once on creation, on pull-to-refresh, from the empty
 * and error actions, and after each follow toggle.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.UserAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.UsersContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.FollowUser;
import com.syromex.tianmei.ui.main.explore.dynamics.presenter.UsersPresenter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UsersActivity extends BaseActivity<UsersContract.Presenter> implements UsersContract.View{

    public static final String TITLE = "title";
    public static final String USER_ID = "userId";
    public static final String TYPE = "type";

    /**
     * Values for the TYPE extra. Any other value makes refresh send no request.
     */
    public static final int TYPE_FOLLOWERS = 0;
    public static final int TYPE_FANS = 1;

    private int type = TYPE_FOLLOWERS;

    private String userId;

    private boolean isMine;

    private UserAdapter userAdapter;
    /**
     * Backing list of UserAdapter, cleared and refilled in place by the result callbacks.
     */
    private List<UserAdapter.Dummy> users = new ArrayList<>();

    Toolbar toolbar;
    RefreshLayout refreshLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeMenuRecyclerView listUsers;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_users;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads once after creation; unlike HomeActivity, the page does not reload on resume.
        refresh();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        userId = intent.getStringExtra(USER_ID);
        // With no USER_ID extra, userId is null and never equals the login id text, so isMine is
        // false. A login id of 42 matches only "42".
        isMine = TextUtils.equals(String.valueOf(SpManager.getInstance().getInt("LOGIN_ID")), userId);
        type = intent.getIntExtra(TYPE, TYPE_FOLLOWERS);
        // Uses the toolbar found in initUi, so initUi must have run before this.
        toolbar.setTitle(title);
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        listUsers = findViewById(R.id.users);
        // Stays in the loading state until a result callback picks content, empty or error.
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        userAdapter = new UserAdapter(mContext, users);
        listUsers.setAdapter(userAdapter);

        final LoadMoreView loadMoreView = new LoadMoreView(mContext);
        listUsers.addFooterView(loadMoreView);
        listUsers.setLoadMoreView(loadMoreView);
        listUsers.setAutoLoadMore(true);
    }

    @Override
    protected void initAction() {
        super.initAction();

        refreshLayout.setEmptyActionListener(v -> refresh());
        refreshLayout.setErrorActionListener(v -> refresh());
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // Opens the tapped user's profile by passing their id as HomeActivity.USER_ID.
        userAdapter.setOnItemClickListener((v, p, u) -> startActivity(new Intent(mContext, HomeActivity.class).putExtra(HomeActivity.USER_ID, u.getId())));
        userAdapter.setOnItemFollowClickListener((v, p, u) -> mPresenter.followSwitch(u));
        listUsers.setLoadMoreListener(this::loadMore);
    }

    @Override
    protected UsersContract.Presenter getPresenter() {
        return new UsersPresenter(this);
    }

    private void refresh() {
        if (type == TYPE_FOLLOWERS) {
            // Each refresh triggers only one of the two result callbacks, matching the type read
            // in initData.
            mPresenter.getFollowUsers(isMine, userId);
        } else if (type == TYPE_FANS) {
            mPresenter.getFanUsers(isMine, userId);
        }
    }

    private void loadMore() {
    }

    @Override
    public void completeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onFollowUsersReach(boolean success, ApiMessage<ArrayList<FollowUser>> apiCall) {
        if (success) {
            // A null result is treated like an empty one and ends in the empty state with its
            // retry action.
            ArrayList<FollowUser> result = apiCall.getResult();
            users.clear();
            if (result != null) users.addAll(result);
            userAdapter.notifyDataSetChanged();
            // The pull-to-refresh spinner is stopped on success and on failure.
            completeRefresh();
            if (users.isEmpty()) {
                refreshLayout.empty();
            } else {
                refreshLayout.content();
            }
        } else {
            completeRefresh();
            refreshLayout.error(apiCall.getMessage());
        }
    }

    @Override
    public void onFanUsersReach(boolean success, ApiMessage<ArrayList<FollowUser>> apiCall) {
        if (success) {
            // Handled the same way as the follow list: refill in place, stop the spinner, then
            // pick empty or content.
            ArrayList<FollowUser> result = apiCall.getResult();
            users.clear();
            if (result != null) users.addAll(result);
            userAdapter.notifyDataSetChanged();
            completeRefresh();
            if (users.isEmpty()) {
                refreshLayout.empty();
            } else {
                refreshLayout.content();
            }
        } else {
            completeRefresh();
            refreshLayout.error(apiCall.getMessage());
        }
    }

    @Override
    public void onFollowSwitchComplete(boolean success, UserAdapter.Dummy user, ApiMessage<Integer> apiCall) {
        // The whole list reloads after any toggle, successful or not, so the rows are rebuilt from
        // a fresh load rather than patched locally. The toast shows the returned message in both
        // cases.
        refresh();
        showToast(apiCall.getMessage());
    }
}
