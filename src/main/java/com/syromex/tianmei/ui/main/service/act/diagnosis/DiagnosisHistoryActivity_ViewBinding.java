/*
 * Binds the diagnosis history activity's status widget, swipe-refresh container and swipeable-menu
 * list from its layout, and nulls them on unbind.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DiagnosisHistoryActivity_ViewBinding implements Unbinder {
  private DiagnosisHistoryActivity target;

  /**
   * Convenience form that uses the window's decor view as the search root, covering the whole
   * activity hierarchy.
   */
  public DiagnosisHistoryActivity_ViewBinding(DiagnosisHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiagnosisHistoryActivity_ViewBinding(DiagnosisHistoryActivity target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The list is typed as SwipeMenuRecyclerView here, so the layout's list_view must be that
    // class or a subclass, not a plain RecyclerView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    DiagnosisHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.listView = null;
  }
}
