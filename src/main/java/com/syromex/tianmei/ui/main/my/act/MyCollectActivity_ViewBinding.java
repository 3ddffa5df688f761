/*
 * Binds the sliding tab strip and view pager of a MyCollectActivity by resource id, and clears
 * both on unbind.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

public class MyCollectActivity_ViewBinding implements Unbinder {
  private MyCollectActivity target;

  /**
   * Searches the window's decor view, so it must run after the content view is set.
   */
  public MyCollectActivity_ViewBinding(MyCollectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCollectActivity_ViewBinding(MyCollectActivity target, View source) {
    this.target = target;

    target.mTlCollect = Utils.findRequiredViewAsType(source, R.id.tl_collect, "field 'mTlCollect'", SlidingTabLayout.class);
    target.mVpCollect = Utils.findRequiredViewAsType(source, R.id.vp_collect, "field 'mVpCollect'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyCollectActivity target = this.target;
    // Thrown when unbind is called a second time on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlCollect = null;
    target.mVpCollect = null;
  }
}
