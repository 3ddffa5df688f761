/*
 * Shows a news list in one of three modes picked by the INT_KEY argument. MAIN loads a
 * morning-paper header, a category strip and the news list; SEARCH pages through keyword results;
 * COLLECT shows the user's collected news. Requests go through NewsPresenter or CollectPresenter,
 * whose callbacks refill the shared mNewsEntities list and settle the RefreshLayout state through
 * handlerNewsEntities. Pull-to-refresh, empty and error retries, and CollectEvent all dispatch on
 * mType to the same load methods. The fragment registers with EventBus in initView and unregisters
 * in onDestroy, so read-count and collect changes made elsewhere reach it.
 */
package com.syromex.tianmei.ui.main.explore.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.event.AddReadEvent;
import com.syromex.tianmei.event.ChangeTabTextEvent;
import com.syromex.tianmei.event.CollectEvent;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.explore.news.act.NewsCategoryActivity;
import com.syromex.tianmei.ui.main.explore.news.act.NewsDetailActivity;
import com.syromex.tianmei.ui.main.explore.news.adapter.NewsCategoryRvAdapter;
import com.syromex.tianmei.ui.main.explore.news.adapter.NewsMorningPaperRvAdapter;
import com.syromex.tianmei.ui.main.explore.news.adapter.NewsRvAdapter;
import com.syromex.tianmei.ui.main.explore.news.entity.CategoryTreeListEntity;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;
import com.syromex.tianmei.ui.main.my.contract.CollectContract;
import com.syromex.tianmei.ui.main.my.entity.MyCollectEntity;
import com.syromex.tianmei.ui.main.my.presenter.CollectPresenter;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseFragment<NewsPresenter> implements NewsContract.View, NewsContract.ViewNewsSearch
        , NewsContract.ViewCategory, CollectContract.View {
    /**
     * Modes are read from the INT_KEY argument in initData; any other value loads nothing.
     */
    public static final int MAIN = 0;
    public static final int SEARCH = 1;
    public static final int COLLECT = 2;
    /**
     * Serves both as the tab label posted with the search total and as the flag a CollectEvent
     * must carry to trigger a reload here.
     */
    public static final String TAB_TEXT = "资讯";
    RefreshLayout mRefreshStatus;
    SwipeRefreshLayout mRefresh;
    SwipeMenuRecyclerView mFlowLayout;
    SwipeMenuRecyclerView mRvNews;
    private List<CategoryTreeListEntity> mCategoryList = new ArrayList<>();
    private NewsCategoryRvAdapter mCategoryAdapter;

    private NewsRvAdapter mNewsMainAdapter;
    private NewsMorningPaperRvAdapter mHeaderAdapter;
    /**
     * Backs the news list in every mode. It is cleared and refilled in place before
     * notifyDataSetChanged is called, and item clicks index into it directly.
     */
    private ArrayList<NewsEntity> mNewsEntities = new ArrayList<>();
    private CollectPresenter mCollectPresenter;
    private View mMorningPaperHeader;
    private LayoutInflater mInflater;
    /**
     * The 1-based page of the current keyword search; only SEARCH mode reads or changes it.
     */
    private int mPageNo = 1;
    private int mType;
    /**
     * The keyword for SEARCH mode; when it is empty, no search request is sent.
     */
    private String mQueryWord;

    public static NewsFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("INT_KEY", type);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The query string is read only if no keyword was set earlier by queryForKeywords.
     */
    public static NewsFragment newInstance(int type, String queryString) {
        Bundle args = new Bundle();
        args.putInt("INT_KEY", type);
        args.putString("STRING_KEY", queryString);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NewsPresenter getPresenter() {
        return new NewsPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView(View view) {
        mRefreshStatus = view.findViewById(R.id.refreshStatus);
        mRefresh = view.findViewById(R.id.refresh);
        mFlowLayout = view.findViewById(R.id.category);
        mRvNews = view.findViewById(R.id.rv_news);
        EventBus.getDefault().register(this);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        // Loading stays shown until a callback switches the status to content, empty or error.
        mRefreshStatus.loading();
        initRv();
        mFlowLayout.setVisibility(mType == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Without arguments, mType stays 0 and nothing is requested.
        if (getArguments() != null) {
            mType = getArguments().getInt("INT_KEY", 0);
            if (mType == MAIN) {
                loadDataForMain();
            } else if (mType == SEARCH) {
                // Keeps a keyword already set by queryForKeywords or by an earlier run, since
                // onVisibleChanged can call this method again.
                if (mQueryWord == null) {
                    mQueryWord = getArguments().getString("STRING_KEY", "");
                }
                refreshForSearch();
            } else if (mType == COLLECT) {
                mCollectPresenter = new CollectPresenter(this);
                loadDataForCollect();
            }
        }
    }

    //首页的相关请求
    private void loadDataForMain() {
        // These are three independent requests whose replies may arrive in any order. The two
        // config-list replies are told apart in onNewsConfigListSuccess by the type the presenter
        // writes into the remark.
        mPresenter.getNewsConfigList(NewsPresenter.TYPE_MORNING_PAPER);
        mPresenter.getCategoryTreeList(NewsPresenter.CATEGORY_TYPE_NEWS);
        mPresenter.getNewsConfigList(NewsPresenter.TYPE_NEWS);
    }

    /**
     * Fetches the whole collect list with no page number, so a load-more in COLLECT mode reloads
     * and replaces it.
     */
    private void loadDataForCollect() {
        mCollectPresenter.getMyCollect();
    }

    //资讯列表
    private void initRv() {
        mNewsMainAdapter = new NewsRvAdapter(mNewsEntities);
        mRvNews.setLayoutManager(new LinearLayoutManager(mContext));
        mRvNews.setAdapter(mNewsMainAdapter);
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvNews.addFooterView(loadMoreView);
        mRvNews.setLoadMoreView(loadMoreView);
        // Scrolling to the footer fires the load-more listener, which initAction sets only outside
        // MAIN mode.
        mRvNews.setAutoLoadMore(true);//自动加载更多。

        //分类
        mCategoryAdapter = new NewsCategoryRvAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFlowLayout.setLayoutManager(llm);
        mFlowLayout.setAdapter(mCategoryAdapter);
    }

    /**
     * Builds the morning-paper header and its adapter once, then adds the header when items exist
     * or removes it when the list is empty. The header-count check stops a second copy being added
     * on each refresh, and any exception from the adapter falls back to removing the header.
     */
    private void initRvMorningPaperHeader(boolean isEmpty) {
        if (mMorningPaperHeader == null) {
            mMorningPaperHeader = LayoutInflater.from(mContext).inflate(R.layout.layout_news_header2, null);
            TextView tvDayOfMonth = mMorningPaperHeader.findViewById(R.id.tv_itemNewsHeader2DayOfMonth);
            TextView tvDayOfWeek = mMorningPaperHeader.findViewById(R.id.tv_itemNewsHeader2DayOfWeek);
            tvDayOfMonth.setText(MethodUtils.dayOfMonth());
            tvDayOfWeek.setText(MethodUtils.dayOfWeek());

            RecyclerView rv = mMorningPaperHeader.findViewById(R.id.rv_newsHeader2);
            rv.setLayoutManager(new LinearLayoutManager(mContext));
            mHeaderAdapter = new NewsMorningPaperRvAdapter();
            rv.setAdapter(mHeaderAdapter);
        }

        try {
            if (!isEmpty) {
                if (mNewsMainAdapter.getHeaderLayoutCount() == 0) {
                    //添加头布局
                    mNewsMainAdapter.addHeaderView(mMorningPaperHeader);
                }
            } else {
                mNewsMainAdapter.removeHeaderView(mMorningPaperHeader);
            }

        } catch (Exception e) {
            mNewsMainAdapter.removeHeaderView(mMorningPaperHeader);
        }
    }

    @Override
    protected void initAction() {
        super.initAction();

        mRefreshStatus.setEmptyActionListener(view -> {
                    if (mType == MAIN) {
                        loadDataForMain();
                    } else if (mType == SEARCH) {
                        refreshForSearch();
                    } else {
                        loadDataForCollect();
                    }
                }
        );

        mRefreshStatus.setErrorActionListener(view -> {
                    if (mType == MAIN) {
                        loadDataForMain();
                    } else if (mType == SEARCH) {
                        refreshForSearch();
                    } else {
                        loadDataForCollect();
                    }
                }

        );


        if (mType == MAIN) {
            // Opens the category screen with the tapped category's id, picture, remark and name as
            // extras.
            mCategoryAdapter.setOnItemClickListener((adapter, view, position) -> {
                List<CategoryTreeListEntity> data = mCategoryAdapter.getData();
                Intent intent = new Intent(mContext, NewsCategoryActivity.class);
                intent.putExtra("ID", data.get(position).getId());
                intent.putExtra("URL", data.get(position).getPicUrl());
                intent.putExtra("REMARK", data.get(position).getRemark());
                intent.putExtra("NAME", data.get(position).getCategoryName());
                startActivity(intent);
            });
        } else {
            mRvNews.setLoadMoreListener(() -> {
                if (mType == SEARCH) {
                    loadMoreForSearch();
                } else {
                    // COLLECT has no paging, so load-more refetches the full list.
                    loadDataForCollect();
                }
            });
        }

        mRefresh.setOnRefreshListener(() -> {
                    if (mType == MAIN) {
                        loadDataForMain();
                    } else if (mType == SEARCH) {
                        refreshForSearch();
                    } else {
                        loadDataForCollect();
                    }
                }
        );

        mNewsMainAdapter.setOnItemClickListener((adapter, view, position) -> {
            NewsDetailActivity.start(mContext, mNewsEntities.get(position).getId());
        });
    }

    private void refreshForSearch() {
        // The page resets even when the query is empty, yet then no request is sent and the status
        // view is settled from the list as it stands.
        mPageNo = 1;
        if (!TextUtils.isEmpty(mQueryWord)) {
            mPresenter.queryNewsForKeywords(mQueryWord, mPageNo);
        } else {
            mRefresh.setRefreshing(false);
            handlerNewsEntities();
        }
    }

    private void loadMoreForSearch() {
        // The page advances before the request; a refused page steps it back.
        mPageNo++;
        mPresenter.queryNewsForKeywords(mQueryWord, mPageNo);
    }

    /**
     * Shows loading and restarts the search from page 1 with the new keyword; earlier results are
     * replaced when the first page arrives.
     */
    public void queryForKeywords(String queryWord) {
        mRefreshStatus.loading();
        mQueryWord = queryWord;
        refreshForSearch();
    }

    @Override
    public void onNewsConfigListSuccess(ApiMessage<ArrayList<NewsEntity>> message) {
        //Obtained from the topic configuration list interface
        mRefresh.setRefreshing(false);
        String type = message.getRemark();
        // The presenter stamps the requested type as a string, so "6" is TYPE_MORNING_PAPER and
        // "7" is TYPE_NEWS; any other type is ignored.
        if ("6".equals(type)) {
            ArrayList<NewsEntity> newsEntities = message.getResult();
            // Must run before mHeaderAdapter is used, because the adapter is created there on the
            // first call; an empty list removes the header.
            initRvMorningPaperHeader(newsEntities.isEmpty());
            mHeaderAdapter.setNewInstance(newsEntities);
        } else if ("7".equals(type)) {
            mNewsEntities.clear();
            mNewsEntities.addAll(message.getResult());
            // The config list is not paged, so load-more is closed at once.
            mRvNews.loadMoreFinish(true, false);
            handlerNewsEntities();
        }
    }

    /**
     * Sets the status to empty or content from mNewsEntities, tags each item with the layout for
     * this mode and redraws the list. It does not touch the refresh spinner.
     */
    private void handlerNewsEntities() {
        if (mNewsEntities.isEmpty()) {
            mRefreshStatus.empty();
        } else {
            mRefreshStatus.content();
            for (NewsEntity news : mNewsEntities) {
                news.setLayoutType(mType == MAIN ? NewsRvAdapter.TYPE_MAIN : NewsRvAdapter.TYPE_OTHER);
            }
        }

        mNewsMainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNewsConfigListFail(ApiMessage<ArrayList<NewsEntity>> message) {
        mRefresh.setRefreshing(false);
        mRefreshStatus.error();
    }

    @Override
    public void onNewsSearchListSuccess(ApiMessage<ListPage<NewsEntity>> message) {
        mRefresh.setRefreshing(false);
        List<NewsEntity> entities = message.getResult().getList();
        // Page 1 is judged from the server's page number, not mPageNo. It replaces the list and
        // posts the total with TAB_TEXT in a ChangeTabTextEvent.
        if (message.getResult().getPageNo() == 1) {
            mNewsEntities.clear();
            EventBus.getDefault().post(new ChangeTabTextEvent(message.getResult().getTotal(), TAB_TEXT));
        }
        mNewsEntities.addAll(entities);
        // Only an empty page closes load-more. With page size 10, a final page of 3 items still
        // keeps it open, and the next request's empty page then closes it.
        mRvNews.loadMoreFinish(entities.isEmpty(), !entities.isEmpty());
        handlerNewsEntities();
    }

    @Override
    public void onNewsSearchListFail(ApiMessage<ListPage<NewsEntity>> message) {
        mRefresh.setRefreshing(false);
        // A failed later page steps mPageNo back so the next load-more asks for the same page
        // again, and it keeps load-more open. A failed first page shows the error state instead.
        if (mPageNo > 1) {
            mPageNo--;
            mRvNews.loadMoreFinish(false, true);
        } else {
            mRefreshStatus.error();
        }
    }

    @Override
    public void onCategoryTreeListSuccess(ApiMessage<ArrayList<CategoryTreeListEntity>> message) {
        mCategoryList.clear();
        mCategoryList.addAll(message.getResult());
        mCategoryAdapter.setNewInstance(message.getResult());
        mCategoryAdapter.notifyDataSetChanged();
        configCategoryView();
    }

    @Override
    public void onCategoryTreeListFail(ApiMessage<ArrayList<CategoryTreeListEntity>> message) {
        // Only a toast is shown; the list and status view are left as they are.
        showToast(message.getMessage());
    }

    @Override
    public void onGetCollectSuccess(ApiMessage<MyCollectEntity> message) {
        mRefresh.setRefreshing(false);
        mNewsEntities.clear();
        // Replaces the list with the collected news, then closes load-more since this request has
        // no pages.
        mNewsEntities.addAll(message.getResult().getNewsList());
        mRvNews.loadMoreFinish(true, false);
        handlerNewsEntities();
    }

    @Override
    public void onGetCollectFail(ApiMessage<MyCollectEntity> message) {
        mRefresh.setRefreshing(false);
        mRefreshStatus.error();
    }

    /**
     * Any transport error from any request here puts the whole screen into the error state,
     * including the category or header request in MAIN mode.
     */
    @Override
    public void onAllError(Throwable throwable, ServerErrorEntity errorEntity) {
        mRefresh.setRefreshing(false);
        mRefreshStatus.error();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CollectEvent event) {
        // Reacts only to events that ask for a refresh and carry TAB_TEXT. In MAIN mode only the
        // news list (type 7) is reloaded, leaving the header and categories as they are.
        if (event.isNeedRefresh && TAB_TEXT.equals(event.flag)) {
            if (mType == MAIN) {
                mPresenter.getNewsConfigList(7);
            } else if (mType == SEARCH) {
                refreshForSearch();
            } else if (mType == COLLECT) {
                loadDataForCollect();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddReadEvent event) {
        // Adds the event's count to every item with the matching id, then redraws.
        for (NewsEntity news : mNewsEntities) {
            if (news.getId().equals(event.id)) {
                news.setReadCount(news.getReadCount() + event.count);
            }
        }
        mNewsMainAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisibleChanged(boolean isShow) {
        super.onVisibleChanged(isShow);
        // Showing the tab after an error re-runs initData. This keeps the current search word and,
        // in COLLECT mode, creates a new CollectPresenter.
        if (isShow && mRefreshStatus.getState() == RefreshLayout.State.ERROR) {
            initData();
        }
    }

    private void configCategoryView() {
    }
}
