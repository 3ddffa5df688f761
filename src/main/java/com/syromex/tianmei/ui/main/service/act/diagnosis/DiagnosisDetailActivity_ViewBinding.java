/*
 * Binds the diagnosis detail activity's refresh widgets, the three text views for vin, count and
 * time, and the result list from the activity's layout, and clears them on unbind.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

public class DiagnosisDetailActivity_ViewBinding implements Unbinder {
  private DiagnosisDetailActivity target;

  /**
   * With no root given, the activity's decor view is searched, so setContentView must already have
   * run or every lookup throws.
   */
  public DiagnosisDetailActivity_ViewBinding(DiagnosisDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiagnosisDetailActivity_ViewBinding(DiagnosisDetailActivity target, View source) {
    this.target = target;

    // Fields are filled in this order; if one id is missing, those bound earlier stay set while
    // the rest remain untouched when the exception propagates.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.textVin = Utils.findRequiredViewAsType(source, R.id.vin, "field 'textVin'", TextView.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'textCount'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'textTime'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DiagnosisDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a second call throws rather than repeating the work.
    this.target = null;

    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.textVin = null;
    target.textCount = null;
    target.textTime = null;
    target.listView = null;
  }
}
