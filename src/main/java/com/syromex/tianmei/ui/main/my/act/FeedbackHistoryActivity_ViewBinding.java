/*
 * Binds the toolbar, two refresh layouts and a list of a FeedbackHistoryActivity by resource id,
 * and clears those four fields on unbind.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

public class FeedbackHistoryActivity_ViewBinding implements Unbinder {
  private FeedbackHistoryActivity target;

  /**
   * Uses the window's decor view as the search root, so the content view must be set before
   * binding.
   */
  public FeedbackHistoryActivity_ViewBinding(FeedbackHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackHistoryActivity_ViewBinding(FeedbackHistoryActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // refreshLayout and swipeRefreshLayout are two different views, found under refresh_layout and
    // refresh, and both must exist in the layout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FeedbackHistoryActivity target = this.target;
    // A second unbind fails here, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.listView = null;
  }
}
