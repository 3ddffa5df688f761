/*
 * Lets the user pay for an order passed in as an AddOrderBody extra, with either WeChat Pay or
 * Alipay. initParam registers for EventBus events and a WeChat-success broadcast, then reads the
 * order. initData shows the total and requests the list of enabled payment methods, which hides or
 * shows each option. A tap on commit records the chosen type and submits the order through the
 * presenter. onAddOrderCallBack then starts the SDK that matches the recorded type. Alipay's
 * result returns through mHandler, and WeChat's through the broadcast; both open SuccessActivity
 * on success.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.AuthTask;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.event.AddAddressEvent;
import com.syromex.tianmei.ui.main.market.body.AddOrderBody;
import com.syromex.tianmei.ui.main.market.entity.AddOrderEntity;
import com.syromex.tianmei.ui.main.market.entity.PaymentEntity;
import com.syromex.tianmei.ui.main.market.entity.order.PayResult;
import com.syromex.tianmei.ui.main.market.p_v.MarketContract;
import com.syromex.tianmei.ui.main.market.p_v.MarketPresenter;
import com.syromex.tianmei.ui.main.my.entity.AddressEntity;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseOrderPayActivity extends BaseActivity<MarketPresenter> implements MarketContract.ViewAddOrder, MarketContract.ViewPayment, View.OnClickListener {
    /**
     * Message.what tag that lets mHandler recognise the Alipay result posted from the worker
     * thread.
     */
    private static final int ALIPAY_RESULT = 6;
    ImageView iv_alipay_choose;
    ImageView iv_wx_choose;
    LinearLayout mAlipayParent;
    LinearLayout mWxPayParent;
    TextView mTvPayPrice;
    TextView mCommitOrder;
    Toolbar toolBar;
    /**
     * Current choice: -1 means none, 1 means Alipay and 2 means WeChat; only the two option taps
     * in onClick set it.
     */
    private int paymentType = -1;
    /** The payment type sent with the last commit; the add-order response is handled with it. */
    private int committedPaymentType = -1;

    /**
     * Intent extra key under which the caller passes the serialized AddOrderBody.
     */
    private static final String DATA_BEAN = "dataBean";

    private AddOrderBody mBody;
    /**
     * Opens SuccessActivity when the "pay_money_wechat_success" action arrives; it is registered
     * in initParam and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("pay_money_wechat_success".equalsIgnoreCase(action)) {
                startActivity(new Intent(context, SuccessActivity.class));
            }
        }
    };


    @Override
    protected MarketPresenter getPresenter() {
        return new MarketPresenter(this);
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Paired with the unregister call in onDestroy; the @Subscribe methods receive events only
        // between the two.
        EventBus.getDefault().register(this);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("pay_money_wechat_success"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // mBody is null when the extra is absent; inject shows the total only when it is present.
        mBody = (AddOrderBody) getIntent().getSerializableExtra(DATA_BEAN);

    }

    @Override
    protected void initUi() {
        super.initUi();
        iv_alipay_choose = findViewById(R.id.iv_alipay_choose);
        iv_wx_choose = findViewById(R.id.iv_wx_choose);
        mWxPayParent = findViewById(R.id.wxPay_parent);
        mWxPayParent.setOnClickListener(this);
        mAlipayParent = findViewById(R.id.aliPay_parent);
        mAlipayParent.setOnClickListener(this);
        mTvPayPrice = findViewById(R.id.tv_payPrice);
        mCommitOrder = findViewById(R.id.commit_order);
        mCommitOrder.setOnClickListener(this);
        toolBar = findViewById(R.id.toolBar);

        mCommitOrder.setFocusable(true);
        mCommitOrder.setFocusableInTouchMode(true);
        mCommitOrder.requestFocus();
    }

    @Override
    protected void initData() {
        // inject fills the price before the payment-list request, so the total appears without
        // waiting for the network.
        inject();
        mPresenter.getPaymentList();
    }

    @Override
    protected void initAction() {
        super.initAction();
    }

    private void inject() {
        toolBar.setTitle("");
        if (mBody != null) {
            // Concatenating with "" turns the numeric total into a string for setText.
            mTvPayPrice.setText(mBody.getTotalCash() + "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_order_pay;
    }


    @Override
    public void onClick(View v) {
        // The two option taps toggle the check marks so exactly one is visible; commit checks the
        // network first and then that a method was chosen.
        switch (v.getId()) {
            case R.id.wxPay_parent:
                paymentType = 2;
                iv_alipay_choose.setVisibility(View.GONE);
                iv_wx_choose.setVisibility(View.VISIBLE);
                break;
            case R.id.aliPay_parent:
                iv_alipay_choose.setVisibility(View.VISIBLE);
                iv_wx_choose.setVisibility(View.GONE);
                paymentType = 1;
                break;
            case R.id.commit_order:

                if (!NetUtil.isNetworkConnected(this)) {
                    showToast("网络异常");
                    return;
                }
                if (this.paymentType == -1) {
                    showToast("请选择支付方式");
                    return;
                }

                // Kept apart from paymentType so that tapping the other option while the request
                // is pending does not change which SDK handles the response.
                committedPaymentType = paymentType;
                // The payment type travels inside the same body object that is sent to addOrder.
                mBody.setPaymentType(paymentType);
                mPresenter.addOrder(mBody);
                break;
        }

    }


    @Override
    public void onAddOrderCallBack(boolean success, ApiMessage<AddOrderEntity> t) {
        // On success the order id is stored through SpManager under "ORDER_ID" before any payment
        // starts.
        if (success) {
            if (t.getResult() != null) {
                SpManager.getInstance().putString("ORDER_ID", t.getResult().getOrderId());
            }
            // The payment type recorded at commit is used, so it matches the response built by the
            // server.
            if (committedPaymentType == 2) {
                if (t.getResult() != null) {
                    // WeChat needs only a non-null result; Alipay also needs a non-null order
                    // string, and without one no payment is launched.
                    startWechatPay(t.getResult());
                }
            } else if (t.getResult() != null && t.getResult().getOrderStr() != null) {
                payWithAliPay(t.getResult().getOrderStr());
            }
        } else {
            if (t != null) {
                showToast(t.getMessage());
            }
            // Makes the commit button clickable again after a failed submission.
            mCommitOrder.setClickable(true);
        }
    }


    private void payWithAliPay(final String orderStr) {
        // authV2 returns its result map synchronously, so it runs on a new thread and hands the
        // map to mHandler on the main thread.
        Runnable payRunnable = () -> {
            AuthTask authTask = new AuthTask(ChooseOrderPayActivity.this);
            Map<String, String> result = authTask.authV2(orderStr, true);
            Message msg = new Message();
            msg.what = ALIPAY_RESULT;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built while the activity is constructed on the main thread, so this callback runs there.
     * Status "9000" opens SuccessActivity and "6001" shows a cancel toast; any other status,
     * including null, shows the failure toast.
     */
    public Handler mHandler = new Handler(message -> {
        if (message.what == ALIPAY_RESULT) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) message.obj);
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                startAct(SuccessActivity.class);
            } else if (TextUtils.equals(resultStatus, "6001")) {
                showToast("取消支付");
            } else {
                showToast("支付失败");
            }
        }
        return true;
    });

    /**
     * 微信支付的初始化
     */
    private void startWechatPay(AddOrderEntity entity) {
        // Registers the app id returned by the server. Every PayReq field comes from the response
        // except the fixed package value "Sign=WXPay" and the extData tag, and the result later
        // comes back as the broadcast.
        IWXAPI wxApiTM = WXAPIFactory.createWXAPI(this, null);
        wxApiTM.registerApp(entity.getAppId());
        PayReq req = new PayReq();
        req.appId = entity.getAppId();
        req.partnerId = entity.getPartnerID();
        req.prepayId = entity.getPrepay_id();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = entity.getNonce_str();
        req.timeStamp = entity.getTimestamp();
        req.sign = entity.getSign();
        req.extData = WXPayEntryActivity.EXT_MONEY;
        wxApiTM.sendReq(req);
    }

    /**
     * 收到添加地址的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddAddressEvent event) {
        boolean result = event.success;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
    }

    @Override
    public void onGetPaymentListCallBack(boolean success, ApiMessage<List<PaymentEntity>> t) {
        if (success) {
            List<PaymentEntity> result = t.getResult();
            for (PaymentEntity entity : result) {
                if ("101".equals(entity.getCode())) {
                    mWxPayParent.setVisibility(entity.getDelFlag() == 0 ? View.VISIBLE : View.GONE);
                } else if ("102".equals(entity.getCode())) {
                    mAlipayParent.setVisibility(entity.getDelFlag() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddressEntity address) {
    }
}
