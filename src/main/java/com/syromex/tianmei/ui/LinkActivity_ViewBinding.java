/*
 * Butter Knife binding for LinkActivity. The constructor looks up five views in the given root by
 * id and stores them in the activity's fields. unbind() clears those fields. The one-argument
 * constructor uses the window's decor view as the root.
 */
package com.syromex.tianmei.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

public class LinkActivity_ViewBinding implements Unbinder {
  private LinkActivity target;

  public LinkActivity_ViewBinding(LinkActivity target) {
    // The window must already hold its content, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public LinkActivity_ViewBinding(LinkActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes the findRequired calls throw, so the layout must
    // contain all five views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.actionClose = Utils.findRequiredView(source, R.id.action_close, "field 'actionClose'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LinkActivity target = this.target;
    // A second unbind() throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.actionClose = null;
    target.swipeRefreshLayout = null;
    target.webView = null;
    target.progressBar = null;
  }
}
