/*
 * Binds an ExploreFragment's refresh layout, input text view, sliding tab layout, view pager and
 * the img_fabu image, and routes clicks on that image to the fragment's onViewClicked. The clicked
 * view is also kept in its own field, so unbind can detach the listener after nulling the
 * fragment's fields.
 */
package com.syromex.tianmei.ui.main.explore;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

public class ExploreFragment_ViewBinding implements Unbinder {
  private ExploreFragment target;

  private View fabuListenerView;

  /**
   * Has no single-argument form because a fragment has no window; the caller passes the fragment's
   * root view as source.
   */
  public ExploreFragment_ViewBinding(final ExploreFragment target, View source) {
    this.target = target;

    target.refreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'refreshStatus'", RefreshLayout.class);
    target.mEtExploreInput = Utils.findRequiredViewAsType(source, R.id.et_exploreInput, "field 'mEtExploreInput'", AppCompatTextView.class);
    target.mTlExplore = Utils.findRequiredViewAsType(source, R.id.tl_explore, "field 'mTlExplore'", SlidingTabLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_fabu, "field 'mImgFabu' and method 'onViewClicked'");
    target.mImgFabu = Utils.castView(view, R.id.img_fabu, "field 'mImgFabu'", ImageView.class);
    fabuListenerView = view;
    // The anonymous listener captures the final target, so the view holds a reference to the
    // fragment until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mVpExplore = Utils.findRequiredViewAsType(source, R.id.vp_explore, "field 'mVpExplore'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ExploreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshStatus = null;
    target.mEtExploreInput = null;
    target.mTlExplore = null;
    target.mImgFabu = null;
    target.mVpExplore = null;

    // Detaching the listener drops the view's reference to the fragment that the listener held.
    fabuListenerView.setOnClickListener(null);
    fabuListenerView = null;
  }
}
