/*
 * Binds ten views of the dynamic detail screen into the activity: the toolbar, two refresh
 * containers, the comment list, the thumb-up, comment and input areas, and the texts and icon that
 * show counts or state. The constructor fills every field before it returns, so the activity can
 * use them as soon as binding is done. Unbind nulls the same ten fields and drops the activity
 * reference.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DynamicActivity_ViewBinding implements Unbinder {
  private DynamicActivity target;

  /**
   * The one-argument form binds against the window's decor view, so the layout must already be in
   * the window or the required lookups fail.
   */
  public DynamicActivity_ViewBinding(DynamicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DynamicActivity_ViewBinding(DynamicActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The ids refresh and refresh_layout map to two different container types; keep each id paired
    // with its declared type, or the typed lookup throws.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listComment = Utils.findRequiredViewAsType(source, R.id.comments, "field 'listComment'", SwipeMenuRecyclerView.class);
    target.actionThumbUp = Utils.findRequiredView(source, R.id.thumb_up_parent, "field 'actionThumbUp'");
    target.actionComment = Utils.findRequiredView(source, R.id.comment_parent, "field 'actionComment'");
    target.actionInput = Utils.findRequiredView(source, R.id.input_parent, "field 'actionInput'");
    target.textComment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'textComment'", TextView.class);
    target.textThumbUp = Utils.findRequiredViewAsType(source, R.id.thumb_up, "field 'textThumbUp'", TextView.class);
    target.imageThumbUp = Utils.findRequiredViewAsType(source, R.id.icon_thumb_up, "field 'imageThumbUp'", ImageView.class);
  }

  @Override
  public void unbind() {
    DynamicActivity target = this.target;
    // A second unbind throws here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.listComment = null;
    target.actionThumbUp = null;
    target.actionComment = null;
    target.actionInput = null;
    target.textComment = null;
    target.textThumbUp = null;
    target.imageThumbUp = null;
  }
}
