/*
 * Looks up the goods detail screen's banner, toolbar, text fields, comment list, web view, buy and
 * offline panels and empty view in a root view, and stores each one in a field of the activity.
 * Back, buy and share are both stored and given listeners, while two parent views get only
 * listeners. The field names do not always match the ids: the title comes from desc_pro and the
 * price from price_pro. unbind nulls all eighteen fields, then detaches the five listeners, and it
 * may run only once.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.DefaultEmptyView;
import com.youth.banner.Banner;

/**
 * Binds the goods detail screen. Five views send taps to the single onClick, which has to
 * tell them apart by the View passed in.
 */
public class GoodsDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is caught and rejected.
     */
    private GoodsDetailActivity target;

    /**
     * The five View fields keep the views that have listeners, so that unbind can detach them,
     * including the two views that have no activity field.
     */
    private View view7f0900c1;

    private View view7f09022d;

    private View view7f0903c6;

    private View view7f0903c3;

    private View view7f0900fc;

    /**
     * Searches from the window's decor view, so every required id must already be in the content
     * that was set.
     */
    public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GoodsDetailActivity_ViewBinding(final GoodsDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
        target.mTvPicCount = Utils.findRequiredViewAsType(source, R.id.picCount, "field 'mTvPicCount'", TextView.class);
        // The back view is found untyped and then cast to ImageView for the field, while the same
        // View is kept for the listener and for unbind.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        view7f09022d = view;
        // Each anonymous listener captures target. Its debouncing base drops further taps until it
        // re-enables itself after the current one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
        target.mTvBelong = Utils.findRequiredViewAsType(source, R.id.tv_belong, "field 'mTvBelong'", TextView.class);
        // mTvTitle is filled from the desc_pro id and mTvPrice from price_pro, so renaming either
        // id means changing these lookups.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.desc_pro, "field 'mTvTitle'", AppCompatTextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.price_pro, "field 'mTvPrice'", TextView.class);
        target.mTvTransportCost = Utils.findRequiredViewAsType(source, R.id.transport_cost, "field 'mTvTransportCost'", TextView.class);
        target.mTvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'mTvSelect'", TextView.class);
        target.mTvCommentsCount = Utils.findRequiredViewAsType(source, R.id.tv_commentsCount, "field 'mTvCommentsCount'", TextView.class);
        target.mRvCommentsPro = Utils.findRequiredViewAsType(source, R.id.rv_commentsPro, "field 'mRvCommentsPro'", RecyclerView.class);
        target.mWvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWvContent'", WebView.class);
        // parentBuy holds the parent_buy frame only; taps are wired to the buy id looked up next.
        target.parentBuy = Utils.findRequiredViewAsType(source, R.id.parent_buy, "field 'parentBuy'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.buy, "field 'mBuy' and method 'onClick'");
        target.mBuy = Utils.castView(view, R.id.buy, "field 'mBuy'", TextView.class);
        view7f0900c1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "field 'mShare' and method 'onClick'");
        target.mShare = Utils.castView(view, R.id.share, "field 'mShare'", AppCompatImageView.class);
        view7f0903c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Both are stored without listeners, and emptyView must be a DefaultEmptyView or the cast
        // throws.
        target.parentOffline = Utils.findRequiredViewAsType(source, R.id.parent_offline, "field 'parentOffline'", LinearLayoutCompat.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", DefaultEmptyView.class);
        // select_parent and comments_parent get a listener but no field, so the activity can reach
        // them only through the View passed to onClick.
        view = Utils.findRequiredView(source, R.id.select_parent, "method 'onClick'");
        view7f0903c3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.comments_parent, "method 'onClick'");
        view7f0900fc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying into a local lets the method clear this.target first and still null the fields
        // through the local.
        GoodsDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBanner = null;
        target.mTvPicCount = null;
        target.mIvBack = null;
        target.mToolbar = null;
        target.mAppbar = null;
        target.mTvBelong = null;
        target.mTvTitle = null;
        target.mTvPrice = null;
        target.mTvTransportCost = null;
        target.mTvSelect = null;
        target.mTvCommentsCount = null;
        target.mRvCommentsPro = null;
        target.mWvContent = null;
        target.parentBuy = null;
        target.mBuy = null;
        target.mShare = null;
        target.parentOffline = null;
        target.emptyView = null;

        // Listeners are removed through the View fields rather than the activity fields, so this
        // works even though those activity fields were just nulled.
        view7f09022d.setOnClickListener(null);
        view7f09022d = null;
        view7f0900c1.setOnClickListener(null);
        view7f0900c1 = null;
        view7f0903c6.setOnClickListener(null);
        view7f0903c6 = null;
        // These two views were never stored on the activity, so this is the only place their
        // listeners are removed.
        view7f0903c3.setOnClickListener(null);
        view7f0903c3 = null;
        view7f0900fc.setOnClickListener(null);
        view7f0900fc = null;
    }
}
