/*
 * Binds the result list and its two refresh containers into the fragment. Only the two-argument
 * constructor exists, so the caller must pass the root view it inflated. Unbind then nulls the
 * three fields and may be called only once.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DynamicSearchFragment_ViewBinding implements Unbinder {
  private DynamicSearchFragment target;

  public DynamicSearchFragment_ViewBinding(DynamicSearchFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing under the given root, so a layout that lacks any of
    // these three ids cannot be bound.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listDynamics = Utils.findRequiredViewAsType(source, R.id.dynamics, "field 'listDynamics'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    DynamicSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.listDynamics = null;
  }
}
