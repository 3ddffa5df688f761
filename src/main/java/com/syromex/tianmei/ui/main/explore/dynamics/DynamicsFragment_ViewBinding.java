/*
 * Binds the same three views as the search fragment into this fragment: the refresh container, the
 * swipe refresh layout and the dynamics list. They are looked up under the root view passed in,
 * since there is no window-based constructor. Unbind nulls all three and releases the fragment.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DynamicsFragment_ViewBinding implements Unbinder {
  private DynamicsFragment target;

  public DynamicsFragment_ViewBinding(DynamicsFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listDynamics = Utils.findRequiredViewAsType(source, R.id.dynamics, "field 'listDynamics'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    DynamicsFragment target = this.target;
    // The null check guards against unbinding twice; after it, this binding no longer holds a
    // reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.listDynamics = null;
  }
}
