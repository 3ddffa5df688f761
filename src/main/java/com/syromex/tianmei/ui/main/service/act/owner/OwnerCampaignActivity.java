/*
 * Shows a paged list of owner campaigns with pull-to-refresh and load-more, 20 records per page.
 * initData asks the presenter for page 1. Later requests come from the refresh and load-more
 * callbacks, and every response or error comes back through onOwnerCampaignList or onAllError. The
 * fields current and loadingMore are shared between those callbacks: a load-more raises current
 * before its request, and a failed request lowers it again. The first non-empty page builds the
 * adapter and its click routing. Later pages are appended to the same list and the existing
 * adapter is notified.
 */
package com.syromex.tianmei.ui.main.service.act.owner;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.common.mvp_common.body.FinancePageBody;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.main.car.adapter.OwnerCampaignAdapter;
import com.syromex.tianmei.ui.main.explore.campaign.act.CampaignDetailActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicActivity;
import com.syromex.tianmei.ui.main.explore.news.act.NewsDetailActivity;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class OwnerCampaignActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewOwnerCampaignList, OnRefreshListener, OnRefreshLoadMoreListener {
    private static final String TAG = OwnerCampaignActivity.class.getSimpleName();
    RecyclerView ownerCampaignRecycler;

    private RefreshLayout mRefreshState;
    private SmartRefreshLayout vRefresh;
    private OwnerCampaignAdapter ownerCampaignAdapter;
    /**
     * Accumulates the records of every page loaded since the last refresh; it is the list handed
     * to the adapter when the adapter is built, and click handling reads rows from it by position.
     */
    private List<OwnerCampaignEntity.RecordsBean> ownerCampaignList;
    private OwnerCampaignEntity ownerCampaignEntity;
    /**
     * One-based page number of the most recent request; it starts at 1 and is reset to 1 by every
     * refresh.
     */
    private int current = 1;
    /**
     * True while a load-more request that raised current is still waiting for its response.
     */
    private boolean loadingMore = false;
    private LinearLayout llNoHistory;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_owner_campaign;
    }

    @Override
    protected void initData() {
        // Requests page 1 with 20 records per page; the result arrives asynchronously in
        // onOwnerCampaignList.
        mPresenter.getOwnerCampaignList(new FinancePageBody( current, 20 ));
    }


    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter( this );
    }

    @Override
    protected void initUi() {
        super.initUi();
        ownerCampaignRecycler = (RecyclerView) findViewById( R.id.ownerCampaignRecycler );
        mRefreshState = (RefreshLayout) findViewById( R.id.refreshStatus );
        vRefresh = findViewById( R.id.vRefresh );
        llNoHistory = findViewById( R.id.llNoHistory );
        vRefresh.setOnRefreshListener( this );
        vRefresh.setOnRefreshLoadMoreListener( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onOwnerCampaignList(boolean isSuccess, ApiMessage<OwnerCampaignEntity> apiMessage) {
        Log.d( TAG, "onOwnerCampaignList" );
        // Both refresh and load-more animations are stopped before any check, so a missing body or
        // result never leaves a spinner running.
        vRefresh.finishLoadMore();
        vRefresh.finishRefresh();
        // A null message or null result counts as a failure: the status view shows its error
        // state, and a pending load-more gives back its page number.
        if (apiMessage == null) {
            mRefreshState.error();
            rollBackLoadMore();
            return;
        }

        ownerCampaignEntity = apiMessage.getResult();
        if (ownerCampaignEntity == null) {
            mRefreshState.error();
            rollBackLoadMore();
            return;
        }
        // Once a page has arrived, it is no longer pending, so a later error will not lower
        // current for it.
        loadingMore = false;
        boolean newList = false;

        // When rows are already present, the new page is appended; otherwise the list object is
        // replaced by the response's records, for example right after a refresh has cleared it.
        if (ownerCampaignList != null && ownerCampaignList.size() > 0) {
            ownerCampaignList.addAll( ownerCampaignEntity.getRecords() );
        } else {
            ownerCampaignList = ownerCampaignEntity.getRecords();
            newList = true;
        }

        // A non-empty response sets a new adapter and layout manager when the list object was
        // replaced; an appended page only notifies the existing adapter.
        if (ownerCampaignList != null && ownerCampaignList.size() > 0) {
            llNoHistory.setVisibility( View.GONE );
            mRefreshState.setVisibility( View.VISIBLE );
            // An appended page only notifies the adapter. A replaced list needs a new adapter,
            // because the old adapter was built on the previous list object.
            if (ownerCampaignAdapter != null && !newList) {
                ownerCampaignAdapter.notifyDataSetChanged();
                return;
            }
            ownerCampaignAdapter = new OwnerCampaignAdapter( this, ownerCampaignList );
            ownerCampaignRecycler.setLayoutManager( new LinearLayoutManager( this ) );
            ownerCampaignRecycler.setAdapter( ownerCampaignAdapter );
            // item click事件
            ownerCampaignAdapter.setOnItemClickListener( (view, position) ->
            {
                if (NetUtil.isNetworkConnected( this )) {
                    // Routes by banner type as text: 1 opens news detail, 2 opens campaign detail,
                    // and 3 opens a dynamic post, each passing relateId as the id. Type 4 opens
                    // LinkActivity. Any other type does nothing, and with no network a toast
                    // appears instead.
                    switch (String.valueOf( ownerCampaignList.get( position ).getBannerType() )) {
                        case "1": // 消息公告
                            NewsDetailActivity.start( mContext, ownerCampaignList.get( position ).getRelateId() );
                            break;
                        case "2": // 车主活动
                            startActivity( new Intent( mContext, CampaignDetailActivity.class ).putExtra( "id", ownerCampaignList.get( position ).getRelateId() ) );
                            break;
                        case "3": // 动态图文
                            startActivity( new Intent( mContext, DynamicActivity.class ).putExtra( "id", ownerCampaignList.get( position ).getRelateId() ) );
                            break;
                        case "4":
                            startActivity( new Intent( mContext, LinkActivity.class )
                                    .putExtra( "link", new Link( 0, getString( R.string.label_owner_campaign ), ownerCampaignList.get( position ).getRelateId(), null ) ) );
                            break;
                    }
                } else {
                    showToastCenter( getString( R.string.label_network_error ) );
                }

            } );
        } else {
            // Reached when the merged list is null or empty, so the empty placeholder replaces the
            // status view.
            updateNoHistoryUi();
        }
    }

    @Override
    public void onAllError(Throwable t, ServerErrorEntity entity) {
        super.onAllError( t, entity );
        mRefreshState.error();
        rollBackLoadMore();

    }

    /**
     * Undoes only the page increment made by onLoadMore. Example: after two load-mores current is
     * 3; if page 3 fails, current returns to 2, so the next load-more asks for page 3 again.
     */
    private void rollBackLoadMore() {
        if (loadingMore) {
            current -= 1;
            loadingMore = false;
        }
    }

    private void updateNoHistoryUi() {
        //无车主活动时的UI-占位
        llNoHistory.setVisibility( View.VISIBLE );
        mRefreshState.setVisibility( View.GONE );
    }

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The page number is raised before the request and flagged as pending, so a failed
        // response can roll it back.
        current += 1;
        loadingMore = true;
        mPresenter.getOwnerCampaignList(new FinancePageBody( current, 20 ));
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (ownerCampaignList != null && ownerCampaignList.size() > 0) {
            // Rows are cleared right away, so the next response takes the replace path and builds
            // a fresh adapter.
            ownerCampaignList.clear();
            if (ownerCampaignAdapter != null) {
                ownerCampaignAdapter.notifyDataSetChanged();
            }
        }
        // Clearing the flag before the reset keeps a failed refresh from rolling current back from
        // 1 to 0.
        loadingMore = false;
        current = 1;
        mPresenter.getOwnerCampaignList(new FinancePageBody( current, 20 ));
    }
}
