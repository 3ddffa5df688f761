/*
 * Shows the user's orders as five tabs over a ViewPager, each backed by an OrderListFragment built
 * with its tab index, and opens on the tab given in the "pos" extra. start() packs that index into
 * the Intent, initParam reads it back, and initData builds the titles, then one fragment per
 * title, before binding the tab strip to the pager and selecting the tab.
 */
package com.syromex.tianmei.ui.main.my.act.order;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.my.fragment.OrderListFragment;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity {
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();

    /**
     * Index of the tab to select on open; stays 0 when the Intent carries no "pos" extra.
     */
    private int pos = 0;

    public static void start(Context context, int pos) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }


    SlidingTabLayout mTlTab;
    ViewPager mVpContent;

    @Override
    protected void initUi() {
        super.initUi();
        mTlTab = findViewById(R.id.tl_tab);
        mVpContent = findViewById(R.id.vp_content);
    }

    @Override
    protected void initParam() {
        super.initParam();
        if (getIntent() != null) pos = getIntent().getIntExtra("pos", 0);
    }

    @Override
    protected void initData() {
        initTabData();
        // Must run after initTabData, because the loop makes one fragment per title; in the
        // reverse order it would find no titles and add no fragments.
        initFragments();
        // Uses mTlTab and mVpContent, so the views must already have been looked up in initUi.
        mTlTab.setViewPager(mVpContent, mTitles.toArray(new String[]{}), ((FragmentActivity) mContext), mFragments);
        mTlTab.setCurrentTab(pos);

    }

    private void initTabData() {
        mTitles.add("全部");
        mTitles.add("待发货");
        mTitles.add("已发货");
        mTitles.add("已收货");
        mTitles.add("已完成");
    }

    private void initFragments() {
        for (int i = 0 ; i < mTitles.size() ; i++) {
            // The fragment at tab i receives i as its argument, so the third tab's fragment is
            // created with 2.
            mFragments.add(OrderListFragment.newInstance(i));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }
}
