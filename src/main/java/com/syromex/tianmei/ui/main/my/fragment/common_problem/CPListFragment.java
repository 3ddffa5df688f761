/*
 * Loads and shows the common-problem list for one category id given at creation. refresh asks the
 * presenter for the list, and is reached from initData, pull-to-refresh and the empty and error
 * retry actions. onGetListCallBack replaces the contents of mDataList, the list the adapter draws
 * from, and sets the status layout. Tapping a row pushes a CPDetailFragment, built from that row's
 * title and answer, onto the hosting activity.
 */
package com.syromex.tianmei.ui.main.my.fragment.common_problem;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.main.my.act.CommonProblemActivity;
import com.syromex.tianmei.ui.main.my.adapter.CommonProblemRvAdapter;
import com.syromex.tianmei.ui.main.my.contract.CPContract;
import com.syromex.tianmei.ui.main.my.entity.CommonProblemEntity;
import com.syromex.tianmei.ui.main.my.presenter.CPPresenter;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CPListFragment extends BaseFragment<CPPresenter> implements CPContract.ViewList {
    RecyclerView mRvProblemList;
    /**
     * Category id sent with every list request; an empty string when the fragment has no
     * arguments.
     */
    private String mId;
    private CommonProblemRvAdapter mAdapter;
    RefreshLayout mRefreshStatus;
    SwipeRefreshLayout mRefresh;
    /**
     * Shared with the adapter built in initView, so it is only ever changed in place.
     */
    private List<CommonProblemEntity> mDataList = new ArrayList<>();

    public static CPListFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        CPListFragment fragment = new CPListFragment();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected CPPresenter getPresenter() {
        return new CPPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_problem;
    }

    @Override
    protected void initParam() {
        super.initParam();
        mId = getArguments() != null ? getArguments().getString("id") : "";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRvProblemList = (RecyclerView) view.findViewById(R.id.rv_problemList);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRefreshStatus = (RefreshLayout) view.findViewById(R.id.refreshStatus);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        // Stays in the loading state until the first callback chooses content, empty or error.
        mRefreshStatus.loading();
        mRvProblemList.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommonProblemRvAdapter(mDataList);
        mRvProblemList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        refresh();
    }

    private void refresh() {
        mPresenter.getList(mId);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The host must be a CommonProblemActivity, or the cast throws; the detail fragment is
        // built only from the tapped row's title and answer strings.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ((CommonProblemActivity) mAct).addFragment(CPDetailFragment.newInstance(mDataList.get(position).getTitle(), mDataList.get(position).getAnswer()), CPDetailFragment.class.getSimpleName(), true);
        });
        mRefreshStatus.setEmptyActionListener(view -> refresh());
        mRefreshStatus.setErrorActionListener(view -> refresh());
        mRefresh.setOnRefreshListener(this::refresh);
    }


    @Override
    public void onGetListCallBack(boolean success, ApiMessage<List<CommonProblemEntity>> message) {
        mRefresh.setRefreshing(false);
        mDataList.clear();
        if (success) {
            if (message != null && message.getResult() != null) {
                mDataList.addAll(message.getResult());
                if (!mDataList.isEmpty()) {
                    mRefreshStatus.content();
                } else {
                    mRefreshStatus.empty();
                }
                mAdapter.notifyDataSetChanged();
            } else {
                mRefreshStatus.empty();
            }
        } else {
            mRefreshStatus.error();
        }
    }
}
