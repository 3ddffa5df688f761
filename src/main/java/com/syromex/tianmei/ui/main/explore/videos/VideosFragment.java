/*
 * Shows a paged video list filtered by a query word. mQueryWord comes from the arguments or from
 * queryForKeywords. refreshForSearch resets mPageNo to 1 and clears mNewsEntities, while
 * loadMoreForSearch asks for the next page. VideosPresenter answers through
 * onVideosSearchListSuccess, which appends records, sets the load-more footer and lets
 * handlerNewsEntities choose the empty or content state. Errors reach onAllError and show the
 * error state, which is retried when the fragment becomes visible. The fragment registers with
 * EventBus in initView and unregisters in onDestroy.
 */
package com.syromex.tianmei.ui.main.explore.videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.event.AddReadEvent;
import com.syromex.tianmei.event.CollectEvent;
import com.syromex.tianmei.ui.main.explore.news.adapter.NewsMorningPaperRvAdapter;
import com.syromex.tianmei.ui.main.explore.news.entity.CategoryTreeListEntity;
import com.syromex.tianmei.ui.main.explore.videos.act.VideoDetailActivity;
import com.syromex.tianmei.ui.main.explore.videos.adapter.VideosRvAdapter;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoListBody;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoListsBean;
import com.syromex.tianmei.ui.main.my.presenter.CollectPresenter;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc : 视频资讯页面
 */
public class VideosFragment extends BaseFragment<VideosPresenter> implements VideosContract.ViewVideosSearch {

    RefreshLayout mRefreshStatus;
    SwipeRefreshLayout mRefresh;
    SwipeMenuRecyclerView mFlowLayout;
    SwipeMenuRecyclerView mRvNews;

    private LayoutInflater mInflater;
    private CollectPresenter mCollectPresenter;

    private List<CategoryTreeListEntity> mCategoryList = new ArrayList<>();
    private NewsMorningPaperRvAdapter mHeaderAdapter;

    private VideosRvAdapter mNewsMainAdapter;
    /**
     * Holds every page loaded since the last reset; the adapter is built on this same list.
     */
    private ArrayList<VideoListsBean.RecordsBean> mNewsEntities = new ArrayList<>();

    public static final String TAB_TEXT = "资讯";

    /**
     * Pages count from 1 and are sent to the server as strings.
     */
    private int mPageNo = 1;

    /**
     * Starts as an empty string rather than null, so the isEmpty check in initView and the request
     * bodies always have a value.
     */
    private String mQueryWord = "";
    private int mType;

    public static final int MAIN = 0;
    public static final int SEARCH = 1;
    public static final int COLLECT = 2;


    public static VideosFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        // No keyword is stored here, so mQueryWord stays empty and requests carry an empty query
        // word.
        bundle.putInt("INT_KEY", type);
        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static VideosFragment newInstance(int type, String keywords) {
        Bundle bundle = new Bundle();
        bundle.putInt("INT_KEY", type);
        bundle.putString("STRING_KEY", keywords);
        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected VideosPresenter getPresenter() {
        return new VideosPresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshStatus = rootView.findViewById(R.id.refreshStatus);
        mRefresh = rootView.findViewById(R.id.refresh);

        mFlowLayout = rootView.findViewById(R.id.category);
        mRvNews = rootView.findViewById(R.id.rv_news);
        Bundle args = getArguments();
        // The argument keyword is taken only while no query is set, so a word set through
        // queryForKeywords isn't overwritten if the view is built again.
        if (args != null && mQueryWord.isEmpty()) {
            mQueryWord = args.getString("STRING_KEY", "");
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        mRefreshStatus.loading();
        initRv();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }


    @Override
    protected void initData() {
        super.initData();
        refreshForSearch();
    }

    private void initRv() {
        mNewsMainAdapter = new VideosRvAdapter(mNewsEntities);
        mRvNews.setLayoutManager(new LinearLayoutManager(mContext));
        mRvNews.setAdapter(mNewsMainAdapter);
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvNews.addFooterView(loadMoreView);
        mRvNews.setLoadMoreView(loadMoreView);
        mRvNews.setAutoLoadMore(true);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The empty, error and refresh listeners repeat refreshForSearch without showing the
        // loading state. For example, each sends page "1" with page size "10".
        mRefreshStatus.setEmptyActionListener(v -> {
            mPageNo = 1;
            mNewsEntities.clear();
            VideoListBody videosBody = new VideoListBody(mQueryWord, mPageNo + "", "10");
            mPresenter.getVideosSearchList(videosBody);
        });
        mRefreshStatus.setErrorActionListener(v -> {
            mPageNo = 1;
            mNewsEntities.clear();
            VideoListBody videosBody = new VideoListBody(mQueryWord, mPageNo + "", "10");
            mPresenter.getVideosSearchList(videosBody);
        });

        mRefresh.setOnRefreshListener(() -> {
            mPageNo = 1;
            mNewsEntities.clear();
            VideoListBody videosBody = new VideoListBody(mQueryWord, mPageNo + "", "10");
            mPresenter.getVideosSearchList(videosBody);
        });
        // Auto load-more (set in initRv) calls this when the footer is reached.
        mRvNews.setLoadMoreListener(() -> {
            loadMoreForSearch();
        });

        mNewsMainAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes mNewsEntities, which holds all loaded pages in order.
            VideoDetailActivity.start(mContext, mNewsEntities.get(position).getId());
        });
    }

