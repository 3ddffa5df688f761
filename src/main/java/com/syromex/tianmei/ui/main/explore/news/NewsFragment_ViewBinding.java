/*
 * Finds the status, swipe-refresh, category flow and news list views of the news screen inside the
 * given root view and stores them in NewsFragment's fields, and unbind sets them back to null.
 * Each lookup throws if its id is absent or the view has another class.
 */
package com.syromex.tianmei.ui.main.explore.news;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.FlowLayout;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.category, "field 'mFlowLayout'", FlowLayout.class);
    target.mRvNews = Utils.findRequiredViewAsType(source, R.id.rv_news, "field 'mRvNews'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    NewsFragment target = this.target;
    // The first call nulls target, so any second unbind throws here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshStatus = null;
    target.mRefresh = null;
    target.mFlowLayout = null;
    target.mRvNews = null;
  }
}
