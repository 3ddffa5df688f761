/*
 * Binds the problem tab fragment's sliding tab strip and view pager from a root view, and clears
 * both fields on unbind.
 */
package com.syromex.tianmei.ui.main.my.fragment.common_problem;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

public class CPTabFragment_ViewBinding implements Unbinder {
  private CPTabFragment target;

  public CPTabFragment_ViewBinding(CPTabFragment target, View source) {
    this.target = target;

    // Both views must exist in source with matching types; otherwise construction stops with
    // IllegalStateException and the second field stays unset.
    target.mTlProblem = Utils.findRequiredViewAsType(source, R.id.tl_problem, "field 'mTlProblem'", SlidingTabLayout.class);
    target.mVpProblem = Utils.findRequiredViewAsType(source, R.id.vp_problem, "field 'mVpProblem'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CPTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlProblem = null;
    target.mVpProblem = null;
  }
}
