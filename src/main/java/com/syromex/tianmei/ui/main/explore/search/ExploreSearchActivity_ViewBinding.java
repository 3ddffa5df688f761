/*
 * Looks up the search screen's input box, tab strip, pager, history and hot-word flow layouts and
 * two tappable views in a root view, and stores each one in a field of the activity. Each lookup
 * throws if its id is absent or its view has another type, so a finished constructor leaves every
 * field non-null. Later, unbind nulls those fields and detaches both listeners. It may run only
 * once, and a second call throws.
 */
package com.syromex.tianmei.ui.main.explore.search;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.FlowLayout;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

/**
 * Binds the search screen's views into the activity's fields and sends the cancel and
 * clear-history taps to the single onClick, which must tell them apart by the View it
 * receives.
 */
public class ExploreSearchActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind can reach the activity. unbind sets it to null, and that is how a repeated
     * unbind is caught.
     */
    private ExploreSearchActivity target;

    /**
     * Kept, like the next field, only so unbind can detach the listener; this one belongs to the
     * clear-history view and the next to the cancel view.
     */
    private View view7f090232;

    private View view7f090483;

    /**
     * Searches from the window's decor view, so it finds the search views only after the
     * activity's content has been set.
     */
    public ExploreSearchActivity_ViewBinding(ExploreSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ExploreSearchActivity_ViewBinding(final ExploreSearchActivity target, View source) {
        this.target = target;

        View view;
        target.mEtExploreSearch = Utils.findRequiredViewAsType(source, R.id.et_exploreSearch, "field 'mEtExploreSearch'", AppCompatEditText.class);
        // Looking the view up untyped and then casting keeps one raw View that serves the field,
        // the listener and the field unbind uses.
        view = Utils.findRequiredView(source, R.id.tv_exploreSearchCancel, "field 'mTvExploreSearchCancel' and method 'onClick'");
        target.mTvExploreSearchCancel = Utils.castView(view, R.id.tv_exploreSearchCancel, "field 'mTvExploreSearchCancel'", TextView.class);
        view7f090483 = view;
        // The anonymous listener captures target and so keeps the activity reachable until unbind
        // removes it. Its debouncing base drops further taps until it re-enables itself after the
        // current one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTlExploreSearch = Utils.findRequiredViewAsType(source, R.id.tl_exploreSearch, "field 'mTlExploreSearch'", SlidingTabLayout.class);
        target.mVpExploreSearch = Utils.findRequiredViewAsType(source, R.id.vp_exploreSearch, "field 'mVpExploreSearch'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_clearHistory, "field 'mIvClearHistory' and method 'onClick'");
        target.mIvClearHistory = Utils.castView(view, R.id.iv_clearHistory, "field 'mIvClearHistory'", AppCompatImageView.class);
        view7f090232 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mFlowLHistory = Utils.findRequiredViewAsType(source, R.id.flowL_history, "field 'mFlowLHistory'", FlowLayout.class);
        target.mFlowLHot = Utils.findRequiredViewAsType(source, R.id.flowL_hot, "field 'mFlowLHot'", FlowLayout.class);
        target.mLayoutSearchHistory = Utils.findRequiredView(source, R.id.layout_search_history, "field 'mLayoutSearchHistory'");
    }

    @Override
    public void unbind() {
        // Reading into a local lets the method clear this.target first and still null the fields
        // through the local.
        ExploreSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtExploreSearch = null;
        target.mTvExploreSearchCancel = null;
        target.mTlExploreSearch = null;
        target.mVpExploreSearch = null;
        target.mIvClearHistory = null;
        target.mFlowLHistory = null;
        target.mFlowLHot = null;
        target.mLayoutSearchHistory = null;

        // Detaching through the View fields works even though the activity's fields are already
        // null, and it drops the views' hold on the listeners that capture the activity.
        view7f090483.setOnClickListener(null);
        view7f090483 = null;
        view7f090232.setOnClickListener(null);
        view7f090232 = null;
    }
}
