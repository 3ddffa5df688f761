/*
 * Hosts a web storefront in a WebView and connects it to native login, page opening and payments.
 * onCreate builds the start URL from the stored token, phone and location and registers for WeChat
 * Pay result broadcasts; initView wires the views and exposes this fragment to page scripts as
 * "idiot"; onViewCreated then loads the start URL. Page scripts call jsLogin, fullPath or
 * startPay, and startPay hands off either to the WeChat SDK or to Alipay on a worker thread. Both
 * payment paths report back by calling the page's sendResult function with OrderCarsuccess or
 * OrderCarfail, and back/close behaviour depends on withClose and on whether the start page is
 * showing.
 */
package com.syromex.tianmei.ui.main.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.AuthTask;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.TitleLinkActivity;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.ui.main.car.contract.CarContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarActiveState;
import com.syromex.tianmei.ui.main.car.entity.CarInfo;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.VehicleLocationBean;
import com.syromex.tianmei.ui.main.car.presenter.CarPresenter;
import com.syromex.tianmei.ui.main.market.entity.AddOrderEntity;
import com.syromex.tianmei.ui.main.market.entity.order.PayResult;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the car view contract, but only onCarsReach acts on a result; the presenter is used
 * only to fetch cars when the fragment is shown with a stored token.
 */
public class AdsNewFragment extends BaseFragment<CarContract.Presenter> implements CarContract.View {
    View actionBack;

    View actionClose;

    SwipeRefreshLayout swipeRefreshLayout;

    Toolbar toolbar;

    WebView webView;
    private String url;
    /**
     * Mirrors onHiddenChanged; it starts true, so onResume leaves bar styling to onCreate until
     * the fragment has once been reported visible.
     */
    private boolean ishidden = true;
    /**
     * Registered in onCreate for both the success and fail actions and unregistered in onDestroy;
     * any action other than pay_wechat_success is treated as a failure, and each outcome is passed
     * to the page's sendResult function.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("pay_wechat_success".equalsIgnoreCase(intent.getAction())) {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('OrderCarsuccess')", value -> {
                        Log.i("ContentValues", "sendResult:success");
                    });
                }
            } else {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('OrderCarfail')", value -> {
                        Log.i("ContentValues", "sendResult:success");
                    });
                }
            }
        }
    };
    /**
     * Read from the arguments in onCreate; true means back and close may finish the host activity
     * and the buttons are shown on every page.
     */
    private boolean withClose;
    private String titleName = "示例品牌";
    /**
     * Message code that marks Alipay results for mHandler.
     */
    private static final int ALIPAY_RESULT = 6;
    /**
     * Static, so shared by every instance; each onCreate replaces it with a URL carrying the
     * stored session and location, and loadUrl compares against it to decide whether the start
     * page is showing.
     */
    private static String HOMEPAGE_URL = "https://store.cloudhost.example/app/estore/ui/#/vehicleModel/null";
    /**
     * Holds the orderSn of the latest startPay payload.
     */
    private String orderSn;

    @Override
    protected CarContract.Presenter getPresenter() {
        return new CarPresenter(this);
    }

