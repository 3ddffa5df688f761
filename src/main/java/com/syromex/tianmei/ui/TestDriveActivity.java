/*
 * Shows a web page described by a parcelled Link in a WebView and wires up the toolbar,
 * pull-to-refresh, progress bar, file chooser and a JavaScript bridge named "idiot". The page
 * starts a payment by calling startPay with a JSON order. WeChat Pay is handed to the WeChat SDK,
 * and its outcome returns as a local broadcast caught by receiver. Alipay runs on a worker thread
 * and posts its result to mHandler. Both paths call the page's sendResult and then load a success
 * or error page built from the stored orderSn.
 */
package com.syromex.tianmei.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.AuthTask;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.ui.main.market.entity.AddOrderEntity;
import com.syromex.tianmei.ui.main.market.entity.order.PayResult;
import com.syromex.tianmei.utils.Utils;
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

public class TestDriveActivity extends BaseActivity {


    /**
     * Message "what" value that tags Alipay results posted from the worker thread to mHandler;
     * mHandler ignores any other value.
     */
    private static final int ALIPAY_RESULT = 6;


    /**
     * Intent extra key under which initParam expects the parcelable Link.
     */
    public static final String PARAM_LINK = "link";
    Toolbar toolbar;
    View actionClose;
    SwipeRefreshLayout swipeRefreshLayout;
    WebView webView;
    ProgressBar progressBar;
    private static final String TAG = TestDriveActivity.class.getName();

    /**
     * Read from the intent in initParam and may be null; initUi copes with null, and initData
     * finishes the screen when it is null.
     */
    protected Link link;
    /**
     * orderSn is written by startPay, on the bridge thread, and read later to build the result
     * page URLs; url keeps the last result page that was loaded.
     */
    private String url, orderSn;

