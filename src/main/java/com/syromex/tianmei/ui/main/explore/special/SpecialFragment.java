/*
 * Shows the news list for one special topic. newInstance stores the topic id in the arguments,
 * initParam reads it back, and initData asks NewsPresenter for that topic's news.
 * onGetSpecialNewsCallBack replaces the contents of mDataList and switches mRefreshStatus to
 * empty, content or error. Pull-to-refresh, the empty and error buttons, and becoming visible
 * after an error all re-run initData. Tapping an item opens NewsDetailActivity with that item's
 * id.
 */
package com.syromex.tianmei.ui.main.explore.special;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.news.NewsContract;
import com.syromex.tianmei.ui.main.explore.news.NewsPresenter;
import com.syromex.tianmei.ui.main.explore.news.act.NewsDetailActivity;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;
import com.syromex.tianmei.ui.main.explore.recommend.adapter.RecommendAdapter;
import com.syromex.tianmei.utils.LinearItemDecoration;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SpecialFragment extends BaseFragment<NewsPresenter> implements NewsContract.ViewSpecialNews {

    SwipeMenuRecyclerView mRvCampaign;
    SwipeRefreshLayout mRefresh;
    RefreshLayout mRefreshStatus;

    /**
     * The adapter is given this same list instance in configRv, so the list is changed in place
     * and the adapter is notified, never replaced.
     */
    private List<DynamicAdapter.Dummy> mDataList = new ArrayList<>();
    private RecommendAdapter mAdapter;

    private String id;

    /**
     * @param id 专题id
     * @return A new instance of fragment SpecialFragment.
     */
    public static SpecialFragment newInstance(String id) {
        Bundle args = new Bundle();
        // The key "id" must match the one initParam reads; with no arguments, id stays null and is
        // still passed to getSpecialNews.
        args.putString("id", id);
        SpecialFragment fragment = new SpecialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NewsPresenter getPresenter() {
        return new NewsPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_campaign;
    }

    @Override
    protected void initParam() {
        super.initParam();
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mRvCampaign = (SwipeMenuRecyclerView) rootView.findViewById(R.id.rv_campaign);
        mRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        mRefreshStatus = (RefreshLayout) rootView.findViewById(R.id.refreshStatus);
        // The loading state stays up until the first callback switches it to empty, content or
        // error.
        mRefreshStatus.loading();
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        configRv();
    }

    private void configRv() {
        mAdapter = new RecommendAdapter(mContext, mDataList);
        mRvCampaign.setLayoutManager(new LinearLayoutManager(mContext));
        mRvCampaign.addItemDecoration(new LinearItemDecoration(Utils.dp2px(20.0F, mContext)));
        mRvCampaign.setAdapter(mAdapter);
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvCampaign.addFooterView(loadMoreView);
        mRvCampaign.setLoadMoreView(loadMoreView);
        mRvCampaign.setAutoLoadMore(true);
        // Marks the footer as having no further page, since the whole topic comes from one request
        // and no load-more listener is set.
        mRvCampaign.loadMoreFinish(false, false);
    }

    @Override
    protected void initData() {
        mPresenter.getSpecialNews(id);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Refresh reuses initData, so a refresh sends the same single request for the same id.
        mRefresh.setOnRefreshListener(this::initData);
        mRefreshStatus.setEmptyActionListener(v -> initData());
        mRefreshStatus.setErrorActionListener(v -> initData());
        // The position indexes mDataList directly, so the list and the adapter's view of it must
        // stay in step.
        mAdapter.setOnItemClickListener((view, position, dummy) -> NewsDetailActivity.start(mContext, mDataList.get(position).getId()));
    }


    @Override
    public void onGetSpecialNewsCallBack(boolean success, ApiMessage<ArrayList<NewsEntity>> apiMessage) {
        // The spinner is stopped first, so it ends on both success and failure.
        mRefresh.setRefreshing(false);
        if (success) {
            // Clearing before adding makes each successful response replace the list, so a refresh
            // doesn't duplicate items.
            mDataList.clear();
            mDataList.addAll(apiMessage.getResult());
            if (mDataList.isEmpty()) {
                mRefreshStatus.empty();
            } else {
                mRefreshStatus.content();
                // The adapter is notified only in the non-empty branch; in the empty case the
                // empty state covers the list.
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // On failure, mDataList keeps its previous items and only the status view changes to
            // error.
            mRefreshStatus.error();
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // Only a load that ended in ERROR is retried, so switching back to a tab with loaded
            // data doesn't refetch it.
            if (mRefreshStatus.getState() == RefreshLayout.State.ERROR) {
                initData();
            }
        }
    }
}
