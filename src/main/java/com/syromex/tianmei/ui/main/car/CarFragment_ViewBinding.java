/*
 * Binds the fragment's refresh layout from a root view it is given, and clears it in a one-time
 * unbind().
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

public class CarFragment_ViewBinding implements Unbinder {
  private CarFragment target;

  /**
   * Fragments get only this constructor; source must be the fragment's inflated root.
   */
  public CarFragment_ViewBinding(CarFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    CarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
  }
}
