/*
 * Binds the users screen's toolbar, its two refresh containers and the user list into the
 * activity; unbind clears them along with the stored activity reference.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class UsersActivity_ViewBinding implements Unbinder {
  private UsersActivity target;

  /**
   * Delegates to the two-argument constructor with the decor view as the search root.
   */
  public UsersActivity_ViewBinding(UsersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UsersActivity_ViewBinding(UsersActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // RefreshLayout here is the project's own widget class, while refresh_layout holds the
    // AndroidX SwipeRefreshLayout; both ids are required.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listUsers = Utils.findRequiredViewAsType(source, R.id.users, "field 'listUsers'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    UsersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once unbind has run these fields are null, so activity code must not use them afterward.
    target.toolbar = null;
    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.listUsers = null;
  }
}
