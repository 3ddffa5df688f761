/*
 * Looks up the required views of IllegalActivity's layout by id, stores them in the activity's
 * fields, and clears those fields again on unbind. The one-argument constructor searches the
 * window's decor view, so it must run after the activity's content view is set. A missing id or a
 * view of the wrong type makes construction fail. Unbind may run once per binding, and a second
 * call throws.
 */
package com.syromex.tianmei.ui.main.service.act.illegal;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class IllegalActivity_ViewBinding implements Unbinder {
  private IllegalActivity target;

  /**
   * Searches from the decor view, the root of the whole window, so views outside the content area
   * can be found too.
   */
  public IllegalActivity_ViewBinding(IllegalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IllegalActivity_ViewBinding(IllegalActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field when the id is absent or
    // the view is not of the given class. A layout missing any of these ids cannot be bound at
    // all.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", Toolbar.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
    // Stored as a plain View, so no type check is made for this id.
    target.mCarInfoParent = Utils.findRequiredView(source, R.id.car_info_parent, "field 'mCarInfoParent'");
    target.mCarModel = Utils.findRequiredViewAsType(source, R.id.car_model, "field 'mCarModel'", TextView.class);
    target.mCarLicense = Utils.findRequiredViewAsType(source, R.id.car_license, "field 'mCarLicense'", TextView.class);
    target.mIllegalCount = Utils.findRequiredViewAsType(source, R.id.illegal_count, "field 'mIllegalCount'", TextView.class);
    target.mFine = Utils.findRequiredViewAsType(source, R.id.fine, "field 'mFine'", TextView.class);
    target.mPoint = Utils.findRequiredViewAsType(source, R.id.point, "field 'mPoint'", TextView.class);
  }

  @Override
  public void unbind() {
    IllegalActivity target = this.target;
    // this.target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mRvContent = null;
    target.mRefresh = null;
    target.mRefreshStatus = null;
    target.mCarInfoParent = null;
    target.mCarModel = null;
    target.mCarLicense = null;
    target.mIllegalCount = null;
    target.mFine = null;
    target.mPoint = null;
  }
}
