/*
 * Hosts a list of campaigns in one of three modes, chosen by the type passed to newInstance: paged
 * browsing of all campaigns, paged keyword search, or the user's collected campaigns. initData
 * reads the mode and starts the first request. Pull-to-refresh, the empty and error actions,
 * scrolling to the end and CollectEvent messages then call the matching refresh or load routine.
 * Presenter callbacks fill the adapter, move the status layout between loading, content, empty and
 * error, and tell the list whether more pages exist. pageNo is shared by the main and search
 * modes: it is raised before each load-more request and lowered again when that request fails.
 */
package com.syromex.tianmei.ui.main.explore.campaign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.event.ChangeTabTextEvent;
import com.syromex.tianmei.event.CollectEvent;
import com.syromex.tianmei.ui.main.explore.campaign.act.CampaignDetailActivity;
import com.syromex.tianmei.ui.main.explore.campaign.adapter.CampaignRvAdapter;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignEntity;
import com.syromex.tianmei.ui.main.explore.campaign.mvp.CampaignContract;
import com.syromex.tianmei.ui.main.explore.campaign.mvp.CampaignPresenter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.my.contract.CollectContract;
import com.syromex.tianmei.ui.main.my.entity.MyCollectEntity;
import com.syromex.tianmei.ui.main.my.presenter.CollectPresenter;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CampaignFragment extends BaseFragment<CampaignPresenter> implements CampaignContract.ViewList, CollectContract.View {
    /**
     * Mode values stored under "INT_KEY". Any value other than MAIN or SEARCH is handled as the
     * collect mode by initData and by every listener.
     */
    public static final int MAIN = 1;
    public static final int SEARCH = 2;
    public static final int COLLECT = 3;
    private String mQueryWord;
    SwipeMenuRecyclerView mRvCampaign;
    RefreshLayout mRefreshStatus;
    SwipeRefreshLayout mRefresh;
    private CampaignRvAdapter mAdapter;
    private int mType;
    /**
     * Page requested last in the main and search modes. It starts at 1 on every refresh, and the
     * collect mode never changes it.
     */
    private int pageNo = 1;
    /**
     * Created only in collect mode by initData. The collect load path depends on it being set
     * first.
     */
    private CollectPresenter mCollectPresenter;

    public static CampaignFragment newInstance(final int type) {
        Bundle args = new Bundle();
        args.putInt("INT_KEY", type);
        CampaignFragment fragment = new CampaignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the search mode. The word becomes the initial keyword unless queryForKeywords has
     * already set one.
     */
    public static CampaignFragment newInstance(final int type, final String word) {
        Bundle args = new Bundle();
        args.putInt("INT_KEY", type);
        args.putString("STRING_KEY", word);
        CampaignFragment fragment = new CampaignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_campaign;
    }

    @Override
    protected CampaignPresenter getPresenter() {
        return new CampaignPresenter(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRefreshStatus = view.findViewById(R.id.refreshStatus);
        mRvCampaign = view.findViewById(R.id.rv_campaign);
        mRefresh = view.findViewById(R.id.refresh);
        // Registers for CollectEvent here, paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Shows the loading state until the first presenter callback switches it.
        mRefreshStatus.loading();
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        configRv();
    }

    private void configRv() {
        mAdapter = new CampaignRvAdapter();
        mRvCampaign.setLayoutManager(new LinearLayoutManager(mContext));
        mRvCampaign.setAdapter(mAdapter);
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        // The same view is both the list footer and the load-more indicator, so it appears below
        // the last item and reacts to loadMoreFinish.
        mRvCampaign.addFooterView(loadMoreView);
        mRvCampaign.setLoadMoreView(loadMoreView);
        mRvCampaign.setAutoLoadMore(true);
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            // A missing "INT_KEY" falls back to MAIN.
            mType = getArguments().getInt("INT_KEY", MAIN);
            if (mType == MAIN) {
                refreshForMain();
            } else if (mType == SEARCH) {
                // The argument word is read only when no keyword is set yet, so a word from
                // queryForKeywords, or one kept from an earlier search, survives a reload.
                if (mQueryWord == null) {
                    mQueryWord = getArguments().getString("STRING_KEY", "");
                }
                refreshForSearch();
            } else {
                mCollectPresenter = new CollectPresenter(this);
                loadDataForCollect();
            }
        }
    }

    private void loadDataForCollect() {
        mCollectPresenter.getMyCollect();
    }

    private void refreshForMain() {
        pageNo = 1;
        mPresenter.queryAllCampaignList(pageNo);
    }

    private void loadMoreForMain() {
        // The page is raised before sending. If the request fails, the fail callbacks lower it
        // again, so the next scroll asks for the same page.
        pageNo += 1;
        mPresenter.queryAllCampaignList(pageNo);
    }

    private void refreshForSearch() {
        pageNo = 1;
        // With an empty keyword no request is sent, so the spinner is cleared and the empty state
        // is shown here.
        if (!TextUtils.isEmpty(mQueryWord)) {
            mPresenter.queryCampaignListForKeyword(mQueryWord, pageNo);
        } else {
            mRefresh.setRefreshing(false);
            mRefreshStatus.empty();
        }
    }

    private void loadMoreForSearch() {
        pageNo += 1;
        mPresenter.queryCampaignListForKeyword(mQueryWord, pageNo);
    }

    /**
     * Starts a new search from page 1 and shows loading first, so an empty word goes straight to
     * the empty state in refreshForSearch.
     */
    public void queryForKeywords(String word) {
        mRefreshStatus.loading();
        mQueryWord = word;
        refreshForSearch();
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Opens the detail screen using the id of the tapped item in the adapter's current data.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            CampaignEntity entity = mAdapter.getData().get(position);
            CampaignDetailActivity.start(mContext, entity.getId());
        });

        // Runs when the list scrolls to its end. The collect mode reloads its whole list instead
        // of fetching a next page.
        mRvCampaign.setLoadMoreListener(() -> {
            if (mType == MAIN) {
                loadMoreForMain();
            } else if (mType == SEARCH) {
                loadMoreForSearch();
            } else {
                loadDataForCollect();
            }
        });

        mRefresh.setOnRefreshListener(() -> {
            if (mType == MAIN) {
                refreshForMain();
            } else if (mType == SEARCH) {
                refreshForSearch();
            } else {
                loadDataForCollect();
            }
        });

        mRefreshStatus.setEmptyActionListener(v -> {
            if (mType == MAIN) {
                refreshForMain();
            } else if (mType == SEARCH) {
                refreshForSearch();
            } else {
                loadDataForCollect();
            }
        });

        mRefreshStatus.setErrorActionListener(v -> {
            if (mType == MAIN) {
                refreshForMain();
            } else if (mType == SEARCH) {
                refreshForSearch();
            } else {
                loadDataForCollect();
            }
        });
    }

    @Override
    public void onCampaignListSuccess(final ApiMessage<ListPage<CampaignEntity>> entity) {
        // Stops the pull-to-refresh spinner for both first-page and later-page replies.
        mRefresh.setRefreshing(false);
        List<CampaignEntity> data = entity.getResult().getList();
        // Replace or append is decided by the page number in the reply, not by pageNo. Page 1
        // replaces the list and reports the total to the tab title under TAB_TEXT, while page 3 is
        // appended.
        if (entity.getResult().getPageNo() == 1) {
            mAdapter.setNewInstance(data);
            EventBus.getDefault().post(new ChangeTabTextEvent(entity.getResult().getTotal(), TAB_TEXT));
            if (entity.getResult().getList().isEmpty()) {
                mRefreshStatus.empty();
            } else {
                mRefreshStatus.content();
            }
        } else {
            mAdapter.addData(data);
        }
        // An empty page ends paging. For example, if page 3 returns 0 items, loadMoreFinish(true,
        // false) is called. If it returns 10 items, loadMoreFinish(false, true) keeps loading on.
        boolean hasMore = !data.isEmpty();
        mRvCampaign.loadMoreFinish(data.isEmpty(), hasMore);
    }

    @Override
    public void onCampaignListFail(final ApiMessage<ListPage<CampaignEntity>> entity) {
        mRefresh.setRefreshing(false);
        // A failed later page only steps pageNo back and keeps load-more enabled. For example, a
        // failed page 3 sets pageNo to 2, and the next scroll asks for page 3 again. A failed
        // first page shows the error state.
        if (pageNo > 1) {
            pageNo -= 1;
            mRvCampaign.loadMoreFinish(false, true);
        } else {
            mRefreshStatus.error();
        }
    }

    @Override
    public void onGetCollectSuccess(final ApiMessage<MyCollectEntity> entity) {
        mRefresh.setRefreshing(false);
        List<CampaignEntity> data = entity.getResult().getActivityList();
        // The collect reply is one whole list, so it always replaces the adapter data.
        mAdapter.setNewInstance(data);
        // Reports that no more items exist, because the collect list is not paged.
        mRvCampaign.loadMoreFinish(true, false);
        if (data.isEmpty()) {
            mRefreshStatus.empty();
        } else {
            mRefreshStatus.content();
        }
    }

    @Override
    public void onGetCollectFail(final ApiMessage<MyCollectEntity> entity) {
        mRefresh.setRefreshing(false);
        mRefreshStatus.error();
    }

    @Override
    public void onAllError(final Throwable e, final ServerErrorEntity errorEntity) {
        mRefresh.setRefreshing(false);
        // The collect mode never pages, so any error there shows the error state. In the other
        // modes, an error on a later page rolls back pageNo, the same way onCampaignListFail does.
        if (mType != COLLECT && pageNo > 1) {
            pageNo -= 1;
            mRvCampaign.loadMoreFinish(false, true);
        } else {
            mRefreshStatus.error();
        }
    }

    /**
     * Used both as the tab label sent with the total and as the flag a CollectEvent must carry to
     * trigger a reload here.
     */
    public static final String TAB_TEXT = "活动";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CollectEvent event) {
        if (event.isNeedRefresh && TAB_TEXT.equals(event.flag)) {
            if (mType == MAIN) {
                // This resets to page 1, so the reply replaces the list rather than being appended.
                refreshForMain();
            } else if (mType == SEARCH) {
                refreshForSearch();
            } else if (mType == COLLECT) {
                loadDataForCollect();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, paired with the register in initView, so the bus holds no
        // reference once the fragment is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisibleChanged(final boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // A tab that became visible while showing the error state reloads through initData, which
        // keeps the current search word and restarts from the first page.
        if (isVisibleToUser && mRefreshStatus.getState() == RefreshLayout.State.ERROR) {
            initData();
        }
    }
}
