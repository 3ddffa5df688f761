/*
 * Shows one finance offer. initData sends a FinancePageBody request through ServicePresenter, and
 * onServiceFinanceCallBack fills the content text and image from the first returned record. The
 * plan button only shows a toast.
 */
package com.syromex.tianmei.ui.main.service.act.finance;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.common.mvp_common.body.FinancePageBody;
import com.syromex.tianmei.ui.main.car.entity.req.FinanceServiceReq;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;

public class FinanceActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewFinanceService {
    ImageView financeImage;
    TextView financeTitle;
    TextView financeContent;
    TextView btnViewFinancePlan;

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected void initData() {
        // Both values passed here are fixed; the callback reads just the first record of what
        // comes back.
        FinancePageBody body=new FinancePageBody(1,1);
        mPresenter.getServiceFinancePage(body);
    }

    @Override
    protected void initUi() {
        super.initUi();
        financeContent = findViewById(R.id.tvFinanceContent);
        financeImage = findViewById(R.id.financeImage);
        btnViewFinancePlan = findViewById(R.id.btnViewFinancePlan);
    }

    @Override
    protected void initAction() {
        super.initAction();
        btnViewFinancePlan.setOnClickListener(view->{
            showToast("查看优惠方案");
        });
    }

    @Override
    public void onServiceFinanceCallBack(boolean isSuccess, ApiMessage<FinanceServiceReq> apiMessage) {
        // Returns without touching the views when there is no result or the record list is empty.
        // Otherwise only record 0 is shown, and Glide shows img_big_default while its picture
        // loads.
        FinanceServiceReq data = apiMessage.getResult();
        if (data==null || data.getRecords().isEmpty()){
            return;
        }
        financeContent.setText(data.getRecords().get(0).getContent());
        Glide.with(mContext).load(data.getRecords().get(0).getImageUrl()).placeholder(R.drawable.img_big_default).into(financeImage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finance;
    }
}
