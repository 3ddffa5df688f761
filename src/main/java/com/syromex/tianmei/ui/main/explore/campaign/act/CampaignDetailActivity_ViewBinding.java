/*
 * Stores the tag and background images, toolbar, app bar, title and description text, web view,
 * placeholder and join frame in a CampaignDetailActivity. Each clickable view is also kept in its
 * own field so unbind can later remove its listener. unbind nulls the activity's fields first,
 * then detaches and forgets the four listener views, and it may run only once.
 */
package com.syromex.tianmei.ui.main.explore.campaign.act;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.syromex.tianmei.R;

/**
 * Binds CampaignDetailActivity's header, toolbar, web content and join bar. Back, share, collect
 * and join all go to one onClick, which receives the clicked view.
 */
public class CampaignDetailActivity_ViewBinding implements Unbinder {
  private CampaignDetailActivity target;

  /**
   * Kept beside target.mIvBack because unbind has already nulled the activity's fields before it
   * detaches listeners.
   */
  private View backListenerView;

  private View shareListenerView;

  private View collectListenerView;

  private View joinListenerView;

  /**
   * Searches the activity's decor view, so call it after the content view is set; any required id
   * missing from it throws.
   */
  public CampaignDetailActivity_ViewBinding(CampaignDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CampaignDetailActivity_ViewBinding(final CampaignDetailActivity target, View source) {
    this.target = target;

    target.mIvTag = Utils.findRequiredViewAsType(source, R.id.iv_tag, "field 'mIvTag'", ImageView.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    View view;
    // The description string names both the field and the onClick method, so a lookup failure
    // reports what the view was needed for.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backListenerView = view;
    // Debounced, so rapid repeat taps are dropped before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All four listeners call this same method, so the activity can tell the buttons apart
        // only through the clicked view it receives.
        target.onClick(clicked);
      }
    });
    // The shared local view is reassigned for each clickable id, and each listener field keeps its
    // own reference.
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'mIvShare' and method 'onClick'");
    target.mIvShare = Utils.castView(view, R.id.iv_share, "field 'mIvShare'", AppCompatImageView.class);
    shareListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'mIvCollect' and method 'onClick'");
    target.mIvCollect = Utils.castView(view, R.id.iv_collect, "field 'mIvCollect'", AppCompatImageView.class);
    collectListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mTvCamDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_camDetailTitle, "field 'mTvCamDetailTitle'", AppCompatTextView.class);
    target.mTvCamDetailDesc = Utils.findRequiredViewAsType(source, R.id.tv_camDetailDesc, "field 'mTvCamDetailDesc'", AppCompatTextView.class);
    // The join view is cast to TextView, so a different widget at R.id.join makes the cast throw.
    view = Utils.findRequiredView(source, R.id.join, "field 'mTvJoin' and method 'onClick'");
    target.mTvJoin = Utils.castView(view, R.id.join, "field 'mTvJoin'", TextView.class);
    joinListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mWvCamDetailContent = Utils.findRequiredViewAsType(source, R.id.wv_camDetailContent, "field 'mWvCamDetailContent'", WebView.class);
    // Bound as a plain View with no cast, so any widget type is accepted at this id.
    target.mPlaceHolder = Utils.findRequiredView(source, R.id.placeHolder, "field 'mPlaceHolder'");
    target.mJoinParent = Utils.findRequiredViewAsType(source, R.id.join_parent, "field 'mJoinParent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CampaignDetailActivity target = this.target;
    // A repeat call throws here since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTag = null;
    target.mIvBg = null;
    target.mIvBack = null;
    target.mIvShare = null;
    target.mIvCollect = null;
    target.mToolbar = null;
    target.mAppbar = null;
    target.mTvCamDetailTitle = null;
    target.mTvCamDetailDesc = null;
    target.mTvJoin = null;
    target.mWvCamDetailContent = null;
    target.mPlaceHolder = null;
    target.mJoinParent = null;

    // Removing each listener drops the anonymous listener that captured target, so the views no
    // longer keep the activity reachable through it.
    backListenerView.setOnClickListener(null);
    backListenerView = null;
    shareListenerView.setOnClickListener(null);
    shareListenerView = null;
    collectListenerView.setOnClickListener(null);
    collectListenerView = null;
    joinListenerView.setOnClickListener(null);
    joinListenerView = null;
  }
}
