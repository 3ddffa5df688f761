/*
 * Shows a paged, pull-to-refresh list of reviews for the goods id passed in the intent. refresh
 * requests page 1, and the auto load-more footer calls loadMore, which requests the next page.
 * Both go through the presenter to queryGoodsComments. The callback replaces or appends records,
 * sorts each page newest first, switches the status view between empty, content and error, and
 * tells the list whether more pages exist. A failed load-more rolls the page number back.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;
import com.syromex.tianmei.ui.main.market.adapter.GoodsCommentAdapter;
import com.syromex.tianmei.ui.main.market.entity.GoodsCommentEntity;
import com.syromex.tianmei.ui.main.market.p_v.MarketContract;
import com.syromex.tianmei.ui.main.market.p_v.MarketPresenter;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商品评价
 */
public class GoodsCommentsActivity extends BaseActivity<MarketPresenter> implements MarketContract.ViewGoodsComments {
    private static final String ID = "ID";
    SwipeMenuRecyclerView mRvContent;
    SwipeRefreshLayout mRefresh;
    RefreshLayout mRefreshStatus;
    private GoodsCommentAdapter mAdapter;
    private List<GoodsCommentAdapter.IData> mDataList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; the callback decides between replace and append from
     * the response's current field.
     */
    private int pageNo = 1;
    private final int pageSize = 10;
    private String mGoodsId;

    /**
     * Launches the screen with the goods id stored under the ID extra.
     */
    public static void start(Context cxt, String goodsId) {
        Intent intent = new Intent(cxt, GoodsCommentsActivity.class);
        intent.putExtra(ID, goodsId);
        cxt.startActivity(intent);
    }

    @Override
    protected MarketPresenter getPresenter() {
        return new MarketPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_comments;
    }

    @Override
    protected void initParam() {
        super.initParam();
        if (getIntent() != null) {
            mGoodsId = getIntent().getStringExtra(ID);
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        mRvContent = (SwipeMenuRecyclerView) findViewById(R.id.rv_content);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRefreshStatus = (RefreshLayout) findViewById(R.id.refreshStatus);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        // The status view shows loading until the first response arrives.
        mRefreshStatus.loading();
        configRv();
    }

    private void configRv() {
        mAdapter = new GoodsCommentAdapter(mDataList);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.setAdapter(mAdapter);
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        mRvContent.setAutoLoadMore(true);
        // Starts with no further page reported, so auto load-more waits until a response says more
        // exist.
        mRvContent.loadMoreFinish(false, false);
    }

    @Override
    protected void initData() {
        refresh();
    }

    private void refresh() {
        pageNo = 1;
        mPresenter.queryGoodsComments(mGoodsId, pageNo, pageSize);
    }

    private void loadMore() {
        // Incremented before the request; a refused page rolls it back.
        pageNo++;

        mPresenter.queryGoodsComments(mGoodsId, pageNo, pageSize);

    }

    @Override
    protected void initAction() {
        super.initAction();
        mRefresh.setOnRefreshListener(this::refresh);
        // The error and empty states both offer a retry, and each retry reloads from page 1.
        mRefreshStatus.setErrorActionListener(view -> refresh());
        mRefreshStatus.setEmptyActionListener(view -> refresh());
        mRvContent.setLoadMoreListener(this::loadMore);
    }

    @Override
    public void onQueryGoodsCommentsCallBack(boolean success, ApiMessage<ListPage3<GoodsCommentEntity>> t) {
        // The pull-to-refresh spinner stops on every response, whether it succeeded or failed.
        mRefresh.setRefreshing(false);
        if (success && t != null) {
            ListPage3<GoodsCommentEntity> result = t.getResult();
            if (result != null) {
                int current = result.getCurrent();
                int size = result.getSize();
                int total = result.getTotal();
                List<GoodsCommentEntity> records = result.getRecords();
                // Page 1 replaces the list; any later page is appended.
                if (current == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(invertOrderList(records));
                if (mDataList.isEmpty()) {
                    mRefreshStatus.empty();
                } else {
                    mRefreshStatus.content();
                }

                // More pages exist while current*size < total. For example, page 2 of size 10 with
                // total 25 gives 20 < 25, so more exist; at page 3, 30 is not less than 25, so
                // loading stops.
                mRvContent.loadMoreFinish(mDataList.isEmpty(), current * size < total);
                mAdapter.notifyDataSetChanged();
            } else {
                // A null result shows the empty state even if earlier pages were already shown.
                mRefreshStatus.empty();
            }
        } else if (pageNo > 1) {
            pageNo--;
            mRvContent.loadMoreFinish(false, true);
        } else {
            mRefreshStatus.error();
        }


    }

    // 按评价时间排序,最新的在前
    private List<GoodsCommentEntity> invertOrderList(List<GoodsCommentEntity> list) {
        // Sorts in place by time text in "yyyy-MM-dd HH:mm:ss" format, newest first, by comparing
        // every pair and swapping. Each page is sorted on its own before being appended, so the
        // order holds only within a page.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos1 = null;
        ParsePosition pos2 = null;
        GoodsCommentEntity temp = new GoodsCommentEntity();
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                pos1 = new ParsePosition(0);
                pos2 = new ParsePosition(0);
                Date dt1 = formatter.parse(list.get(i).getTime(), pos1);
                Date dt2 = formatter.parse(list.get(j).getTime(), pos2);
                // Example: a 10:00 entry at i and an 11:00 entry at j swap, so the later time
                // moves toward the front.
                if (dt1.before(dt2)) {
                    temp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, temp);
                }
            }
        }
        return list;
    }


}
