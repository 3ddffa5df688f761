/*
 * Shows car ads in a banner inside a RefreshLayout that switches between loading, empty, content
 * and error states. The ads list is created in the constructor and handed to AdAdapter, so
 * refilling that same list and notifying the adapter updates the banner. Once the view exists the
 * presenter is asked for ads, and its answer arrives in onCarAdsReach or onAllError. Tapping an
 * ad's detail or order action opens LinkActivity on the matching link.
 */
package com.syromex.tianmei.ui.main.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.main.car.adapter.AdAdapter;
import com.syromex.tianmei.ui.main.car.contract.AdsContract;
import com.syromex.tianmei.ui.main.car.entity.CarAd;
import com.syromex.tianmei.ui.main.car.presenter.AdsPresenter;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class AdsFragment extends BaseFragment<AdsContract.Presenter> implements AdsContract.View {
    private AdAdapter adAdapter;
    private List<AdAdapter.Dummy> ads;
    Banner<AdAdapter.Dummy, AdAdapter> banner;
    RefreshLayout refreshLayout;

    public AdsFragment() {
        // Created here so the adapter and every later refresh share one list instance.
        ads = new ArrayList<>();
    }

    public static AdsFragment newInstance() {
        AdsFragment adsFragment = new AdsFragment();
        adsFragment.setArguments(new Bundle());
        return adsFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.getAds();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        refreshLayout = (RefreshLayout) root.findViewById(R.id.refresh_layout);
        banner = (Banner) root.findViewById(R.id.container);
        // Starts in the loading state; only a successful response or an error moves it out of that
        // state.
        refreshLayout.loading();
        banner.setIndicator(new CircleIndicator(mContext));
        adAdapter = new AdAdapter(mContext, ads);
        banner.setAdapter(adAdapter);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Both listeners build a Link with id 0, the ad's name and a null fourth value; they
        // differ only in using the detail link or the order link.
        adAdapter.setOnItemActionDetailClickListener((v, position, it) -> startActivity(new Intent(mContext, LinkActivity.class).putExtra("link", new Link(0, it.getName(), it.getDetailLink(), null))));
        adAdapter.setOnItemButtonOrderClickListener((v, position, it) -> startActivity(new Intent(mContext, LinkActivity.class).putExtra("link", new Link(0, it.getName(), it.getOrderLink(), null))));
    }

    @Override
    public void onCarAdsReach(boolean success, ApiMessage<List<CarAd>> message) {
        if (success) {
            // The list is replaced rather than appended to, so a repeated response doesn't
            // duplicate ads.
            ads.clear();
            ads.addAll(message.getResult());
            adAdapter.notifyDataSetChanged();
            // An empty successful result shows the empty state instead of a blank banner.
            if (ads.isEmpty()) {
                refreshLayout.empty();
            } else {
                refreshLayout.content();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ads;
    }

    @Override
    protected AdsContract.Presenter getPresenter() {
        return new AdsPresenter(this);
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity err) {
        // Uses the server's error message when there is one, and otherwise the throwable's
        // message.
        String msg = err != null ? err.getMessage() : e.getMessage();
        refreshLayout.error(msg);
    }
}
