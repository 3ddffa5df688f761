/*
 * Shows the chapters of one manual as a two-level expandable tree. The manual id and title arrive
 * as ID and TITLE intent extras from OnlineManualActivity. initData stores the id and requests the
 * children list through ServicePresenter, and onManualChildrenListCallBack turns each returned
 * TreeItemEntity into an ItemNode parent of type 1 holding type-2 child nodes. Refresh, empty and
 * error actions all re-send the request with the stored id. The type numbers must match
 * ParentProvider and ChildProvider, which draw the two kinds of rows.
 */
package com.syromex.tianmei.ui.main.service.act.online_manual;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.ui.main.service.act.fault.entity.TreeItemEntity;
import com.syromex.tianmei.ui.main.service.act.online_manual.entity.ItemNode;
import com.syromex.tianmei.ui.main.service.adapter.OnlineManualTreeAdapter;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OnlineManualNextActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewManualsChildren {
    Toolbar mToolBar;
    SwipeMenuRecyclerView mRvContent;
    SwipeRefreshLayout mRefresh;
    RefreshLayout mRefreshStatus;

    /**
     * Stays null when no ID extra is present, and refresh still sends the request with that value.
     */
    private String mManualsId;
    private OnlineManualTreeAdapter adapter = new OnlineManualTreeAdapter();
    private List<BaseNode> mNodeList = new ArrayList<>();

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_manual_next;
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            mManualsId = getIntent().getStringExtra("ID");
        }
        refresh();
    }

    private void refresh() {
        mPresenter.getManualsChildrenList(mManualsId);
    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolBar = findViewById(R.id.toolBar);
        mRvContent = findViewById(R.id.rv_content);
        mRefresh = findViewById(R.id.refresh);
        mRefreshStatus = findViewById(R.id.refreshStatus);
        // The title comes from the TITLE extra; getStringExtra gives null when it is missing.
        mToolBar.setTitle(getIntent().getStringExtra("TITLE"));
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        mRefreshStatus.loading();
        configRv();
    }

    private void configRv() {
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mRvContent.setAdapter(adapter);
        final LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.setLoadMoreView(loadMoreView);
        mRvContent.setAutoLoadMore(true);
        // The false second argument reports no further data; the whole tree comes from one
        // request.
        mRvContent.loadMoreFinish(true, false);
    }


    @Override
    protected void initAction() {
        super.initAction();
        mRefresh.setOnRefreshListener(this::refresh);
        mRefreshStatus.setEmptyActionListener(view -> refresh());
        mRefreshStatus.setErrorActionListener(view -> refresh());

    }

    @Override
    public void onManualChildrenListCallBack(boolean success, ApiMessage<List<TreeItemEntity>> result) {
        mRefresh.setRefreshing(false);
        // Cleared before branching, so on empty or error the setList call at the end shows no
        // rows.
        mNodeList.clear();
        if (success) {
            List<TreeItemEntity> dataList = result.getResult();
            if (dataList != null && !dataList.isEmpty()) {
                mRefreshStatus.content();
                for (int index = 0; index < dataList.size(); index++) {
                    TreeItemEntity entity = dataList.get(index);
                    List<TreeItemEntity> childrenlist = dataList.get(index).getChildren();
                    List<BaseNode> list = new ArrayList<>();
                    // A null children list counts as zero, giving a parent whose child list is
                    // empty.
                    int childrenSize = childrenlist == null ? 0 : childrenlist.size();
                    for (int j = 0; j < childrenSize; j++) {
                        // Children have no sub-nodes; they keep title and content, and
                        // ChildProvider hands the content on when the child is tapped.
                        ItemNode childrenNode = new ItemNode(null, childrenlist.get(j).getTitle(), childrenlist.get(j).getContent());
                        // Type 2 must equal ChildProvider.getItemViewType so the child layout is
                        // used.
                        childrenNode.setItemType(2);
                        list.add(childrenNode);
                    }
                    // Parents carry only a title and their children, no content.
                    ItemNode itemNode = new ItemNode(list, entity.getTitle(), null);
                    itemNode.setItemType(1);
                    // Only the first parent starts expanded; with three chapters, the first shows
                    // its children and the other two start collapsed.
                    itemNode.setExpanded(index == 0);
                    mNodeList.add(itemNode);
                }
            } else {
                mRefreshStatus.empty();
            }
        } else {
            mRefreshStatus.error();
        }
        // Runs on every outcome, so the adapter always shows the rebuilt list, even when it is
        // empty.
        adapter.setList(mNodeList);
    }


    @Override
    public void onAllError(Throwable e, ServerErrorEntity errorRes) {
        super.onAllError(e, errorRes);
        mRefresh.setRefreshing(false);
        mRefreshStatus.error();
    }
}
