/*
 * Binds three toolbar actions, a follow label, two refresh containers and the dynamics list into
 * the activity, and nulls all seven on unbind. The back action has a light and a dark variant that
 * are bound separately, so both ids must exist in the layout.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // findRequiredView returns a plain View. Among the toolbar bindings only actionFollow is cast,
    // to TextView, so the other actions can be any view class in the layout.
    target.actionBack = Utils.findRequiredView(source, R.id.toolbar_action_back, "field 'actionBack'");
    target.actionBackDark = Utils.findRequiredView(source, R.id.toolbar_action_back_dark, "field 'actionBackDark'");
    target.actionPost = Utils.findRequiredView(source, R.id.toolbar_action, "field 'actionPost'");
    target.actionFollow = Utils.findRequiredViewAsType(source, R.id.action_follow, "field 'actionFollow'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listDynamics = Utils.findRequiredViewAsType(source, R.id.dynamics, "field 'listDynamics'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // Throws on a second unbind, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBack = null;
    target.actionBackDark = null;
    target.actionPost = null;
    target.actionFollow = null;
    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.listDynamics = null;
  }
}
