/*
 * Binds the toolbar, swipe-menu list and two refresh views of a MyCampaignActivity by resource id,
 * and sets those fields back to null on unbind.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class MyCampaignActivity_ViewBinding implements Unbinder {
  private MyCampaignActivity target;

  /**
   * Looks the views up under the window's decor view, which needs the content view already set.
   */
  public MyCampaignActivity_ViewBinding(MyCampaignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCampaignActivity_ViewBinding(MyCampaignActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", Toolbar.class);
    // A missing id or a view of another class makes these lookups throw, with the quoted field
    // name in the message.
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    MyCampaignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call throws above.
    this.target = null;

    target.mToolBar = null;
    target.mRvContent = null;
    target.mRefresh = null;
    target.mRefreshStatus = null;
  }
}
