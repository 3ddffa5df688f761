/*
 * Shows a three-page image guide behind an agreement dialog that the user cannot dismiss by the
 * back key or by tapping outside. Declining finishes the activity. Accepting with the box ticked
 * runs the app's data setup and writes two first-run flags as false. The guide pages themselves
 * only move on to the main screen from the last page.
 */
package com.syromex.tianmei.ui.guide;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.fragment.CommonPagerAdapter;
import com.syromex.tianmei.dialog.AgreementDialogFragment;
import com.syromex.tianmei.utils.SpManager;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
    ViewPager viewPager;
    private AgreementDialogFragment agreementDialogFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initUi() {
        super.initUi();
        viewPager = (ViewPager) findViewById(R.id.pager);
        AgreementDialogFragment.Data data = new AgreementDialogFragment.Data();
        data.setContent("授权免责声明：<br/>用户明确同意其使用示例科技有限公司云帆APP的车辆授权服务，所存在的风险将完全由其本人承担；因其使用云帆APP车辆授权服务而产生的一切后果也由其本人承担。示例科技对用户及任何第三方不承担任何责任。");

        agreementDialogFragment = AgreementDialogFragment.newInstance();
        // With cancel disabled, the dialog closes only through the negative or positive action set
        // below.
        agreementDialogFragment.setCancelable(false);
        agreementDialogFragment.show(getSupportFragmentManager(), "agreement", data);
        // The title list is empty and only the third page is built with shut set to true, so only
        // that page reacts to a tap.
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), new ArrayList<>(),
                new ArrayList<Fragment>() {{
            add(GuideFragment.newInstance(R.mipmap.guide_1, false));
            add(GuideFragment.newInstance(R.mipmap.guide_2, false));
            add(GuideFragment.newInstance(R.mipmap.guide_3, true));
        }}));
        agreementDialogFragment.setNegativeAction(
                (fragment, view, dialogData, checked) -> {
                    GuideActivity.this.finish();
                    fragment.dismiss();
                });
        agreementDialogFragment.setPositiveAction(
                (fragment, view, dialogData, checked) -> {
                    // An unticked box only shows a toast and leaves the dialog open, so the user
                    // must tick it before the accept path runs.
                    if(!checked){
                        showToast("请勾选协议");
                    }else {
                        IApp.getInstance().initdates();
                        // Both flags are written as false only on acceptance; declining leaves
                        // them as they were.
                        SpManager.getInstance().putBoolean("is_virgin",false);
                        SpManager.getInstance().putBoolean("car_control_virgin",false);
                        fragment.dismiss();
                    }
                });
    }
}
