/*
 * One private show method sets visibility, spinner and text together for every visible state. Only
 * onWaitToLoadMore stores the load-more listener, and it is dropped when the list reports that no
 * more data is coming. The tap handler calls the listener only while the spinner is hidden.
 */
package com.syromex.tianmei.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * Footer for SwipeMenuRecyclerView (addFooterView + setLoadMoreView): a small spinner and a line
 * of text telling the load-more state. Hidden until the list reports a state; while it waits for
 * more, a tap loads the next page.
 */
public class LoadMoreView extends LinearLayout implements SwipeMenuRecyclerView.LoadMoreView {
    private final ProgressBar mProgress;
    private final TextView mMessage;
    private SwipeMenuRecyclerView.LoadMoreListener mListener;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        // The footer sets its own params: full width and 48dp tall.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(48 * dp)));
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        addView(mProgress, Math.round(20 * dp), Math.round(20 * dp));
        mMessage = new TextView(context);
        mMessage.setTextColor(0xFF999999);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mMessage.setPadding(Math.round(8 * dp), 0, 0, 0);
        addView(mMessage);
        // The footer starts GONE, so it takes no space until a state callback shows it.
        setVisibility(GONE);
        setOnClickListener(v -> {
            // The spinner check stops a tap during loading from starting a second load.
            if (mListener != null && mProgress.getVisibility() != VISIBLE) mListener.onLoadMore();
        });
    }

    private void show(boolean progress, String message) {
        setVisibility(VISIBLE);
        mProgress.setVisibility(progress ? VISIBLE : GONE);
        mMessage.setText(message);
    }

    @Override
    public void onLoading() {
        show(true, "正在加载…");
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        if (hasMore) {
            // INVISIBLE keeps the footer's space in the layout while it shows nothing.
            setVisibility(INVISIBLE);
        } else {
            // With the listener cleared, taps do nothing once the end is reached.
            mListener = null;
            show(false, dataEmpty ? "暂无数据" : "没有更多数据了");
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeMenuRecyclerView.LoadMoreListener loadMoreListener) {
        mListener = loadMoreListener;
        show(false, "点击加载更多");
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // A tap retries only if a listener from an earlier onWaitToLoadMore is still held.
        show(false, TextUtils.isEmpty(errorMessage) ? "加载失败，请稍后重试" : errorMessage);
    }
}
