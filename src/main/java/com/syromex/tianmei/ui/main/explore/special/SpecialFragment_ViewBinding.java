/*
 * Fills a fragment's campaign list, swipe-to-refresh container and refresh-status view from the
 * root view the caller passes in, and nulls them again on unbind. There is no window-based
 * constructor here, and no view gets a listener.
 */
package com.syromex.tianmei.ui.main.explore.special;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class SpecialFragment_ViewBinding implements Unbinder {
    private SpecialFragment target;

    /**
     * Each lookup throws if the id is missing from source or the view has another type, so
     * construction fails instead of leaving a field null.
     */
    public SpecialFragment_ViewBinding(SpecialFragment target, View source) {
        this.target = target;

        target.mRvCampaign = Utils.findRequiredViewAsType(source, R.id.rv_campaign, "field 'mRvCampaign'", SwipeMenuRecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
        target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
        SpecialFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvCampaign = null;
        target.mRefresh = null;
        target.mRefreshStatus = null;
    }
}
