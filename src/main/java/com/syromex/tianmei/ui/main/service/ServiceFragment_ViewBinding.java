/*
 * Binds the service fragment's views from a root view and wires the nearby-stores row to the
 * fragment's onViewClicked handler. The constructor keeps that row in a field so unbind, after
 * nulling every bound field, can detach the listener, which otherwise would keep a reference to
 * the fragment.
 */
package com.syromex.tianmei.ui.main.service;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class ServiceFragment_ViewBinding implements Unbinder {
  private ServiceFragment target;

  private View view7f0902f4;

  public ServiceFragment_ViewBinding(final ServiceFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding; castView then checks the type
    // without searching again.
    view = Utils.findRequiredView(source, R.id.near_stores, "field 'mNearStores' and method 'onViewClicked'");
    target.mNearStores = Utils.castView(view, R.id.near_stores, "field 'mNearStores'", RelativeLayout.class);
    view7f0902f4 = view;
    // The debouncing listener drops further clicks until the main thread has run the reset it
    // posts after the first one, so quick repeat taps in the same pass collapse into one
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mState = Utils.findRequiredViewAsType(source, R.id.state, "field 'mState'", RefreshLayout.class);
    target.mRvTop = Utils.findRequiredViewAsType(source, R.id.rv_top, "field 'mRvTop'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    ServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNearStores = null;
    target.mRvContent = null;
    target.mRefresh = null;
    target.mState = null;
    target.mRvTop = null;

    view7f0902f4.setOnClickListener(null);
    view7f0902f4 = null;
  }
}
