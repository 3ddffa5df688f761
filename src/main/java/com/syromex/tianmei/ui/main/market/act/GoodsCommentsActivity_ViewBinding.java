/*
 * Binds the comments screen's list, swipe-to-refresh container and refresh-status view into the
 * activity's fields, and clears them on unbind. No view gets a listener.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class GoodsCommentsActivity_ViewBinding implements Unbinder {
    private GoodsCommentsActivity target;

    /**
     * Searches from the window's decor view, so call it after the content view is set. Before
     * that, the required lookups throw.
     */
    public GoodsCommentsActivity_ViewBinding(GoodsCommentsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GoodsCommentsActivity_ViewBinding(GoodsCommentsActivity target, View source) {
        this.target = target;

        // Any one missing id or mismatched type throws IllegalStateException here, and the fields
        // bound before it stay set.
        target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SwipeMenuRecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
        target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
        GoodsCommentsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only fields are cleared, since this binding attached no listeners that would need
        // detaching.
        target.mRvContent = null;
        target.mRefresh = null;
        target.mRefreshStatus = null;
    }
}
