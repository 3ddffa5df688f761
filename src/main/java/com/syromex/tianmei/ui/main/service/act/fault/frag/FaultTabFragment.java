/*
 * Shows fault categories as swipeable tabs under a search bar. initData asks ServicePresenter for
 * the tab list, and onFaultTabListCallBack turns each returned TreeItemEntity into a tab title and
 * a FaultListFragment keyed by its id, then binds both lists to the SlidingTabLayout and ViewPager
 * in one call. Tapping the search bar hands one cached FaultSearchFragment to the hosting
 * FaultActivity, and refreshAllFragment writes the current query back into the bar. The back
 * button finishes the host activity.
 */
package com.syromex.tianmei.ui.main.service.act.fault.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.ui.main.service.act.fault.FaultActivity;
import com.syromex.tianmei.ui.main.service.act.fault.entity.TreeItemEntity;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FaultTabFragment extends BaseFragment<ServicePresenter> implements ServiceContract.ViewFaultTab, View.OnClickListener {
    ImageView mBack;
    LinearLayout mSearchClick;
    AppCompatTextView mInput;
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;

    private FaultSearchFragment mFragment;
    /**
     * Kept index-aligned with mTitles: entry i is the page for the tab titled mTitles.get(i).
     */
    private ArrayList<Fragment> mFragments=new ArrayList<>();
    private ArrayList<String> mTitles=new ArrayList<>();

    public FaultTabFragment(){

    }

    public static FaultTabFragment newInstance(){
        Bundle bundle=new Bundle();
        FaultTabFragment fragment=new FaultTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected void initView(View view) {
        mBack = view.findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mSearchClick = view.findViewById(R.id.search_click);
        mSearchClick.setOnClickListener(this);
        mInput = view.findViewById(R.id.input);
        mTabLayout = view.findViewById(R.id.tabLayout);
        mViewPager = view.findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {
        mPresenter.getFaultTabList();
    }

    /**
     * Puts the query into the search bar; null or an empty string falls back to the fixed hint
     * text, so the bar is not left blank.
     */
    public void refreshAllFragment(String input){
        if (TextUtils.isEmpty(input)){
            input="输入关键字";
        }
        mInput.setText(input);
    }

    @Override
    public void onFaultTabListCallBack(boolean isSuccess, ApiMessage<List<TreeItemEntity>> apiMessage) {
        if (isSuccess){
            List<TreeItemEntity> result = apiMessage.getResult();
            for (TreeItemEntity entity : result) {
                mTitles.add(entity.getTitle());
                mFragments.add(FaultListFragment.newInstance(entity.getId()));
            }
            // With no categories returned, the tab layout is left unbound instead of being
            // attached to an empty pager.
            if (mTitles.isEmpty()){
                return;
            }
            // Titles go in as an array and fragments as a list in the same order; the cast
            // requires the context to be a FragmentActivity.
            mTabLayout.setViewPager(mViewPager, mTitles.toArray(new String[0]), (FragmentActivity) mContext,mFragments);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fault_tab;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                mAct.finish();
                break;
            case R.id.search_click:
                // The search fragment is created lazily once and reused; if it is already
                // attached, it is passed to removeFragment before being added again under its
                // class-name tag.
                if (mFragment==null) { mFragment = FaultSearchFragment.newInstance();}
                if (mFragment.isAdded()) {
                    ((FaultActivity) mAct).removeFragment(mFragment);
                }
                ((FaultActivity)mAct).addFragment(mFragment,FaultSearchFragment.class.getSimpleName());
                break;
        }
    }
}
