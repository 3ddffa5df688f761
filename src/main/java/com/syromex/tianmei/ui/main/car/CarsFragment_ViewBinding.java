/*
 * Binds the car list screen's toolbar, two refresh containers, swipe-menu list, empty-state view
 * and purchase-record button into the fragment. The constructor needs the fragment's inflated root
 * as its source. unbind() clears the same six fields and throws if it is called again.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CarsFragment_ViewBinding implements Unbinder {
  private CarsFragment target;

  /**
   * source must be the fragment's view tree, since every lookup is required and throws when it
   * finds nothing.
   */
  public CarsFragment_ViewBinding(CarsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The list must be a SwipeMenuRecyclerView, the swipe-menu RecyclerView class imported above;
    // a plain RecyclerView fails the type check.
    target.listCars = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listCars'", SwipeMenuRecyclerView.class);
    target.emptyParent = Utils.findRequiredView(source, R.id.empty_parent, "field 'emptyParent'");
    // The empty-state parent and the purchase-record button are untyped, so only their IDs must
    // exist.
    target.buttonPurchaseRecord = Utils.findRequiredView(source, R.id.button_purchase_record, "field 'buttonPurchaseRecord'");
  }

  @Override
  public void unbind() {
    CarsFragment target = this.target;
    // Only the first unbind() gets past this check, because the target is cleared right after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.listCars = null;
    target.emptyParent = null;
    target.buttonPurchaseRecord = null;
  }
}
