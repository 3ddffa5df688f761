/*
 * Shows the news of one category: a header with image, title and total count, above a list that
 * pages through results from NewsPresenter. The category id, image URL, name and remark come from
 * the launching Intent. The id and mPageNo are passed to queryNewsForCategoryId, and the presenter
 * answers through the NewsContract.ViewNewsSearch callbacks below. Pull-to-refresh and the error
 * action reset to page 1, while reaching the list end asks for the next page. As the app bar
 * collapses, the toolbar fades from transparent to white and swipe refresh is switched off.
 */
package com.syromex.tianmei.ui.main.explore.news.act;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.explore.news.NewsContract;
import com.syromex.tianmei.ui.main.explore.news.NewsPresenter;
import com.syromex.tianmei.ui.main.explore.news.adapter.NewsRvAdapter;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;
import com.syromex.tianmei.utils.GlideUtil;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsCategoryActivity extends BaseActivity<NewsPresenter> implements NewsContract.ViewNewsSearch {
    RefreshLayout mRefreshStatus;
    SwipeRefreshLayout mRefreshLayout;
    SwipeMenuRecyclerView mRvNewsCategory;
    Toolbar mToolbar;
    ImageView mIvNewsCategoryPic;
    TextView mTvNewsCategoryTitle;
    TextView mTvNewsCategoryTotalCount;
    AppBarLayout mAppbar;
    TextView mTvToolBarTitle;
    ImageView mIvBackNewsCategory;

    /**
     * Backing list handed to the adapter in initRv; the callbacks clear or append to it and then
     * notify the adapter, and item clicks index into it by position.
     */
    private ArrayList<NewsEntity> mNewsEntities = new ArrayList<>();
    private NewsRvAdapter mAdapter;

    /**
     * Page last requested, starting at 1; refresh resets it, loadMore increments it, and a failed
     * later page steps it back so the same page is asked for again.
     */
    private int mPageNo = 1;
    /**
     * Read from the ID extra in getIntentValueAndBindUI; initData sends it unchanged with every
     * page request.
     */
    private String mCategoryId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_category;
    }

    @Override
    protected boolean isUseTransparentStatus() {
        return true;
    }

    @Override
    protected NewsPresenter getPresenter() {
        return new NewsPresenter(this);
    }

    @Override
    protected void initUi() {
        super.initUi();
        mRefreshStatus = (RefreshLayout) findViewById(R.id.refreshStatus);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRvNewsCategory = (SwipeMenuRecyclerView) findViewById(R.id.rv_newsCategory);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mIvNewsCategoryPic = (ImageView) findViewById(R.id.iv_newsCategoryPic);
        mTvNewsCategoryTitle = (TextView) findViewById(R.id.tv_newsCategoryTitle);
        mTvNewsCategoryTotalCount = (TextView) findViewById(R.id.tv_newsCategoryTotalCount);
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        mTvToolBarTitle = (TextView) findViewById(R.id.tv_toolBarTitle);
        mIvBackNewsCategory = (ImageView) findViewById(R.id.iv_backNewsCategory);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The status view stays in its loading state until the first response switches it to
        // content, empty or error.
        mRefreshStatus.loading();
        // Must run after the views are found, since it writes into them, and it sets mCategoryId,
        // which initData later reads.
        getIntentValueAndBindUI();
        initRv();
        setToolBarBgChange();
    }

    @Override
    protected void initData() {
        mPresenter.queryNewsForCategoryId(mCategoryId, mPageNo);
    }

    private void refresh() {
        mPageNo = 1;
        initData();
    }

    private void loadMore() {
        mPageNo++;
        initData();
    }

    private void getIntentValueAndBindUI() {
        Intent intent = getIntent();
        mCategoryId = intent.getStringExtra("ID");
        String url = intent.getStringExtra("URL");
        String name = intent.getStringExtra("NAME");
        String remark = intent.getStringExtra("REMARK");
        // Header and toolbar share the same text, e.g. name "Tech" and remark "Daily" give "Tech
        // |  Daily".
        mTvNewsCategoryTitle.setText(String.format(Locale.CHINA, "%s  |  %s", name, remark));
        mTvToolBarTitle.setText(String.format(Locale.CHINA, "%s  |  %s", name, remark));
        GlideUtil.loadImgByImgUrl(mContext, url,
                R.mipmap.icon_image_holder_full, R.mipmap.icon_image_holder_full, mIvNewsCategoryPic);
    }

    private void initRv() {
        mAdapter = new NewsRvAdapter(mNewsEntities);
        mRvNewsCategory.setLayoutManager(new LinearLayoutManager(this));
        mRvNewsCategory.setAdapter(mAdapter);
        final LoadMoreView loadMoreView = new LoadMoreView(mContext);
        // The footer doubles as the load-more indicator; with auto load on, reaching it calls the
        // listener set in initAction.
        mRvNewsCategory.addFooterView(loadMoreView);
        mRvNewsCategory.setLoadMoreView(loadMoreView);
        mRvNewsCategory.setAutoLoadMore(true);
    }

    private void setToolBarBgChange() {
        mAppbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> {
            // i is the app bar's vertical offset: 0 when fully expanded and negative while
            // collapsing, so pull-to-refresh works only while the header is fully shown.
            if (i >= 0) {
                //启用刷新
                mRefreshLayout.setEnabled(true);
            } else {
                //禁用
                mRefreshLayout.setEnabled(false);
            }
            // Fraction collapsed, from 0 to 1: with a scroll range of 300 and i = -150, alpha is
            // 0.5.
            float alpha = Math.abs(i * 1.0f) / appBarLayout.getTotalScrollRange();
            mToolbar.setBackgroundColor(changeAlpha(Color.WHITE, alpha));
            mTvToolBarTitle.setTextColor(changeAlpha(Color.parseColor("#FF333333"), alpha));
            // The icon turns gray only past halfway, so at exactly 0.5 it stays white.
            mIvBackNewsCategory.setImageResource(alpha > 0.5 ? R.mipmap.icon_arrow_left_gray : R.mipmap.icon_arrow_left_white);
        });
    }

    /**
     * Keeps the color's RGB and scales its alpha by fraction; for Color.WHITE and 0.5 the alpha is
     * 255 * 0.5 = 127.5, cast down to 127.
     */
    public int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mAdapter.setOnItemClickListener((adapter, view, position) -> NewsDetailActivity.start(mContext, mNewsEntities.get(position).getId()));
        mRvNewsCategory.setLoadMoreListener(this::loadMore);
        mRefreshLayout.setOnRefreshListener(this::refresh);
        mRefreshStatus.setErrorActionListener(v -> refresh());
        mRefreshStatus.setErrorActionListener(v -> refresh());
        mIvBackNewsCategory.setOnClickListener(v -> finish());
    }

    @Override
    public void onNewsSearchListSuccess(ApiMessage<ListPage<NewsEntity>> response) {
        mRefreshLayout.setRefreshing(false);
        mTvNewsCategoryTotalCount.setText(String.format(Locale.CHINA, "共%d篇内容", response.getResult().getTotal()));
        List<NewsEntity> list = response.getResult().getList();
        // Uses the page number echoed in the response, not mPageNo, to decide whether to replace
        // the list and set the empty or content state.
        if (response.getResult().getPageNo() == 1) {
            mNewsEntities.clear();
            if (list.isEmpty()) {
                mRefreshStatus.empty();
            } else {
                mRefreshStatus.content();
            }
        }
        mNewsEntities.addAll(list);
        // Every item, old and new, is set to TYPE_OTHER so NewsRvAdapter binds it with the
        // search-style layout.
        for (NewsEntity entity : mNewsEntities) {
            entity.setLayoutType(NewsRvAdapter.TYPE_OTHER);
        }
        mAdapter.notifyDataSetChanged();
        // An empty page tells the footer there is no data and nothing more; any non-empty page
        // leaves loading open.
        mRvNewsCategory.loadMoreFinish(list.isEmpty(), !list.isEmpty());
    }

    @Override
    public void onNewsSearchListFail(ApiMessage<ListPage<NewsEntity>> response) {
        mRefreshLayout.setRefreshing(false);
        // A failed later page keeps the shown items and undoes the increment; a failed first page
        // shows the error state, whose action calls refresh.
        if (mPageNo > 1) {
            mPageNo--;
            mRvNewsCategory.loadMoreFinish(false, true);
        } else {
            mRefreshStatus.error();
        }
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
        // Any other error shows the error state whatever the page, without changing mPageNo.
        mRefreshLayout.setRefreshing(false);
        mRefreshStatus.error();
    }
}
