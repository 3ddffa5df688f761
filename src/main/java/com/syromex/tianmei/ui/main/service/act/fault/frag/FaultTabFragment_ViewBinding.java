/*
 * Binds a FaultTabFragment's back button, search container, input text, sliding tab strip and view
 * pager from its root view. The back and search views are stored in the fragment and also kept
 * here, each with a debounced listener calling the same onClick(View). unbind clears the
 * fragment's five fields, then detaches both listeners, and throws on a second call.
 */
package com.syromex.tianmei.ui.main.service.act.fault.frag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

public class FaultTabFragment_ViewBinding implements Unbinder {
  private FaultTabFragment target;

  private View view2131296305;

  private View view2131296633;

  public FaultTabFragment_ViewBinding(final FaultTabFragment target, View source) {
    this.target = target;

    View view;
    // Fetched untyped first so the same instance can be cast into mBack and given the listener;
    // castView throws if it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    view2131296305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clicks share onClick(View), which must distinguish them by the view passed
        // in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_click, "field 'mSearchClick' and method 'onClick'");
    target.mSearchClick = Utils.castView(view, R.id.search_click, "field 'mSearchClick'", LinearLayout.class);
    view2131296633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInput'", AppCompatTextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FaultTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind throws instead of touching views
    // that were already released.
    this.target = null;

    target.mBack = null;
    target.mSearchClick = null;
    target.mInput = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    // Both listeners are detached through the binder's fields, since mBack and mSearchClick on the
    // fragment were nulled just above.
    view2131296305.setOnClickListener(null);
    view2131296305 = null;
    view2131296633.setOnClickListener(null);
    view2131296633 = null;
  }
}
