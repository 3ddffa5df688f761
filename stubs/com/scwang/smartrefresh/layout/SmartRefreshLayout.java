// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): pull-to-refresh through an
// inner androidx SwipeRefreshLayout around the content child, and load-more when the content is dragged or scrolled
// past its end. The footer overlays the bottom edge instead of pushing the content, so the "scroll content when
// refreshed/loaded" and "over-scroll drag" settings have nothing to move and are accepted as they are.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final SwipeRefreshLayout swipe;
    private final int touchSlop;
    private View content;
    private View scrollTarget;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean loading;
    private boolean disableContentWhenRefresh;
    private boolean disableContentWhenLoading;
    private boolean wasAtEnd;
    private boolean pulledThisGesture;
    private float downY;

    /** Auto load-more: fires when a scroll brings the content to its end (not on every scroll while it stays there). */
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        View t = target();
        if (t == null) return;
        boolean atEnd = !t.canScrollVertically(1);
        if (atEnd && !wasAtEnd && t.canScrollVertically(-1)) startLoadMore();
        wasAtEnd = atEnd;
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        swipe = new SwipeRefreshLayout(context);
        swipe.setOnRefreshListener(() -> {
            if (refreshListener != null) refreshListener.onRefresh(this);
            else swipe.setRefreshing(false);
        });
        // The scrollable view may sit deeper than the direct content child.
        swipe.setOnChildScrollUpCallback((parent, child) -> target() != null && target().canScrollVertically(-1));
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the first child declared in XML into the refresh wrapper; a ClassicsFooter child becomes the footer. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View[] children = new View[getChildCount()];
        for (int i = 0; i < children.length; i++) children[i] = getChildAt(i);
        for (View child : children) {
            if (child instanceof ClassicsFooter) {
                setRefreshFooter((ClassicsFooter) child);
            } else if (child != swipe && content == null) {
                content = child;
                removeView(child);
                swipe.addView(child, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    /** Manual load-more: an upward drag while the content cannot scroll further down (also for short lists). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((swipe.isRefreshing() && disableContentWhenRefresh) || (loading && disableContentWhenLoading)) return true;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulledThisGesture = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulledThisGesture && downY - ev.getY() > touchSlop) {
            View t = target();
            if (t != null && !t.canScrollVertically(1)) {
                pulledThisGesture = true;
                startLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private View target() {
        if (scrollTarget == null && content != null) {
            View found = findScrollable(content);
            scrollTarget = found != null ? found : content;
        }
        return scrollTarget;
    }

    private static View findScrollable(View v) {
        if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findScrollable(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void startLoadMore() {
        if (!enableLoadMore || loading || swipe.isRefreshing() || loadMoreListener == null) return;
        loading = true;
        if (footer != null) footer.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
    }

    public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        if (footer.getParent() instanceof ViewGroup) ((ViewGroup) footer.getParent()).removeView(footer);
        footer.setVisibility(loading ? VISIBLE : GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        swipe.setRefreshing(false);
        return this;
    }

    /**
     * The success flag is ignored here and only the spinner stops, whereas SmartRefreshLayout
     * passes it on so the header can show a failed refresh.
     */
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        if (footer != null) footer.setVisibility(GONE);
        return this;
    }

    /**
     * The success flag is ignored here and the footer is only hidden, whereas SmartRefreshLayout
     * passes it on so the footer can show a failed load.
     */
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        swipe.setEnabled(enabled);
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
        return this;
    }

    public RefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }
}
