/*
 * Binds NewsCategoryActivity to its layout by finding the refresh, list, toolbar, header and title
 * views by id and assigning them to the activity's fields. The back image also gets a click
 * handler that calls onViewClicked. unbind reverses this by nulling every field and removing that
 * listener. It throws if the bindings were already cleared, so it must be called exactly once,
 * after construction.
 */
package com.syromex.tianmei.ui.main.explore.news.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class NewsCategoryActivity_ViewBinding implements Unbinder {
  private NewsCategoryActivity target;

  /**
   * The back image is also kept here as a plain View, so unbind can still detach its listener
   * after the activity's own field has been nulled.
   */
  private View mIvBackNewsCategoryView;

  /**
   * Searches the window's decor view, so it must run after the activity's content view is set, or
   * the required lookups throw.
   */
  public NewsCategoryActivity_ViewBinding(NewsCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewsCategoryActivity_ViewBinding(final NewsCategoryActivity target, View source) {
    this.target = target;

    View view;
    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRvNewsCategory = Utils.findRequiredViewAsType(source, R.id.rv_newsCategory, "field 'mRvNewsCategory'", SwipeMenuRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvNewsCategoryPic = Utils.findRequiredViewAsType(source, R.id.iv_newsCategoryPic, "field 'mIvNewsCategoryPic'", ImageView.class);
    target.mTvNewsCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_newsCategoryTitle, "field 'mTvNewsCategoryTitle'", TextView.class);
    target.mTvNewsCategoryTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_newsCategoryTotalCount, "field 'mTvNewsCategoryTotalCount'", TextView.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mTvToolBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolBarTitle, "field 'mTvToolBarTitle'", TextView.class);
    // The view is fetched untyped first because it serves both the typed field and the listener;
    // castView then checks that it really is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_backNewsCategory, "field 'mIvBackNewsCategory' and method 'onViewClicked'");
    target.mIvBackNewsCategory = Utils.castView(view, R.id.iv_backNewsCategory, "field 'mIvBackNewsCategory'", ImageView.class);
    mIvBackNewsCategoryView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable has run, so
    // a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NewsCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshStatus = null;
    target.mRefreshLayout = null;
    target.mRvNewsCategory = null;
    target.mToolbar = null;
    target.mIvNewsCategoryPic = null;
    target.mTvNewsCategoryTitle = null;
    target.mTvNewsCategoryTotalCount = null;
    target.mAppbar = null;
    target.mTvToolBarTitle = null;
    target.mIvBackNewsCategory = null;

    mIvBackNewsCategoryView.setOnClickListener(null);
    mIvBackNewsCategoryView = null;
  }
}
