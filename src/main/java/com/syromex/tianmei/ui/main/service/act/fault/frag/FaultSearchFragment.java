/*
 * A search screen for fault entries, with a text box, saved search history and a paged result list
 * that uses the same presenter callback as the fault list. Pressing Enter, tapping a history chip
 * or tapping a hot chip all go through saveToHistory. That method hides the history panel and
 * keyboard, stores non-empty keywords under "SAVE_HISTORY_FAULT", and refreshes with the keyword
 * as title. Refresh, retry and load-more reuse the title field, so the latest submitted term
 * drives every later page request. Tapping a result pushes a LinkFragment into the hosting
 * FaultActivity, and cancel pops this fragment from it.
 */
package com.syromex.tianmei.ui.main.service.act.fault.frag;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.common.listener.KeyboardStateObserver;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.explore.search.entity.HotWordsEntity;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.ui.main.service.act.fault.FaultActivity;
import com.syromex.tianmei.ui.main.service.act.fault.entity.TreeItemEntity;
import com.syromex.tianmei.ui.main.service.adapter.FaultListAdapter;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.FlowLayout;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FaultSearchFragment extends BaseFragment<ServicePresenter> implements ServiceContract.ViewFaultChildrenList, View.OnClickListener {
    View layout_search_history;
    AppCompatEditText mInput;
    FlowLayout mFlowLHistory;
    TextView mHotText;
    FlowLayout mFlowLHot;
    SwipeRefreshLayout mRefresh;
   RefreshLayout mRefreshStatus;
    SwipeMenuRecyclerView mRvContent;
    private FaultListAdapter mAdapter;
    private LayoutInflater mInflater;
    private String title;
    /**
     * Type codes for setDataForFlowLayout. Only HISTORY has a branch there.
     */
    private static final int HISTORY = 0;
    private static final int HOT_WORDS = 1;
    private int pageNo = 1;
    /**
     * The list the adapter wraps, so click positions index it directly.
     */
    private List<FaultListAdapter.IData> mDataList = new ArrayList<>();

    /**
     * Carries no arguments. The search term lives only in the fragment's title field.
     */
    public static FaultSearchFragment newInstance() {
        Bundle args = new Bundle();
        FaultSearchFragment fragment = new FaultSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    private void forceOpenSoftKeyboard(Context context) {
        // toggleSoftInput flips the keyboard state, so calling it while the keyboard is already
        // showing can hide it instead of showing it.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        layout_search_history = view.findViewById(R.id.layout_search_history);
        mInput = view.findViewById(R.id.input);
        mFlowLHistory = view.findViewById(R.id.flowL_history);
        mHotText = view.findViewById(R.id.hot_text);
        mFlowLHot = view.findViewById(R.id.flowL_hot);
        mRvContent = view.findViewById(R.id.rv_content);
        mRefresh = view.findViewById(R.id.refresh);
        mRefreshStatus = view.findViewById(R.id.refreshStatus);

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.iv_clearHistory).setOnClickListener(this);
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        // INVISIBLE keeps the hot-word area's layout space while it stays hidden. The result area
        // meanwhile prompts the user to type a keyword.
        mHotText.setVisibility(View.INVISIBLE);
        mFlowLHot.setVisibility(View.INVISIBLE);
        mRefreshStatus.empty("输入关键字搜索");
        // Focuses the input and opens the keyboard on entry. The keyboard listener reacts to the
        // keyboard appearing by showing the history panel.
        showSoftInputFromWindow(mInput);
        configRv();
    }

    private void configRv() {
        mAdapter = new FaultListAdapter(mDataList);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.setAdapter(mAdapter);
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        mRvContent.addFooterView(loadMoreView);
        mRvContent.setLoadMoreView(loadMoreView);
        mRvContent.setAutoLoadMore(true);
    }

    /**
     * 弹出软件盘
     */
    private void showSoftInputFromWindow(AppCompatEditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        forceOpenSoftKeyboard(mContext);
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initAction() {
        // Each time the keyboard appears, the history panel is shown and rebuilt from the stored
        // keywords. Hiding the keyboard does nothing, so only saveToHistory closes the panel.
        KeyboardStateObserver.getKeyboardStateObserver(mAct).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                        layout_search_history.setVisibility(View.VISIBLE);
                        setDataForFlowLayout(mFlowLHistory, HISTORY, null);
                    }

                    @Override
                    public void onKeyboardHide() {
                    }
                });

        mInput.setOnKeyListener((v, keyCode, event) -> {
            // Acting only on ACTION_UP runs one search per Enter press rather than one for the
            // down event and one for the up event. Returning false lets the input handle the key
            // as well.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                mRefreshStatus.loading();
                // A null or blank input becomes "". saveToHistory does not store an empty term but
                // still searches with it.
                title = mInput.getText() == null ? "" : mInput.getText().toString().trim();
                saveToHistory(!TextUtils.isEmpty(title) ? title : "");
            }
            return false;
        });

        // Chip taps reuse saveToHistory, so the tapped keyword is stored again, fills the input
        // and starts a fresh page-1 search.
        mFlowLHistory.setOnItemClickListener((view, position, text) -> saveToHistory(text));
        mFlowLHot.setOnItemClickListener((view, position, text) -> saveToHistory(text));
        // Retries, pull-to-refresh and load-more all read title at call time, so they use the last
        // submitted term.
        mRefreshStatus.setErrorActionListener(v -> refresh(title));
        mRefreshStatus.setEmptyActionListener(v -> refresh(title));
        mRefresh.setOnRefreshListener(() -> refresh(title));
        mRvContent.setLoadMoreListener(() -> loadMore(title));
        mAdapter.addChildClickViewIds(R.id.item_parent);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Link link = new Link();
            link.setType(1);
            link.setContent(mDataList.get(position).getContent());
            ((FaultActivity) mAct).addFragment(LinkFragment.newInstance(link), LinkFragment.class.getSimpleName());
        });
    }

    private void refresh(String title) {
        pageNo = 1;
        mPresenter.getFaultChildrenList(null, title, pageNo);
    }

    /**
     * Increments first. On failure the callback decrements it, so the next load-more asks for the
     * same page.
     */
    private void loadMore(String title) {
        pageNo++;
        mPresenter.getFaultChildrenList(null, title, pageNo);
    }

    /**
     * Hides the panel and keyboard, stores a non-empty name, puts the term in the input, then
     * requests page 1. A null name becomes "" for title, and an empty name is searched but not
     * saved.
     */
    private void saveToHistory(String name) {
        layout_search_history.setVisibility(View.GONE);
        MethodUtils.hintKeyBoard(mAct);
        if (!TextUtils.isEmpty(name)) {
            SpManager.getInstance().putSearchHistoryKeyword("SAVE_HISTORY_FAULT", name);
        }
        title = name == null ? "" : name;
        mInput.setText(title);
        refresh(title);
    }

    /**
     * Clears the layout, creates the inflater once on first use, and for HISTORY inflates one tag
     * view per stored keyword. The data parameter is not read. Iterating a HashSet copy means chip
     * order follows hash order, not search order.
     */
    private void setDataForFlowLayout(FlowLayout layout, int type, ArrayList<HotWordsEntity> data) {
        if (layout != null) {
            layout.removeAllViews();
        }
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
        if (type == HISTORY) {
            Set<String> stringSet = SpManager.getInstance().getStringSet("SAVE_HISTORY_FAULT", new HashSet<String>());
            Set<String> tempHistorySet = new HashSet<>(stringSet);
            for (String str : tempHistorySet) {
                final TextView tv = (TextView) mInflater.inflate(R.layout.tag_textview, layout, false);
                tv.setText(str);
                layout.addView(tv);
            }
        }
    }

    @Override
    public void onFaultChildrenListCallBack(boolean isSuccess, ApiMessage<ListPage<TreeItemEntity>> message) {
        mRefresh.setRefreshing(false);
        if (isSuccess) {
            if (message.getResult() != null) {
                // The server-reported page decides the merge: page 1 replaces the rows and any
                // other page appends.
                int pageNo = message.getResult().getPageNo();
                List<TreeItemEntity> list = message.getResult().getList();
                if (pageNo == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(list);
                mAdapter.notifyDataSetChanged();
                if(mDataList.isEmpty()){
                    mRefreshStatus.empty();
                }else {
                    mRefreshStatus.content();
                }
                // Unlike the fault list, this finishes load-more whether or not rows exist. For
                // example, page 3 arriving with 0 items on top of 20 rows gives
                // loadMoreFinish(false, false), which stops further auto-loading.
                mRvContent.loadMoreFinish(mDataList.isEmpty(), !list.isEmpty());
            } else {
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
        super.onAllError(throwable, entity);
        mRefresh.setRefreshing(false);
        mRefreshStatus.error();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Hides the keyboard, clears the input and pops through FaultActivity so its
                // fragment count stays in step with the back stack.
                MethodUtils.hintKeyBoard(mAct);
                mInput.setText("");
                ((FaultActivity)mAct).popFragment();
                break;
            case R.id.iv_clearHistory:
                // Clears the stored keywords, then rebuilds the history chips, which leaves the
                // history flow layout empty.
                SpManager.getInstance().clearHistory("SAVE_HISTORY_FAULT");
                setDataForFlowLayout(mFlowLHistory, HISTORY, null);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fault_search;
    }
}
