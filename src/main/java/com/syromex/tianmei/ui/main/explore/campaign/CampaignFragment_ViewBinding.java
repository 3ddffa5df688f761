/*
 * Fills CampaignFragment's fields with its status RefreshLayout, a SwipeMenuRecyclerView for
 * campaigns and a SwipeRefreshLayout, all looked up under the root view passed in. No listeners
 * are attached, so unbind only nulls the three fields.
 */
package com.syromex.tianmei.ui.main.explore.campaign;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CampaignFragment_ViewBinding implements Unbinder {
  private CampaignFragment target;

  public CampaignFragment_ViewBinding(CampaignFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or holds another view type.
    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
    target.mRvCampaign = Utils.findRequiredViewAsType(source, R.id.rv_campaign, "field 'mRvCampaign'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CampaignFragment target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshStatus = null;
    target.mRvCampaign = null;
    target.mRefresh = null;
  }
}