    /**
     * withClose travels in the arguments bundle so it is kept when the fragment is re-created, and
     * onCreate reads it back.
     */
    public static AdsNewFragment newInstance(boolean withClose) {
        Bundle args = new Bundle();
        args.putBoolean("withClose", withClose);
        AdsNewFragment fragment = new AdsNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Pull-to-refresh reloads the current page; the layout starts disabled here and again in
        // initView.
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        swipeRefreshLayout.setEnabled(false);
        actionBack.setOnClickListener(v -> {
            // With history, back normally steps back in the WebView, but when the current URL
            // contains any of the listed checkout, login-redirect, order-list, booking or payment
            // fragments (plain substring match) the host activity is finished instead. Without
            // history, only a fragment created with withClose finishes; otherwise the tap does
            // nothing.
            if (webView.canGoBack()) {
                String urlTmp = webView.getUrl();
                Log.i("ContentValues", " toolbar.setActionBackListener url: " + urlTmp);
                // A null URL fails this check and falls through to goBack.
                if (urlTmp != null && (urlTmp.contains("https://beta-www.autobrand.example/v2/login?redirect=https://beta-www.autobrand.example/v2/buyHTi")
                        || urlTmp.contains("https://beta-www.autobrand.example/v2/login?redirect=https://beta-www.autobrand.example/v2/orderList")
                        || urlTmp.contains("https://www.autobrand.example/v2/orderList?clientType=VendorApp&openId=null&nativePay=1")
                        || urlTmp.contains("https://www.autobrand.example/v2/login?redirect=https://www.autobrand.example/v2/buyHTi")
                        || urlTmp.contains("https://www.autobrand.example/v2/login?redirect=https://www.autobrand.example/v2/orderList")
                        || urlTmp.contains("https://www.autobrand.example/v2/buy")
                        || urlTmp.contains("https://beta-www.autobrand.example/v2/buy")
                        || urlTmp.contains("https://www.autogroup.example/v2/buy")
                        || urlTmp.contains("https://beta-www.autogroup.example/v2/buy")
                        || urlTmp.contains("www.autobrand.example/v2/bookDrive")
                        || urlTmp.contains("cloudhost.example/app/v2/ui/#/appPay?")
                        || urlTmp.contains("www.autobrand.example/payment/error")
                        || urlTmp.contains("wx.tenpay.com/cgi-bin"))) {
                    FragmentActivity aty = getActivity();
                    if (aty != null) {
                        aty.finish();
                    }
                } else {
                    webView.goBack();
                }
            } else if (withClose) {
                FragmentActivity aty = getActivity();
                if (aty != null) {
                    aty.finish();
                }
            }
        });
        // With withClose, close finishes the activity; without it, close returns to the start
        // page, and loadUrl then hides both buttons.
        actionClose.setOnClickListener(v -> {
            if (withClose) {
                FragmentActivity aty = getActivity();
                if (aty != null) {
                    aty.finish();
                }
            } else {
                loadUrl(HOMEPAGE_URL);
            }
        });
    }

    private void refresh() {
        webView.reload();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreate has rebuilt HOMEPAGE_URL, so the first load carries the current
        // token, phone and location.
        loadUrl(HOMEPAGE_URL);
    }

    @Override
    protected void initView(View root) {
        // Relies on withClose having been read in onCreate; the visibility set below is replaced
        // by the loadUrl call in onViewCreated.
        super.initView(root);
        toolbar = root.findViewById(R.id.toolbar);
        actionBack = root.findViewById(R.id.action_back);
        actionClose = root.findViewById(R.id.action_close);
        swipeRefreshLayout = root.findViewById(R.id.refresh);
        webView = root.findViewById(R.id.webView);

        if (withClose) {
            actionBack.setVisibility(View.VISIBLE);
            actionClose.setVisibility(View.VISIBLE);
        } else {
            actionBack.setVisibility(View.GONE);
            actionClose.setVisibility(View.GONE);
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setEnabled(false);
        WebSettings settings = webView.getSettings();
        // 设置使用缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setLoadWithOverviewMode(true);
        // Exposes the @JavascriptInterface methods jsLogin, fullPath and startPay to page scripts
        // under the name idiot; public methods without that annotation are not callable from the
        // page.
        webView.addJavascriptInterface(this, "idiot");
    }

    /**
     * Empty input is ignored. Buttons are hidden only when withClose is false and the URL equals
     * HOMEPAGE_URL; any other URL, or withClose true, makes them VISIBLE. Visibility is set before
     * the scheme checks, so even URLs that are dropped below change the buttons.
     */
    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int visibility = View.GONE;
        if (withClose || !HOMEPAGE_URL.equals(url)) {
            visibility = View.VISIBLE;
        }

        actionBack.setVisibility(visibility);
        actionClose.setVisibility(visibility);

        if (url.startsWith("tel:") || url.startsWith("TEL:")) {
            return;
        } else if (url.startsWith("app://exit")) {
            IApp.getInstance().finishAllAct();
            return;
        } else if (url.startsWith("app://login")) {
            return;
        } else if (url.startsWith("app://close")) {
            FragmentActivity aty = getActivity();
            if (aty != null) {
                aty.finish();
            }
            return;
        } else if (url.startsWith("app://share")) {
            return;
        }

        webView.loadUrl(url);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).transparentBar().statusBarDarkFont(true).fitsSystemWindows(false).init();
        super.onCreate(savedInstanceState);
        SpManager.getInstance().getString("OFFICIAL_WEBSITE_URL",
                "https://store.cloudhost.example/app/estore/ui/#/vehicleModel/null");
        String id = SpManager.getInstance().getString("LOGIN_TOKEN", "");
        String phone = SpManager.getInstance().getString("LOGIN_PHONE", "");

