/*
 * Binds the toolbar, two refresh containers, a swipe-menu list, an empty-state view and an add
 * button into the activity, then clears them in unbind(). The constructor and unbind() cover the
 * same six fields. A missing view or a wrong class stops binding with an exception.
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

public class CarAuthActivity_ViewBinding implements Unbinder {
  private CarAuthActivity target;

  public CarAuthActivity_ViewBinding(CarAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CarAuthActivity_ViewBinding(CarAuthActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Here refreshLayout takes R.id.refresh and swipeRefreshLayout takes R.id.refresh_layout, the
    // reverse of the pairing in AuthWaitActivity_ViewBinding. Both are checked against the
    // layout's view classes when the activity binds.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", SwipeMenuRecyclerView.class);
    // The empty-state parent is bound without a type, so any view with this ID works.
    target.viewEmpty = Utils.findRequiredView(source, R.id.empty_parent, "field 'viewEmpty'");
    target.buttonAdd = Utils.findRequiredView(source, R.id.button_add, "field 'buttonAdd'");
  }

  @Override
  public void unbind() {
    CarAuthActivity target = this.target;
    // A second unbind() throws here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.listView = null;
    target.viewEmpty = null;
    target.buttonAdd = null;
  }
}
