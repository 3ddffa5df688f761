/*
 * Builds a tabbed pager of common-problem categories. initData asks the presenter for the
 * categories. onGetTabCallBack turns each category into a tab title and a CPListFragment for that
 * category's id, then binds both to the sliding tab layout and the view pager. A placeholder view
 * is hidden once any category arrives and is shown when the list comes back empty.
 */
package com.syromex.tianmei.ui.main.my.fragment.common_problem;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.main.explore.SpecialListEntity;
import com.syromex.tianmei.ui.main.my.contract.CPContract;
import com.syromex.tianmei.ui.main.my.presenter.CPPresenter;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class CPTabFragment extends BaseFragment<CPPresenter> implements CPContract.ViewTab {
    SlidingTabLayout mTlProblem;
    ViewPager mVpProblem;
    /**
     * Kept in step with mTitles: the title at index i names the fragment at index i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();
    View viewRfEmpty;

    @Override
    protected CPPresenter getPresenter() {
        return new CPPresenter(this);
    }

    public static CPTabFragment newInstance() {
        Bundle bundle = new Bundle();
        CPTabFragment fragment = new CPTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cb_tab;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTlProblem = (SlidingTabLayout) view.findViewById(R.id.tl_problem);
        mVpProblem = (ViewPager) view.findViewById(R.id.vp_problem);
        viewRfEmpty = view.findViewById(R.id.view_refresh_empty);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getTab();
    }

    @Override
    public void onGetTabCallBack(boolean success, ApiMessage<List<SpecialListEntity>> message) {
        // Both lists are cleared before they are refilled, so a second response rebuilds the tabs
        // instead of adding to them.
        mTitles.clear();
        mFragments.clear();
        if (success) {
            if (message != null && message.getResult() != null) {
                for (SpecialListEntity entity : message.getResult()) {
                    mTitles.add(entity.getCategoryName());
                    mFragments.add(CPListFragment.newInstance(entity.getId()));
                    // Runs once per category, hiding the placeholder as soon as there is at least
                    // one tab.
                    viewRfEmpty.setVisibility(View.GONE);
                }
                if (!mTitles.isEmpty()) {
                    // The array is sized from mFragments, which always equals mTitles in size
                    // because the loop adds to both together.
                    mTlProblem.setViewPager(mVpProblem, mTitles.toArray(new String[mFragments.size()]), mAct, mFragments);
                } else {
                    // On a failure or a null result nothing is bound, and the placeholder's
                    // visibility is left as it was.
                    viewRfEmpty.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
