/*
 * Binds a LinkFragment's toolbar, swipe-refresh container, web view and progress bar from its root
 * view, with no click handlers, and releases all four on unbind.
 */
package com.syromex.tianmei.ui.main.service.act.fault.frag;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

public class LinkFragment_ViewBinding implements Unbinder {
  private LinkFragment target;

  public LinkFragment_ViewBinding(LinkFragment target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", Toolbar.class);
    // The field name differs from the id: the view with id refresh lands in swipeRefreshLayout, so
    // the lookup must change if either name changes.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LinkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind finds target null and throws.
    this.target = null;

    target.mToolBar = null;
    target.swipeRefreshLayout = null;
    target.webView = null;
    target.progressBar = null;
  }
}
