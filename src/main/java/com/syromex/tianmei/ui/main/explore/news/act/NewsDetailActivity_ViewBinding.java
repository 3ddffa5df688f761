/*
 * Binds NewsDetailActivity to its layout. The toolbar, header image, title, view count, creation
 * time, web content, comment list and comment wrapper are found by id and stored in the activity's
 * fields. Five views get click listeners that all call the same onViewClicked(v): back, collect,
 * share, the comments row and the comment action. Each listener passes the clicked view, so the
 * activity can branch on it. unbind nulls the fields, detaches all five listeners and throws if it
 * is called a second time.
 */
package com.syromex.tianmei.ui.main.explore.news.act;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.ImageTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class NewsDetailActivity_ViewBinding implements Unbinder {
  private NewsDetailActivity target;

  /**
   * Holds one untyped reference per clickable view, kept only so unbind can remove that view's
   * listener.
   */
  private View mIvBackNewsDetailView;

  private View mIvNewsDetailCollectView;

  private View mIvNewsDetailShareView;

  private View mRlCommentsView;

  /**
   * The comment action has no activity field, so this reference is the only handle to it.
   */
  private View mActionCommentView;

  /**
   * Uses the decor view as the search root, so the content view must already be set when this
   * runs.
   */
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewsDetailActivity_ViewBinding(final NewsDetailActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // Lookups run in this order, and a missing id or wrong type stops the constructor with an
    // exception, which leaves the later fields unset.
    view = Utils.findRequiredView(source, R.id.iv_backNewsDetail, "field 'mIvBackNewsDetail' and method 'onViewClicked'");
    target.mIvBackNewsDetail = Utils.castView(view, R.id.iv_backNewsDetail, "field 'mIvBackNewsDetail'", ImageView.class);
    mIvBackNewsDetailView = view;
    // Every listener forwards the view it received, so onViewClicked(v) must tell the five sources
    // apart by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_newsDetailCollect, "field 'mIvNewsDetailCollect' and method 'onViewClicked'");
    target.mIvNewsDetailCollect = Utils.castView(view, R.id.iv_newsDetailCollect, "field 'mIvNewsDetailCollect'", AppCompatImageView.class);
    mIvNewsDetailCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_newsDetailShare, "field 'mIvNewsDetailShare' and method 'onViewClicked'");
    target.mIvNewsDetailShare = Utils.castView(view, R.id.iv_newsDetailShare, "field 'mIvNewsDetailShare'", AppCompatImageView.class);
    mIvNewsDetailShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvNewsDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_newsDetailTitle, "field 'mTvNewsDetailTitle'", AppCompatTextView.class);
    target.mItvNewsDetailViewCount = Utils.findRequiredViewAsType(source, R.id.itv_newsDetailViewCount, "field 'mItvNewsDetailViewCount'", ImageTextView.class);
    target.mTvNewsDetailCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_newsDetailCreateTime, "field 'mTvNewsDetailCreateTime'", AppCompatTextView.class);
    target.mWvNewsDetailContent = Utils.findRequiredViewAsType(source, R.id.wv_newsDetailContent, "field 'mWvNewsDetailContent'", WebView.class);
    view = Utils.findRequiredView(source, R.id.rl_comments, "field 'mRlComments' and method 'onViewClicked'");
    target.mRlComments = Utils.castView(view, R.id.rl_comments, "field 'mRlComments'", RelativeLayout.class);
    mRlCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRvNewsDetailComments = Utils.findRequiredViewAsType(source, R.id.commentsNewsDetail, "field 'mRvNewsDetailComments'", SwipeMenuRecyclerView.class);
    // No cast is applied here, so a view of any class with this id is accepted.
    target.mCommentParent = Utils.findRequiredView(source, R.id.comment_wrapper, "field 'mCommentParent'");
    // This view is found only for its click, so the error text names just the method and no field
    // receives it.
    view = Utils.findRequiredView(source, R.id.action_comment, "method 'onViewClicked'");
    mActionCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling this.target first makes any later unbind throw instead
    // of running again.
    NewsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivBg = null;
    target.appbar = null;
    target.mIvBackNewsDetail = null;
    target.mIvNewsDetailCollect = null;
    target.mIvNewsDetailShare = null;
    target.mTvNewsDetailTitle = null;
    target.mItvNewsDetailViewCount = null;
    target.mTvNewsDetailCreateTime = null;
    target.mWvNewsDetailContent = null;
    target.mRlComments = null;
    target.mRvNewsDetailComments = null;
    target.mCommentParent = null;

    // Listeners are removed through the references saved in the constructor, so none of these
    // views keeps a listener that still points at the activity.
    mIvBackNewsDetailView.setOnClickListener(null);
    mIvBackNewsDetailView = null;
    mIvNewsDetailCollectView.setOnClickListener(null);
    mIvNewsDetailCollectView = null;
    mIvNewsDetailShareView.setOnClickListener(null);
    mIvNewsDetailShareView = null;
    mRlCommentsView.setOnClickListener(null);
    mRlCommentsView = null;
    mActionCommentView.setOnClickListener(null);
    mActionCommentView = null;
  }
}
