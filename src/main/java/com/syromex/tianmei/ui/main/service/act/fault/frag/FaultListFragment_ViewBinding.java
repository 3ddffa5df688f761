/*
 * Binds a FaultListFragment's list, swipe-refresh container and refresh-status view from the given
 * root view, and clears the same three fields on unbind.
 */
package com.syromex.tianmei.ui.main.service.act.fault.frag;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class FaultListFragment_ViewBinding implements Unbinder {
  private FaultListFragment target;

  /**
   * source is the fragment's inflated root; each lookup throws an exception naming the field if
   * its id is missing there or the view has another type.
   */
  public FaultListFragment_ViewBinding(FaultListFragment target, View source) {
    this.target = target;

    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    FaultListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the check above and throw.
    this.target = null;

    target.mRvContent = null;
    target.mRefresh = null;
    target.mRefreshStatus = null;
  }
}
