/*
 * Binds the problem list fragment's recycler view, swipe-refresh container and refresh status
 * widget from a root view into its fields, and nulls those fields on unbind.
 */
package com.syromex.tianmei.ui.main.my.fragment.common_problem;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

public class CPListFragment_ViewBinding implements Unbinder {
  private CPListFragment target;

  public CPListFragment_ViewBinding(CPListFragment target, View source) {
    this.target = target;

    // The quoted string only labels the field in the exception thrown when the id is absent or the
    // view cannot be cast.
    target.mRvProblemList = Utils.findRequiredViewAsType(source, R.id.rv_problemList, "field 'mRvProblemList'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    CPListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that touches these fields has to null-check them.
    target.mRvProblemList = null;
    target.mRefresh = null;
    target.mRefreshStatus = null;
  }
}
