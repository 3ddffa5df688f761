/*
 * Hosts a web page from an intent-supplied Link in a Tencent X5 WebView under a custom toolbar,
 * and exposes the activity's @JavascriptInterface methods to the page as the bridge "idiot".
 * initParam reads the Link, optional car-series JSON and a base configuration URL; initUi builds
 * the series spinner from those fields, so it needs initParam to have run first; initAction wires
 * the back, close, action and refresh controls; initData loads the first page. In-page navigation
 * is routed through loadUrl, and window.open requests are turned into new TitleLinkActivity
 * instances. Payments started from JavaScript report back to the page through sendResult, via the
 * broadcast receiver for WeChat Pay or mHandler for Alipay.
 */
package com.syromex.tianmei.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.common.mvp_common.CommonPresenter;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.SimpleActionsDialog;
import com.syromex.tianmei.ui.main.market.entity.AddOrderEntity;
import com.syromex.tianmei.ui.main.market.entity.order.PayResult;
import com.syromex.tianmei.ui.main.my.contract.ShareContract;
import com.syromex.tianmei.ui.main.my.presenter.SharePresenter;
import com.syromex.tianmei.ui.main.service.act.diagnosis.NewRemoteDiagnosisActivity;
import com.syromex.tianmei.ui.main.service.entity.CarSeriesEntity;
import com.syromex.tianmei.ui.main.service.entity.SelectCarSeries;
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity;
import com.syromex.tianmei.ui.seviceoutlets.view.ServiceOutletsActivity;
import com.syromex.tianmei.ui.seviceoutlets.view.provider.LocationProvider;
import com.syromex.tianmei.ui.seviceoutlets.view.provider.PopwindowProvider;
import com.syromex.tianmei.utils.BitmapUtils;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.Toolbar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带标题的链接界面
 */
public class TitleLinkActivity extends BaseActivity<CommonPresenter> implements ShareContract.View {


