/*
 * Shows the user's campaigns as a paged list with pull-to-refresh and automatic load-more. refresh
 * and loadMore set mPageNo and request 10 items per page. onGetUserActivityList merges each page
 * into mDataList, the adapter's backing list, and tells the footer whether more pages remain. A
 * failed load-more steps mPageNo back, so the next attempt asks for the same page again.
 */
package com.syromex.tianmei.ui.main.my.act;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.explore.campaign.act.CampaignDetailActivity;
import com.syromex.tianmei.ui.main.explore.campaign.adapter.CampaignRvAdapter;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignEntity;
import com.syromex.tianmei.ui.main.explore.campaign.mvp.CampaignContract;
import com.syromex.tianmei.ui.main.explore.campaign.mvp.CampaignPresenter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.utils.LinearItemDecoration;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyCampaignActivity extends BaseActivity<CampaignPresenter> implements CampaignContract.ViewUserCampaign {

    Toolbar mToolBar;
    SwipeRefreshLayout mRefresh;
    RefreshLayout mRefreshStatus;
    SwipeMenuRecyclerView mRvContent;
    private List<CampaignEntity> mDataList = new ArrayList<>();
    private CampaignRvAdapter mAdapter;
    /**
     * Page last requested; starts at 1, is reset by refresh and is advanced only by loadMore.
     */
    private int mPageNo = 1;

    @Override
    protected CampaignPresenter getPresenter() {
        return new CampaignPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_campaign;
    }

    @Override
    protected void initData() {
        refresh();
    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolBar = (Toolbar) findViewById(R.id.toolBar);
        mRvContent = (SwipeMenuRecyclerView) findViewById(R.id.rv_content);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRefreshStatus = (RefreshLayout) findViewById(R.id.refreshStatus);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        mRefreshStatus.loading();
        configRv();
    }


    private void configRv() {
        mAdapter = new CampaignRvAdapter(mDataList, 1);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.addItemDecoration(new LinearItemDecoration(Utils.dp2px(15f, mContext)));
        mRvContent.setAdapter(mAdapter);
        LoadMoreView loadMoreViewContent = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreViewContent);
        mRvContent.setLoadMoreView(loadMoreViewContent);
        mRvContent.setAutoLoadMore(true);
        // Until the first page arrives, the footer reports no data loaded and nothing more to
        // load.
        mRvContent.loadMoreFinish(false, false);
    }


    private void refresh() {
        mPageNo = 1;
        mPresenter.getUserActivityList(mPageNo, 10);
    }

    private void loadMore() {
        mPageNo++;
        mPresenter.getUserActivityList(mPageNo, 10);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mRefresh.setOnRefreshListener(this::refresh);
        mRvContent.setLoadMoreListener(this::loadMore);
        mRefreshStatus.setErrorActionListener(v -> refresh());
        mRefreshStatus.setEmptyActionListener(v -> refresh());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping an entry opens the campaign detail for that entry's id.
            CampaignDetailActivity.start(mContext, mAdapter.getData().get(position).getId());
        });
    }

    @Override
    public void onGetUserActivityList(boolean isSuccess, ApiMessage<ListPage<CampaignEntity>> data) {
        mRefresh.setRefreshing(false);
        if (isSuccess && data != null) {
            if (data.getResult() != null) {
                List<CampaignEntity> campaignEntities = data.getResult().getList();
                int mPCount = data.getResult().getPageNo();
                int mPCount1 = data.getResult().getPageSize();
                int mPCount2 = data.getResult().getTotal();
                // The page number the server returns, not mPageNo, decides whether the list is
                // replaced: page 1 clears it first, and later pages append.
                if (mPCount == 1)
                    mDataList.clear();
                mDataList.addAll(campaignEntities == null ? new ArrayList<>() : campaignEntities);
                // hasMore compares the items covered so far with the total. Page 2 of size 10 with
                // a total of 25 gives 20 < 25, so loading continues; with a total of 20 it stops.
                mRvContent.loadMoreFinish(mDataList.isEmpty(), mPCount * mPCount1 < mPCount2);
                mAdapter.notifyDataSetChanged();
                if (mDataList.isEmpty()) {
                    mRefreshStatus.empty();
                } else {
                    mRefreshStatus.content();
                }
            }else {
                // A successful reply with no result body shows the empty state.
                mRefreshStatus.empty();
            }
        } else if (mPageNo > 1) {
            // A failed later page undoes the increment and leaves the footer able to retry, while
            // the loaded list stays on screen.
            mPageNo--;
            mRvContent.loadMoreFinish(false, true);
        } else {
            // A failed first page shows the error state, whose action calls refresh.
            mRefreshStatus.error();
        }

    }
}
