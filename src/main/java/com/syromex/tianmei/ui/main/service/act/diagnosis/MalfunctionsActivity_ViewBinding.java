/*
 * Binds the malfunctions activity's top container, car name and code text views, refresh widgets
 * and swipeable-menu list from its layout, and clears them on unbind.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class MalfunctionsActivity_ViewBinding implements Unbinder {
  private MalfunctionsActivity target;

  public MalfunctionsActivity_ViewBinding(MalfunctionsActivity target) {
    // Delegates with the decor view as root, so lookups cover the full window content.
    this(target, target.getWindow().getDecorView());
  }

  public MalfunctionsActivity_ViewBinding(MalfunctionsActivity target, View source) {
    this.target = target;

    // topParent needs only to exist; it is kept as a plain View without a cast.
    target.topParent = Utils.findRequiredView(source, R.id.top_parent, "field 'topParent'");
    target.textCarName = Utils.findRequiredViewAsType(source, R.id.car_name, "field 'textCarName'", TextView.class);
    target.textCarCode = Utils.findRequiredViewAsType(source, R.id.car_code, "field 'textCarCode'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The list must be a SwipeMenuRecyclerView; a plain RecyclerView under this id fails the cast
    // check and throws.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    MalfunctionsActivity target = this.target;
    // Thrown on a second unbind, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topParent = null;
    target.textCarName = null;
    target.textCarCode = null;
    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.listView = null;
  }
}