    private void refreshForSearch() {
        mPageNo = 1;
        // The list is cleared before the request, so page 1's records are appended to an empty
        // list.
        mNewsEntities.clear();
        VideoListBody videosBody = new VideoListBody(mQueryWord, mPageNo + "", "10");
        mPresenter.getVideosSearchList(videosBody);
    }

    private void loadMoreForSearch() {
        // The counter is raised before sending. For example, after page 1, this sends "2". It
        // isn't lowered if that request fails.
        mPageNo++;
        VideoListBody videosBody = new VideoListBody(mQueryWord, mPageNo + "", "10");
        mPresenter.getVideosSearchList(videosBody);
    }

    public void queryForKeywords(String query) {
        // Shows the loading overlay, then restarts from page 1 with the new word.
        mRefreshStatus.loading();
        mQueryWord = query;
        refreshForSearch();
    }

    private void handlerNewsEntities() {
        // The state comes from the whole accumulated list, so a later page that adds nothing still
        // shows content if earlier pages loaded.
        if (mNewsEntities.isEmpty()) {
            mRefreshStatus.empty();
        } else {
            mRefreshStatus.content();
        }
        mNewsMainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAllError(Throwable throwable, ServerErrorEntity errorEntity) {
        // A request error shows the error state; onVisibleChanged retries it.
        mRefresh.setRefreshing(false);
        mRefreshStatus.error();
    }


    /**
     * 资讯首页列表
     *
     * @param success
     * @param apiMessage
     */
    @Override
    public void onVideosSearchListSuccess(boolean success, ApiMessage<VideoListsBean> apiMessage) {
        mRefresh.setRefreshing(false);
        if (success && apiMessage != null) {
            VideoListsBean result = apiMessage.getResult();
            if (result != null) {
                List<VideoListsBean.RecordsBean> records = result.getRecords();
                // With 10 records, the footer gets (false, true) and more pages can load. With
                // none or null, it gets (true, false) and auto-loading stops.
                boolean noMoreData = records == null || records.isEmpty();
                if (mRvNews != null) {
                    mRvNews.loadMoreFinish(noMoreData, !noMoreData);
                }
                
                // Only non-empty pages are appended and switch the view to content.
                if (records != null && records.size() > 0) {
                    mRefreshStatus.content();
                    mNewsEntities.addAll(records);
                }
            }
            
        }
        // This also runs when success is false; the list is unchanged, so an empty list shows the
        // empty state rather than error.
        handlerNewsEntities();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddReadEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CollectEvent event) {
        if (event.isNeedRefresh) {
            TAB_TEXT.equals(event.flag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // The retry goes through initData to refreshForSearch, so it starts again from page 1.
        if (visible && mRefreshStatus.getState() == RefreshLayout.State.ERROR) {
            initData();
        }
    }
}
