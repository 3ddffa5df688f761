package com.syromex.tianmei.ui.main.my.act.message;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.my.adapter.InformNoticeItemRvAdapter;
import com.syromex.tianmei.ui.main.my.adapter.MessageItemRvAdapter;
import com.syromex.tianmei.ui.main.my.contract.MessageContract;
import com.syromex.tianmei.ui.main.my.entity.InformListEntity;
import com.syromex.tianmei.ui.main.my.entity.InformPageList;
import com.syromex.tianmei.ui.main.my.entity.MessageItemEntity;
import com.syromex.tianmei.ui.main.my.presenter.MessagePresenter;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * des:我的消息
 */

public class MessageItemActivity extends BaseActivity<MessagePresenter> implements MessageContract.ViewMsgList, MessageContract.ViewInformList{
    /**
     * Intent key for the title. The value also decides the list: "通知" loads notices, while "所有评论"
     * and "赞" load messages.
     */
    public static final String TITLE = "title";
    Toolbar mToolBar;
    SwipeMenuRecyclerView mRvList;
    SwipeRefreshLayout mRefresh;
    RefreshLayout mRequestState;
    private MessageItemRvAdapter mAdapter;
    private List<MessageItemRvAdapter.IMessageEntity> mDataList = new ArrayList<>();
    private List<InformListEntity> informList = new ArrayList<>();
    private String mTitle;
    private InformNoticeItemRvAdapter informAdapter;

    @Override
    protected MessagePresenter getPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_item;
    }

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, MessageItemActivity.class);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        mRequestState.loading();
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        refresh();
    }

    private int pageNo = 1;

    /**
     * Resets to page 1. The responses clear the old rows only when the server reports page 1.
     * Notices are requested 10 per page.
     */
    private void refresh() {
        pageNo = 1;
        if (mTitle.equals("通知")) {
            mPresenter.informListQuery(pageNo, 10);
        } else {
            mPresenter.getMessageList(getMessageType(), pageNo);
        }
    }

    /**
     * pageNo is advanced before the request goes out.
     */
    private void loadMore() {
        pageNo++;
        if (mTitle.equals("通知")) {
            mPresenter.informListQuery(pageNo, 10);
        } else {
            mPresenter.getMessageList(getMessageType(), pageNo);
        }
    }

    @Override
    protected void initAction() {
        super.initAction();
        mRefresh.setOnRefreshListener(this::refresh);
        mRvList.setLoadMoreListener(this::loadMore);
        mRequestState.setEmptyActionListener(v -> refresh());
        mRequestState.setErrorActionListener(v -> refresh());
    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolBar = (Toolbar) findViewById(R.id.toolBar);
        mRvList = (SwipeMenuRecyclerView) findViewById(R.id.rv_list);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRequestState = (RefreshLayout) findViewById(R.id.requestState);
        configRv();
    }

    private void configRv() {
        // mTitle is read here during initUi, and refresh() and getMessageType() depend on it being
        // set. A title other than the three known ones leaves the list without an adapter.
        mTitle = getIntent().getStringExtra(TITLE);
        mToolBar.setTitle(mTitle);
        mAdapter = new MessageItemRvAdapter(mDataList);
        informAdapter = new InformNoticeItemRvAdapter(informList);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        if (mTitle.equals("通知")) {
            mRvList.setAdapter(informAdapter);
        } else if (mTitle.equals("所有评论")||mTitle.equals("赞")){
            mRvList.setAdapter(mAdapter);
        }
        // The footer is added before it is registered as the load-more view. With auto load more
        // on, reaching the bottom calls loadMore().
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvList.addFooterView(loadMoreView);
        mRvList.setLoadMoreView(loadMoreView);
        mRvList.setAutoLoadMore(true);
    }

    /**
     * 根据标题获取消息类型：1.评论 2.赞 3.通知
     */
    private int getMessageType() {
        if ("赞".equals(mTitle)) {
            return 2;
        } else if ("所有评论".equals(mTitle)) {
            return 1;
        } else if ("通知".equals(mTitle)) {
            return 3;
        }
        return -1;
    }

    @Override
    public void getMessageList(ApiMessage<ListPage<MessageItemEntity>> msg) {
        mRefresh.setRefreshing(false);
        if (msg.isSuccess()) {
            List<MessageItemEntity> data = msg.getResult().getList();
            // 区分：评论/赞
            for (MessageItemEntity entity : data) {
                entity.setMessageType(getMessageType());
            }
            // Page 1 replaces the list and later pages append, so a refresh does not duplicate
            // rows.
            if (msg.getResult().getPageNo() == 1) {
                mDataList.clear();
            }
            mDataList.addAll(data);
            // An empty page marks the end of the data and stops further automatic loading.
            mRvList.loadMoreFinish(data.isEmpty(), data.size() > 0);
            handleCallBack();
        } else {
            // A failed first page shows the empty state; a failed later page keeps the shown rows
            // and steps pageNo back so it is requested again. Network or server errors go to
            // onAllError and show the error state instead.
            if (pageNo > 1) {
                pageNo--;
                mRvList.loadMoreFinish(false, true);
            } else {
                mRequestState.empty();
            }
        }
    }

    /**
     * 抽离处理callback时的公共代码
     */
    private void handleCallBack() {
        if (!mTitle.equals("通知")) {
            if (mDataList.isEmpty()) {
                mRequestState.empty();
            } else {
                mRequestState.content();
            }
        } else {
            if (informList.isEmpty()) {
                mRequestState.empty();
            } else {
                mRequestState.content();
            }
        }
        // Both adapters are notified even though only one is attached; the other one's list stays
        // empty.
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
        if (informAdapter!=null){
            informAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity error) {
        super.onAllError(e, error);
        mRefresh.setRefreshing(false);
        mRequestState.error();
    }

    @Override
    public void getInformList(ApiMessage<InformPageList<InformListEntity>> msg) {
        mRefresh.setRefreshing(false);
        if (msg.isSuccess()) {
            List<InformListEntity> data = msg.getResult().getList();
            if (msg.getResult().getPageNo() == 1) {
                informList.clear();
            }
            informList.addAll(data);
            mRvList.loadMoreFinish(data.isEmpty(), data.size() > 0);
            handleCallBack();
        } else if (pageNo > 1) {
            pageNo--;
            mRvList.loadMoreFinish(false, true);
        } else {
            mRequestState.empty();
        }
    }
}
