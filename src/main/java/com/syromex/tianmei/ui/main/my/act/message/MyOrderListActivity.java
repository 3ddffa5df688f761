package com.syromex.tianmei.ui.main.my.act.message;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.ui.ShoppingLinkActivity;
import com.syromex.tianmei.ui.TestDriveActivity;
import com.syromex.tianmei.ui.main.my.presenter.MessagePresenter;
import com.syromex.tianmei.utils.SpManager;

/**
 * des:我的订单
 */

public class MyOrderListActivity extends BaseActivity<MessagePresenter> implements View.OnClickListener {
    LinearLayout ll_car_order;//车订单
    LinearLayout ll_goods_order;//商品订单
    LinearLayout ll_after_sales_order;//售后订单

    @Override
    protected void initData() {

    }

    @Override
    protected void initUi() {
        super.initUi();
        ll_car_order = findViewById(R.id.ll_car_order);
        ll_goods_order = findViewById(R.id.ll_goods_order);
        ll_after_sales_order = findViewById(R.id.ll_after_sales_order);
        ll_car_order.setOnClickListener(this);
        ll_goods_order.setOnClickListener(this);
        ll_after_sales_order.setOnClickListener(this);
    }

    @Override
    protected MessagePresenter getPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each entry opens only when logged in. The token is read from SpManager at click time, so the
     * current login is used, and it is passed as a query parameter of the page URL.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_car_order://车订单
                if (isLogin()) {
                    String clientToken = SpManager.getInstance().getString("LOGIN_TOKEN");
                    // Car orders open in TestDriveActivity rather than ShoppingLinkActivity, and
                    // the URL also carries nativePay=1.
                    startActivity(new Intent(mContext, TestDriveActivity.class)
                            .putExtra("link", new Link(0, getString(R.string.action_order_car), "https://www.car-maker.example/v2/orderList?clientType=SkyworthAutoAPP&clientToken="+clientToken+"&nativePay=1", "1",true,false))
                    );
                }
                break;
            case R.id.ll_goods_order://商品订单
                if (isLogin()) {
                    String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                    // A null token becomes an empty token parameter, so the store page still
                    // opens.
                    startActivity(new Intent(mContext, ShoppingLinkActivity.class)
                            .putExtra("link", new Link(0, "", "https://tsp.cloud-provider.example/tianmei/appStore/ui/#/orderList?from=app&token=" + (token == null ? "" : token), null))
                    );
                }
                break;
            case R.id.ll_after_sales_order://售后订单
                if (isLogin()) {
                    String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                    startActivity(new Intent(mContext, ShoppingLinkActivity.class)
                            .putExtra("link", new Link(0, "", "https://tsp.cloud-provider.example/tianmei/appStore/ui/#/afterSalesList?from=app&token=" + (token == null ? "" : token), null))
                    );
                }
                break;
            default:
                break;
        }
    }
}
