/*
 * Shows the user's saved addresses in a swipe-menu list loaded by one getAddressList request, with
 * per-row edit, delete and set-default actions. Delete and default changes go through
 * AddressPresenter and reload the whole list on success. Adding and editing happen in
 * AddAddressActivity and come back as an AddAddressEvent, which also triggers a reload. When the
 * screen is opened as a picker, tapping a row posts that address on EventBus and closes the
 * screen.
 */
package com.syromex.tianmei.ui.main.my.act.address;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.event.AddAddressEvent;
import com.syromex.tianmei.ui.main.my.adapter.AddressRvAdapter;
import com.syromex.tianmei.ui.main.my.contract.AddressContract;
import com.syromex.tianmei.ui.main.my.entity.AddressEntity;
import com.syromex.tianmei.ui.main.my.presenter.AddressPresenter;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收货地址列表页
 */
public class AddressListActivity extends BaseActivity<AddressPresenter> implements AddressContract.ViewAddressList, AddressContract.ViewUpdateDefault, AddressContract.ViewDeleteAddress {

    Toolbar mToolBar;
    SwipeMenuRecyclerView mRvContent;
    SwipeRefreshLayout mRefresh;
    RefreshLayout mRefreshStatus;

    private AddressRvAdapter mAdapter;

    /**
     * The adapter holds this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<AddressRvAdapter.IData> mDataList = new ArrayList<>();

    private final static String IS_PICKER = "IS_PICKER";
    /**
     * True when the screen is launched to choose an address; it enables the row-click handler that
     * returns the selection.
     */
    private boolean mIsPicker = false;

    public static void start(Context context, boolean isPicker){
        context.startActivity(new Intent(context, AddressListActivity.class).putExtra(IS_PICKER, isPicker));
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Registered here and unregistered in onDestroy, so events still arrive while
        // AddAddressActivity is on top of this screen.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if(intent != null){
            mIsPicker = intent.getBooleanExtra(IS_PICKER, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected AddressPresenter getPresenter() {
        return new AddressPresenter(this);
    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolBar = findViewById(R.id.toolBar);
        mRvContent  = findViewById(R.id.rv_content);
        mRefresh  = findViewById(R.id.refresh);
        mRefreshStatus  = findViewById(R.id.refreshStatus);

        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        // Stays in the loading state until the first getAddressList callback switches it to
        // content, empty or error.
        mRefreshStatus.loading();

        configRv();
    }

    private void configRv() {
        mAdapter = new AddressRvAdapter(mDataList);

        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.setAdapter(mAdapter);

        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        mRvContent.setAutoLoadMore(true);
        // Marks loading as finished with no further data, so the footer does not ask for more
        // pages.
        mRvContent.loadMoreFinish(false, false);
    }

    @Override
    protected void initData() {
        refresh();
    }

    private void refresh(){
        mPresenter.getAddressList();
    }

    @Override
    protected void initAction() {
        super.initAction();
        mToolBar.setActionListener(v -> startAct(AddAddressActivity.class));
        mRefreshStatus.setErrorActionListener(v -> refresh());
        mRefreshStatus.setEmptyActionListener(v -> refresh());
        mRefresh.setOnRefreshListener(this::refresh);

        mAdapter.addChildClickViewIds(R.id.iv_edit, R.id.iv_delete, R.id.iv_default);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()){
                case R.id.iv_edit:
                    // The cast holds because the list is filled from a List<AddressEntity> result.
                    AddAddressActivity.start(mContext, (AddressEntity) mDataList.get(position));
                    break;
                case R.id.iv_delete:
                    mPresenter.deleteAddress(mDataList.get(position).getId());
                    break;
                case R.id.iv_default:
                    // Sends the inverse of the row's current flag, so each tap toggles it.
                    mPresenter.updateDefaultAddress(mDataList.get(position).getId(), !mDataList.get(position).isDefault());
                    break;
                default:
                    break;
            }
        });

        if(mIsPicker){
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Posts the row's AddressEntity itself as the event object, then closes the
                // screen.
                EventBus.getDefault().post(mDataList.get(position));
                finish();
            });
        }
    }

    @Override
    public void onGetAddressListCallBack(boolean isOk, ApiMessage<List<AddressEntity>> apiMessage) {
        // Stops the pull-to-refresh spinner on every outcome before choosing which state to show.
        mRefresh.setRefreshing(false);
        mDataList.clear();
        if(isOk){
            // A null or empty result is shown as the empty state rather than as an error.
            if(apiMessage.getResult() == null || apiMessage.getResult().isEmpty()){
                mRefreshStatus.empty();
            }else {
                mRefreshStatus.content();
                mDataList.addAll(apiMessage.getResult());
                mAdapter.notifyDataSetChanged();
            }
        }else {
            mRefreshStatus.error();
        }
    }

    @Override
    public void onUpdateAddressDefaultCallBack(boolean isOk, ApiMessage<AddressEntity> apiMessage) {
        if(isOk){
            // Reloads the whole list rather than patching one row, so the default flags of the
            // other rows are refreshed as well.
            refresh();
        }
    }

    @Override
    public void onAddressDeleteCallBack(boolean isOk, ApiMessage<AddressEntity> apiMessage) {
        if(isOk){
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddAddressEvent event){
        if(event.success){
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
