/*
 * Binds MaintainActivity's title, location, list and refresh views by id and routes clicks on the
 * back button and the city switcher to the activity's single onClick. Besides filling fields, this
 * binding owns the two click listeners. It keeps the clicked views in its own fields so that
 * unbind can detach those listeners. Construction needs the content view already set, since a
 * missing id or a wrong view type throws, and unbind may run only once.
 */
package com.syromex.tianmei.ui.main.service.act.maintain;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class MaintainActivity_ViewBinding implements Unbinder {
  private MaintainActivity target;

  /**
   * Kept only so unbind can clear the listener, because unbind nulls the activity's own field for
   * this view first.
   */
  private View mBackView;

  private View mSwitchCityView;

  public MaintainActivity_ViewBinding(MaintainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MaintainActivity_ViewBinding(final MaintainActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", AppCompatTextView.class);
    View view;
    // The description names both the field and the method, so a missing back view reports
    // everything that depended on it.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    // castView throws if the found view is not an AppCompatImageView.
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", AppCompatImageView.class);
    mBackView = view;
    // Back and switchCity both call the same onClick. It must tell them apart by the view
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The debouncing base class drops a click that arrives before the main thread runs its
        // queued re-enable, so a quick double tap reaches onClick once.
        target.onClick(p0);
      }
    });
    target.mLocationCity = Utils.findRequiredViewAsType(source, R.id.locationCity, "field 'mLocationCity'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.switchCity, "field 'mSwitchCity' and method 'onClick'");
    target.mSwitchCity = Utils.castView(view, R.id.switchCity, "field 'mSwitchCity'", LinearLayout.class);
    mSwitchCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    MaintainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBack = null;
    target.mLocationCity = null;
    target.mSwitchCity = null;
    target.mRvContent = null;
    target.mRefresh = null;
    target.mRefreshStatus = null;

    // Each listener captures the final target, so a view still holding one would keep the activity
    // reachable after unbind. This step is also why the two views are kept.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mSwitchCityView.setOnClickListener(null);
    mSwitchCityView = null;
  }
}
