/*
 * Shows a list of dynamics, filled either by a paged keyword search or by the user's whole
 * collection, and handles the per-item actions. newInstance stores the key and mode, onCreate
 * reads them back, initView builds the list and adapter, and initAction wires the gestures to
 * refresh, loadMore and presenter calls. Presenter results come back through the
 * DynamicsContract.View callbacks, which edit the shared dynamics list or a single item and then
 * switch the RefreshLayout between loading, empty, error and content. Share actions build a WeChat
 * or QQ share request that points to a web page for the item's id.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.event.ChangeTabTextEvent;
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

/**
 * Serves as the view for two presenters: DynamicsPresenter, returned from getPresenter, handles
 * list loading and item actions, and SharePresenter only reports share clicks.
 */
public class DynamicSearchFragment extends BaseFragment<DynamicsPresenter> implements
                DynamicsContract.View, ShareContract.View{

    /**
     * These views are looked up in initView, so they are null until it runs. Every callback that
     * touches them depends on that order.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    RefreshLayout refreshLayout;
    SwipeMenuRecyclerView listDynamics;

    private DynamicAdapter dynamicAdapter;
    /**
     * The result callbacks change this list in place and then call notifyDataSetChanged. Whether
     * it is empty decides between the empty, error and content states.
     */
    private List<DynamicAdapter.Dummy> dynamics = new ArrayList<>();

    /**
     * Both dialogs are created on first use and then reused, so their listeners are attached only
     * once.
     */
    private CommentDialogFragment commentDialog;
    private ActionsDialogFragment actionsDialog;
    /**
     * This is the search keyword, which is also handed to the adapter. It may be null when the
     * fragment is created without one.
     */
    private String key;
    /**
     * The current 1-based page of the keyword search. refresh resets it, loadMore moves it
     * forward, and a failed load moves it back.
     */
    private int page = 1;
    private int row = 20;
    /**
     * In collect mode, refresh fetches the collection instead of searching, and the list loads as
     * soon as the view is created.
     */
    private boolean isCollect;
    private SharePresenter mSharePresenter;

    /**
     * 分享渠道
     */
    private static final int SHARE_TYPE_WECHAT = 0;
    /**
     * These channel values are read only by share. Chat and timeline both take the WeChat path and
     * differ only in the scene.
     */
    private static final int SHARE_TYPE_CIRCLE = 1;
    private static final int SHARE_TYPE_QQ = 2;

    /**
     * Passed to shareToQQ. Each outcome of a QQ share is only logged, under the tag "TAG".
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.d("TAG", "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("TAG", "onError");
        }

        @Override
        public void onCancel() {
            Log.d("TAG", "onCancel");
        }

        @Override
        public void onWarning(int arg0) {
            Log.d("TAG", "onWarning");
        }
    }

    /**
     * The arguments are read back in onCreate, so a fragment created without this factory starts
     * with a null key and isCollect false.
     */
    public static DynamicSearchFragment newInstance(boolean isCollect, String key) {
        DynamicSearchFragment fragment = new DynamicSearchFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putBoolean("isCollect", isCollect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            key = bundle.getString("key");
            isCollect = bundle.getBoolean("isCollect");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only collect mode loads by itself here. Search mode waits until queryForKeywords
        // supplies a key.
        if (isCollect) {
            refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic_search;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        refreshLayout = rootView.findViewById(R.id.refresh);
        swipeRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        listDynamics = rootView.findViewById(R.id.dynamics);

        // The loading state stays up until the first result callback switches to content, empty or
        // error.
        refreshLayout.loading();

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        dynamicAdapter = new DynamicAdapter(mContext, dynamics);
        dynamicAdapter.setKey(key);
        listDynamics.setAdapter(dynamicAdapter);

        // The footer is both added to the list and registered as the load-more view. With auto
        // load on, the list calls loadMore when it is scrolled to the end.
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        listDynamics.addFooterView(loadMoreView);
        listDynamics.setLoadMoreView(loadMoreView);
        listDynamics.setAutoLoadMore(true);

    }

    @Override
    protected void initAction() {
        super.initAction();

        // The retry buttons in the empty and error states run the same refresh as a swipe.
        refreshLayout.setEmptyActionListener(v -> refresh());
        refreshLayout.setErrorActionListener(v -> refresh());

        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        listDynamics.setLoadMoreListener(this::loadMore);

        // Tapping an item and tapping its comment button both open DynamicActivity with the item
        // id.
        dynamicAdapter.setOnItemClickListener((pos, id, data) -> {
            startActivity(new Intent(mContext, DynamicActivity.class)
                    .putExtra("id", data.getId()));
        });
        dynamicAdapter.setOnActionThumbUpClickListener((pos, id, data) -> mPresenter.thumbUp(data));
        dynamicAdapter.setOnActionCommentClickListener((pos, id, data) ->
                startActivity(new Intent(mContext, DynamicActivity.class)
                .putExtra("id", data.getId())));
        dynamicAdapter.setOnActionShareClickListener((pos, id, data) -> launchActions(data));

        dynamicAdapter.setOnPortraitClickListener((pos, post, data) ->
                startActivity(new Intent(mContext, HomeActivity.class)
                        .putExtra("userId", data.getUserId())));

        dynamicAdapter.setOnFollowClickListener((pos, id, data) -> mPresenter.followSwitch(data));

    }

    /**
     * Collect mode asks for the whole collection and leaves page alone. Search mode sets page to
     * 1, so onDynamicQueryReach replaces the list instead of appending to it.
     */
    private void refresh() {
        if (isCollect) {
            mPresenter.getMyCollect();
        } else {
            page = 1;
            mPresenter.queryForKeywords(page, row, key);
        }
    }

    /**
     * page is raised before the request. If the request fails, onDynamicQueryReach lowers it
     * again: a failed load of page 3 leaves page at 2, so the next loadMore asks for page 3 again.
     */
    private void loadMore() {
        page++;
        mPresenter.queryForKeywords(page, row, key);
    }

    private void launchComment(DynamicAdapter.Dummy dummy) {
        if (commentDialog == null) {
            commentDialog = CommentDialogFragment.newInstance();

            // A null target is ignored and the dialog stays open. Empty content only shows a
            // toast, but the dialog is still cleared and dismissed.
            commentDialog.setOnCommentClickListener((v, content, target) -> {
                if (target == null) {
                    return;
                }

                if (TextUtils.isEmpty(content)) {
                    showToast("评论不能为空");
                } else if (target instanceof DynamicAdapter.Dummy) {
                    // The ANDROID_ID is read on every submit and passed to the presenter as the
                    // imei argument.
                    String imei = Settings.Secure.getString(
                            mContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    mPresenter.dynamicComment((DynamicAdapter.Dummy) target,
                            content, imei);
                }

                commentDialog.clearContent();
                commentDialog.dismiss();
            });
        }

        commentDialog.show(getChildFragmentManager(), "comment", dummy);
    }

    /**
     * The three share actions send the share, close the dialog and report the click through
     * SharePresenter. Report opens ReportActivity with type 1 and the item id.
     */
    private void launchActions(DynamicAdapter.Dummy dummy) {
        if (actionsDialog == null) {
            actionsDialog = ActionsDialogFragment.newInstance();
            actionsDialog.setActionsListener(new ActionsDialogFragment.ActionsListener() {
                @Override
                public void shareByWeChat(DynamicAdapter.Dummy data) {
                    share(data, SHARE_TYPE_WECHAT);
                    cancel(data);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByCircle(DynamicAdapter.Dummy data) {
                    share(data, SHARE_TYPE_CIRCLE);
                    cancel(data);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByQQ(DynamicAdapter.Dummy data) {
                    share(data, SHARE_TYPE_QQ);
                    cancel(data);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void report(DynamicAdapter.Dummy data) {
                    startActivity(new Intent(mContext, ReportActivity.class)
                            .putExtra("type", 1)
                            .putExtra("id", data.getId()));
                    cancel(data);
                }

                @Override
                public void collect(boolean isCollected, DynamicAdapter.Dummy data) {
                    // The dialog stays open here. onCollectSwitchComplete dismisses it once the
                    // switch succeeds.
                    mPresenter.collectSwitch(data);
                }

                @Override
                public void cancel(DynamicAdapter.Dummy data) {
                    actionsDialog.dismiss();
                }
            });
        }

        actionsDialog.show(getChildFragmentManager(), "actions", dummy);
    }

    @Override
    protected DynamicsPresenter getPresenter() {
        // mSharePresenter is only set when this method runs, so share clicks depend on it having
        // been called first.
        mSharePresenter = new SharePresenter(this);
        return new DynamicsPresenter(this);
    }

    @Override
    public void completeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A null item shows a load-error toast. For WeChat, the first image whose URL ends in .png,
     * .jpg or .jpeg, in any letter case, is loaded with Glide, and the share is sent from the load
     * callback, so it happens later. For example, images a.gif and b.JPG pick b.JPG. QQ uses the
     * URL directly.
     */
    private void share(DynamicAdapter.Dummy dummy, int shareType) {
        if (dummy == null) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        switch (shareType) {
            case SHARE_TYPE_WECHAT:
            case SHARE_TYPE_CIRCLE:
                // find available image url
                List<?> images = dummy.getImages();
                Bitmap bitmap = null;
                boolean hasImage = false;
                if (images != null && !images.isEmpty()) {
                    for (Object image : images) {
                        if (image instanceof ImageAdapter.Dummy) {
                            String url = ((ImageAdapter.Dummy) image).getUrl();
                            String s = url.toLowerCase();
                            if (s.endsWith(".png") ||
                                    s.endsWith(".jpg") ||
                                    s.endsWith(".jpeg")) {
                                // The flag is set before the load finishes, so the launcher-icon
                                // fallback below is used only when no URL matches; a failed load
                                // shares the launcher icon from onLoadFailed.
                                hasImage = true;
                                Glide.with(mContext)
                                        .load(url)
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                // If the loaded drawable is not a BitmapDrawable, no
                                                // share is sent.
                                                if (resource instanceof BitmapDrawable) {
                                                    Bitmap b = ((BitmapDrawable) resource).getBitmap();
                                                    launchWeChatShare(dummy, b, shareType == SHARE_TYPE_CIRCLE ?
                                                            SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                // When the image fails to load, the share still goes
                                                // out, with the launcher icon as its thumbnail.
                                                launchWeChatShare(dummy, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm),
                                                        shareType == SHARE_TYPE_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                                            }
                                        });
                                // This leaves the image loop after the first match, so only one
                                // load starts.
                                break;
                            }
                        }
                    }
                }
                // hasImage is false when the list is null or empty, or when no URL has a matching
                // extension. The share is then sent at once with the launcher icon.
                if (!hasImage) {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher_tm);
                    launchWeChatShare(dummy, bitmap, shareType == SHARE_TYPE_CIRCLE ?
                            SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                }
                break;
            case SHARE_TYPE_QQ:
                launchQqShare(dummy);
                break;
        }
    }

    private void launchWeChatShare(DynamicAdapter.Dummy dummy,
                                   Bitmap image,
                                   int scene) {
        // The link carries type=2 and the item id as query parameters. The item content is used as
        // both title and description, the bitmap becomes the thumbnail bytes, and the scene
        // decides between chat and timeline.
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
        msg.thumbData = Utils.bitmapToBytes(image);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag includes the item id.
        req.transaction = "dynamic share " + dummy.getId();
        req.message = msg;
        req.scene = scene;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    private void launchQqShare(DynamicAdapter.Dummy dummy) {
        // QQ gets the same link and title as WeChat. The image is passed as a URL and is not
        // downloaded here.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, dummy.getContent());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, dummy.getContent());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Uri.parse("https://share.example/app/share/ui")
                .buildUpon()
                .appendQueryParameter("type", "2")
                .appendQueryParameter("id", dummy.getId())
                .build()
                .toString());
        boolean hasImage = false;
        List<?> images = dummy.getImages();
        if (images != null && !images.isEmpty()) {
            for (Object image : images) {
                if (image instanceof ImageAdapter.Dummy) {
                    String url = ((ImageAdapter.Dummy) image).getUrl();
                    String s = url.toLowerCase();
                    if (s.endsWith(".png") ||
                            s.endsWith(".jpg") ||
                            s.endsWith(".jpeg")) {
                        hasImage = true;
                        // The first matching URL is used. If none matches, a fixed default image
                        // URL is set below.
                        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, url);
                        break;
                    }
                }
            }
        }
        if (!hasImage) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
                    "https://static.example/attachment/app/sys/common/view/files/file/headImg.png");
        }
        tencent.shareToQQ(getActivity(), params, new BaseUiListener());
    }

    @Override
    public void onShareListener(boolean isSuccessful, ApiMessage<Object> response) {
        // A toast appears only when the response succeeds with code 5003. Any other response, and
        // the isSuccessful flag, is ignored.
        if (response.isSuccess() && response.getCode() == 5003) {
            showToast(response.getMessage());
        }
    }
    /**
     * query by keywords
     *
     * @param key query key
     */
    public void queryForKeywords(String key) {
        // The new key is stored before refresh. In collect mode the request ignores it, but the
        // adapter still receives it when results arrive.
        this.key = key;
        refreshLayout.loading();
        refresh();
    }

    @Override
    public void onBoutiqueDynamicsReach(boolean isSuccessful, ApiMessage<ArrayList<Dynamic>> response) {

    }

    @Override
    public void onMyDynamicsReach(boolean isSuccessful, ApiMessage<ArrayList<Dynamic>> response) {

    }

    @Override
    public void onNewestDynamicsReach(boolean isSuccessful, ApiMessage<ListPage<Dynamic>> response) {

    }

    @Override
    public void onDynamicQueryReach(boolean isSuccessful, ApiMessage<ListPage<Dynamic>> response) {
        // On page 1 the list is replaced; on later pages the results are appended.
        if (isSuccessful) {
            if (page == 1) {
                dynamics.clear();
            }

            ListPage<Dynamic> entity = response.getResult();
            List<Dynamic> list = null;
            if (entity != null) {
                list = entity.getList();
                if (list != null) {
                    dynamics.addAll(list);
                }

                // The tab total is posted only when the response has a result entity.
                EventBus.getDefault().post(new ChangeTabTextEvent(entity.getTotal(), "动态"));
            }

            dynamicAdapter.setKey(key);
            dynamicAdapter.notifyDataSetChanged();

            // The second argument says more pages may exist, which is true only when this page
            // returned items. For example, if page 2 comes back empty, auto load stops.
            listDynamics.loadMoreFinish(dynamics.isEmpty(),
                    !(list == null || list.isEmpty()));

            completeRefresh();

            if (dynamics.isEmpty()) {
                refreshLayout.empty();
            } else {
                refreshLayout.content();
            }
        } else {
            // Undoes the increment from loadMore. Page 1 stays as it is.
            if (page > 1) {
                page--;
            }
            // After a failure, more is still reported as available, so scrolling can try the same
            // page again.
            listDynamics.loadMoreFinish(dynamics.isEmpty(), true);
            showLoadFailure();
        }
    }

    @Override
    public void onFollowSwitchComplete(boolean isSuccessful,
                                       DynamicAdapter.Dummy dummy,
                                       ApiMessage<Integer> response) {
        // The returned follow state is stored only on success. The server message is shown either
        // way.
        if (isSuccessful) {
            dummy.setHasFollowed(response.getResult());
            dynamicAdapter.notifyDataSetChanged();
        }

        showToast(response.getMessage());
    }

    @Override
    public void onCollectSwitchComplete(boolean isSuccessful,
                                        DynamicAdapter.Dummy dummy,
                                        ApiMessage<Integer> response) {
        // On success the item and the open dialog get the new state, the dialog closes, and the
        // list reloads. In collect mode, an item that was just uncollected drops out.
        if (isSuccessful) {
            dummy.setCollected(response.getResult());
            actionsDialog.setCollected(dummy.isCollected());
            actionsDialog.dismiss();
            refresh();
        }

        showToast(response.getMessage());
    }

    @Override
    public void onThumbUpComplete(boolean isSuccessful,
                                  DynamicAdapter.Dummy dummy,
                                  ApiMessage<Integer> response) {
        // A result of 1 adds one to the count, and any other result subtracts one, with the total
        // floored at 0. A count that cannot be parsed counts as 0. For example, "5" with result 1
        // becomes 6, and "x" with result 0 becomes -1, then 0.
        if (isSuccessful) {
            Integer result = response.getResult();
            dummy.setHasThumbUp(result);
            int thumbUp = 0;
            try {
                thumbUp = Integer.parseInt(dummy.getThumbUp());
            } catch (Exception e) {
                /* empty */
            }

            thumbUp = result == 1 ? thumbUp + 1 : thumbUp - 1;
            dummy.setThumbUp(thumbUp >= 0 ? thumbUp : 0);

            dynamicAdapter.notifyDataSetChanged();
        }

        showToast(response.getMessage());
    }

    @Override
    public void onDynamicCommentComplete(boolean isSuccessful,
                                         DynamicAdapter.Dummy dummy,
                                         ApiMessage<Comment> response) {
        // The shown comment count goes up by one without a reload. A count that cannot be parsed
        // starts from 0, so it becomes 1.
        if (isSuccessful) {
            int comment = 0;
            try {
                comment = Integer.parseInt(dummy.getComment());
            } catch (Exception e) {
                /* empty */
            }
            dummy.setComment(++comment);

            dynamicAdapter.notifyDataSetChanged();
        }

        showToast(response.getMessage());
    }

    @Override
    public void onMyCollectReach(boolean isSuccessful, ApiMessage<MyCollectEntity> response) {
        // Unlike the search callback, this one never calls loadMoreFinish. The whole collection
        // arrives in one response.
        if (isSuccessful) {
            if (page == 1) {
                dynamics.clear();
            }

            List<Dynamic> list = response.getResult().getArticleList();
            if (list != null) {
                dynamics.addAll(list);
            }

            dynamicAdapter.setKey(key);
            dynamicAdapter.notifyDataSetChanged();

            completeRefresh();

            if (dynamics.isEmpty()) {
                refreshLayout.empty();
            } else {
                refreshLayout.content();
            }
        } else {
            showLoadFailure();
        }
    }

    /**
     * Stops the swipe spinner and shows a toast. The error state replaces the list only when
     * nothing has been loaded; otherwise the rows already shown stay visible.
     */
    private void showLoadFailure() {
        completeRefresh();
        showToast(getString(R.string.load_load_error));
        if (dynamics.isEmpty()) {
            refreshLayout.error();
        } else {
            refreshLayout.content();
        }
    }
}
