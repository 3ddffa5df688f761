package com.syromex.tianmei.widget.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Request-state container. The children given in XML are the content; loading(), empty() and
 * error() hide them and show a spinner or a message in their place, content() shows them again
 * (with the visibility each had before). A tap on the empty or error message calls the matching
 * action listener, usually a reload. Pull-to-refresh stays with the SwipeRefreshLayout that
 * pages put inside or beside it. Starts in CONTENT.
 */
public class RefreshLayout extends FrameLayout {
    public enum State {LOADING, EMPTY, CONTENT, ERROR}

    private static final String TEXT_EMPTY = "暂无数据";
    private static final String TEXT_ERROR = "加载失败，点击重试";

    private final ProgressBar mLoadingView;
    private final DefaultEmptyView mMessageView;
    private State mState = State.CONTENT;
    private OnClickListener mEmptyListener;
    private OnClickListener mErrorListener;
    private final Map<View, Integer> mSavedVisibility = new HashMap<>();

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingView = new ProgressBar(context);
        mLoadingView.setVisibility(GONE);
        mMessageView = new DefaultEmptyView(context);
        mMessageView.setVisibility(GONE);
        mMessageView.setOnClickListener(v -> {
            OnClickListener l = mState == State.EMPTY ? mEmptyListener : mState == State.ERROR ? mErrorListener : null;
            if (l != null) l.onClick(v);
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addStatusViews();
    }

    /** Added after the XML children, so they draw above the content. */
    private void addStatusViews() {
        if (mLoadingView.getParent() != null) return;
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mMessageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public State getState() {
        return mState;
    }

    public void loading() {
        show(State.LOADING, null);
    }

    public void content() {
        show(State.CONTENT, null);
    }

    public void empty() {
        empty(null);
    }

    /** Empty state with this message (a default one when null or blank). */
    public void empty(String message) {
        show(State.EMPTY, TextUtils.isEmpty(message) ? TEXT_EMPTY : message);
    }

    public void error() {
        error(null);
    }

    /** Error state with this message (a default one when null or blank). */
    public void error(String message) {
        show(State.ERROR, TextUtils.isEmpty(message) ? TEXT_ERROR : message);
    }

    public void setEmptyActionListener(OnClickListener listener) {
        mEmptyListener = listener;
    }

    public void setErrorActionListener(OnClickListener listener) {
        mErrorListener = listener;
    }

    private void show(State state, String message) {
        addStatusViews(); // for a layout built in code, where onFinishInflate never runs
        boolean wasContent = mState == State.CONTENT;
        mState = state;
        if (wasContent != (state == State.CONTENT)) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == mLoadingView || child == mMessageView) continue;
                if (wasContent) {
                    // Remember what the page had set, so content() restores exactly that.
                    mSavedVisibility.put(child, child.getVisibility());
                    child.setVisibility(GONE);
                } else {
                    Integer saved = mSavedVisibility.remove(child);
                    child.setVisibility(saved != null ? saved : VISIBLE);
                }
            }
        }
        mLoadingView.setVisibility(state == State.LOADING ? VISIBLE : GONE);
        mMessageView.setVisibility(message != null ? VISIBLE : GONE);
        if (message != null) mMessageView.setText(message);
    }
}