    /**
     * Success is only the "pay_wechat_success" action, matched ignoring case; any other action the
     * filter lets in, which is only "pay_wechat_fail", takes the failure path.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("pay_wechat_success".equalsIgnoreCase(intent.getAction())) {
                if (webView != null) {
                    // The page's global sendResult function is told first, and only then is the
                    // page replaced by the success page for orderSn; the callback just logs.
                    webView.evaluateJavascript("javascript:sendResult('OrderCarsuccess')", value -> {
                        //此处为 js 返回的结果
                        Log.i(TAG, "sendResult:success");
                    });
                    url = "https://www.skyworthev.com/payment/success/" + orderSn;
                    webView.loadUrl(url);
                }
            } else {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('OrderCarfail')", value -> {
                        //此处为 js 返回的结果
                        Log.i(TAG, "sendResult:success");
                    });
                    // The failure page URL is the order number followed by fixed trailing path
                    // segments.
                    url = "https://www.skyworthev.com/payment/error/" + orderSn + "/SkyworthAutoAPP/1";
                    webView.loadUrl(url);

                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the two calls pair up;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        IntentFilter filter = new IntentFilter("pay_wechat_success");
        filter.addAction("pay_wechat_fail");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        actionClose = findViewById(R.id.action_close);
        swipeRefreshLayout = findViewById(R.id.refresh);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress);

        if (link != null && link.getTitle() != null) {
            // Falls back to the app name when the link, its title, or an empty title gives nothing
            // to show.
            toolbar.setTitle(TextUtils.isEmpty(link.getTitle()) ? getString(R.string.app_name) : link.getTitle());
        } else {
            toolbar.setTitle(getString(R.string.app_name));
        }
        // A content value of exactly "1" forces the toolbar visible; otherwise its visibility is
        // whatever the layout sets.
        if (link != null && link.getContent() != null && link.getContent().equals("1")) {
            toolbar.setVisibility(View.VISIBLE);
        }


        if (link != null && link.isCanShare()) {
            toolbar.setActionDrawable(getResources().getDrawable(R.mipmap.share_2));
            toolbar.showAction();
        }
        // The close button shows only when a link exists and asks for it; a null link hides it.
        actionClose.setVisibility(link != null && link.isWithClose() ? View.VISIBLE : View.GONE);

        // swipe refresh
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // initData separately calls setEnabled(false), so whichever of the two runs last decides
        // whether pull-to-refresh works.
        swipeRefreshLayout.setEnabled(link != null && !link.isBanRefresh());


        WebSettings settings = webView.getSettings();
        // web settings
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 允许使用 js
        webView.getSettings().setJavaScriptEnabled(true);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);

        // 设置编码方式
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);//设置适应Html5
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING); //设置页面自适应屏幕
        settings.setLoadWithOverviewMode(true);

        // Appends a fixed marker to the default user agent so that the pages being served can see
        // it in every request.
        String str_old_ua = webView.getSettings().getUserAgentString();
        // 拼接新的ua
        String str_new_ua = str_old_ua + ";skyworthapp";

        // 设置新的ua
        webView.getSettings().setUserAgentString(str_new_ua);
        webView.getSettings().getUserAgentString();


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "onPageStarted url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String sr = request.getUrl().toString();
                if (sr.contains("www.skyworthev.com/payment")) {
                    return false;
                } else {
                    if (sr.contains("appPay?params")) {
                        return false;
                    } else {
                        loadUrl(request.getUrl().toString());
                        return true;
                    }
                }
            }

            // This String overload is used by older WebView versions; only the payment path is
            // left to WebView here, and every other URL goes through loadUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("www.skyworthev.com/payment")) {
                    return false;
                } else {

                    loadUrl(url);
                    return true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // With a dynamic title, each page title the WebView reports replaces the toolbar
                // title.
                if (link.isDynamicTitle()) {
                    toolbar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards to the activity's method, which drives both the progress bar and the
                // refresh spinner.
                TestDriveActivity.this.onProgressChanged(newProgress);
            }

            // Opens a single-choice album picker with a camera option. Picked files are returned
            // as file URIs, and a cancel passes null so WebView can open a chooser again later.
            // Returning true tells WebView that the app now owns filePathCallback.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String title;
                // FileChooserParams titles are read only from Lollipop on, and the built-in picker
                // title is the fallback.
                if (Utils.isRequired(Build.VERSION_CODES.LOLLIPOP))
                    title = Utils.checkString(fileChooserParams.getTitle(), getString(R.string.title_pic_choose));
                else
                    title = getString(R.string.title_pic_choose);

                Album.album(mContext)
                        .singleChoice()
                        .widget(Widget.newLightBuilder(mContext)
                                .title(Utils.checkString(title, getString(R.string.title_pic_choose)))
                                .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                .build())
                        .camera(true)
                        .onResult(result -> {
                            // An empty result sends nothing to the callback; otherwise each picked
                            // path becomes one file URI, in order.
                            if (!result.isEmpty() && filePathCallback != null) {
                                Uri[] uris = new Uri[result.size()];
                                for (int i = 0; i < result.size(); i++)
                                    uris[i] = Uri.fromFile(new File(result.get(i).getPath()));
                                filePathCallback.onReceiveValue(uris);
                            }
                        })
                        .onCancel(result -> {
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                            }
                        })
                        .start();

                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // A window.close() call from the page closes this screen.
                finish();
            }
        });
        // Exposes the public @JavascriptInterface methods hintNative, shut and startPay to page
        // scripts as window.idiot; methods without that annotation can't be reached from
        // JavaScript.
        webView.addJavascriptInterface(TestDriveActivity.this, "idiot");
    }

    @Override
    protected void initAction() {
        super.initAction();
        // If there is history, a set of login-redirect, order-list and buy pages closes the screen
        // instead of going back one step; with no history the screen closes.
        toolbar.setActionBackListener(v -> {

            if (webView.canGoBack()) {
                String url = webView.getUrl();
                Log.i(TAG, " toolbar.setActionBackListener url: " + url);
                // Substring checks, so extra query parameters after a listed prefix still match;
                // the last entry matches its host, path and first parameter anywhere in the URL.
                if (url != null && (url.contains("https://beta-www.skyworthev.com/v2/login?redirect=https://beta-www.skyworthev.com/v2/buyHTi") ||
                        url.contains("https://beta-www.skyworthev.com/v2/login?redirect=https://beta-www.skyworthev.com/v2/orderList") ||
                        url.contains("https://www.skyworthev.com/v2/orderList?clientType=SkyworthAutoAPP&openId=null&nativePay=1") ||
                        url.contains("https://www.skyworthev.com/v2/login?redirect=https://www.skyworthev.com/v2/buyHTi") ||
                        url.contains("https://www.skyworthev.com/v2/login?redirect=https://www.skyworthev.com/v2/orderList") ||
                        url.contains("www.skyworthev.com/v2/buyHTi?clientType=SkyworthAutoAPP"))) {
                    TestDriveActivity.this.finish();

                } else {
                    webView.goBack();
                }
            } else {
                TestDriveActivity.this.finish();
            }
        });
        actionClose.setOnClickListener(v -> finish());
        // The shared title comes from the live page when titles are dynamic; otherwise it is the
        // link title, falling back to the app name.
        toolbar.setActionListener(item -> {
            share(webView.getUrl(), link.isDynamicTitle() ?
                    webView.getTitle() : Utils.checkString(link.getTitle(), getString(R.string.app_name)));
        });

        swipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    /**
     * Hosts of the app's own pages that this screen opens besides the link's host.
     */
    private static final java.util.List<String> OWN_HOSTS = java.util.Arrays.asList("www.skyworthev.com", "beta-www.skyworthev.com");

