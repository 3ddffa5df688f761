/*
 * Binds the market screen's banner, app bar, tab strip, pager, refresh-status view and one holder
 * view from the fragment's root into its fields, and nulls each of them on unbind. All six lookups
 * are required, and none of them gets a listener.
 */
package com.syromex.tianmei.ui.main.market;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.youth.banner.Banner;

public class MarketFragment_ViewBinding implements Unbinder {
    private MarketFragment target;

    public MarketFragment_ViewBinding(MarketFragment target, View source) {
        this.target = target;

        target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
        // Bound through the untyped lookup, so mHolder is a plain View and any view type under the
        // holder id is accepted.
        target.mHolder = Utils.findRequiredView(source, R.id.holder, "field 'mHolder'");
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MarketFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this.target before the fields means a second unbind throws, even though the
        // fields are already null by then.
        this.target = null;

        target.mRefreshStatus = null;
        target.mHolder = null;
        target.mBanner = null;
        target.mTabLayout = null;
        target.mAppbar = null;
        target.mViewPager = null;
    }
}
