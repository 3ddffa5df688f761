/*
 * Wires a DrivingLogActivity to its layout: the constructor looks up each required view by id,
 * stores it in the activity's fields and gives the change-car container a debounced click listener
 * that calls onViewClicked. unbind releases those references and detaches the listener. Bind once
 * after the layout is set, and call unbind once; a second call throws.
 */
package com.syromex.tianmei.ui.main.service.act.driving_log;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DrivingLogActivity_ViewBinding implements Unbinder {
  private DrivingLogActivity target;

  /**
   * Keeps the change-car view so unbind can still remove its listener after the activity's own
   * field has been nulled.
   */
  private View view2131296421;

  public DrivingLogActivity_ViewBinding(DrivingLogActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public DrivingLogActivity_ViewBinding(final DrivingLogActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", Toolbar.class);
    target.mCarModel = Utils.findRequiredViewAsType(source, R.id.car_model, "field 'mCarModel'", TextView.class);
    target.mCarLicense = Utils.findRequiredViewAsType(source, R.id.car_license, "field 'mCarLicense'", TextView.class);
    // Looked up once as a plain View because it serves both the field and the click handler;
    // castView then checks that it is a LinearLayout and throws, naming the field, if not.
    view = Utils.findRequiredView(source, R.id.changeCar, "field 'mChangeCar' and method 'onViewClicked'");
    target.mChangeCar = Utils.castView(view, R.id.changeCar, "field 'mChangeCar'", LinearLayout.class);
    view2131296421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    DrivingLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mCarModel = null;
    target.mCarLicense = null;
    target.mChangeCar = null;
    target.mRvContent = null;
    target.mRefresh = null;
    target.mRefreshStatus = null;

    view2131296421.setOnClickListener(null);
    view2131296421 = null;
  }
}
