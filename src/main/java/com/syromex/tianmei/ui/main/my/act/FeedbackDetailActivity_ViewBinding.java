/*
 * Finds five views of a FeedbackDetailActivity layout by resource id and stores them in the
 * activity's fields. unbind later sets those fields back to null, and it works only once per
 * binding.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class FeedbackDetailActivity_ViewBinding implements Unbinder {
  private FeedbackDetailActivity target;

  /**
   * Searches the window's decor view, so the activity must already have its content view set when
   * this runs.
   */
  public FeedbackDetailActivity_ViewBinding(FeedbackDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackDetailActivity_ViewBinding(FeedbackDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another class, and the
    // quoted field name appears in the error.
    target.textContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'textContent'", TextView.class);
    target.replyParent = Utils.findRequiredView(source, R.id.reply_parent, "field 'replyParent'");
    target.textDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'textDate'", TextView.class);
    target.textReply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'textReply'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FeedbackDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textContent = null;
    target.replyParent = null;
    target.textDate = null;
    target.textReply = null;
    target.listView = null;
  }
}
