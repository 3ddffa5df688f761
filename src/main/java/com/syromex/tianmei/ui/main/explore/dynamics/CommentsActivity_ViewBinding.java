/*
 * Looks up the comment screen's refresh container, comment list, input area and comment action by
 * resource id and stores them in the activity's fields; unbind clears those same fields. The
 * one-argument constructor searches the window's decor view, and unbind may run only once for each
 * binding.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CommentsActivity_ViewBinding implements Unbinder {
  private CommentsActivity target;

  public CommentsActivity_ViewBinding(CommentsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommentsActivity_ViewBinding(CommentsActivity target, View source) {
    this.target = target;

    // Butter Knife's lookup throws an exception that quotes this field description if the id is
    // absent or, for typed lookups, if the view has a different class.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.listComment = Utils.findRequiredViewAsType(source, R.id.comments, "field 'listComment'", SwipeMenuRecyclerView.class);
    target.actionInput = Utils.findRequiredView(source, R.id.input_parent, "field 'actionInput'");
    target.actionComment = Utils.findRequiredView(source, R.id.action_comment, "field 'actionComment'");
  }

  @Override
  public void unbind() {
    CommentsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.listComment = null;
    target.actionInput = null;
    target.actionComment = null;
  }
}