    /**
     * Extra key for the Parcelable Link that drives this screen; initData finishes the activity
     * when it is missing.
     */
    public static final String PARAM_LINK = "link";
    /**
     * Extra key for the raw car-series JSON that initParam parses into selectCarSeries and
     * carSeriesList; the configuration-page route forwards it to the next instance.
     */
    public static final String PARAM_JSON = "carSeriesJson";
    /**
     * Extra key for the base configuration URL; spinner selections reload it with a
     * car_series_name parameter appended.
     */
    public static final String PARAM_URL = "urlBackConfig";
    /*支付宝的标识*/
    private final static int ALIPAY_RESULT = 6;
    /*网点跳转标识*/
    private static final int REQUEST_CODE_SERVICE_OUTLETS = 300;
    /**
     * The log tag is the fully qualified class name rather than the simple name.
     */
    private final static String TAG = TitleLinkActivity.class.getName();
    /**
     * Filled from PARAM_LINK in initParam. Its type decides whether a URL or inline HTML content
     * is shown, and its title, flags and resId shape the toolbar.
     */
    protected Link link;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    private View actionClose;
    private ProgressBar progressBar;
    /**
     * Shared image slot: generateCode and share(base64, type) write it, and the share overloads
     * then pass it to shareImg or save it. A failed QR encode leaves the previous image in place.
     */
    private Bitmap bitmap;
    /**
     * Created anew by each share(url, title) call, and dismissed by the dialog's own cancel
     * callback after every share choice.
     */
    private SimpleActionsDialog actionsDialog;
    private Spinner spinner;
    /**
     * Series names in the order of selectCarSeries.getCarSeries(), so spinner positions index
     * straight into this list.
     */
    private List<String> carSeriesList = new ArrayList<>();//车系
    private CarSeriesSpinnerAdapter spinnerAdapter;
    private SelectCarSeries selectCarSeries;
    /**
     * The series name appended as car_series_name. It starts as "ET5" and is replaced by
     * initParam, putCarSeries or a spinner selection.
     */
    private String selectSeries = "ET5";
    /**
     * Set only by the page through putPhoneNum. Until then, string concatenation writes
     * "accessNumber=null" into traffic-record URLs.
     */
    private String phone;
    /**
     * Created as a side effect of getPresenter and used after each share-dialog choice to call
     * sendClickShare.
     */
    private SharePresenter mSharePresenter;
    /**
     * Kept so it can be forwarded to a new configuration-page instance. It is overwritten whenever
     * the page calls putCarSeries.
     */
    private String carSeriesJson;
    /**
     * Starts empty and is filled from PARAM_URL or from the configuration-window route. The
     * spinner joins its parameter with "&", so it is expected to already carry a query string.
     */
    private String urlBackConfig = "";
    //添加全屏所需的变量
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Receives the "pay_wechat_success" action, which this screen waits for after startWechatPay.
     * It is registered non-exported in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case. The page is told 'success' first, then the
            // activity closes, so the page's reply is only logged if it arrives before the WebView
            // goes away.
            if ("pay_wechat_success".equalsIgnoreCase(intent.getAction())) {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('success')", value -> {
                        Log.i(TAG, "sendResult:success");
                    });
                }
                finish();
            }
        }
    };
    /**
     * 支付宝支付消息handle
     */
    public Handler mHandler = new Handler(msg -> {
        // Built during field initialization, so it is bound to the looper of the thread that
        // creates the activity. It handles the ALIPAY_RESULT messages that payWithAliPay posts
        // from its worker thread.
        if (msg.what == ALIPAY_RESULT) {
            // Message.obj is typed Object, so the Map that authV2 returned has to be cast back
            // here.
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知.<br/>
             * 判断resultStatus 为9000则代表支付成功<br/>
             * 判断resultStatus 为6001则代表支付取消<br/>
             * 判断resultStatus 为{其它值}则代表支付失败
             */
            String resultStatus = payResult.getResultStatus();
            // On success the page is told 'success', but unlike the WeChat receiver this branch
            // leaves the activity open.
            if (TextUtils.equals(resultStatus, "9000")) {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('success')", value -> {
                        Log.i(TAG, "sendResult:success");
                    });
                }
            } else if (TextUtils.equals(resultStatus, "6001")) {
                // Cancel and all other statuses both send 'fail' to the page; they differ only in
                // the toast text and the log message.
                showToast("取消支付");
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('fail')", value -> {
                        Log.i(TAG, "sendResult:fail");
                    });
                }
                Log.i(TAG, "sendResult:fail");
            } else {
                // 判断resultStatus 为{其它值}则代表支付失败
                showToast("支付失败");
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('fail')", value -> {
                        Log.i(TAG, "sendResult:fail");
                    });
                }
                Log.i(TAG, "sendResult:false");
            }
        }
        // Returning true marks every message as handled, including any whose what is not
        // ALIPAY_RESULT.
        return true;
    });

    /**
     * onCreate回调
     *
     * @param savedInstanceState 用于保存或恢复界面数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pay_wechat_success");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action. The matching
        // unregisterReceiver call is in onDestroy.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initUi() {
        super.initUi();
        // Hardware acceleration is set on the window before the WebView is looked up and
        // configured.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        toolbar = findViewById(R.id.toolbar);
        actionClose = findViewById(R.id.action_close);
        swipeRefreshLayout = findViewById(R.id.refresh);
        webView = findViewById(R.id.webView);
        // The spinner belongs to the custom Toolbar. setPageElement shows it only on the
        // configuration page.
        spinner = toolbar.getSpinner();
        progressBar = findViewById(R.id.progress);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside carSeriesList are ignored. The list can be empty when the JSON
                // had no series.
                if (position < carSeriesList.size() && position >= 0) {
                    selectSeries = carSeriesList.get(position);
                    spinnerAdapter.setSelectPosition(position);
                    // Example: urlBackConfig "base?token=t" with series "ET5" loads
                    // "base?token=t&car_series_name=ET5". The load goes through loadUrl and its
                    // routing.
                    loadUrl(urlBackConfig + "&car_series_name=" + selectSeries);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The adapter exists only when initParam parsed car-series JSON. Without it the spinner
        // has no items and spinnerAdapter stays null.
        if (selectCarSeries != null) {
            spinnerAdapter = new CarSeriesSpinnerAdapter(mContext,R.layout.spinner_item, R.id.text1, carSeriesList);
            spinner.setAdapter(spinnerAdapter);
            if (TextUtils.isEmpty(selectSeries)) {
                spinner.setSelection(0);
                spinnerAdapter.setSelectPosition(0);
            } else {
                // Every matching entry is selected in turn, so with duplicate names the last match
                // wins. With no match, the spinner keeps its default position.
                for (int i = 0; i < carSeriesList.size(); i++) {
                    if (carSeriesList.get(i).equals(selectSeries)) {
                        spinner.setSelection(i);
                        spinnerAdapter.setSelectPosition(i);
                    }
                }
            }
        }
        // A null title gives an empty toolbar title. An empty-string title hides the toolbar
        // entirely, which is how untitled child instances opened from new windows appear.
        if ((link != null) && (link.getTitle() != null)) {
            if ((link != null) && (link.getTitle() != null)) {
                if (link.getTitle() != null && link.getTitle().equals("")) {
                    toolbar.setVisibility(View.GONE);
                }
            }
            toolbar.setTitle(!TextUtils.isEmpty(link.getTitle()) ? link.getTitle() : "");
        } else {
            toolbar.setTitle("");
        }
        Log.i(TAG, "link =" + link);
        // The action icon comes from link.getResId(). It stays hidden on the "流量查询" page, where
        // setPageElement case 11 decides visibility after the page loads.
        if (link != null && link.isWithAction()) {
            toolbar.setActionDrawable(getDrawable(link.getResId()));
            if ("流量查询".equals(link.getTitle())) {
                toolbar.hideAction();
            } else {
                toolbar.showAction();
            }
        }
        // The close button shows only when the Link asks for it; its click handler in initAction
        // finishes the activity.
        actionClose.setVisibility(link != null && link.isWithClose() ? View.VISIBLE : View.GONE);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh follows the Link's banRefresh flag here. initAction also calls
        // setEnabled(false), so whichever of the two runs later wins.
        swipeRefreshLayout.setEnabled(link != null && !link.isBanRefresh());
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        // File access is allowed, but pages loaded from file URLs may not read other file URLs.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        // Database and DOM storage are enabled so pages can keep data in web storage.
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        // Allowing JavaScript to open windows and enabling multiple windows makes window.open
        // reach onCreateWindow below instead of loading in place.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true); // 多窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        String ua = webView.getSettings().getUserAgentString();
        // A fixed marker token is appended to the user agent so the served pages can recognise
        // they are running inside this app.
        webView.getSettings().setUserAgentString(ua + ";skyworthapp");
        webView.getSettings().getUserAgentString();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                Log.i(TAG, "onPageStarted url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true at the end stops the WebView from navigating on its own, so every
                // in-page navigation goes through this method.
                Log.i(TAG, "shouldOverrideUrlLoading url = " + url);
                // The test-drive booking page with a client token opens in a new instance titled
                // after the current page; every other URL is routed through loadUrl.
                if (url.contains("www.ev-brand.example/v2/bookDrive?clientType=SkyworthAutoAPP&clientToken")) {
                    startActivity(new Intent(mContext, TitleLinkActivity.class)
                            .putExtra(PARAM_LINK, new Link(0, webView.getTitle(), url, null)));
                } else {
                    loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.d(TAG, "onPageFinished");
                Log.d(TAG, "webview title:" + webView.getTitle());
                Log.d(TAG, "webview url:" + s);
                // The title update and the per-page toolbar setup are posted to mainHandler.
                // setPageElement runs second, so its fixed titles override the document title for
                // known pages.
                mainHandler.post(() -> {
                    toolbar.setTitle(webView.getTitle());
                    setPageElement(s);
                });
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Live title updates apply only when the Link asks for a dynamic title.
                if (link.isDynamicTitle()) {
                    toolbar.setTitle(s);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Forwards to the activity's onProgressChanged, which drives the progress bar and
                // ends the refresh spinner.
                TitleLinkActivity.this.onProgressChanged(i);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String title;
                // When Utils.isRequired allows it, the chooser's own title is used, with
                // R.string.title_pic_choose passed as the fallback to Utils.checkString.
                if (Utils.isRequired(Build.VERSION_CODES.LOLLIPOP)) {
                    title = Utils.checkString(fileChooserParams.getTitle());
                    title = Utils.checkString(title, getString(R.string.title_pic_choose));
                } else {
                    title = getString(R.string.title_pic_choose);
                }
                // The page's file input opens the Album picker in single-choice mode with a camera
                // option, instead of the system chooser.
                Album.album(mContext)
                        .singleChoice()
                        .widget(
                                Widget.newLightBuilder(mContext)
                                        .title(Utils.checkString(title, getString(R.string.title_pic_choose)))
                                        .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                        .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                        .build()
                        )
                        .camera(true)
                        .onResult(result -> {
                            // An empty result leaves the callback uncalled. The cancel path below
                            // passes null, which ends the page's pending file request.
                            if (!result.isEmpty() && filePathCallback != null) {
                                Uri[] uris = new Uri[result.size()];
                                for (int i = 0; i < result.size(); i++) {
                                    // Each picked AlbumFile path becomes a file Uri; with
                                    // singleChoice the array normally holds one entry.
                                    uris[i] = Uri.fromFile(new File(result.get(i).getPath()));
                                }
                                filePathCallback.onReceiveValue(uris);
                            }
                        })
                        .onCancel(cancelResult -> {
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                            }
                        })
                        .start();
                // Returning true tells the WebView that this code has taken over the chooser and
                // will answer through filePathCallback.
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.i(TAG, "onCreateWindow url = " + view.getUrl());
                // The new WebView is never attached to a layout. Its client only catches the first
                // URL the new window tries to load and routes it, so the popup never shows content
                // itself.
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                        Log.i(TAG, "onCreateWindow shouldOverrideUrlLoading url = " + newUrl);
                        // A URL from another site goes to the external browser before any of the
                        // routes below.
                        if (!TextUtils.isEmpty(newUrl) && openForeignExternally(newUrl)) {
                            return true;
                        }
                        if (TextUtils.isEmpty(newUrl)) {
                            return true;
                        } else if (newUrl.startsWith("https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/configuration")) {
                            urlBackConfig = newUrl;
                            Link link = new Link(0, "", newUrl + "&car_series_name=" + selectSeries
                                    , true, R.drawable.ic_share, true);
                            Intent intent = new Intent(mContext, TitleLinkActivity.class);
                            intent.putExtra(TitleLinkActivity.PARAM_LINK, link);
                            intent.putExtra(TitleLinkActivity.PARAM_JSON, carSeriesJson);
                            intent.putExtra(TitleLinkActivity.PARAM_URL, urlBackConfig);
                            startActivity(intent);
                        } else if (newUrl.startsWith("https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/buy")) {
                            Log.w(TAG, "url.startsWith(WebResConst.URL_BUY)");
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                            startActivity(new Intent(mContext, TitleLinkActivity.class)
                                    .putExtra(PARAM_LINK, new Link(0, "流量充值", newUrl + "&token=" + token, null)));
                        } else if (newUrl.startsWith("https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/trafficRecord")) {
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                            startActivity(new Intent(mContext, TitleLinkActivity.class)
                                    .putExtra(PARAM_LINK, new Link(0, "充值记录", "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/trafficRecord?token=" + token + "&accessNumber=" + phone, null)));
                        }else if (newUrl.contains("v2/ui/#/preferential")||newUrl.contains("www.ev-brand.example/configForm")){
                            toolbar.setTitle(webView.getTitle()+"");
                            webView.loadUrl(newUrl);
                        }else if (newUrl.contains("https://www.ev-maker.example/v2/buy") || newUrl.contains("https://beta-www.ev-maker.example/v2/buy") || newUrl.contains("https://www.ev-brand.example/v2/buy") || newUrl.contains("https://beta-www.ev-brand.example/v2/buy")) {
                            startActivity(new Intent(mContext, TitleLinkActivity.class)
                                    .putExtra(PARAM_LINK, new Link(0, webView.getTitle(), newUrl, null)));
                        } else {
                            // Any other URL opens in a new instance with an empty title, which
                            // makes initUi hide that instance's toolbar.
                            startActivity(new Intent(mContext, TitleLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "", newUrl, null)));
                        }
                        // Returning true for every URL, including empty ones, keeps the detached
                        // WebView from loading anything.
                        return true;
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
                Log.i(TAG, "onCloseWindow url = " + webView.getUrl());
                // When the page closes its window, the whole activity finishes.
                finish();
            }

            // Enters fullscreen video: forces landscape and the fullscreen flag. If an earlier
            // custom view is still pending, that view is ended and this call returns without
            // showing the new one.
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback)//设置横屏
            {
                TitleLinkActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                //隐藏电池等信息
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                    return;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                //设置全屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The WebView's grandparent is hidden, and the video view is added to the
                // grandparent's parent. This depends on the layout keeping the WebView exactly two
                // levels below that container.
                ViewGroup mRootView = (ViewGroup) (webView.getParent().getParent());
                mRootView.setVisibility(View.GONE);
                ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
                viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mCustomView = view;
                mCustomViewCallback = customViewCallback;
                super.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                // Undoes onShowCustomView in reverse: portrait orientation, fullscreen flag
                // cleared, callback notified, video view removed, and the WebView's grandparent
                // shown again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (mCustomView != null) {
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;
                    }
                    if (mCustomView != null && mCustomView.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) mCustomView.getParent();
                        viewGroup.removeView(mCustomView);
                        if ((webView.getParent().getParent() != null)) {
                            ((ViewGroup) (webView.getParent().getParent())).setVisibility(View.VISIBLE);
                        }
                    }
                    mCustomView = null;
                }
                super.onHideCustomView();
            }
        });
        // Exposes every @JavascriptInterface method of this activity to page script as
        // idiot.methodName(...). Methods that touch views, such as getLatLng and startNavi, post
        // that work to mainHandler.
        webView.addJavascriptInterface(this, "idiot");
    }

    /**
     * Works in two steps: the page URL, with its query and one trailing slash removed, is mapped
     * to a page index, and the index then picks the toolbar title, action icon and spinner. For
     * example, "...#/ota?token=t" becomes "...#/ota", index 10, title "车辆升级".
     */
    private void setPageElement(String url) {
        String urlWithoutQuery = getUrlWithoutQuery(url);
        // The title click listener is cleared on every finished page, so no click handler carries
        // over from one page to the next.
        toolbar.setTitleClick(null);
        // -1 means an unknown page, and the toolbar keeps the document title set just before this
        // call.
        int urlInt = -1;
        try {
            switch (urlWithoutQuery) {
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/financial":
                    urlInt = 1;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/configuration":
                    urlInt = 2;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/preferential":
                    urlInt = 0;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/success":
                    urlInt = 3;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/maintenance":
                    urlInt = 4;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/maintenanceDetail":
                    urlInt = 5;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/maintenanceRecord":
                    urlInt = 6;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/otaDetail":
                    urlInt = 7;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/otaRecord":
                    urlInt = 8;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/otaUpdating":
                    urlInt = 9;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/ota":
                    urlInt = 10;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/liuliang/ui":
                    urlInt = 11;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/buy":
                    urlInt = 12;
                    break;
                case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/trafficRecord":
                    urlInt = 13;
                    break;
                default:
                    break;
            }
            switch (urlInt) {
                case 1:
                    toolbar.setTitle("金融服务");
                    toolbar.hideAction();
                    break;
                case 0:
                    toolbar.setTitle("优惠方案");
                    toolbar.hideAction();
                    break;
                case 2:
                    toolbar.setTitle("配置对比");
                    // The configuration page shows the Link's action icon only when it has a
                    // non-zero resId, and it is the only page that shows the series spinner.
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    toolbar.showSpinner();
                    break;
                case 3:
                    toolbar.setTitle("支付成功");
                    toolbar.hideAction();
                    break;
                case 4:
                    toolbar.setTitle("维修保养");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case 5:
                    toolbar.setTitle("预约维保详情");
                    toolbar.hideAction();
                    break;
                case 6:
                    toolbar.setTitle("预约维保记录");
                    toolbar.hideAction();
                    break;
                case 7:
                    toolbar.setTitle("预约升级详情");
                    toolbar.hideAction();
                    break;
                case 8:
                    toolbar.setTitle("升级记录");
                    toolbar.hideAction();
                    break;
                case 9:
                    toolbar.setTitle("正在升级");
                    toolbar.hideAction();
                    break;
                case 10:
                    toolbar.setTitle("车辆升级");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case 11:
                    toolbar.setTitle("流量查询");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case 12:
                    // The top-up page forces the toolbar visible, even when an empty Link title
                    // made initUi hide it.
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setTitle("流量充值");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case 13:
                    toolbar.setTitle("充值记录");
                    toolbar.hideAction();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for null or empty input. Otherwise it cuts at the first "?" and drops a single
     * trailing "/". Example: "a/b/?x=1" gives "a/b/", then "a/b"; "a/b//" gives "a/b/".
     */
    private String getUrlWithoutQuery(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (url.contains("?")) {
            // For hash-routed pages the first "?" lies inside the fragment, so "...#/buy?token=t"
            // keeps its "#/buy" route.
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        Log.i(TAG, "urlWithoutQuery = " + url);
        return url;
    }

    /**
     * An empty protected hook, called before the first load in initData and before every refresh.
     */
    protected void setCookie() {
    }

    /**
     * 初始化响应方法
     */
    @Override
    protected void initAction() {
        super.initAction();
        // With web history, the current URL is checked against purchase, login-redirect, order,
        // payment, booking and brand pages, and the back arrow closes the screen on any of them
        // instead of stepping back. The same list appears in onBackPressed, and the two are kept
        // identical.
        toolbar.setActionBackListener(v -> {
            if (webView.canGoBack()) {
                String url = webView.getUrl();
                Log.i(TAG, " toolbar.setActionBackListener url: " + url);
                if (url != null
                        && (url.contains("https://beta-www.ev-brand.example/v2/login?redirect=https://beta-www.ev-brand.example/v2/buyHTi")
                        || url.contains("https://beta-www.ev-brand.example/v2/login?redirect=https://beta-www.ev-brand.example/v2/orderList")
                        || url.contains("https://www.ev-brand.example/v2/orderList?clientType=SkyworthAutoAPP&openId=null&nativePay=1")
                        || url.contains("https://www.ev-brand.example/v2/login?redirect=https://www.ev-brand.example/v2/buyHTi")
                        || url.contains("https://www.ev-brand.example/v2/login?redirect=https://www.ev-brand.example/v2/orderList")
                        || url.contains("https://www.ev-brand.example/v2/buy")
                        || url.contains("https://beta-www.ev-brand.example/v2/buy")
                        || url.contains("https://www.ev-maker.example/v2/buy")
                        || url.contains("https://beta-www.ev-maker.example/v2/buy")
                        || url.contains("www.ev-brand.example/v2/bookDrive")
                        || url.contains("www.ev-brand.example/HTi")
                        || url.contains("www.ev-brand.example/ev6")
                        || url.contains("vehicle-cloud.example/tianmei/v2/ui/#/appPay?")
                        || url.contains("www.ev-brand.example/payment/error")
                        || url.contains("wx.tenpay.com/cgi-bin"))) {
                    finish();
                } else {
                    webView.goBack();
                }
            } else {
                finish();
            }
        });

        // The close button always finishes the activity, regardless of web history.
        actionClose.setOnClickListener(v -> finish());
        toolbar.setActionListener(v -> {
            // The toolbar action depends on which page is showing at the moment of the click, so
            // doAction reads the live URL.
            doAction(webView.getUrl());
        });
        // A pull-to-refresh goes through refresh, which either reloads the page or re-renders the
        // Link's HTML.
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Maps the current page, query removed, to its toolbar action. Configuration shares the page;
     * maintenance, ota and the traffic query open their record pages in new instances. Empty URLs
     * and other pages do nothing.
     */
    private void doAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = getUrlWithoutQuery(url);
        // The login token comes from SpManager under "LOGIN_TOKEN" and is read even for the
        // branches that do not use it.
        String token = SpManager.getInstance().getString("LOGIN_TOKEN");
        int urlInt = -1;
        switch (url) {
            case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/configuration":
                urlInt = 0;
                break;
            case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/maintenance":
                urlInt = 1;
                break;
            case "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/ota":
                urlInt = 2;
                break;
            case "https://tsp.vehicle-cloud.example/tianmei/liuliang/ui":
                urlInt = 3;
                break;
            default:
                break;
        }
        switch (urlInt) {
            case 0:
                share(webView.getUrl(), webView.getTitle());
                break;
            case 1:
                startActivity(new Intent(mContext, TitleLinkActivity.class)
                        .putExtra(PARAM_LINK, new Link(0, "预约维保记录", "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/maintenanceRecord?token=" + token, null)));
                break;
            case 2:
                startActivity(new Intent(mContext, TitleLinkActivity.class)
                        .putExtra(PARAM_LINK, new Link(0, "升级记录", "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/otaRecord", null)));
                break;
            case 3:
                Log.d(TAG, "phone = " + phone);
                startActivity(new Intent(mContext, TitleLinkActivity.class)
                        .putExtra(PARAM_LINK, new Link(0, "充值记录", "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/trafficRecord?token=" + token + "&accessNumber=" + phone, null)));
                break;
            default:
                break;
        }
    }

    /**
     * Hosts of the app's own pages that this screen opens besides the link's host.
     */
    private static final List<String> OWN_HOSTS = java.util.Arrays.asList("tsp.vehicle-cloud.example", "www.ev-brand.example", "beta-www.ev-brand.example", "www.ev-maker.example", "beta-www.ev-maker.example", "wx.tenpay.com");

    /**
     * A page of another site opens in the browser, so it never gets the bridge "idiot".
     */
    private boolean openForeignExternally(String url) {
        // Delegates to Utils.openForeignExternally, passing this screen's Link URL (null when
        // there is no Link) and OWN_HOSTS. A true result means the URL was handed off and must not
        // be loaded here.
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
            // 电话链接不在此加载
        } else if (url.startsWith("app://exit")) {
            IApp.getInstance().finishAllAct();
        } else if (url.startsWith("app://login")) {
            return;
        } else if (url.startsWith("app://close")) {
            finish();
        } else if (url.startsWith("app://share")) {
            Uri uri = Uri.parse(url);
            share(Utils.checkString(uri.getQueryParameter("url"), webView.getUrl())
                    , Utils.checkString(uri.getQueryParameter("title"), webView.getTitle()));
        } else if ((url.contains("payment/wxPay") || url.contains("payment/aliPay")) && !url.contains("SkyworthAutoAPP/1")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                webView.loadUrl(url);
            }
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * 刷新方法
     */
    protected void refresh() {
        // Link type 0 reloads the current page with the refresh spinner on; onProgressChanged
        // turns the spinner off at 100. Any other type re-renders link.getContent() as UTF-8 HTML
        // with no base URL.
        setCookie();
        if (link.getType() == 0) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            webView.reload();
        } else {
            webView.loadDataWithBaseURL(null, link.getContent(), "text/html", "UTF-8", null);
        }
    }

    /**
     * 分享
     *
     * @param url   要分享的链接
     * @param title 标题
     */
    protected void share(String url, String title) {
        // Does nothing for an empty URL. Each dialog choice calls the share(url, title, int)
        // overload, which encodes the URL as a QR image: WeChat uses 1, moments 4 and QQ 2. The
        // choice then dismisses the dialog and reports the click through mSharePresenter.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        actionsDialog = SimpleActionsDialog.newInstance(url, title);
        if (actionsDialog != null) {
            actionsDialog.setActionsListener(new SimpleActionsDialog.ActionsListener() {
                @Override
                public void shareByWeChat(String url, String title) {
                    share(url, title, 1);
                    cancel(url, title);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByCircle(String url, String title) {
                    share(url, title, 4);
                    cancel(url, title);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByQQ(String url, String title) {
                    share(url, title, 2);
                    cancel(url, title);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void cancel(String url, String title) {
                    actionsDialog.dismiss();
                }
            });
        }
        // The dialog is shown under the tag "actions" with the activity's support fragment
        // manager.
        actionsDialog.show(getSupportFragmentManager(), "actions");
    }

    /**
     * @param url   分享的url
     * @param title 标题
     * @param scene 分享场景
     */
    private void launchWeChatShare(String url, String title, int scene) {
        // Sends a web-page message through the app-wide WeChat API with a fixed description. The
        // scene argument is passed through unchanged.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Uri.parse(url).toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "示例汽车";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    @Override
    protected CommonPresenter getPresenter() {
        // Besides returning the CommonPresenter, this is the only place mSharePresenter is
        // created, so the share callbacks rely on it having been called.
        mSharePresenter = new SharePresenter(this);
        return new CommonPresenter(this);
    }

    /**
     * QQ分享
     *
     * @param url
     * @param title
     */
    private void launchQqShare(String url, String title) {
        // Builds a QQ share of the URL with a fixed summary and a fixed image, and passes a
        // BaseUiListener that only logs the outcome.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", "示例汽车");
        params.putString("targetUrl", Uri.parse(url).toString());
        params.putString("imageUrl", "https://static-resource.vehicle-cloud.example/attachment/tianmeiapp/sys/common/view/files/file/headImg.png");
        tencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * QQ分享
     *
     * @param title
     * @param desc
     * @param imgUrl
     * @param url
     */
    private void launchQqShare(String title, String desc, String imgUrl, String url) {
        // Same as the two-argument version, but with a caller-supplied summary. imgUrl is used
        // only if it ends in .png, .jpg or .jpeg; "a.webp" or "a.png?x=1" falls back to the fixed
        // image.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", Uri.parse(url).toString());
        if (imgUrl != null && !imgUrl.isEmpty() && (imgUrl.endsWith(".png") ||
                imgUrl.endsWith(".jpg") || imgUrl.endsWith(".jpeg"))) {
            params.putString("imageUrl", imgUrl);
        } else {
            params.putString("imageUrl", "https://static-resource.vehicle-cloud.example/attachment/tianmeiapp/sys/common/view/files/file/headImg.png");
        }
        tencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * 进度改变
     *
     * @param progress 进度
     */
    protected void onProgressChanged(int progress) {
        // Called from the chrome client with 0 to 100. Example: 40 shows the bar; 100 hides it and
        // ends any refresh spinner that initData or refresh started.
        if (progressBar == null) {
            return;
        }
        // The animated setProgress overload is used only when Utils.isRequired reports API level N
        // or newer.
        if (Utils.isRequired(Build.VERSION_CODES.N)) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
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

    /**
     * 初始化参数
     */
    @Override
    protected void initParam() {
        // The Link is read first. If non-empty car-series JSON is present, Gson parses it,
        // carSeriesList is rebuilt from the series names, and selectSeries takes the selected
        // series name when it has one. A parse error is printed and the defaults stay.
        link = getIntent().getParcelableExtra(PARAM_LINK);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_JSON))) {
            carSeriesJson = getIntent().getStringExtra(PARAM_JSON);
            try {
                if (TextUtils.isEmpty(carSeriesJson)) {
                    return;
                }
                Gson gson = new Gson();
                selectCarSeries = gson.fromJson(carSeriesJson, SelectCarSeries.class);
                // Empty or missing series leave carSeriesList as it was, so initUi builds an empty
                // spinner.
                if (selectCarSeries.getCarSeries() != null && !selectCarSeries.getCarSeries().isEmpty()) {
                    carSeriesList.clear();
                    for (CarSeriesEntity entity : selectCarSeries.getCarSeries()) {
                        carSeriesList.add(entity.getSeriesName());
                    }
                }
                if (selectCarSeries.getSelCarSeries() != null && !TextUtils.isEmpty(selectCarSeries.getSelCarSeries().getSeriesName())) {
                    selectSeries = selectCarSeries.getSelCarSeries().getSeriesName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The base configuration URL is copied only when it is non-empty, so urlBackConfig
        // otherwise keeps its "" default.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_URL))) {
            urlBackConfig = getIntent().getStringExtra(PARAM_URL);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        if (link == null) {
            finish();
        } else {
            setCookie();
            if (link.getType() == 0) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                loadUrl(link.getUrl());
            } else {
                webView.loadDataWithBaseURL(null, link.getContent(), "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * activity result
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are acted on. Request code 200 refreshes the page, and
        // REQUEST_CODE_SERVICE_OUTLETS passes the picked outlet back to the page.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 200:
                refresh();
                break;
            case REQUEST_CODE_SERVICE_OUTLETS:
                returnServiceOutlets(data);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the navigation popup that startNavi may have shown, and unregisters the
        // receiver registered in onCreate.
        super.onDestroy();
        PopwindowProvider.INSTANCE.dismissPop();
        unregisterReceiver(receiver);
    }

    //回退H5页面
    @Override
    public void onBackPressed() {
        // Uses the same closing-page list as the toolbar back arrow. Without web history, back
        // falls through to the default behaviour.
        if (webView.canGoBack()) {
            String url = webView.getUrl();
            Log.i(TAG, " toolbar.setActionBackListener url: " + url);
            if (url != null
                    && (url.contains("https://beta-www.ev-brand.example/v2/login?redirect=https://beta-www.ev-brand.example/v2/buyHTi")
                    || url.contains("https://beta-www.ev-brand.example/v2/login?redirect=https://beta-www.ev-brand.example/v2/orderList")
                    || url.contains("https://www.ev-brand.example/v2/orderList?clientType=SkyworthAutoAPP&openId=null&nativePay=1")
                    || url.contains("https://www.ev-brand.example/v2/login?redirect=https://www.ev-brand.example/v2/buyHTi")
                    || url.contains("https://www.ev-brand.example/v2/login?redirect=https://www.ev-brand.example/v2/orderList")
                    || url.contains("https://www.ev-brand.example/v2/buy")
                    || url.contains("https://beta-www.ev-brand.example/v2/buy")
                    || url.contains("https://www.ev-maker.example/v2/buy")
                    || url.contains("https://beta-www.ev-maker.example/v2/buy")
                    || url.contains("www.ev-brand.example/v2/bookDrive")
                    || url.contains("www.ev-brand.example/HTi")
                    || url.contains("www.ev-brand.example/ev6")
                    || url.contains("vehicle-cloud.example/tianmei/v2/ui/#/appPay?")
                    || url.contains("www.ev-brand.example/payment/error")
                    || url.contains("wx.tenpay.com/cgi-bin"))) {
                finish();
            } else {
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示原生提示
     */
    @JavascriptInterface
    public void hintNative(String toast) {
        // The page's text passes through Utils.checkString before it is shown as a toast.
        showToast(Utils.checkString(toast));
    }

    /**
     * 微信或支付宝支付
     */
    @JavascriptInterface
    public void startPay(String wxPayParam) throws JSONException {
        // Expects JSON whose payLog.type selects the path, compared ignoring case. "wxPay" reads
        // appId, partnerId, prepayId, nonceStr, timeStamp and sign from the wxPay object; any
        // other type reads aliPay.orderStr. A missing key throws JSONException out of this method.
        Log.d(TAG, "startPay:" + wxPayParam);
        JSONObject jsonObject = new JSONObject(wxPayParam);
        if ("wxPay".equalsIgnoreCase(jsonObject.getJSONObject("payLog").getString("type"))) {
            AddOrderEntity addOrderEntity = new AddOrderEntity();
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
     * 支付宝支付返回结果
     *
     * @param content
     */
    private void payWithAliPay(final String content) {
        // The Alipay AuthTask.authV2 call runs on a new plain thread. Its result map comes back to
        // the UI side as an ALIPAY_RESULT message on mHandler.
        Runnable payRunnable = () -> {
            String orderInfo = content;
            AuthTask alipay = new AuthTask(TitleLinkActivity.this);
            Map<String, String> result = alipay.authV2(orderInfo, true);
            Message msg = new Message();
            msg.what = ALIPAY_RESULT;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void startWechatPay(AddOrderEntity result) {
        // Creates an IWXAPI and registers it with the order's appId before sending the PayReq.
        // Success is reported back later through the pay_wechat_success broadcast that this
        // activity listens for.
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(result.getAppId());
        PayReq request = new PayReq();
        request.appId = result.getAppId();
        request.partnerId = result.getPartnerID();
        request.prepayId = result.getPrepay_id();
        // "Sign=WXPay" is the fixed package value that the WeChat Pay SDK expects for app
        // payments.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = result.getNonce_str();
        request.timeStamp = result.getTimestamp();
        request.sign = result.getSign();
        api.sendReq(request);
    }

    /**
     * 主动关闭界面
     *
     * @param success
     */
    @JavascriptInterface
    public void shut(boolean success) {
        // RESULT_OK is set only when the page passes false. In both cases the activity finishes.
        if (!success) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 获取经纬度回调
     */
    @JavascriptInterface
    public void getLatLng() {
        // Runs on the main thread. The fixed coordinates in arr are the fallback answer. The page
        // always gets exactly one returnLatLng call: with the fix when permission and location
        // succeed, otherwise with the fallback.
        mainHandler.post(() -> {
            Log.i(TAG, "getLatLng");
            String[] arr = new String[]{String.valueOf(39.913828), String.valueOf(116.404269)};
            LocationProvider.INSTANCE.requestPermission(this.getApplicationContext(), this, isGet -> {
                if (isGet) {
                    LocationProvider.INSTANCE.startLocation(this.getApplicationContext(), (success, location) -> {
                        if (success && location != null) {
                            arr[0] = String.valueOf(location.getLat());
                            arr[1] = String.valueOf(location.getLng());
                        }
                        returnLatLng(arr);
                    });
                } else {
                    returnLatLng(arr);
                }
            });
        });
    }

    /**
     * Builds {"latitude": ..., "longitude": ...} from the string pair and embeds it in single
     * quotes. Example: ["1.5", "2.5"] calls returnLatLng('{"latitude":"1.5","longitude":"2.5"}').
     * The numeric strings contain no quotes that would end the literal.
     */
    public void returnLatLng(String[] arrLatLng) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", arrLatLng[0]);
            jsonObject.put("longitude", arrLatLng[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.evaluateJavascript("javascript:returnLatLng('" + jsonObject.toString() + "')"
                , value -> {
                    Log.i(TAG, "returnLatLng jsonObject：" +
                            jsonObject.toString() + " js 返回的结果：" + value);
                });
    }

    /**
     * 客服电话回调
     */
    @JavascriptInterface
    public void startCallCustomerService(String number) {
        // Hands the number straight to MethodUtils.callPhone; the phone method below does the
        // same.
        Log.d(TAG, "拨打客服电话：" + number);
        MethodUtils.callPhone(mContext, number);
    }

    /**
     * 关闭界面
     */
    @JavascriptInterface
    public void close() {
        finish();
    }

    /**
     * 开始导航
     *
     * @param data
     */
    @JavascriptInterface
    public void startNavi(String data) {
        // The dealer JSON is parsed with Gson on the main thread and shown as a navigation popup
        // anchored to the close button. onDestroy dismisses it.
        Log.d(TAG, "startNavi data = " + data);
        mainHandler.post(() -> {
            DealerEntity bean = new Gson().fromJson(data, DealerEntity.class);
            PopwindowProvider.INSTANCE.showNavigationPop(this, bean, actionClose);
        });
    }

    @JavascriptInterface
    public void retrieveServiceOutlets() {
        // Opens the outlet list in retrieve mode with type 1. The choice arrives in
        // onActivityResult and is forwarded by returnServiceOutlets.
        Intent intent = new Intent(this, ServiceOutletsActivity.class);
        intent.putExtra("retrieve", true);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_CODE_SERVICE_OUTLETS);
    }

    /**
     * Reads the "data" extra. String.valueOf turns a missing value into the text "null", so the
     * page then receives 'null' as a string rather than no call.
     */
    public void returnServiceOutlets(Intent data) {
        if (data != null) {
            String title = data.getStringExtra("data");
            // 作为转义后的JS字符串传入，避免数据中的引号破坏脚本
            webView.evaluateJavascript("javascript:returnServiceOutlets(" + JSONObject.quote(String.valueOf(title)) + ")"
                    , value -> {
                        Log.i(TAG, "returnServiceOutlets serverInfo：" +
                                title + " js 返回的结果：" + value);
                    });
        }
    }

    /**
     * 接收手机号
     */
    @JavascriptInterface
    public void putPhoneNum(String phoneNum) {
        Log.d(TAG, "phoneNum = " + phoneNum);
        // The value is used later as accessNumber when traffic-record URLs are built.
        phone = phoneNum;
    }

    /**
     * 跳转诊断界面
     */
    @JavascriptInterface
    public void jumpToDiagnose() {
        // Opens the remote diagnosis screen on top of this one, without waiting for a result.
        startActivity(new Intent(mContext, NewRemoteDiagnosisActivity.class));
    }

    /**
     * js返回车系数据
     */
    @JavascriptInterface
    public void putCarSeries(String carSeriesJson) {
        // Stores the raw JSON for forwarding even when it is empty. Unlike initParam, it updates
        // only selectSeries, not carSeriesList or the spinner.
        Log.d(TAG, "carSeriesJson =" + carSeriesJson);
        this.carSeriesJson = carSeriesJson;
        try {
            if (TextUtils.isEmpty(carSeriesJson)) {
                return;
            }
            Gson gson = new Gson();
            selectCarSeries = gson.fromJson(carSeriesJson, SelectCarSeries.class);

            if (selectCarSeries != null && selectCarSeries.getSelCarSeries() != null && !TextUtils.isEmpty(selectCarSeries.getSelCarSeries().getSeriesName())) {
                selectSeries = selectCarSeries.getSelCarSeries().getSeriesName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 客服电话回调
     *
     * @param contact
     */
    @JavascriptInterface
    public void phone(String contact) {
        Log.d(TAG, "拨打客服电话：" + contact);
        MethodUtils.callPhone(mContext, contact);
    }

    /**
     * 分享回调
     *
     * @param shareUrl1 分享的url
     * @param title     分享的描述
     * @param wxShare   分享类型
     */
    @JavascriptInterface
    public void share(String shareUrl1, String title, int wxShare) {
        // Encodes shareUrl1 into a 240x240 QR bitmap first. Then 1 sends it to WeChat chat, 2 to
        // QQ, 3 saves it to the gallery, and 4 posts it to WeChat moments; other values do
        // nothing.
        generateCode(shareUrl1);
        if (wxShare == 1) {//微信
            shareImg(bitmap, 0);
        } else if (wxShare == 2) {//qq
            shareImg(bitmap, 2);
        } else if (wxShare == 3) {//保存图片
            if (bitmap != null) {
                BitmapUtils.saveBitmap(TitleLinkActivity.this, bitmap, System.currentTimeMillis() + "", "");

            }
        } else if (wxShare == 4) {//朋友圈
            shareImg(bitmap, 1);
        }
    }

    /**
     * 分享回调
     *
     * @param base64 图片base64的编码
     * @param type   分享的类型
     */
    @JavascriptInterface
    public void share(String base64, int type) {
        // Same mapping as the QR overload, but the image is decoded from base64. A failed decode
        // leaves bitmap null, so shareImg shows the no-auth-code toast.
        bitmap = BitmapUtils.base64ToBitmap(base64);
        if (type == 1) {//微信
            shareImg(bitmap, 0);
        } else if (type == 2) {//qq
            shareImg(bitmap, 2);
        } else if (type == 3) {//保存图片
            if (bitmap != null) {
                BitmapUtils.saveBitmap(TitleLinkActivity.this, bitmap, System.currentTimeMillis() + "", "");
            }
        } else if (type == 4) {//朋友圈
            shareImg(bitmap, 1);
        }
    }

    /**
     * 授权码分享
     */
    @JavascriptInterface
    public void forward(String url, String title, String desc, String logoUrl, int wxShare) {
        // Forwards to the private five-argument share, where 1 and 2 go to WeChat chat and
        // moments, 3 goes to QQ, and 0 does nothing.
        share(url, title, desc, logoUrl, wxShare);
    }

    /**
     * js登录方法
     */
    @JavascriptInterface
    public void jsLogin() {
        // Opens the one-key login screen through the base activity's startAct helper.
        startAct(OneKeyLoginActivity.class);
    }

    /**
     * onResume回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to a page titled "流量查询", for example after the top-up screen, reloads it so
        // the figures are current.
        if (webView != null && webView.getTitle() != null
                && webView.getTitle().equalsIgnoreCase("流量查询")) {
            Log.d(TAG, "返回至流量查询");
            refresh();
        }
    }

    /**
     * Encodes the URL as a 240x240 QR code with UTF-8 and the lowest error-correction level, then
     * copies it row by row into an ARGB bitmap. Pixel (x=3, y=2) goes to index 2*240+3 = 483.
     */
    private void generateCode(String shareUrl1) {
        Map<EncodeHintType, Object> hashMap = new Hashtable<>();
        hashMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //二维码的纠错级别(排错率),4个级别：
        //L (7%)、M (15%)、Q (25%)、H (30%)
        hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        try {
            BitMatrix encode = new QRCodeWriter().encode(shareUrl1, BarcodeFormat.QR_CODE, 240, 240, hashMap);
            int[] pixels = new int[240 * 240];
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    if (encode.get(x, y)) {
                        // Set modules become opaque black and clear ones opaque white.
                        pixels[y * 240 + x] = 0xff000000;
                    } else {
                        pixels[y * 240 + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 240, 0, 0, 240, 240);
        } catch (WriterException e) {
            // On an encoding failure the error goes to onAllError, and bitmap keeps its previous
            // value.
            onAllError(e, null);
        }
    }

    /**
     * A null bitmap shows the no-auth-code toast. Otherwise the image is first inserted into the
     * gallery under "IMG_" plus the current millis, because the send intent needs a content Uri;
     * if the insert fails, nothing is shared.
     */
    private void shareImg(Bitmap bitmap, int type) {
        if (bitmap == null) {
            showToast(getString(R.string.label_no_auth_code));
            return;
        }
        String path;
        String name = "IMG_" + System.currentTimeMillis();
        path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, name, null);
        if (path == null) {
            return;
        }
        Uri imageUri = Uri.parse(path);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        ComponentName comp;
        // Type 0 targets the WeChat chat share screen, 1 WeChat moments, and 2 QQ; any other value
        // falls back to WeChat chat.
        switch (type) {
            case 0:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case 1:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;
            case 2:
                comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                break;
            default:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
        }
        shareIntent.setComponent(comp);
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * A null URL shows the load-error toast. For 1 and 2 the WeChat scene is 1 (moments) when
     * wxShare is 2, else 0 (chat). A thumbnail is loaded from imgUrl only when it ends in .png,
     * .jpg or .jpeg; otherwise the launcher icon is used.
     */
    private void share(String shareUrl1, String title, String textDesc, String imgUrl, int wxShare) {
        if (shareUrl1 == null) {
            showToast(getString(R.string.load_load_error));
        } else {
            switch (wxShare) {
                case 0:
                    break;
                case 1://分享微信
                case 2:
                    //  分享朋友圈
                    boolean isFind = false;
                    if (imgUrl != null && !imgUrl.isEmpty() && (imgUrl.endsWith(".png") ||
                            imgUrl.endsWith(".jpg") || imgUrl.endsWith(".jpeg"))) {
                        isFind = true;
                        Glide.with(mContext).load(imgUrl).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // Only a BitmapDrawable can give up a bitmap here; a loaded
                                // resource of any other drawable type results in no share.
                                if (resource instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    if (bitmap != null) {
                                        launchWeChatShare(title, textDesc, bitmap, shareUrl1, wxShare, wxShare == 2 ? 1 : 0);
                                    } else {
                                        launchWeChatShare(title, textDesc, BitmapFactory.decodeResource(getResources(),
                                                R.mipmap.ic_launcher_tm), shareUrl1, wxShare, wxShare == 2 ? 1 : 0);
                                    }
                                }
                            }
                        });
                    }
                    // isFind is set only when a Glide load was started, so the icon fallback runs
                    // only when no remote image was tried.
                    if (!isFind) {
                        launchWeChatShare(title, textDesc, BitmapFactory.decodeResource(getResources(),
                                R.mipmap.ic_launcher_tm), shareUrl1, wxShare, wxShare == 2 ? 1 : 0);
                    }
                    break;
                case 3://分享qq
                    launchQqShare(title, textDesc, imgUrl, shareUrl1);
                    break;
            }
        }
    }

    /**
     * @param shareUrl 分享的url
     * @param title    标题
     * @param desc     描述
     * @param bmp      图片
     */
    private void launchWeChatShare(String title, String desc, Bitmap bmp, String shareUrl, int shareType, int type) {
        // The thumbnail is converted to bytes by Utils.bitmapToBytes. req.scene takes the type
        // argument (0 chat, 1 moments); shareType does not affect the request.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Uri.parse(shareUrl).toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = Utils.bitmapToBytes(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = type;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    /**
     * Receives QQ share outcomes and only logs them, under the literal tag "TAG".
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Log.d("TAG", "onComplete");
        }

        @Override
        public void onError(UiError e) {
            Log.d("TAG", "onError");
        }

        @Override
        public void onCancel() {
            Log.d("TAG", "onCancel");
        }

        @Override
        public void onWarning(int arg0) {
            Log.d("TAG", "onWarning");
        }
    }

    /**
     * 设置资源Id（R文件里的id）
     *
     * @return 界面id
     */
    @Override
    protected int getLayoutId() {
        // This layout must provide the ids that initUi looks up: toolbar, action_close, refresh,
        // webView and progress.
        return R.layout.activity_link_new;
    }

    /**
     * Part of ShareContract.View. The presenter's reply to sendClickShare is not acted on here.
     */
    @Override
    public void onShareListener(boolean isSuccess, ApiMessage<Object> bean) {
    }

}
