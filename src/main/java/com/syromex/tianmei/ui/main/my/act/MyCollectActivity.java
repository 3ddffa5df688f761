/*
 * Hosts three tabs, news, dynamics and campaigns, each a fragment from the explore section created
 * with its own argument. initData builds the fragments in tab order and binds them to the tab
 * strip, so it relies on initUi having found both views first.
 */
package com.syromex.tianmei.ui.main.my.act;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.explore.campaign.CampaignFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicSearchFragment;
import com.syromex.tianmei.ui.main.explore.news.NewsFragment;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class MyCollectActivity extends BaseActivity {

    SlidingTabLayout mTlCollect;
    ViewPager mVpCollect;
    private final String[] tabArr = {"资讯","动态", "活动"};
    private ArrayList<Fragment> mFragments;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void initData() {
        mFragments = new ArrayList<>();
        // Each loop index matches the tab title at the same position in tabArr.
        for (int i = 0; i < tabArr.length; i++) {
            if(i==0){
                mFragments.add(NewsFragment.newInstance(2));
            }else if(i==1){
                mFragments.add(DynamicSearchFragment.newInstance(true, null));
            }else{
                mFragments.add(CampaignFragment.newInstance(3));
            }
        }
        // A limit of 2 with three pages keeps every tab's fragment alive from any position.
        mVpCollect.setOffscreenPageLimit(2);
        mTlCollect.setViewPager(mVpCollect, tabArr, mActivity, mFragments);
    }

    @Override
    protected void initUi() {
        super.initUi();
        mTlCollect = (SlidingTabLayout) findViewById(R.id.tl_collect);
        mVpCollect = (ViewPager) findViewById(R.id.vp_collect);
    }
}
