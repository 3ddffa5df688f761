/*
 * Binds the web ads fragment's toolbar, back and close actions, refresh layout, web view and
 * progress bar to the views with those ids under the given root view. Each lookup is required by
 * id, and the typed ones also check the view's class. unbind clears every field and throws if it
 * is called a second time.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

public class AdsNewFragment_ViewBinding implements Unbinder {
  private AdsNewFragment target;

  public AdsNewFragment_ViewBinding(AdsNewFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The back and close actions are bound as plain views, so any view type with those ids is
    // accepted.
    target.actionBack = Utils.findRequiredView(source, R.id.action_back, "field 'actionBack'");
    target.actionClose = Utils.findRequiredView(source, R.id.action_close, "field 'actionClose'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AdsNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call hits the check above it.
    this.target = null;

    target.toolbar = null;
    target.actionBack = null;
    target.actionClose = null;
    target.swipeRefreshLayout = null;
    target.webView = null;
    target.progressBar = null;
  }
}
