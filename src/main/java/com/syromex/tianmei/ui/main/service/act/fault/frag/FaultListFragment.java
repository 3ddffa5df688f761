/*
 * Shows the fault entries under one parent node as a paged list with pull-to-refresh and automatic
 * load-more. The parent id arrives in the arguments. refresh and loadMore ask the presenter for a
 * page, and the presenter answers through onFaultChildrenListCallBack or onAllError, which update
 * the rows and the status layout. Tapping an entry builds a type-1 Link from its content and asks
 * the hosting FaultActivity to push a LinkFragment, so this fragment must be hosted by that
 * activity.
 */
package com.syromex.tianmei.ui.main.service.act.fault.frag;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.ui.main.service.act.fault.FaultActivity;
import com.syromex.tianmei.ui.main.service.act.fault.entity.TreeItemEntity;
import com.syromex.tianmei.ui.main.service.adapter.FaultListAdapter;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FaultListFragment extends BaseFragment<ServicePresenter> implements ServiceContract.ViewFaultChildrenList {
    SwipeRefreshLayout mRefresh;
    private String mParentId;
   RefreshLayout mRefreshStatus;

    SwipeMenuRecyclerView mRvContent;
    private FaultListAdapter mAdapter;
    private List<FaultListAdapter.IData> mDataList = new ArrayList<>();
    /**
     * The page number of the last request. The callback rolls it back when a later page fails, so
     * a retry asks for the same page again.
     */
    private int pageNo = 1;

    /**
     * Stores the parent id in the arguments so it survives fragment recreation; initData reads it
     * back.
     */
    public static FaultListFragment newInstance(String parentId) {
        Bundle args = new Bundle();
        FaultListFragment fragment = new FaultListFragment();
        args.putString("parentId", parentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRvContent = view.findViewById(R.id.rv_content);
        mRefresh = view.findViewById(R.id.refresh);
         mRefreshStatus=view.findViewById(R.id.refreshStatus);

        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        // Starts in the loading state. The first callback switches it to content, empty or error.
        mRefreshStatus.loading();
        configRv();
    }

    private void configRv() {
        // The adapter wraps the same list instance as mDataList, so changing mDataList and then
        // calling notifyDataSetChanged is what updates the rows.
        mAdapter = new FaultListAdapter(mDataList);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.setAdapter(mAdapter);
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        mRvContent.setAutoLoadMore(true);
    }


    @Override
    protected void initData() {
        super.initData();
        // Without arguments no request is sent and the status layout stays on loading.
        if (getArguments() != null) {
            mParentId = getArguments().getString("parentId");
            refresh();
        }
    }

    private void refresh() {
        pageNo = 1;
        mPresenter.getFaultChildrenList(mParentId, null, pageNo);
    }

    private void loadMore() {
        // Increments before the request. If the request fails, the callback decrements it back.
        pageNo++;
        mPresenter.getFaultChildrenList(mParentId, null, pageNo);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mAdapter.addChildClickViewIds(R.id.item_parent);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Link link = new Link();
            link.setType(1);
            // position indexes mDataList directly, which works because the adapter is built on
            // that same list.
            link.setContent(mDataList.get(position).getContent());
            ((FaultActivity) mAct).addFragment(LinkFragment.newInstance(link), LinkFragment.class.getSimpleName());
        });
        mRefreshStatus.setEmptyActionListener(v->{
            refresh();
        });
        mRefreshStatus.setErrorActionListener(v->{
            refresh();
        });
        mRefresh.setOnRefreshListener(this::refresh);
        mRvContent.setLoadMoreListener(this::loadMore);
    }

    @Override
    public void onFaultChildrenListCallBack(boolean isSuccess, ApiMessage<ListPage<TreeItemEntity>> message) {
        mRefresh.setRefreshing(false);
        if (isSuccess) {
            if (message.getResult() != null) {
                // This local pageNo is the page the server reports, not the field. Page 1 replaces
                // the list and any other page appends: page 1 with 10 items followed by page 2
                // with 5 items leaves 15 rows.
                int pageNo = message.getResult().getPageNo();
                List<TreeItemEntity> list = message.getResult().getList();
                if (pageNo == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(list);
                mAdapter.notifyDataSetChanged();
                // An empty list after merging shows the empty state. Load-more is finished only in
                // the non-empty branch, with hasMore true when the page just received had items.
                if(mDataList.isEmpty()){
                    mRefreshStatus.empty();
                }else {
                    mRefreshStatus.content();
                    mRvContent.loadMoreFinish(mDataList.isEmpty(), !list.isEmpty());
                }
            }else {
                mRefreshStatus.empty();
            }
        } else if (pageNo > 1) {
            pageNo--;
            mRvContent.loadMoreFinish(false, true);
        } else {
            mRefreshStatus.error();
        }
    }

    /**
     * 当网络请求异常后回调
     */
    @Override
    public void onAllError(Throwable throwable, ServerErrorEntity entity) {
        // Stops the spinner and switches to the error state, whichever page was being loaded.
        super.onAllError(throwable, entity);
        mRefresh.setRefreshing(false);
        mRefreshStatus.error();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fault_list;
    }
}
