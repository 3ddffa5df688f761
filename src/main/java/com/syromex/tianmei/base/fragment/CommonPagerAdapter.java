/*
 * Feeds a ViewPager from two parallel lists: fragments sets the page count and supplies each page,
 * and indicators supplies the title at the same index. Both lists are kept by reference rather
 * than copied. A missing title falls back to the default, while a missing fragment throws.
 */
package com.syromex.tianmei.base.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonPagerAdapter extends FragmentPagerAdapter {

    private List<String> indicators;
    private List<Fragment> fragments;

    public CommonPagerAdapter(FragmentManager fm, List<String> indicators, List<Fragment> fragments) {
        super(fm);
        this.indicators = indicators;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (indicators.size() > position) {
            return indicators.get(position);
        }
        // The base adapter returns null here, so that page shows no title.
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments.size() > position) {
            return fragments.get(position);
        }
        throw new RuntimeException("invalid fragment adapter item.");
    }
}