    /**
     * A page of another site opens in the browser, so it never gets the bridge "idiot".
     */
    private boolean openForeignExternally(String url) {
        // The link's own URL and OWN_HOSTS are passed along with the candidate URL; a true result
        // means the URL was dealt with outside this WebView, and loadUrl stops.
        return Utils.openForeignExternally(this, url, link == null ? null : link.getUrl(), OWN_HOSTS);
    }

    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "empty url");
            return;
        }
        if (openForeignExternally(url)) {
            return;
        }
        Log.i(TAG, url);
        if (url.startsWith("tel:") || url.startsWith("TEL:")) {

        } else if (url.startsWith("app://exit")) {
            // Finishes every activity tracked by the application object, not just this one.
            IApp.getInstance().finishAllAct();
        } else if (url.startsWith("app://login")) {

        } else if (url.startsWith("app://close")) {
            finish();
        } else if (url.startsWith("app://share")) {
            Uri uri = Uri.parse(url);
            share(Utils.checkString(uri.getQueryParameter("url"), webView.getTitle()),
                    Utils.checkString(uri.getQueryParameter("title"), webView.getTitle()));
        } else {// 如果都不是则加载
            webView.loadUrl(url);
        }
    }

    /**
     * Type 0 reloads the current URL, and the spinner is turned on first so onProgressChanged can
     * clear it at 100. Any other type reloads the link's HTML content with a null base URL.
     */
    protected void refresh() {
        setCookie();
        if (link.getType() == 0) {
            if (!swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(true);
            webView.reload();
        } else
            webView.loadDataWithBaseURL(null, link.getContent(), "text/html", "UTF-8", null);
    }

    protected void share(String url, String content) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }

    /**
     * Guards against calls that arrive before initUi has bound the views. For example, progress 40
     * shows the bar, while 100 hides it and stops the refresh spinner; the animated setProgress is
     * used only from Android N on.
     */
    protected void onProgressChanged(int progress) {
        if (progressBar == null) {
            return;
        }
        if (Utils.isRequired(Build.VERSION_CODES.N))
            progressBar.setProgress(progress, true);
        else progressBar.setProgress(progress);
        if (progress >= 100 && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (progressBar.getVisibility() == View.GONE && progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility() == View.VISIBLE && progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initParam() {
        // Stays null when the extra is missing, which initData treats as a reason to close.
        link = getIntent().getParcelableExtra(PARAM_LINK);
    }

    @Override
    protected void initData() {
        // Pull-to-refresh is switched off here regardless of the link's ban flag.
        swipeRefreshLayout.setEnabled(false);
        if (link == null) {
            finish();
            return;
        }
        setCookie();
        if (link.getType() == 0) {
            if (!swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(true);

            loadUrl(link.getUrl());
        } else {
            webView.loadDataWithBaseURL(null, link.getContent(), "text/html", "UTF-8", null);
        }

    }

    protected void setCookie() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 200 triggers a refresh; every other result is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 200) {
            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same rules as the toolbar back arrow; with no history, the default back
        // behaviour runs.
        if (webView.canGoBack()) {

            String url = webView.getUrl();
            Log.i(TAG, " toolbar.setActionBackListener url: " + url);
            if (url != null && (url.contains("https://beta-www.skyworthev.com/v2/login?redirect=https://beta-www.skyworthev.com/v2/buyHTi") ||
                    url.contains("https://beta-www.skyworthev.com/v2/login?redirect=https://beta-www.skyworthev.com/v2/orderList") ||
                    url.contains("https://www.skyworthev.com/v2/orderList?clientType=SkyworthAutoAPP&openId=null&nativePay=1") ||
                    url.contains("https://www.skyworthev.com/v2/login?redirect=https://www.skyworthev.com/v2/buyHTi") ||
                    url.contains("https://www.skyworthev.com/v2/login?redirect=https://www.skyworthev.com/v2/orderList") ||
                    url.contains("www.skyworthev.com/v2/buyHTi?clientType=SkyworthAutoAPP"))) {
                TestDriveActivity.this.finish();

            } else {
                webView.goBack();
            }

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called from page scripts on a WebView background thread; the text passes through
     * Utils.checkString before the toast.
     */
    @JavascriptInterface
    public void hintNative(String content) {
        showToast(Utils.checkString(content));
    }

    /**
     * js 调用 APP 关闭页面
     *
     * @param isSuccess 为 false 时设置 RESULT_OK
     */
    @JavascriptInterface
    public void shut(boolean isSuccess) {
        // A successful close leaves the result unset, and a failed one reports RESULT_OK to the
        // opener before finishing.
        if (!isSuccess)
            setResult(RESULT_OK);
        finish();
    }

    /**
     * js 调用 APP 支付
     *
     * @param orderNo 支付参数 JSON
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void startPay(String orderNo) throws JSONException {
        // Expects JSON with "orderSn", "payLog.type", and either "wxPay" or "aliPay.orderStr". A
        // type of "wxPay" in any case selects WeChat, and any other type selects Alipay. A missing
        // key throws JSONException out of the bridge call before any payment starts, though
        // orderSn may already have been overwritten.
        Log.d(TAG, "startPay:" + orderNo);
        JSONObject jsonObject = new JSONObject(orderNo);
        orderSn = jsonObject.getString("orderSn");

        if ("wxPay".equalsIgnoreCase(jsonObject.getJSONObject("payLog").getString("type"))) {
            AddOrderEntity addOrderEntity = new AddOrderEntity();
            // The six WeChat fields are copied one for one from the "wxPay" object into the entity
            // that startWechatPay reads.
            addOrderEntity.setAppId(jsonObject.getJSONObject("wxPay").getString("appId"));
            addOrderEntity.setPartnerID(jsonObject.getJSONObject("wxPay").getString("partnerId"));
            addOrderEntity.setPrepay_id(jsonObject.getJSONObject("wxPay").getString("prepayId"));
            addOrderEntity.setNonce_str(jsonObject.getJSONObject("wxPay").getString("nonceStr"));
            addOrderEntity.setTimestamp(jsonObject.getJSONObject("wxPay").getString("timeStamp"));
            addOrderEntity.setSign(jsonObject.getJSONObject("wxPay").getString("sign"));
            startWechatPay(addOrderEntity);
        } else {
            Log.d(TAG, "alipay content:" + jsonObject.getJSONObject("aliPay").getString("orderStr"));
            payWithAliPay(jsonObject.getJSONObject("aliPay").getString("orderStr"));
        }

    }

    /**
     * The Alipay SDK call blocks until the user finishes, so it runs on a new thread, and only the
     * result map is posted back through mHandler.
     */
    private void payWithAliPay(String orderStr) {
        Runnable payRunnable = () -> {
            AuthTask alipay = new AuthTask(TestDriveActivity.this);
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
     * Built without an explicit Looper during field initialisation, so it is bound to the thread
     * creating the activity, and that is where the result is handled and the WebView touched.
     * Returning true marks every message as handled.
     */
    public Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case ALIPAY_RESULT: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    if (webView != null) {
                        // Status "9000" tells the page it succeeded, then loads the success page
                        // for the current orderSn.
                        webView.evaluateJavascript("javascript:sendResult('OrderCarsuccess')", value -> {
                            //此处为 js 返回的结果
                            Log.i(TAG, "sendResult:success");
                        });
                    }
                    if (webView != null) {
                        url = "https://www.skyworthev.com/payment/success/" + orderSn;
                        webView.loadUrl(url);
                    }
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // Status "6001" shows a cancel toast and then takes the same failure path as
                    // any other non-success status.
                    showToast("取消支付");
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:sendResult('OrderCarfail')", value -> {
                            //此处为 js 返回的结果
                            Log.i(TAG, "sendResult:fail");
                        });
                    }

                    if (webView != null) {
                        url = "https://www.skyworthev.com/payment/error/" + orderSn + "/SkyworthAutoAPP/1";
                        webView.loadUrl(url);
                    }
                    Log.i(TAG, "sendResult:fail");
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // “8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    showToast("支付失败");
                    // Every status other than "9000" and "6001", including "8000", is reported to
                    // the page as a failure, and the error page is loaded.
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:sendResult('OrderCarfail')", value -> {
                            //此处为 js 返回的结果
                            Log.i(TAG, "sendResult:fail");
                        });
                    }
                    if (webView != null) {
                        url = "https://www.skyworthev.com/payment/error/" + orderSn + "/SkyworthAutoAPP/1";
                        webView.loadUrl(url);
                    }
                    Log.i(TAG, "sendResult:false");
                }
                break;
            }
            default:
                break;
        }
        return true;
    });



    private void startWechatPay(AddOrderEntity addOrderEntity) {
        // The API is created without an app id, and the order's app id is registered just before
        // sending. sendReq only hands the request to WeChat; this method doesn't wait, and the
        // screen learns the outcome only through the broadcasts that receiver listens for.
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, null);
        iwxapi.registerApp(addOrderEntity.getAppId()); //appId: 微信平台注册的应用appid,调用支付接口需要使用api.registerApp()注册appid，否则调用API会返回失败

        PayReq req = new PayReq();
        req.appId = addOrderEntity.getAppId();  //从后台返回值
        req.partnerId = addOrderEntity.getPartnerID();  //从后台返回值
        req.prepayId = addOrderEntity.getPrepay_id();  //从后台返回值
        // The package value is a fixed string; every other request field comes from the page's
        // JSON.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = addOrderEntity.getNonce_str();  //从后台返回值
        req.timeStamp = addOrderEntity.getTimestamp();  //从后台返回值
        req.sign = addOrderEntity.getSign(); //从后台返回值

        iwxapi.sendReq(req); //发送调用微信支付


    }
}