        // Location falls back to fixed coordinates when none is stored; parseDouble normalizes the
        // stored text, e.g. a stored "40" is sent as lat=40.0.
        String lat = SpManager.getInstance().getString("currentLatitude", "39.913828");
        String lng = SpManager.getInstance().getString("currentLongitude", "116.404269");

        // The time parameter makes each built URL differ. Token and phone are inserted as stored,
        // so an empty token yields clientToken= with no value.
        HOMEPAGE_URL = "https://store.cloudhost.example/app/estore/ui/#/vehicleModel/null" + "?clientType=VendorApp&clientToken=" + id + "&phone=" + phone + "&lat=" + Double.parseDouble(lat) + "&lng=" + Double.parseDouble(lng) + "&jumpLogin=1&nativePay=1&time=" + System.currentTimeMillis();
        Bundle args = getArguments();
        if (args != null) {
            withClose = args.getBoolean("withClose");
        }
        // Both actions share one receiver, so the single unregister in onDestroy removes both
        // filters; RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to it.
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter("pay_wechat_success"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter("pay_wechat_fail"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ishidden) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).transparentBar().statusBarDarkFont(true).fitsSystemWindows(false).init();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ishidden = hidden;
        // When shown with a non-empty stored token, refreshes the car list; onCarsReach then asks
        // the car screen to reload if any car came back.
        if (!hidden) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).transparentBar().statusBarDarkFont(true).fitsSystemWindows(false).init();
            final String token = SpManager.getInstance().getString("LOGIN_TOKEN", "");
            if (token != null && !token.equals("")) {
                mPresenter.getCars();
            }
        }
    }


    @JavascriptInterface
    public void jsLogin() {
        startAct(OneKeyLoginActivity.class);
    }

    @JavascriptInterface
    public void fullPath(String url) {
        // A missing token becomes empty, so the link still ends with &token=. The token is
        // appended with &, so the page URL is expected to already have a query; e.g. page?id=5
        // with token abc opens page?id=5&token=abc in TitleLinkActivity, titled titleName.
        String token = SpManager.getInstance().getString("LOGIN_TOKEN");
        if (token == null) {
            token = "";
        }

        startActivity(new Intent(mContext, TitleLinkActivity.class).putExtra("link", new Link(0, titleName, url + "&token=" + token, null)));
    }

    @JavascriptInterface
    public void startPay(String str) throws JSONException {
        Log.d("ContentValues", "startPay:" + str);
        // Expected payload: orderSn at top level, payLog.type choosing the method, and either a
        // wxPay object with appId, partnerId, prepayId, nonceStr, timeStamp and sign, or an aliPay
        // object with orderStr. A missing key throws JSONException before any payment starts; any
        // type other than wxPay (compared case-insensitively) goes to Alipay.
        JSONObject data = new JSONObject(str);
        orderSn = data.getString("orderSn");
        if ("wxPay".equalsIgnoreCase(data.getJSONObject("payLog").getString("type"))) {
            AddOrderEntity user = new AddOrderEntity();
            user.setAppId(data.getJSONObject("wxPay").getString("appId"));
            user.setPartnerID(data.getJSONObject("wxPay").getString("partnerId"));
            user.setPrepay_id(data.getJSONObject("wxPay").getString("prepayId"));
            user.setNonce_str(data.getJSONObject("wxPay").getString("nonceStr"));
            user.setTimestamp(data.getJSONObject("wxPay").getString("timeStamp"));
            user.setSign(data.getJSONObject("wxPay").getString("sign"));
            startWechatPay(user);
        } else {
            Log.d("ContentValues", "alipay content:" + data.getJSONObject("aliPay").getString("orderStr"));
            payWithAliPay(data.getJSONObject("aliPay").getString("orderStr"));
        }

    }

    private void payWithAliPay(String orderInfo) {
        // The authV2 result map is posted to mHandler as msg.obj under ALIPAY_RESULT, so the
        // WebView is called from the handler's thread instead of this worker thread.
        Runnable payRunnable = () -> {
            AuthTask alipay = new AuthTask(getActivity());
            Map<String, String> result = alipay.authV2(orderInfo, true);

            Message msg = new Message();
            msg.what = ALIPAY_RESULT;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // The Alipay SDK call blocks, so it runs off the main thread
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment; messages with other codes are also consumed, since the callback always returns
     * true.
     */
    public Handler mHandler = new Handler((Handler.Callback) msg -> {
        if (msg.what == ALIPAY_RESULT) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResultStatus();
            // resultStatus 9000: paid; 6001: cancelled by user
            if (TextUtils.equals(resultInfo, "9000")) {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('OrderCarsuccess')", value -> {
                        Log.i("ContentValues", "sendResult:success");
                    });
                }
            } else {
                // Every status other than 9000 is a failure: 6001 gets a cancel toast, all others
                // a failure toast, and both send OrderCarfail to the page.
                if (TextUtils.equals(resultInfo, "6001")) {
                    showToast("取消支付");
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:sendResult('OrderCarfail')", value -> {
                            Log.i("ContentValues", "sendResult:fail");
                        });
                    }
                    Log.i("ContentValues", "sendResult:fail");
                } else {
                    showToast("支付失败");
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:sendResult('OrderCarfail')", value -> {
                            Log.i("ContentValues", "sendResult:fail");
                        });
                    }
                    Log.i("ContentValues", "sendResult:false");
                }
            }
        }
        return true;
    });

    private void startWechatPay(AddOrderEntity entity) {
        // The app id comes from the payload and is registered before each request, and
        // packageValue is fixed. The outcome arrives later as one of the broadcasts handled by
        // receiver, not as a return value.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
        api.registerApp(entity.getAppId());

        PayReq request = new PayReq();
        request.appId = entity.getAppId();
        request.partnerId = entity.getPartnerID();
        request.prepayId = entity.getPrepay_id();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = entity.getNonce_str();
        request.timeStamp = entity.getTimestamp();
        request.sign = entity.getSign();
        api.sendReq(request);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ads_new;
    }

    @Override
    public void onCarsReach(boolean success, ApiMessage<List<Car>> data) {
        // success is not checked; a non-empty result list alone triggers the car_fragment_reload
        // broadcast.
        if (!data.getResult().isEmpty()) {
            mContext.sendBroadcast(new Intent("car_fragment_reload"));
        }
    }

    /**
     * Required by the view contract; this fragment takes no action on vehicle location, car info,
     * online state, shadow, activation or charging-pile results.
     */
    @Override
    public void onVehicleLocation(boolean success, ApiMessage<VehicleLocationBean> data) {

    }

    @Override
    public void onCarInfoReach(boolean success, ApiMessage<CarInfo> data) {

    }

    @Override
    public void onCarOnlineStateReach(boolean success, ApiMessage<Boolean> data) {

    }

    @Override
    public void onCarShadowReach(boolean success, ApiMessage<CarShadow> data) {

    }

    @Override
    public void onActiveRespReach(boolean success, ApiMessage<CarActiveState> data) {

    }

    @Override
    public void onChargePileList(boolean success, ApiMessage<ArrayList<ChargePileEntity>> data) {

    }

    @Override
    public void onChargePileInfo(boolean success, ApiMessage<ChargeInfoReq> data) {

    }
}
