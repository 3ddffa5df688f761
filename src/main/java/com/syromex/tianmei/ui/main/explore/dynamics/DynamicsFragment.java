/*
 * Builds a mixed feed from three presenter requests: the user's own posts (only when a login token
 * exists), five featured posts, and a paged list of newest posts. These are merged into one
 * adapter list with section titles. refresh() resets the ready flags and the page counter. Each
 * result callback marks its flag and calls combineDynamic(), which rebuilds the list and stops the
 * pull-to-refresh spinner once all three flags are set. Scrolling to the end appends later newest
 * pages. Item actions such as like, follow, collect, share and report go through the presenters,
 * and their completion callbacks update the tapped item in place. Post and login events on
 * EventBus start a new refresh.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.event.DynamicPostEvent;
import com.syromex.tianmei.event.LoginEvent;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.DynamicsContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.explore.dynamics.presenter.DynamicsPresenter;
import com.syromex.tianmei.ui.main.my.contract.ShareContract;
import com.syromex.tianmei.ui.main.my.entity.MyCollectEntity;
import com.syromex.tianmei.ui.main.my.presenter.SharePresenter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements two views: DynamicsContract for feed loading and item actions, and ShareContract for
 * reporting share clicks.
 */
public class DynamicsFragment extends BaseFragment<DynamicsPresenter> implements DynamicsContract.View, ShareContract.View {
    SwipeRefreshLayout swipeRefreshLayout;
    RefreshLayout refreshLayout;
    SwipeMenuRecyclerView listDynamics;
    // dataSet
    private List<DynamicAdapter.Dummy> dynamics = new ArrayList<>();
    /**
     * Last results of the three requests. Each is null until its request succeeds and is set back
     * to null when a request fails, so combineDynamic() skips that section.
     */
    private List<Dynamic> dynamicsMine;
    private List<Dynamic> dynamicsBoutique;
    private List<Dynamic> dynamicsNewest;
    private DynamicAdapter dynamicAdapter;
    private ActionsDialogFragment actionsDialog;
    private CommentDialogFragment commentDialog;
    /**
     * Completion flags by index: 0 is the user's own posts, 1 is featured, 2 is newest. The
     * spinner stops only when all three are true.
     */
    private boolean[] ready = {false, false, false};
    /**
     * 1-based page of the newest list. Page 1 means rebuild the whole feed, and any higher page
     * means append.
     */
    private int page = 1;
    /**
     * Number of newest posts requested per page.
     */
    private int row = 20;
    /**
     * Empty when logged out. In that case the own-posts request is skipped and its section is
     * never built.
     */
    private String token;
    /**
     * Created in getPresenter() and used by the share handlers to report share clicks.
     */
    private SharePresenter mSharePresenter;

