/*
 * Looks up the toolbar, list, swipe-refresh and refresh-status views of OnlineManualActivity by id
 * and stores them in its fields, then nulls them on unbind. Binding must happen after the content
 * view is set, because any missing id or wrong view type throws during construction. Unbind works
 * once and throws on a second call.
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

public class OnlineManualActivity_ViewBinding implements Unbinder {
  private OnlineManualActivity target;

  public OnlineManualActivity_ViewBinding(OnlineManualActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view that contains all four ids, such as an inflated root, not only the
   * window.
   */
  public OnlineManualActivity_ViewBinding(OnlineManualActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", Toolbar.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    OnlineManualActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mRvContent = null;
    target.mRefresh = null;
    target.mRefreshStatus = null;
  }
}
