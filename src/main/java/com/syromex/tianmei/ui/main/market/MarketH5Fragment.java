/*
 * Hosts the store's web front end in a WebView and bridges it to native login, link opening and
 * payment. onCreate builds the shared static HOMEPAGE_URL from the stored login token and a
 * millisecond timestamp, and onViewCreated loads it. Page JavaScript reaches the
 * @JavascriptInterface methods through the object named "idiot". startPay records orderSn and
 * starts a WeChat or Alipay payment. Alipay results come back through mHandler and WeChat results
 * through the broadcast receiver, and both tell the page via sendResult and then load a success or
 * error page built from orderSn.
 */
package com.syromex.tianmei.ui.main.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.AuthTask;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.ShoppingLinkActivity;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.ui.main.market.entity.AddOrderEntity;
import com.syromex.tianmei.ui.main.market.entity.order.PayResult;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.utils.qmuiHelper.QMUINotchHelper;
import com.syromex.tianmei.widget.Toolbar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketH5Fragment extends BaseFragment {
    /**
     * Static, so every instance shares it. It stays empty until the first onCreate, and while
     * empty loadUrl ignores it and isStoreUrl returns false.
     */
    private static String HOMEPAGE_URL = "";
    /**
     * Starts true, so onResume skips re-applying the bar styling until onHiddenChanged(false) has
     * been received.
     */
    private boolean ishidden=true;
    SwipeRefreshLayout swipeRefreshLayout;
    WebView webView;
    ProgressBar progressBar;
    View actionBack, actionClose;
    Toolbar toolbar;
    /**
     * True shows back and close and makes close finish the activity. False hides them on the home
     * page and makes close return home.
     */
    private boolean withClose;
    /**
     * Holds the last payment result page loaded by mHandler or the broadcast receiver.
     */
    private String url;

    /**
     * The flag is stored under "withClose" and read back in onCreate.
     */
    public static MarketH5Fragment newInstance(boolean withClose) {
        MarketH5Fragment fragment = new MarketH5Fragment();
        Bundle args = new Bundle();
        args.putBoolean("withClose", withClose);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initAction() {
        super.initAction();
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refresh();
        });
        // Swipe-to-refresh is disabled here and again in initView, so the gesture cannot trigger
        // refresh() while it stays disabled.
        swipeRefreshLayout.setEnabled(false);
        actionBack.setOnClickListener(v -> {
            // Back moves only through the WebView's own history and does nothing when there is
            // none.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
        actionClose.setOnClickListener(v -> {
            // Without close mode this reloads the current HOMEPAGE_URL, which onHiddenChanged may
            // have rebuilt with a newer token. The getActivity() check avoids finishing when the
            // fragment is detached.
            if (!withClose) {
                loadUrl(HOMEPAGE_URL);
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    private void refresh() {
        webView.reload();
    }

    protected void onProgressChanged(int newProgress) {
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // onCreate always runs before onViewCreated, so HOMEPAGE_URL is already filled in here.
        loadUrl(HOMEPAGE_URL);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        actionBack = rootView.findViewById(R.id.action_back);
        actionClose = rootView.findViewById(R.id.action_close);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        webView = (WebView) rootView.findViewById(R.id.webView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        if (!withClose) {
            // This is a resource id, not a pixel height, and 0 means the system dimen was not
            // found. getDimensionPixelSize turns it into pixels. For example, with a 72 px status
            // bar the notched branch sets a 288 px top margin.
            int statusBarHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeight > 0) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ///判断是否为华为带刘海屏手机，是则使用状态栏高度的4倍作为顶部间距
                    if (QMUINotchHelper.hasNotchInHuawei(mContext)){
                        ((ConstraintLayout.LayoutParams) layoutParams).topMargin = getResources().getDimensionPixelSize(statusBarHeight)*4;
                    }else {
                        ((ConstraintLayout.LayoutParams) layoutParams).topMargin = getResources().getDimensionPixelSize(statusBarHeight);
                    }

                }
            }
        }

        // These are only the starting values, because every later loadUrl call sets both buttons
        // again.
        if (withClose) {
            actionBack.setVisibility(View.VISIBLE);
            actionClose.setVisibility(View.VISIBLE);
        } else {
            actionBack.setVisibility(View.GONE);
            actionClose.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setEnabled(false);

        WebSettings webSetting = webView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript must stay on for the "idiot" bridge and for the sendResult calls made after
        // payment.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSetting.setDatabaseEnabled(true);   // 是否启用数据库存储API
        webSetting.setDomStorageEnabled(true); // 是否允许JavaScript支持HTML5本地存储

        //设置以下属性为WebView适应手机屏幕
        webSetting.setUseWideViewPort(true);//支持viewport
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS打开新窗口
        // Multiple-window support together with automatic window opening is what routes
        // window.open and target=_blank links into onCreateWindow below.
        webSetting.setSupportMultipleWindows(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSetting.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url=request.getUrl().toString();
                if (url.contains("www.shop.example/payment")){
                    return false;
                }
                if (url.contains("appPay?params")){
                    return false;
                }
                loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("www.shop.example/payment")){
                    return false;
                }
                loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Appending "" turns a null title into the text "null".
                toolbar.setTitle(title + "");
            }

            //新窗口中打开的链接交给当前页面加载
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // Only the path of the current page is logged, so query parameters such as the
                // token stay out of the log.
                String currentUrl = view.getUrl();
                // 页面地址中可能带有登录token，只记录路径
                Log.i("ContentValues", "onCreateWindow url = " + (currentUrl == null ? null : Uri.parse(currentUrl).getPath()));
                // The new WebView is never shown. Its first navigation is caught and loaded into
                // the main WebView through loadUrl, and an empty URL is swallowed.
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.i("ContentValues", "onCreateWindow shouldOverrideUrlLoading url = " + url);
                        if (TextUtils.isEmpty(url)) {
                            return true;
                        }
                        loadUrl(url);
                        return true;
                    }
                });
                // The transport in resultMsg must receive the new WebView and the message must be
                // sent, or the page's window request never completes. Returning true reports that
                // a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String title = null;
                // The chooser title comes from the page's params when the version check allows it,
                // with R.string.title_pic_choose passed to Utils.checkString as the fallback text.
                if (Utils.isRequired(Build.VERSION_CODES.LOLLIPOP)) {
                    title = Utils.checkString(fileChooserParams.getTitle(), getString(R.string.title_pic_choose));
                } else {
                    title = getString(R.string.title_pic_choose);
                }
                Album.album(mContext)
                        .singleChoice()
                        .widget(Widget.newLightBuilder(mContext)
                                .title(Utils.checkString(title, getString(R.string.title_pic_choose)))
                                .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                .build())
                        .camera(true)
                        .onResult(result -> {
                            // The picked album files become file Uris, and singleChoice means at
                            // most one is expected.
                            if (!result.isEmpty() && filePathCallback != null) {
                                Uri[] uris = new Uri[result.size()];
                                for (int i = 0; i < result.size(); i++) {
                                    uris[i] = Uri.fromFile(new File(result.get(i).getPath()));
                                }
                                filePathCallback.onReceiveValue(uris);
                            }
                        })
                        .onCancel(result -> {
                            if (filePathCallback != null) {
                                // Passing null ends the page's pending file request, so it can
                                // open the chooser again.
                                filePathCallback.onReceiveValue(null);
                            }
                        })
                        .start();
                // Returning true tells the WebView this fragment handles the chooser and will
                // answer filePathCallback.
                return true;
            }
        });
        // Every @JavascriptInterface method of this fragment becomes callable from page JavaScript
        // as methods of the "idiot" object.
        webView.addJavascriptInterface(this, "idiot");
        // The toolbar is hidden after setup, though onReceivedTitle still updates its title.
        toolbar.setVisibility(View.GONE);
    }

    @JavascriptInterface
    public void routeDomain(String url) {
    }

    protected void loadUrl(String url) {
        // An empty URL changes nothing, not even the button visibility.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int visibility = View.VISIBLE;
        // The match must be exact, timestamp included. Once onHiddenChanged rebuilds HOMEPAGE_URL,
        // the previously loaded home URL no longer counts as home. In withClose mode the buttons
        // are always visible.
        if (!withClose && HOMEPAGE_URL.equals(url)) {
            visibility = View.GONE;
        }
        actionBack.setVisibility(visibility);
        actionClose.setVisibility(visibility);
        // These schemes update the buttons but are never passed to the WebView.
        if (url.startsWith("tel:") || url.startsWith("TEL:")) {
            return;
        } else if (url.startsWith("app://exit")) {
            return;
        } else if (url.startsWith("app://login")) {
            return;
        } else if (url.startsWith("app://share")) {
            return;
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Set by startPay and read later by mHandler and the receiver, so it always refers to the most
     * recently started payment.
     */
    private String orderSn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The bar styling is applied before super.onCreate.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR) // 隐藏导航栏
                .transparentBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
        super.onCreate(savedInstanceState);
        String token = SpManager.getInstance().getString("LOGIN_TOKEN", "");
        String uid = SpManager.getInstance().getString("LOGIN_PHONE", "");

        String lat = SpManager.getInstance().getString("currentLatitude", "39.913828");
        String lng = SpManager.getInstance().getString("currentLongitude", "116.404269");
        // Double.parseDouble throws NumberFormatException if a stored coordinate is not numeric.
        double geoLat = Double.parseDouble(lat);
        double geoLng = Double.parseDouble(lng);

        // With no stored token this still builds a URL, with an empty token value.
        HOMEPAGE_URL = "https://tsp.example/store/appStore/ui/#/homepageNew?from=app&token="+token+"&timestamp="+System.currentTimeMillis();
        Bundle args = getArguments();
        if (args != null) {
            withClose = args.getBoolean("withClose");
        }
        IntentFilter filter = new IntentFilter("pay_wechat_success");
        filter.addAction("pay_wechat_fail");
        // Registered as not exported, so only broadcasts from inside this app reach it. onDestroy
        // unregisters it on the same mContext.
        ContextCompat.registerReceiver(mContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restyles the bars on resume only while the fragment is shown.
        if (!ishidden){
            ImmersionBar.with(getActivity())
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR) // 隐藏导航栏
                .transparentBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                 .init();

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ishidden=hidden;
        if (!hidden) {
            String token = SpManager.getInstance().getString("LOGIN_TOKEN", "");
            // Refreshes the token and timestamp each time the fragment is shown, but does not
            // reload the page; the new URL is used at the next loadUrl(HOMEPAGE_URL).
            HOMEPAGE_URL = "https://tsp.example/store/appStore/ui/#/homepageNew?from=app&token="+token+"&timestamp="+System.currentTimeMillis();
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR) // 隐藏导航栏
                    .transparentBar()
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false)
                    .init();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_h5;
    }



    /**
     * JavascriptInterface methods run on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    public void jsLogin(){
        startAct(OneKeyLoginActivity.class);
    }



    //在链接后拼接token并打开链接页面
    @JavascriptInterface
    public void fullPath(String url) {
        String token = SpManager.getInstance().getString("LOGIN_TOKEN");
        // A missing token becomes "", so the link gets an empty "&token=" rather than "null".
        if (token == null){
            token = "";
        }
        if (isStoreUrl(url)) {
            url = url + "&token="+token;
        }
        Intent intent = new Intent(mContext, ShoppingLinkActivity.class);
        intent.putExtra("link", new Link(0, "", url, null));
        startActivity(intent);
    }

    private static boolean isStoreUrl(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(HOMEPAGE_URL)) {
            return false;
        }
        Uri target = Uri.parse(url);
        String homeHost = Uri.parse(HOMEPAGE_URL).getHost();
        return "https".equalsIgnoreCase(target.getScheme())
                && homeHost != null
                && homeHost.equalsIgnoreCase(target.getHost());
    }

    /**
     * 购物支付
     * <p>
     * 传过来的 jsonobject包含的格式,
     * param: {
     * orderSn: '111',
     * payLog: {
     * type:'wxPay' or 'aliPay'
     * },
     * aliPay: {
     * orderStr: ''
     * },
     * wxPay:{
     * appId: '',
     * partnerId: '',
     * prepayId: '',
     * nonceStr: '',
     * timeStamp: '',
     * sign: ''
     * }
     * }
     **/
    @JavascriptInterface
    public void startPay(String params) throws JSONException {
        Log.d("ContentValues", "startPay:" + params);
        // A missing key makes getString or getJSONObject throw JSONException before any payment
        // starts. Any payLog type other than "wxPay", ignoring case, takes the Alipay branch.
        JSONObject param = new JSONObject(params);
        orderSn = param.getString("orderSn");


        if ("wxPay".equalsIgnoreCase(param.getJSONObject("payLog").getString("type"))) {
            AddOrderEntity addOrderEntity = new AddOrderEntity();
            addOrderEntity.setAppId(param.getJSONObject("wxPay").getString("appId"));
            addOrderEntity.setPartnerID(param.getJSONObject("wxPay").getString("partnerId"));
            addOrderEntity.setPrepay_id(param.getJSONObject("wxPay").getString("prepayId"));
            addOrderEntity.setNonce_str(param.getJSONObject("wxPay").getString("nonceStr"));
            addOrderEntity.setTimestamp(param.getJSONObject("wxPay").getString("timeStamp"));
            addOrderEntity.setSign(param.getJSONObject("wxPay").getString("sign"));
            startWechatPay(addOrderEntity);
        } else {
            Log.d("ContentValues", "alipay content:" + param.getJSONObject("aliPay").getString("orderStr"));
            payWithAliPay(param.getJSONObject("aliPay").getString("orderStr"));
        }

    }

    /**
     * Message what code that mHandler matches for Alipay results.
     */
    private static final int ALIPAY_RESULT = 6;

    //支付宝支付
    private void payWithAliPay(String orderStr) {
        // authV2 returns its result map synchronously, so it runs on a new thread and hands the
        // map to mHandler as msg.obj.
        Runnable payRunnable = () -> {
            AuthTask alipay = new AuthTask(getActivity());
            Map<String, String> result = alipay.authV2(orderStr, true);
            Message msg = new Message();
            msg.what = ALIPAY_RESULT;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that builds the fragment, and mHandler
     * edits the WebView. Success sends 'OrderCarsuccess' and loads the success page. Cancel and
     * other failures both send 'OrderCarfail' and load the same error page, and differ only in the
     * toast.
     */
    public Handler mHandler = new Handler((Message msg) -> {
        switch (msg.what) {
            case ALIPAY_RESULT:
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    //支付成功
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:sendResult('OrderCarsuccess')", value -> {
                            Log.i("ContentValues", "sendResult:" + "success");
                        });
                    }
                    if (webView != null) {
                        // The result URL is also kept in the url field.
                        url = "https://www.shop.example/payment/success/" + orderSn;
                        webView.loadUrl(url);
                    }
                } else {
                    // 6001为用户取消支付
                    if (TextUtils.equals(resultInfo, "6001")) {
                        showToast("取消支付");
                        //支付失败
                        if (webView != null) {
                            webView.evaluateJavascript("javascript:sendResult('OrderCarfail')", value -> {
                                Log.i("ContentValues", "sendResult:" + "fail");
                            });
                        }
                        if (webView != null) {
                            url = "https://www.shop.example/payment/error/" + orderSn + "/ShopAutoAPP/1";
                            webView.loadUrl(url);
                        }
                        Log.i("ContentValues", "sendResult:" + "fail");
                    } else {
                        //支付失败
                        showToast("支付失败");
                        if (webView != null) {
                            webView.evaluateJavascript("javascript:sendResult('OrderCarfail')", value -> {
                                Log.i("ContentValues", "sendResult:" + "fail");
                            });
                        }
                        if (webView != null) {
                            url = "https://www.shop.example/payment/error/" + orderSn + "/ShopAutoAPP/1";
                            webView.loadUrl(url);
                        }
                        Log.i("ContentValues", "sendResult:" + "false");
                    }
                }
                break;
        }
        return true;
    });
    private IWXAPI msgApi;

    //微信支付
    private void startWechatPay(AddOrderEntity payPata) {
        // The API is created without an app id and then registered with the app id from the
        // payment payload before sending.
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
        //将应用的appId注册到微信
        msgApi.registerApp(payPata.getAppId());
        PayReq request = new PayReq();
        request.appId = payPata.getAppId();
        request.partnerId = payPata.getPartnerID();
        request.prepayId = payPata.getPrepay_id();
        // A fixed package value is sent alongside the signed fields taken from the payload.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = payPata.getNonce_str();
        request.timeStamp = payPata.getTimestamp();
        request.sign = payPata.getSign();
        msgApi.sendReq(request);
    }

    /**
     * The filter admits only the two WeChat actions. Any action other than "pay_wechat_success"
     * (ignoring case) is handled as a failure, loading the error page for the current orderSn.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("pay_wechat_success".equalsIgnoreCase(intent.getAction())) {
                //微信支付成功
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('OrderCarsuccess')", value -> {
                        Log.i("ContentValues", "sendResult:" + "success");
                    });
                }
                if (webView != null) {
                    url = "https://www.shop.example/payment/success/" + orderSn;
                    webView.loadUrl(url);
                }
            } else {
                //微信支付失败
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('OrderCarfail')", value -> {
                        Log.i("ContentValues", "sendResult:" + "success");
                    });
                }
                if (webView != null) {
                    url = "https://www.shop.example/payment/error/" + orderSn + "/ShopAutoAPP/1";
                    webView.loadUrl(url);
                }
            }
        }
    };
}