    /**
     * Always attaches an empty argument Bundle, so getArguments() is non-null for this fragment.
     */
    public static DynamicsFragment newInstance() {
        DynamicsFragment fragment = new DynamicsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The token must be read before refresh(), because refresh() uses it to decide whether to
        // request the user's own posts.
        token = SpManager.getInstance().getString("LOGIN_TOKEN");
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamics;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        listDynamics = (SwipeMenuRecyclerView) view.findViewById(R.id.dynamics);
        // Registers for the post and login events handled by the two @Subscribe methods below.
        EventBus.getDefault().register(this);
        // Shows the loading state until combineDynamic() switches to content or empty, or
        // onAllError() switches to error.
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter is given the same list instance. combineDynamic() and the append path
        // therefore mutate this list in place and only notify; replacing the field would leave the
        // adapter on the old list.
        dynamicAdapter = new DynamicAdapter(mContext, dynamics);
        listDynamics.setAdapter(dynamicAdapter);
        // The same view serves as list footer and load-more indicator. With auto load enabled,
        // reaching the end calls the load-more listener, which is loadMore().
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        listDynamics.addFooterView(loadMoreView);
        listDynamics.setLoadMoreView(loadMoreView);
        listDynamics.setAutoLoadMore(true);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Retrying from either the empty or the error page reloads all three sections, not just
        // the failed one.
        refreshLayout.setEmptyActionListener(v -> refresh());
        refreshLayout.setErrorActionListener(v -> refresh());
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        listDynamics.setLoadMoreListener(this::loadMore);
        // Opens HomeActivity with no extras, unlike the portrait click, which passes a userId.
        dynamicAdapter.setOnItemNextClickListener((view, position, dummy) -> startActivity(new Intent(mContext, HomeActivity.class)));
        dynamicAdapter.setOnItemClickListener((view, position, dummy) -> startActivity(new Intent(mContext, DynamicActivity.class).putExtra("id", dummy.getId())));
        // Liking requires login. The presenter reports back through onThumbUpComplete(), which
        // updates the count on the same item.
        dynamicAdapter.setOnActionThumbUpClickListener((view, position, dummy) -> {
            if (!isLogin()) {
                return;
            }
            if (dummy == null) {
                return;
            }
            mPresenter.thumbUp(dummy);
        });
        // After the login check, the comment button opens the detail screen for the item id
        // instead of the in-place comment dialog.
        dynamicAdapter.setOnActionCommentClickListener((view, position, dummy) -> {
            if (!isLogin()) {
                return;
            }
            startActivity(new Intent(mContext, DynamicActivity.class).putExtra("id", dummy.getId()));
        });
        dynamicAdapter.setOnActionShareClickListener((view, position, dummy) -> launchActions(dummy));
        dynamicAdapter.setOnPortraitClickListener((view, position, dummy) -> startActivity(new Intent(mContext, HomeActivity.class).putExtra("userId", dummy.getUserId())));
        dynamicAdapter.setOnFollowClickListener((view, position, dummy) -> {
            if (isLogin()) {
                mPresenter.followSwitch(dummy);
            }
        });
    }

    /**
     * Creates the comment dialog once and reuses it. The listener receives whatever item was
     * passed to show(). An empty text shows a toast. A non-empty text is submitted only if logged
     * in and the target is an adapter item. The device's Android ID is sent along with the
     * comment.
     */
    private void launchComment(DynamicAdapter.Dummy dummy) {
        if (null == commentDialog) {
            commentDialog = CommentDialogFragment.newInstance();
            commentDialog.setOnCommentClickListener((view, content, target) -> {
                if (target == null) {
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    showToast("评论不能为空");
                } else if (isLogin() && target instanceof DynamicAdapter.Dummy) { // 提交评论
                    String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    mPresenter.dynamicComment((DynamicAdapter.Dummy) target, content, androidId);
                }
                // Runs for both empty and submitted text, so the dialog always closes and clears
                // except when the target is null.
                commentDialog.clearContent();
                commentDialog.dismiss();
            });
        }
        commentDialog.show(getChildFragmentManager(), "comment", dummy);
    }

