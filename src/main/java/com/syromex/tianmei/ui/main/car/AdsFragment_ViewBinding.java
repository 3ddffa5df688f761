/*
 * Binds the ads fragment's refresh layout and banner to the views with those ids under the given
 * root view, and clears both on unbind. A second unbind throws because the target has already been
 * cleared.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.youth.banner.Banner;

public class AdsFragment_ViewBinding implements Unbinder {
  private AdsFragment target;

  public AdsFragment_ViewBinding(AdsFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    // The banner field is looked up under the id named container.
    target.banner = Utils.findRequiredViewAsType(source, R.id.container, "field 'banner'", Banner.class);
  }

  @Override
  public void unbind() {
    AdsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.banner = null;
  }
}
