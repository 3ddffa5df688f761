/*
 * Looks up the toolbar, list, swipe-refresh and refresh-status views of OnlineManualNextActivity
 * by id and stores them in its fields, then nulls them on unbind. The same four ids are required
 * as for OnlineManualActivity, so both layouts must define them. A missing id or wrong view type
 * throws during construction, and unbind throws if called twice.
 */
package com.syromex.tianmei.ui.main.service.act.online_manual;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class OnlineManualNextActivity_ViewBinding implements Unbinder {
  private OnlineManualNextActivity target;

  public OnlineManualNextActivity_ViewBinding(OnlineManualNextActivity target) {
    // The decor view only holds these ids once the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public OnlineManualNextActivity_ViewBinding(OnlineManualNextActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", Toolbar.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    OnlineManualNextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call fails at the check above.
    this.target = null;

    target.mToolBar = null;
    target.mRvContent = null;
    target.mRefresh = null;
    target.mRefreshStatus = null;
  }
}