    /**
     * Creates the actions dialog once and reuses it for every item, passing the current item
     * through show(). Each share option maps to a share() type (0 WeChat friend, 1 WeChat
     * timeline, 2 QQ). It then closes the dialog and reports the click through the share
     * presenter.
     */
    private void launchActions(DynamicAdapter.Dummy dummy) {
        if (null == actionsDialog) {
            actionsDialog = ActionsDialogFragment.newInstance();
            actionsDialog.setActionsListener(new ActionsDialogFragment.ActionsListener() {
                @Override
                public void shareByWeChat(DynamicAdapter.Dummy target) {
                    share(target, 0);
                    cancel(target);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByCircle(DynamicAdapter.Dummy target) {
                    share(target, 1);
                    cancel(target);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByQQ(DynamicAdapter.Dummy target) {
                    share(target, 2);
                    cancel(target);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void report(DynamicAdapter.Dummy target) {
                    // Type 1 together with the post id tells the report screen what is being
                    // reported.
                    startActivity(new Intent(mContext, ReportActivity.class).putExtra("type", 1).putExtra("id", target.getId()));
                    cancel(target);
                }

                @Override
                public void collect(boolean collect, DynamicAdapter.Dummy target) {
                    // The boolean from the dialog is not used; the presenter toggles the item. The
                    // dialog closes only on success, in onCollectSwitchComplete().
                    mPresenter.collectSwitch(target);
                }

                @Override
                public void cancel(DynamicAdapter.Dummy target) {
                    actionsDialog.dismiss();
                }
            });
        }
        actionsDialog.show(getChildFragmentManager(), "actions", dummy);
    }

    /**
     * When logged out, slot 0 is marked ready up front because no own-posts callback will arrive.
     * In that case only the featured and newest callbacks can complete the refresh.
     */
    private void refresh() {
        ready[0] = TextUtils.isEmpty(token);
        ready[1] = false;
        ready[2] = false;
        page = 1;
        if (!ready[0]) {
            mPresenter.getMyDynamics(); // 获取个人动态数据
        }
        // The argument is the number of featured posts to request.
        mPresenter.getBoutiqueDynamics(5); // 获取精选动态数据
        // Resetting page to 1 first makes onNewestDynamicsReach() rebuild the whole feed instead
        // of appending.
        mPresenter.getNewestDynamics(page, row); // 获取最新动态数据
    }

    /**
     * Only slot 2 is cleared, so if a pull refresh is still waiting on other slots the spinner
     * keeps running. Pre-incrementing means the callback sees the new page, for example 1 becoming
     * 2, and so takes the append path.
     */
    private void loadMore() {
        ready[2] = false;
        mPresenter.getNewestDynamics(++page, row); // 获取最新动态数据
    }

    /**
     * A null item shows a load-error toast. Types 0 and 1 go to WeChat, type 2 goes to QQ, and any
     * other type does nothing.
     */
    private void share(DynamicAdapter.Dummy dynamic, int type) {
        if (dynamic == null) {
            showToast(getString(R.string.load_load_error)); // 加载失败
            return;
        }
        if (type == 0 || type == 1) { // 微信分享
            // 0：好友，1：朋友圈
            boolean shareImages = false;
            // Finds the first image whose URL ends, ignoring case, in .png, .jpg or .jpeg. For
            // example "a/B.JPG" matches, while ".webp" or a URL with a query string does not.
            if (null != dynamic.getImages() && !dynamic.getImages().isEmpty()) {
                for (Object o : dynamic.getImages()) {
                    if (o instanceof ImageAdapter.Dummy) {
                        String url = ((ImageAdapter.Dummy) o).getUrl();
                        String target = url.toLowerCase();
                        if (target.endsWith(".png") || target.endsWith(".jpg") || target.endsWith(".jpeg")) {
                            // The flag is set before the asynchronous load finishes, so the
                            // launcher-icon fallback is used only when no image URL matches or the load fails.
                            shareImages = true;
                            // Glide loads the image asynchronously and the WeChat request is sent
                            // from the callback, after share() has returned. When the load
                            // succeeds, a request is sent only if the result is a BitmapDrawable.
                            Glide.with(mContext).load(url).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    if (resource instanceof BitmapDrawable) {
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        // Type 1 posts to the WeChat timeline (Moments); type 0
                                        // sends to a single chat.
                                        launchWeChatShare(dynamic, bitmap, type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                                    }
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    launchWeChatShare(dynamic, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm), type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                                }
                            });
                            // Only the first matching image is loaded, so at most one share
                            // request is sent from this loop.
                            break;
                        }
                    }
                }
            }
            // Without a matching image, the app's launcher icon is sent as the thumbnail right
            // away.
            if (!shareImages) {
                launchWeChatShare(dynamic, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm), type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
            }
        } else if (type == 2) { // QQ分享
            launchQqShare(dynamic);
        }
    }

    /**
     * Builds a web page share whose link carries type=2 and the post id as query parameters. The
     * post text is used as both title and description. The thumbnail bitmap is converted to bytes
     * by Utils, and the transaction tag includes the id. The request is sent through the app-wide
     * WeChat API instance.
     */
    private void launchWeChatShare(DynamicAdapter.Dummy dummy, Bitmap thumb, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Uri.parse("https://share.example/app/share/ui")
                .buildUpon()
                .appendQueryParameter("type", "2")
                .appendQueryParameter("id", dummy.getId())
                .build()
                .toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = dummy.getContent();
        msg.description = dummy.getContent();
        msg.thumbData = Utils.bitmapToBytes(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "dynamic share " + dummy.getId();
        req.message = msg;
        req.scene = scene;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    /**
     * Creates a new QQ SDK instance on each share. It uses the same target link as the WeChat
     * share and passes the image as a URL, so QQ fetches the thumbnail itself. The image is the
     * first png/jpg/jpeg URL of the post, or a fixed default image when there is none.
     */
    private void launchQqShare(DynamicAdapter.Dummy dummy) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext); // APP_ID申请的APPID
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT); // 分享的类型，非必填
        params.putString(QQShare.SHARE_TO_QQ_TITLE, dummy.getContent()); // 分享的标题，必填
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, dummy.getContent()); // 分享的摘要，非必填
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Uri.parse("https://share.example/app/share/ui")
                .buildUpon()
                .appendQueryParameter("type", "2")
                .appendQueryParameter("id", dummy.getId())
                .build()
                .toString()); // 跳转的URL，必填
        boolean shareImages = false;
        if (null != dummy.getImages() && !dummy.getImages().isEmpty()) {
            for (Object o : dummy.getImages()) {
                if (o instanceof ImageAdapter.Dummy) {
                    String url = ((ImageAdapter.Dummy) o).getUrl();
                    String target = url.toLowerCase();
                    if (target.endsWith(".png") || target.endsWith(".jpg") || target.endsWith(".jpeg")) {
                        shareImages = true;
                        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, url); // 缩览图的分享地址
                        break;
                    }
                }
            }
        }
        if (!shareImages) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://static.example/attachment/app/sys/common/view/files/file/headImg.png"); // 缩览图的分享地址
        }
        // Results are only logged by BaseUiListener and are not shown to the user.
        mTencent.shareToQQ(getActivity(), params, new BaseUiListener());
    }

    /**
     * Only a successful response with code 5003 shows the server message; other codes are silent.
     */
    @Override
    public void onShareListener(boolean complete, ApiMessage<Object> result) {
        if (result.isSuccess()) {
            switch (result.getCode()) {
                case 5003:
                    showToast(result.getMessage());
                    break;
            }
        }
    }

    /**
     * Left empty; this feed gets its newest page through onNewestDynamicsReach() instead.
     */
    @Override
    public void onDynamicQueryReach(boolean complete, ApiMessage<ListPage<Dynamic>> result) {

    }

    /**
     * Slot 0 is marked done even on failure, so one failed section does not block the spinner. The
     * null result drops the section on rebuild.
     */
    @Override
    public void onMyDynamicsReach(boolean complete, ApiMessage<ArrayList<Dynamic>> result) {
        ready[0] = true;
        if (complete) {
            dynamicsMine = result.getResult();
        } else {
            dynamicsMine = null;
        }
        combineDynamic();
    }

    @Override
    public void onBoutiqueDynamicsReach(boolean complete, ApiMessage<ArrayList<Dynamic>> result) {
        ready[1] = true;
        if (complete) {
            dynamicsBoutique = result.getResult();
        } else {
            dynamicsBoutique = null;
        }
        combineDynamic();
    }

    /**
     * On page 1 the whole feed is rebuilt. On a later page the new items are appended. If a later
     * page fails, page is decremented so the next loadMore() asks for the same page again; for
     * example, when page 3 fails, page goes back to 2 and the retry asks for 3.
     */
    @Override
    public void onNewestDynamicsReach(boolean complete, ApiMessage<ListPage<Dynamic>> result) {
        ready[2] = true;
        if (complete) {
            dynamicsNewest = result.getResult().getList();
        } else {
            dynamicsNewest = null;
        }
        if (page == 1) {
            combineDynamic();
        } else if (null != dynamicsNewest) {
            for (Dynamic dynamic : dynamicsNewest) {
                // Marks appended items as newest, the same way combineDynamic() does for page 1.
                dynamic.setNewest(true);
            }
            dynamics.addAll(dynamicsNewest);
            dynamicAdapter.notifyDataSetChanged();
            boolean ready = true;
            // A pull refresh may still be pending while a page loads, so the spinner stops only
            // when all three slots are done.
            for (boolean r : this.ready) {
                if (!r) {
                    ready = false;
                    break;
                }
            }
            if (ready) {
                completeRefresh();
            }
            // The second argument is whether more data exists. An empty page turns auto load off,
            // and a non-empty page keeps it on.
            listDynamics.loadMoreFinish(this.dynamics.isEmpty(), !dynamicsNewest.isEmpty());
        } else {
            page--;
            listDynamics.loadMoreFinish(this.dynamics.isEmpty(), true);
        }
    }

    /**
     * The server returns the new follow state, which is stored on the item. The message toast is
     * shown whether or not the call succeeded.
     */
    @Override
    public void onFollowSwitchComplete(boolean complete, DynamicAdapter.Dummy dummy, ApiMessage<Integer> result) {
        if (complete) {
            dummy.setHasFollowed(result.getResult());
            dynamicAdapter.notifyDataSetChanged();
        }
        showToast(result.getMessage());
    }

    @Override
    public void onMyCollectReach(boolean complete, ApiMessage<MyCollectEntity> result) {
    }

    /**
     * Also updates the shared dialog's collected state, so the next item it opens for starts from
     * this value unless it is reset.
     */
    @Override
    public void onCollectSwitchComplete(boolean complete, DynamicAdapter.Dummy dummy, ApiMessage<Integer> result) {
        if (complete) {
            dummy.setCollected(result.getResult());
            actionsDialog.setCollected(dummy.isCollected());
            actionsDialog.dismiss();
        }
        showToast(result.getMessage());
    }

    /**
     * A result of 1 adds a like and 0 removes one. A count that cannot be parsed counts as 0. For
     * example, "12" with r=1 gives 13, and "0" with r=0 gives -1, which is clamped to 0.
     */
    @Override
    public void onThumbUpComplete(boolean complete, DynamicAdapter.Dummy dummy, ApiMessage<Integer> result) {
        if (complete) {
            Integer r = result.getResult(); // 0：取消点赞, 1：点赞
            dummy.setHasThumbUp(r);
            int thumbUp;
            try {
                thumbUp = Integer.parseInt(dummy.getThumbUp());
            } catch (Exception e) {
                thumbUp = 0;
            }
            thumbUp = r == 1 ? ++thumbUp : --thumbUp;
            dummy.setThumbUp(thumbUp < 0 ? 0 : thumbUp);
            dynamicAdapter.notifyDataSetChanged();
        }
        showToast(result.getMessage());
    }

    /**
     * Adds one to the comment count, so "7" becomes 8. A count that cannot be parsed restarts from
     * 0, giving 1.
     */
    @Override
    public void onDynamicCommentComplete(boolean complete, DynamicAdapter.Dummy dummy, ApiMessage<Comment> result) {
        if (complete) {
            int commentCount;
            try {
                commentCount = Integer.parseInt(dummy.getComment());
            } catch (Exception e) {
                commentCount = 0;
            }
            commentCount++;
            dummy.setComment(commentCount);
            dynamicAdapter.notifyDataSetChanged();
        }
        showToast(result.getMessage());
    }

    /**
     * Runs after every section callback, so partial results show as they arrive. Section order is
     * own posts (logged in only, each tagged type 1), then featured, then newest, each with a
     * title row only when non-empty. The empty page appears only after all three slots are done
     * and nothing was added.
     */
    private void combineDynamic() {
        dynamics.clear();
        if (!TextUtils.isEmpty(token)) {
            if (null != dynamicsMine && !dynamicsMine.isEmpty()) {
                // 我的动态
                dynamics.add(new DynamicAdapter.Title("我的动态", true));
                for (Dynamic dynamic : dynamicsMine) {
                    dynamic.setType(1);
                }
                dynamics.addAll(dynamicsMine);
            }
        }
        if (null != dynamicsBoutique && !dynamicsBoutique.isEmpty()) {
            // 精选动态
            dynamics.add(new DynamicAdapter.Title("精选动态"));
            dynamics.addAll(dynamicsBoutique);
        }
        if (null != dynamicsNewest) {
            for (Dynamic dynamic : dynamicsNewest) {
                dynamic.setNewest(true);
            }
            if (!dynamicsNewest.isEmpty()) {
                dynamics.add(new DynamicAdapter.Title("最新动态"));
            }
            dynamics.addAll(dynamicsNewest);
            if (null != listDynamics) {
                // Guards against the view not being bound yet. The second argument enables further
                // loading only if the first newest page had items.
                listDynamics.loadMoreFinish(dynamics.isEmpty(), !dynamicsNewest.isEmpty());
            }
        }
        dynamicAdapter.notifyDataSetChanged();
        // Shows the content as soon as any section has items, even while other requests are still
        // running.
        if (!dynamics.isEmpty()) {
            refreshLayout.content();
        }
        boolean ready = true;
        for (boolean r : this.ready) {
            if (!r) {
                ready = false;
                break;
            }
        }
        if (ready) {
            completeRefresh();
        }
        if (ready && dynamics.isEmpty()) {
            refreshLayout.empty();
        }
    }

    @Override
    public void completeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected DynamicsPresenter getPresenter() {
        // The share presenter is created as a side effect here, so the share handlers rely on this
        // method having run.
        mSharePresenter = new SharePresenter(this);
        return new DynamicsPresenter(this);
    }

    /**
     * Any successful new post reloads the whole feed from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPostSuccess(DynamicPostEvent event) {
        if (event.hasPosted) {
            refresh();
        }
    }

    /**
     * The token is read again before refreshing, so the own-posts section is requested for the
     * newly logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPostSuccess(LoginEvent event) {
        if (event.isLogin) {
            token = SpManager.getInstance().getString("LOGIN_TOKEN");
            refresh();
        }
    }

    /**
     * With nothing shown yet, the whole page switches to the error state, using the server's
     * message when one is provided. Otherwise the existing items stay and the base class handles
     * the error.
     */
    @Override
    public void onAllError(Throwable throwable, ServerErrorEntity serverErrorEntity) {
        if (dynamics.isEmpty()) {
            if (null != serverErrorEntity) {
                refreshLayout.error(serverErrorEntity.getMessage());
            } else {
                refreshLayout.error();
            }
        } else {
            super.onAllError(throwable, serverErrorEntity);
        }
    }

    /**
     * Returning to the tab while the error state is shown retries automatically.
     */
    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible && refreshLayout.getState() == RefreshLayout.State.ERROR) {
            refresh();
        }
    }

    /**
     * Static, so it holds no reference to the fragment. Every QQ share outcome is only written to
     * the debug log.
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.d("TAG", "onComplete");
        }

        @Override
        public void onWarning(int i) {
            Log.d("TAG", "onWarning");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("TAG", "onError");
        }

        @Override
        public void onCancel() {
            Log.d("TAG", "onCancel");
        }
    }
}
