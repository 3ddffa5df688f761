/*
 * Fills a fragment's content list, swipe-to-refresh container and refresh-status view from the
 * root view the caller passes in, and clears them on unbind. It sets no listeners, so unbind has
 * only fields to null.
 */
package com.syromex.tianmei.ui.main.market;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class GoodsCategoryFragment_ViewBinding implements Unbinder {
    private GoodsCategoryFragment target;

    public GoodsCategoryFragment_ViewBinding(GoodsCategoryFragment target, View source) {
        this.target = target;

        // The list is bound as a SwipeMenuRecyclerView, so a layout that puts a view of another
        // type under rv_content makes this cast throw.
        target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SwipeMenuRecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
        target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind has already run, so a second call throws
        // IllegalStateException instead of silently doing nothing.
        GoodsCategoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvContent = null;
        target.mRefresh = null;
        target.mRefreshStatus = null;
    }
}
