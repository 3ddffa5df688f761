/*
 * Shows a user's profile and that user's dynamics, either the logged-in user's own page or another
 * user's page chosen by the USER_ID extra. Every resume, pull-to-refresh or error retry calls
 * refresh, which asks the presenter for the user info. The presenter answers through
 * onUserInfoReach, which refills the dynamics list behind HomeDynamicAdapter. The toolbar actions
 * depend on isMine: the post action on one's own page and the follow toggle on others, and a
 * scroll listener hides them once the list leaves its top row. Follow and comment results come
 * back through the other View callbacks, which update the held user or dynamic in place and then
 * redraw.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.HomeDynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.UserAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.HomeContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.User;
import com.syromex.tianmei.ui.main.explore.dynamics.presenter.HomePresenter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity<HomeContract.Presenter> implements HomeContract.View {

    /**
     * Taken from the list's own layout manager in initUi. The scroll listener uses it to tell
     * whether the first row is still on screen.
     */
    private LinearLayoutManager layoutManager;

    public static final String USER_ID = "userId";

    /**
     * Holds the profile from the last successful info load and stays null until then. The follow
     * toggle, the portrait preview and switchFollowStatus all read it.
     */
    UserAdapter.Dummy user;

    private HomeDynamicAdapter dynamicAdapter;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter always sees the same instance.
     */
    private List<DynamicAdapter.Dummy> dynamics = new ArrayList<>();
    /**
     * Created on first use by launchComment and reused for later comments.
     */
    private CommentDialogFragment commentDialog;

    private String userId;

    private boolean isMine;

    /**
     * Tracks whether the toolbar actions are currently hidden. The scroll listener uses it to
     * change visibility once per crossing of the top row, not on every scroll event.
     */
    private boolean hideActions;

    RefreshLayout refreshLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeMenuRecyclerView listDynamics;

    View actionBack;
    View actionBackDark;

    View actionPost;
    TextView actionFollow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData() {
        // A missing or empty extra means the user's own profile. The login id is stored as an int
        // and compared as text, so a login id of 42 matches an extra of "42".
        userId = getIntent().getStringExtra(USER_ID);
        String loginId = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
        if (TextUtils.isEmpty(userId)) {
            isMine = true;
            userId = loginId;
        } else {
            isMine = TextUtils.equals(userId, loginId);
        }
        // Uses the adapter created in initUi, so initUi must have run before this.
        dynamicAdapter.setIsMine(isMine);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the page, for example after posting from DynamicPostActivity.
        refresh();
    }

    @Override
    protected void initUi() {
        super.initUi();
        actionBack = findViewById(R.id.toolbar_action_back);
        actionBackDark = findViewById(R.id.toolbar_action_back_dark);
        actionPost = findViewById(R.id.toolbar_action);
        actionFollow = findViewById(R.id.action_follow);
        refreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        listDynamics = findViewById(R.id.dynamics);
        // Starts in the loading state; onUserInfoReach later switches it to content or error.
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        dynamicAdapter = new HomeDynamicAdapter(mContext, dynamics);
        listDynamics.setAdapter(dynamicAdapter);
        layoutManager = (LinearLayoutManager) listDynamics.getLayoutManager();

        final LoadMoreView loadMoreView = new LoadMoreView(mContext);
        listDynamics.addFooterView(loadMoreView);
        listDynamics.setLoadMoreView(loadMoreView);
        listDynamics.setAutoLoadMore(true);

        // Stays hidden until switchFollowStatus decides, after the info load, whether it applies
        // to this page.
        actionFollow.setVisibility(View.GONE);
    }

    @Override
    protected void initAction() {
        super.initAction();
        actionBack.setOnClickListener(v -> finish());
        actionBackDark.setOnClickListener(v -> finish());
        actionPost.setOnClickListener(v -> startActivity(new Intent(mContext, DynamicPostActivity.class)));
        actionFollow.setOnClickListener(v -> mPresenter.followSwitch(user));

        refreshLayout.setErrorActionListener(v -> refresh());
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        listDynamics.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any first visible position other than 0 counts as scrolled away from the top
                // row.
                boolean scrolled = layoutManager.findFirstVisibleItemPosition() != 0;
                if (!hideActions && scrolled) {
                    actionBack.setVisibility(View.GONE);
                    actionFollow.setVisibility(View.GONE);
                    actionPost.setVisibility(View.GONE);
                    hideActions = true;
                } else if (hideActions && !scrolled) {
                    actionBack.setVisibility(View.VISIBLE);
                    // Back at the top, only the action that fits the page returns: follow for
                    // another user's page, post for one's own.
                    if (!isMine)
                        actionFollow.setVisibility(View.VISIBLE);
                    else
                        actionPost.setVisibility(View.VISIBLE);
                    hideActions = false;
                }
            }
        });

        dynamicAdapter.setOnPortraitClickListener((v, p, d) -> {
            // Previews the loaded user's portrait path in a one-item gallery with a blank title.
            Album.galleryAlbum(mContext).widget(
                    Widget.newLightBuilder(mContext)
                            .title(" ")
                            .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                            .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                            .build()).checkedList(new ArrayList<AlbumFile>() {{
                AlbumFile f = new AlbumFile();
                f.setPath(user.getPortrait());
                add(f);
            }}).currentPosition(p).start();
        });
        dynamicAdapter.setOnActionFollowListener((v, p, d) -> {
        });
        dynamicAdapter.setOnActionFanListener((v, p, d) -> {
        });
        dynamicAdapter.setOnItemClickListener((v, p, d) -> {
            startActivity(new Intent(mContext, DynamicActivity.class).putExtra("id", d.getId()));
        });
        dynamicAdapter.setOnActionCommentClickListener((v, p, d) -> {
            startActivity(new Intent(mContext, DynamicActivity.class).putExtra("id", d.getId()));
        });
    }

    @Override
    protected HomeContract.Presenter getPresenter() {
        return new HomePresenter(this);
    }

    private void refresh() {
        // Results arrive later in onUserInfoReach; the same call serves the first load and every
        // refresh.
        mPresenter.getUserInfo(isMine, userId);
    }

    @Override
    public void onUserInfoReach(boolean success, ApiMessage<User> apiCall) {
        if (success) {
            user = apiCall.getResult();
            dynamicAdapter.setUser(user);

            // Cleared before refilling so a refresh never duplicates entries. The local variable
            // below shadows this field.
            dynamics.clear();

            List<Dynamic> dynamics = user.getDynamics();
            // On one's own page each dynamic is given type 1 before it reaches the adapter.
            if (isMine && dynamics != null && !dynamics.isEmpty()) {
                for (Dynamic d : dynamics) {
                    d.setType(1);
                }
            }

            if (dynamics != null) this.dynamics.addAll(dynamics);
            dynamicAdapter.notifyDataSetChanged();
            completeRefresh();
            refreshLayout.content();
            // Must come after user is assigned, because it reads the follow flag from it.
            switchFollowStatus();

            if (isMine) {
                actionPost.setVisibility(View.VISIBLE);
            }
            // The dark back button appears only while the error state is up, and a successful load
            // hides it again.
            actionBackDark.setVisibility(View.GONE);
        } else {
            completeRefresh();
            refreshLayout.error(apiCall.getMessage());
            actionBackDark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFollowSwitchComplete(boolean success, UserAdapter.Dummy user, ApiMessage<Integer> apiCall) {
        if (success) {
            // The result integer becomes the held user's follow state. The label is then reset
            // from it below, and that reset also runs on failure.
            this.user.setHasFollowed(apiCall.getResult());
            dynamicAdapter.notifyDataSetChanged();
        }

        switchFollowStatus();
        showToast(apiCall.getMessage());
    }

    @Override
    public void onDynamicCommentComplete(boolean success, DynamicAdapter.Dummy dynamic, ApiMessage<Comment> apiCall) {
        if (success) {
            // A comment count that is null or not numeric counts as 0. So "4" becomes 5 and an
            // unparseable value becomes 1, and the dynamic is changed in place before the redraw.
            int oldCount = 0;
            try {
                oldCount = Integer.parseInt(dynamic.getComment());
            } catch (Exception ignore) {
            }

            oldCount += 1;
            dynamic.setComment(oldCount);
            dynamicAdapter.notifyDataSetChanged();
        }

        showToast(apiCall.getMessage());
    }

    private void switchFollowStatus() {
        // One's own page never shows follow; on other pages the label follows hasFollowed on the
        // held user.
        actionFollow.setVisibility(isMine ? View.GONE : View.VISIBLE);
        actionFollow.setText(user.hasFollowed() ? R.string.action_has_followed_plus : R.string.action_follow_plus);
    }

    private void launchComment(DynamicAdapter.Dummy dynamic) {
        if (commentDialog == null) {
            commentDialog = CommentDialogFragment.newInstance();
            commentDialog.setOnCommentClickListener((v, content, source) -> {
                // Clicks that carry no source dynamic are ignored and leave the dialog open.
                if (source == null) return;

                // Empty content only shows a toast but still clears and dismisses the dialog.
                // Non-empty content is sent together with the device's ANDROID_ID.
                if (TextUtils.isEmpty(content)) {
                    showToast("评论不能为空");
                } else if (source instanceof DynamicAdapter.Dummy) {
                    String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    mPresenter.dynamicComment((DynamicAdapter.Dummy) source, content, androidID);
                }
                commentDialog.clearContent();
                commentDialog.dismiss();
            });
        }
        // The dynamic passed here comes back as source in the click listener above.
        commentDialog.show(getSupportFragmentManager(), "comment", dynamic);
    }

    @Override
    public void completeRefresh() {
        // Only stops the pull-to-refresh spinner; refreshLayout handles the loading, content and
        // error states separately.
        swipeRefreshLayout.setRefreshing(false);
    }

}
