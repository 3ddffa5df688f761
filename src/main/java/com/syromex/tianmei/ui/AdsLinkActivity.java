/*
 * Hosts a web page, or a block of inline HTML, inside a Tencent X5 WebView and links that page to
 * native features: WeChat and Alipay payment, WeChat and QQ sharing, location, phone calls,
 * navigation and picking a service outlet. A Parcelable Link extra chooses the content, the
 * toolbar title and the action icon. initUi reads the car-series fields that initParam parses, and
 * initData needs the views that initUi finds. Page navigation goes through
 * shouldOverrideUrlLoading, onCreateWindow and loadUrl, which send each URL to one of three
 * places: this view, a new instance of this activity, or an outside app. Page scripts call the
 * @JavascriptInterface methods, and results go back to the page through evaluateJavascript calls
 * to the page functions sendResult, returnLatLng and returnServiceOutlets.
 */
package com.syromex.tianmei.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.tencent.connect.share.QQShare;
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

public class AdsLinkActivity extends BaseActivity<CommonPresenter> implements ShareContract.View {

    private static final String TAG = AdsLinkActivity.class.getName();
    /**
     * Intent extra key for the Link that describes what to show. initData finishes the activity at
     * once if this extra is missing.
     */
    public static final String PARAM_LINK = "link";
    /**
     * The car-series picker. It belongs to the toolbar, and picking an entry reloads the
     * configuration page for that series.
     */
    private Spinner spinner;

    private WebView webView;
    /**
     * getType() == 0 means the activity loads getUrl(); any other type renders getContent() as
     * HTML. The toolbar setup, setPageElement, refresh and isForeignPage all read this field.
     */
    protected Link link;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SimpleActionsDialog actionsDialog;
    private View actionClose;
    private ProgressBar progressBar;
    /**
     * Base URL of the configuration page. The spinner appends "&car_series_name=" plus the series
     * name, so the stored value is expected to carry a query string already. The popup router
     * replaces it whenever a configuration page opens.
     */
    private String urlBackConfig = "";

    /**
     * Extra key for the raw car-series JSON, which initParam parses into the spinner entries.
     */
    public static final String PARAM_JSON = "carSeriesJson";
    /**
     * Extra key that passes the configuration base URL to a new instance so its spinner can build
     * URLs.
     */
    public static final String PARAM_URL = "urlBackConfig";
    /**
     * Parsed car-series data. It comes from the PARAM_JSON extra or from putCarSeries. initUi
     * installs the spinner adapter only when this is non-null.
     */
    private SelectCarSeries selectCarSeries;
    private CarSeriesSpinnerAdapter spinnerAdapter;
    /**
     * Name of the series currently chosen. It starts at this default, the parsed JSON or a spinner
     * pick can replace it, and it is appended to configuration URLs.
     */
    private String selectSeries = "ET5";
    /**
     * Raw JSON, kept so it can be forwarded unchanged to a new instance opened for the
     * configuration page.
     */
    private String carSeriesJson;
    /**
     * Series names in the order they appear in the JSON. Spinner positions index straight into
     * this list.
     */
    private List<String> carSeriesList = new ArrayList<>();

    /**
     * The fullscreen video view added by onShowCustomView. It is null whenever no video is
     * fullscreen.
     */
    private View mCustomView;
    /**
     * Callback from the engine for the current fullscreen view. onHideCustomView must invoke it so
     * the page leaves fullscreen state.
     */
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Written only by putPhoneNum. doAction and the popup router read it to build the
     * recharge-record URL.
     */
    private String phone;//网页传入的手机号，用于流量充值记录
    private Bitmap bitmap;//用于二维码分享
    /**
     * The what code that tags the Alipay result message posted from the payment thread to
     * mHandler.
     */
    private static final int ALIPAY_RESULT = 6;
    /**
     * Created in getPresenter next to the main presenter. It is used only to report share clicks.
     */
    private SharePresenter mSharePresenter;
    /**
     * Request code for ServiceOutletsActivity. onActivityResult sends results carrying it to
     * returnServiceOutlets.
     */
    private static final int REQUEST_CODE_SERVICE_OUTLETS = 300;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_new;
    }

    @Override
    protected CommonPresenter getPresenter() {
        // Creating the share presenter here is a side effect, so mSharePresenter stays null until
        // the base class has asked for the presenter.
        mSharePresenter = new SharePresenter(this);
        return new CommonPresenter(this);
    }

    /**
     * The result of the share-click report is ignored, so a failed report changes nothing on
     * screen.
     */
    @Override
    public void onShareListener(boolean success, ApiMessage<Object> data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for the action broadcast when a WeChat payment succeeds. RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering to it, and onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("pay_wechat_success");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void initParam() {
        link = getIntent().getParcelableExtra(PARAM_LINK);
        // Without a non-empty JSON extra, selectCarSeries stays null and initUi installs no
        // spinner adapter.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_JSON))) {
            carSeriesJson = getIntent().getStringExtra(PARAM_JSON);
            try {
                if (!TextUtils.isEmpty(carSeriesJson)) {
                    // Malformed JSON throws, and the catch below absorbs it. In that case
                    // carSeriesList stays empty and selectSeries keeps its default.
                    selectCarSeries = new Gson().fromJson(carSeriesJson, SelectCarSeries.class);
                    if (selectCarSeries != null) {
                        if (selectCarSeries.getCarSeries() != null && !selectCarSeries.getCarSeries().isEmpty()) {
                            // Clearing first means a repeated call never leaves duplicate names in
                            // the list that the spinner positions index into.
                            carSeriesList.clear();
                            for (CarSeriesEntity obj : selectCarSeries.getCarSeries()) {
                                carSeriesList.add(obj.getSeriesName());
                            }

                        }
                        // The selected series replaces the default only when its name is
                        // non-empty. A selection without a name keeps the default.
                        if (selectCarSeries.getSelCarSeries() != null && !TextUtils.isEmpty(selectCarSeries.getSelCarSeries().getSeriesName())) {
                            selectSeries = selectCarSeries.getSelCarSeries().getSeriesName();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty or missing extra leaves urlBackConfig as the empty string.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_URL))) {
            urlBackConfig = getIntent().getStringExtra(PARAM_URL);
        }

    }

    @Override
    protected void initUi() {
        super.initUi();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        toolbar = findViewById(R.id.toolbar);
        actionClose = findViewById(R.id.action_close);
        swipeRefreshLayout = findViewById(R.id.refresh);
        webView = findViewById(R.id.webView);
        // The toolbar owns the spinner. setPageElement makes it visible on the configuration page.
        spinner = toolbar.getSpinner();
        progressBar = findViewById(R.id.progress);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check ignores positions outside the list, for example when the list
                // is empty.
                if (position < carSeriesList.size() && position >= 0) {
                    selectSeries = carSeriesList.get(position);
                    spinnerAdapter.setSelectPosition(position);

                    loadUrl(urlBackConfig + "&car_series_name=" + selectSeries);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // The adapter is built only from JSON that parsed. Without it, the spinner has no entries.
        if (selectCarSeries != null) {

            spinnerAdapter = new CarSeriesSpinnerAdapter(mContext, R.layout.spinner_item, R.id.text1, carSeriesList);
            spinner.setAdapter(spinnerAdapter);

            // An empty name selects the first entry. Otherwise the loop selects every matching
            // position in turn, so with duplicate names the last match wins, and with no match no
            // position is set.
            if (TextUtils.isEmpty(selectSeries)) {
                spinner.setSelection(0);
                spinnerAdapter.setSelectPosition(0);
            } else {
                for (int i = 0; i < carSeriesList.size(); i++) {
                    if (carSeriesList.get(i).equals(selectSeries)) {
                        spinner.setSelection(i);
                        spinnerAdapter.setSelectPosition(i);
                    }
                }
            }

        }

        // An empty title hides the toolbar. A null title keeps the toolbar visible with an empty
        // title. Later, setPageElement's recharge case makes the toolbar visible again.
        if (link != null && link.getTitle() != null) {
            if (link.getTitle().equals("")) {
                toolbar.setVisibility(View.GONE);
            }
            toolbar.setTitle(TextUtils.isEmpty(link.getTitle()) ? "" : link.getTitle());
        } else {
            toolbar.setTitle("");
        }
        Log.i(TAG, "link =" + link);
        // The action icon comes from the link's drawable resource. It is hidden when the link
        // title is the traffic-query title, and setPageElement can show it again for that page.
        if (link != null && link.isWithAction()) {
            toolbar.setActionDrawable(getDrawable(link.getResId()));

            if ("流量查询".equals(link.getTitle())) {
                toolbar.hideAction();
            } else {
                toolbar.showAction();
            }

        }
        actionClose.setVisibility(link != null && link.isWithClose() ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // initAction disables refresh again, so whichever of the two runs last decides whether
        // pull-to-refresh works.
        swipeRefreshLayout.setEnabled(link != null && !link.isBanRefresh());
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript must be on for the "idiot" bridge and for the evaluateJavascript callbacks.
        // Supporting multiple windows makes window.open and target=_blank go through
        // onCreateWindow.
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
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);

        String userAgent = webView.getSettings().getUserAgentString();
        // Appends a fixed token to the default user agent, so every request from this view carries
        // it.
        webView.getSettings().setUserAgentString(userAgent + ";skyworthapp");
        String customerUserAgent = webView.getSettings().getUserAgentString();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Log.i(TAG, "onPageStarted url = " + s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                Log.i(TAG, "shouldOverrideUrlLoading url = " + s);
                if (s.contains("www.autobrand.example/v2/bookDrive?clientType=SkyworthAutoAPP&clientToken")){
                    startActivity(new Intent(mContext, AdsLinkActivity.class).putExtra(AdsLinkActivity.PARAM_LINK, new Link(0, webView.getTitle(), s ,null)));
                } else if (isForeignPage(s)) {
                    openInBrowser(s);
                } else {
                    loadUrl(s);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished");
                Log.d(TAG, "webview title:" + view.getTitle());
                Log.d(TAG, "webview url:" + url);
                // The toolbar first takes the page's own title. setPageElement may then replace it
                // with a fixed title for a known page.
                mainHandler.post(() -> {
                    toolbar.setTitle(view.getTitle());
                    setPageElement(url);
                });
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Only links flagged with a dynamic title follow the titles pages report.
                // Otherwise the title comes from the link and onPageFinished.
                if (link.isDynamicTitle()) {
                    toolbar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                AdsLinkActivity.this.onProgressChanged(i);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> callback,
                                             FileChooserParams fileChooserParams) {
                String tempTitle;
                // Before LOLLIPOP the chooser params are not read, and the default picture-chooser
                // title is used.
                if (Utils.isRequired(Build.VERSION_CODES.LOLLIPOP)) {
                    tempTitle = Utils.checkString(fileChooserParams.getTitle(), AdsLinkActivity.this.getString(R.string.title_pic_choose));
                } else {
                    tempTitle = AdsLinkActivity.this.getString(R.string.title_pic_choose);
                }
                final String title = tempTitle;
                // Picks one image, or a camera shot, through the Album library instead of the
                // engine's own chooser. Returning true tells the engine that this code will answer
                // the callback.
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
                            // Each picked path becomes a file URI for the page. An empty result
                            // never invokes the callback.
                            if (!result.isEmpty()) {
                                if (callback != null) {
                                    Uri[] uris = new Uri[result.size()];
                                    for (int i = 0; i < result.size(); i++) {
                                        uris[i] = Uri.fromFile(new File(result.get(i).getPath()));
                                    }
                                    callback.onReceiveValue(uris);
                                }
                            }
                        })
                        .onCancel(result -> {
                            // On cancel the callback is answered with null, which completes the
                            // page's pending file request without a file.
                            if (callback != null) {
                                callback.onReceiveValue(null);
                            }
                        })
                        .start();
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.i(TAG, "onCreateWindow url = " + view.getUrl());
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.i(TAG, "onCreateWindow shouldOverrideUrlLoading url = " + url);

                        // An empty URL is swallowed, so the popup does nothing.
                        if (TextUtils.isEmpty(url)) {
                            return true;
                        }

                        // The base URL is recorded and a new instance opens for it, carrying the
                        // share icon, the JSON and the base URL. That instance can then rebuild
                        // its spinner and append series names. For example, "base?id=7" with
                        // series ET5 opens "base?id=7&car_series_name=ET5".
                        if (url.startsWith("https://h5.example/tianmei/v2/ui/#/configuration")) {
                            urlBackConfig = url;

                            Link link = new Link(0, "", urlBackConfig + "&car_series_name=" + selectSeries, true, R.drawable.ic_share, true);

                            Intent intent = new Intent(mContext, AdsLinkActivity.class);
                            intent.putExtra(PARAM_LINK, link);
                            intent.putExtra(PARAM_JSON, carSeriesJson);
                            intent.putExtra(PARAM_URL, urlBackConfig);
                            startActivity(intent);

                        } else if (url.startsWith("https://h5.example/tianmei/v2/ui/#/buy")) {
                            // 流量充值

                            Log.w(TAG, "url.startsWith(WebResConst.URL_BUY)");

                            // The login token is read from SpManager under "LOGIN_TOKEN" and
                            // appended to the URL. The log records only whether a token was
                            // present.
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");

                            Log.w(TAG, "token loaded:" + !TextUtils.isEmpty(token));

                            startActivity(new Intent(mContext, AdsLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "流量充值", url + "&token=" + token, null)));
                        } else if (url.startsWith("https://h5.example/tianmei/v2/ui/#/trafficRecord")) {
                            //流量充值记录
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");

                            Log.w(TAG, "token loaded:" + !TextUtils.isEmpty(token));

                            // The record page gets both the token and the phone number the page
                            // supplied earlier through putPhoneNum.
                            startActivity(new Intent(mContext, AdsLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "充值记录", "https://h5.example/tianmei/v2/ui/#/trafficRecord?token=" + token + "&accessNumber=" + phone, null)));

                        } else if (url.contains("v2/ui/#/preferential") || url.contains("www.autobrand.example/configForm")) {
                            // Here webView is the activity's main view, not the popup, so these
                            // pages replace the current page in place, titled with the page being
                            // left.
                            toolbar.setTitle("" + webView.getTitle());
                            webView.loadUrl(url);
                        } else if (url.contains("https://www.evbrand.example/v2/buy")
                                || url.contains("https://beta-www.evbrand.example/v2/buy")
                                || url.contains("https://www.autobrand.example/v2/buy")
                                || url.contains("https://beta-www.autobrand.example/v2/buy")) {
                            // 如果是购车页面
                            startActivity(new Intent(mContext, AdsLinkActivity.class).putExtra(PARAM_LINK, new Link(0, webView.getTitle(), url, null)));
                        } else if (isForeignPage(url)) {
                            openInBrowser(url);
                        } else {
                            // Any other own-host URL opens in a new, untitled instance.
                            startActivity(new Intent(mContext, AdsLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "", url, null)));
                        }
                        return true;

                    }
                });
                // The engine expects the new view to be handed back through the transport object
                // in resultMsg and the message to be sent. Only then does the popup load.
                WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
                webViewTransport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;

            }


            @Override
            public void onCloseWindow(WebView view) {
                super.onCloseWindow(view);
                // A page calling window.close ends this whole activity, not just a popup.
                Log.i(TAG, "onCloseWindow url = " + view.getUrl());

                // 调用Activity结束的方法
                finish();

            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // A second request while a callback is still pending only tells the old view it is
                // hidden and returns. The new view is not shown, although landscape and fullscreen
                // are already set.
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                    return;
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Hides the container two levels above the WebView and adds the video to that
                // container's parent at full size. This relies on that exact depth in the layout.
                ViewGroup parent = (ViewGroup) webView.getParent().getParent();
                parent.setVisibility(View.GONE);
                ViewGroup decorView = (ViewGroup) parent.getParent();
                decorView.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mCustomView = view;
                mCustomViewCallback = callback;
                super.onShowCustomView(view, callback);
            }

            /**
             * 退出全屏
             */
            @Override
            public void onHideCustomView() {
                // Restores portrait and the normal window, tells the engine the custom view is
                // gone, removes the view and shows the WebView's container again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (mCustomView != null) {
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;
                    }

                    if (mCustomView != null && mCustomView.getParent() != null) {
                        ViewGroup decorView = (ViewGroup) mCustomView.getParent();
                        decorView.removeView(mCustomView);
                        if (webView.getParent().getParent() != null) {
                            ((ViewGroup) webView.getParent().getParent()).setVisibility(View.VISIBLE);
                        }
                    }
                    mCustomView = null;
                }
                super.onHideCustomView();
            }
        });

        // Every @JavascriptInterface method of this activity becomes callable from page scripts as
        // idiot.methodName(...). getLatLng and startNavi post to mainHandler before they touch
        // views.
        webView.addJavascriptInterface(this, "idiot");
    }

    private void setPageElement(String url) {
        // Pages are matched on their URL without the query, so any token or id in the query does
        // not stop a match. Unknown pages keep the title set in onPageFinished.
        String urlWithoutQuery = getUrlWithoutQuery(url);
        // Clears any title click handler left from the previous page.
        toolbar.setTitleClick(null);
        try {
            switch (urlWithoutQuery) {
                case "https://h5.example/tianmei/v2/ui/#/financial":
                    toolbar.setTitle("金融服务");
                    toolbar.hideAction();
                    break;
                case "https://h5.example/tianmei/v2/ui/#/preferential":
                    toolbar.setTitle("优惠方案");
                    toolbar.hideAction();
                    break;
                case "https://h5.example/tianmei/v2/ui/#/configuration":
                    toolbar.setTitle("配置对比");
                    // The action icon appears only when the link carries a drawable resource. The
                    // configuration page also shows the series spinner, and no other case changes
                    // the spinner.
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    toolbar.showSpinner();
                    break;
                case "https://h5.example/tianmei/v2/ui/#/success":
                    toolbar.setTitle("支付成功");
                    toolbar.hideAction();
                    break;
                case "https://h5.example/tianmei/v2/ui/#/maintenance":
                    toolbar.setTitle("维修保养");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case "https://h5.example/tianmei/v2/ui/#/maintenanceDetail":
                    toolbar.setTitle("预约维保详情");
                    toolbar.hideAction();
                    break;
                case "https://h5.example/tianmei/v2/ui/#/maintenanceRecord":
                    toolbar.setTitle("预约维保记录");
                    toolbar.hideAction();
                    break;
                case "https://h5.example/tianmei/v2/ui/#/otaDetail":
                    toolbar.setTitle("预约升级详情");
                    toolbar.hideAction();
                    break;
                case "https://h5.example/tianmei/v2/ui/#/otaRecord":
                    toolbar.setTitle("升级记录");
                    toolbar.hideAction();
                    break;
                case "https://h5.example/tianmei/v2/ui/#/otaUpdating":
                    toolbar.setTitle("正在升级");
                    toolbar.hideAction();
                    break;
                case "https://h5.example/tianmei/v2/ui/#/ota":
                    toolbar.setTitle("车辆升级");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case "https://h5.example/tianmei/liuliang/ui":
                    // 流量查询
                    toolbar.setTitle("流量查询");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case "https://h5.example/tianmei/v2/ui/#/buy":
                    // 流量充值
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setTitle("流量充值");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case "https://h5.example/tianmei/v2/ui/#/trafficRecord":
                    // 流量充值记录
                    toolbar.setTitle("充值记录");
                    toolbar.hideAction();
                    break;
            }
        } catch (Exception e) {
            // A missing drawable or a missing link ends up here. The toolbar then stays partly
            // updated.
            e.printStackTrace();
        }
    }

    /**
     * Cuts at the first "?" and drops one trailing slash. Because these page paths sit after "#/",
     * the query follows the fragment: "x/ui/#/ota?token=1" becomes "x/ui/#/ota" and
     * "x/liuliang/ui/" becomes "x/liuliang/ui". A null or empty URL returns "", which matches no
     * case.
     */
    private String getUrlWithoutQuery(String url) {
        String urlWithoutQuery = "";
        if (url == null || url.isEmpty()) {
            return urlWithoutQuery;
        } else {
            urlWithoutQuery = url;
        }
        if (urlWithoutQuery.contains("?")) {
            urlWithoutQuery = urlWithoutQuery.substring(0, urlWithoutQuery.indexOf("?"));
        }
        if (urlWithoutQuery.endsWith("/")) {
            urlWithoutQuery = urlWithoutQuery.substring(0, urlWithoutQuery.length() - 1);
        }
        Log.i(TAG, "urlWithoutQuery = " + urlWithoutQuery);
        return urlWithoutQuery;
    }


    /**
     * Hosts of the app's own pages that this screen opens besides the link's host.
     */
    private static final List<String> OWN_HOSTS = java.util.Arrays.asList("h5.example", "www.autobrand.example",
            "beta-www.autobrand.example", "www.evbrand.example", "beta-www.evbrand.example");

    private boolean isForeignPage(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        String linkHost = link == null || link.getUrl() == null ? null : Uri.parse(link.getUrl()).getHost();
        return host == null || !(host.equalsIgnoreCase(linkHost) || OWN_HOSTS.contains(host.toLowerCase()));
    }

    /**
     * Adding CATEGORY_BROWSABLE limits the targets to apps that accept browsable links. When no
     * app matches, the exception is logged and the click does nothing.
     */
    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAction() {
        super.initAction();
        toolbar.setActionBackListener(view -> finish());
        actionClose.setOnClickListener(view -> finish());
        // The action button's meaning depends on the page currently shown, not on the link that
        // opened the activity.
        toolbar.setActionListener(view -> {
            doAction(webView.getUrl());
        });
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        swipeRefreshLayout.setEnabled(false);

    }

    /**
     * Maps the current page to a follow-up. The OTA page opens the upgrade record, the maintenance
     * page opens its record with the token, and the traffic-query page opens the recharge record
     * with the token and phone. The configuration page opens the share dialog. Other pages do
     * nothing.
     */
    private void doAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String urlWithoutQuery = getUrlWithoutQuery(url);
        String token = SpManager.getInstance().getString("LOGIN_TOKEN");
        switch (urlWithoutQuery) {
            case "https://h5.example/tianmei/v2/ui/#/ota":
                startActivity(new Intent(mContext, AdsLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "升级记录", "https://h5.example/tianmei/v2/ui/#/otaRecord", null)));
                break;
            case "https://h5.example/tianmei/v2/ui/#/maintenance":
                startActivity(new Intent(mContext, AdsLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "预约维保记录", "https://h5.example/tianmei/v2/ui/#/maintenanceRecord" + "?token=" + token, null)));
                break;
            case "https://h5.example/tianmei/liuliang/ui":
                // 流量充值记录
                Log.d(TAG, "phone = " + phone);
                startActivity(new Intent(mContext, AdsLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "充值记录", "https://h5.example/tianmei/v2/ui/#/trafficRecord" + "?token=" + token + "&accessNumber=" + phone, null)));
                break;
            case "https://h5.example/tianmei/v2/ui/#/configuration":
                share(webView.getUrl(), webView.getTitle());
                break;
        }
    }

    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "empty url");
            return;
        }
        Log.i(TAG, url);
        if (url.startsWith("tel:") || url.startsWith("TEL:")) {
            return;
        }
        if (url.startsWith("app://exit")) {
            IApp.getInstance().finishAllAct();
            return;
        }
        if (url.startsWith("app://login")) {
            return;
        }
        if (url.startsWith("app://close")) {
            finish();
            return;
        }
        if (url.startsWith("app://share")) {
            Uri uri = Uri.parse(url);
            // The query parameters url and title are passed through Utils.checkString, with the
            // current page's URL and title as the second argument.
            share(Utils.checkString(uri.getQueryParameter("url"), webView.getUrl()), Utils.checkString(uri.getQueryParameter("title"), webView.getTitle()));
            return;
        }
        // Payment URLs without the fixed client token are handed to an outside app in a new task.
        // If no app can take the intent, the code falls through and loads the URL here instead.
        if ((url.contains("payment/wxPay") || url.contains("payment/aliPay")) && !url.contains("SkyworthAutoAPP/1")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView.loadUrl(url);
    }

    /**
     * Empty hook that initData and refresh call before each load. Subclasses can override it.
     */
    protected void setCookie() {

    }

    /**
     * Mirrors initData, but reloads the current page instead of going back to the link URL.
     * onProgressChanged stops the refresh spinner once progress reaches 100.
     */
    protected void refresh() {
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

    protected void share(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A new dialog is built when none exists or the previous one is no longer added. Otherwise
        // the existing instance is shown again with its original URL and title.
        if (actionsDialog == null || !actionsDialog.isAdded()) {
            actionsDialog = SimpleActionsDialog.newInstance(url, title);
            actionsDialog.setActionsListener(new SimpleActionsDialog.ActionsListener() {
                @Override
                public void shareByWeChat(String url, String title) {
                    // Each channel goes through share(url, title, type), which shares a QR code of
                    // the URL: WeChat maps to type 1, the timeline to type 4 and QQ to type 2.
                    // Each one then dismisses the dialog and reports the click.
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
        actionsDialog.show(getSupportFragmentManager(), "actions");
    }

    /**
     * 启动微信分享
     */
    private void launchWeChatShare(String url, String title, int way) {
        // Builds a WeChat webpage message with a fixed description. way is used directly as the
        // WeChat scene.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Uri.parse(url).toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = "示例汽车";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = way;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    /**
     * 启动QQ分享
     */
    private void launchQqShare(String url, String title) {
        // Shares a QQ webpage card with a fixed summary and a fixed image URL. BaseUiListener only
        // logs the outcome.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);

        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        // 这条分享消息被好友点击后的标题。
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        // 这条分享消息被好友点击后的代开消息
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "示例汽车");
        // 这条分享消息被好友点击后的跳转URL。
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Uri.parse(url).toString());

        // 分享出去的内容左侧显示的图片。
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://static.example/attachment/tianmeiapp/sys/common/view/files/file/headImg.png");

        tencent.shareToQQ(AdsLinkActivity.this, params, new BaseUiListener());
    }

    /**
     * Logs each QQ share outcome under the literal tag "TAG" and takes no other action.
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object p0) {
            Log.d("TAG", "onComplete");
        }

        @Override
        public void onWarning(int p0) {
            Log.d("TAG", "onWarning");
        }

        @Override
        public void onError(UiError p0) {
            Log.d("TAG", "onError");
        }

        @Override
        public void onCancel() {
            Log.d("TAG", "onCancel");
        }
    }

    /**
     * Progress below 100 shows the bar. At 100 the bar hides and a running pull-to-refresh stops,
     * so the spinner set in initData or refresh ends here.
     */
    protected void onProgressChanged(int progress) {
        if (progressBar == null) {
            return;
        }
        // The animated setProgress overload exists from API level N, so it is used only when
        // Utils.isRequired approves N.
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

    @Override
    protected void initData() {
        // Without a Link there is nothing to show, so the activity closes before any load.
        if (link == null) {
            finish();
            return;
        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Request code 200 reloads the page, and the
        // outlet code passes the choice to the page.
        if (!(resultCode == RESULT_OK))
            return;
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
    public void onBackPressed() {
        // Back closes the screen directly and never steps back through WebView history.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the page title is the traffic-query title, the page reloads each time the activity
        // resumes.
        if (webView != null && webView.getTitle() != null &&
                webView.getTitle().equalsIgnoreCase("流量查询")) {
            Log.d(TAG, "返回至流量查询");
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any navigation popup opened by startNavi and unregisters the payment receiver
        // registered in onCreate.
        PopwindowProvider.INSTANCE.dismissPop();
        unregisterReceiver(receiver);
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void hintNative(String msg) {
        showToast(Utils.checkString(msg));
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void startPay(String payData) throws JSONException {

        Log.d(TAG, "startPay:" + payData);

        JSONObject payDataJsonObject = new JSONObject(payData);

        String orderType = payDataJsonObject.getJSONObject("payLog").getString("type");
        if ("wxPay".equalsIgnoreCase(orderType)) {

            AddOrderEntity mAddOrderEntity = new AddOrderEntity();
            mAddOrderEntity.setAppId(payDataJsonObject.getJSONObject("wxPay").getString("appId"));
            mAddOrderEntity.setPartnerID(payDataJsonObject.getJSONObject("wxPay").getString("partnerId"));
            mAddOrderEntity.setPrepay_id(payDataJsonObject.getJSONObject("wxPay").getString("prepayId"));
            mAddOrderEntity.setNonce_str(payDataJsonObject.getJSONObject("wxPay").getString("nonceStr"));

            mAddOrderEntity.setTimestamp(payDataJsonObject.getJSONObject("wxPay").getString("timeStamp"));
            mAddOrderEntity.setSign(payDataJsonObject.getJSONObject("wxPay").getString("sign"));
            startWechatPay(mAddOrderEntity);
        } else {
            // 支付宝
            String orderStr = payDataJsonObject.getJSONObject("aliPay").getString("orderStr");
            Log.d(TAG, "alipay content:" + orderStr);
            payWithAliPay(orderStr);
        }

    }

    /**
     * authV2 blocks until the Alipay flow ends, so it runs on its own thread. Its result map is
     * posted to mHandler with what set to ALIPAY_RESULT.
     */
    private void payWithAliPay(final String orderStr) {
        Runnable payRunnable = () -> {
            // 构造AuthTask 对象
            AuthTask authTask = new AuthTask(AdsLinkActivity.this);
            // 调用授权接口，获取授权结果
            Map<String, String> result = authTask.authV2(orderStr, true);

            Message msgResultData = new Message();
            msgResultData.what = ALIPAY_RESULT;
            msgResultData.obj = result;
            mHandler.sendMessage(msgResultData);
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(msg -> {

        if (msg.what == ALIPAY_RESULT) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultInfo, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('success')", (String value) -> Log.i(TAG, "sendResult:" + "success"));
                }
            } else if (TextUtils.equals(resultInfo, "6001")) {
                //取消支付
                showToast("取消支付");
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('fail')", (String value) -> Log.i(TAG, "sendResult:" + "fail"));
                }
                Log.i(TAG, "sendResult:" + "fail");
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                showToast("支付失败");
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('fail')", (String value) -> Log.i(TAG, "sendResult:" + "fail"));
                }
                Log.i(TAG, "sendResult:" + "false");
            }
        }

        return true;
    });

    /**
     * Registers the app ID carried in the payload on every call, and fills PayReq from the fields
     * startPay parsed. The outcome comes back only through the "pay_wechat_success" broadcast
     * handled by receiver.
     */
    private void startWechatPay(AddOrderEntity mAddOrderEntity) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        api.registerApp(mAddOrderEntity.getAppId());
        PayReq req = new PayReq();
        req.appId = mAddOrderEntity.getAppId();
        req.partnerId = mAddOrderEntity.getPartnerID();
        req.prepayId = mAddOrderEntity.getPrepay_id();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = mAddOrderEntity.getNonce_str();
        req.timeStamp = mAddOrderEntity.getTimestamp();
        req.sign = mAddOrderEntity.getSign();
        api.sendReq(req);
    }

    @JavascriptInterface
    public void shut(boolean isTopUpSuccess) {
        // The result is set to RESULT_OK only when the flag is false. Either way the activity then
        // finishes.
        if (!isTopUpSuccess) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @JavascriptInterface
    public void getLatLng() {
        // Work runs on mainHandler because the permission request needs the activity. The
        // one-element arrays let the lambdas change values captured from the enclosing scope.
        mainHandler.post(() -> {
            Log.i(TAG, "getLatLng");
            String[] latLng = new String[2];
            // Fallback coordinates, returned when permission is refused or locating fails. Each
            // path calls returnLatLng exactly once.
            final double[] lat = {39.913828};
            final double[] lng = {116.404269};
            latLng[0] = String.valueOf(lat[0]);
            latLng[1] = String.valueOf(lng[0]);
            LocationProvider.INSTANCE.requestPermission(getApplicationContext(), this, ready -> {
                if (ready) {
                    LocationProvider.INSTANCE.startLocation(getApplicationContext(), (success, locationEntity) -> {
                        if (success && locationEntity != null) {
                            lat[0] = locationEntity.getLat();
                            lng[0] = locationEntity.getLng();
                            latLng[0] = String.valueOf(lat[0]);
                            latLng[1] = String.valueOf(lng[0]);
                        }
                        returnLatLng(latLng);
                    });
                } else {
                    returnLatLng(latLng);
                }
            });
        });
    }

    /**
     * 返回纬度和经度
     */
    public void returnLatLng(String[] latLng) {

        // Produces a JSON string such as {"latitude":"1.5","longitude":"2.5"}, with both values as
        // strings. It is wrapped in single quotes as a JS string argument, which works because the
        // JSON itself uses only double quotes.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", latLng[0]);
            jsonObject.put("longitude", latLng[1]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.evaluateJavascript("javascript:returnLatLng('" + jsonObject.toString() + "')", value -> Log.i(TAG, "returnLatLng jsonObject：" + jsonObject.toString() + " js 返回的结果：" + value));
    }

    /**
     * 调用此方法启动拨打电话
     *
     * @param phone
     */
    @JavascriptInterface
    public void startCallCustomerService(String phone) {
        Log.d(TAG, "拨打客服电话：" + phone);
        // Passes the number to MethodUtils.callPhone. phone(String) does the same thing under a
        // second bridge name.
        MethodUtils.callPhone(mContext, phone);
    }

    @JavascriptInterface
    public void close() {
        this.finish();
    }

    @JavascriptInterface
    public void startNavi(String dea) {
        Log.d(TAG, "startNavi data = " + dea);
        mainHandler.post(() -> {
            // The dealer JSON is parsed on the main thread, and the navigation popup is anchored
            // to the close button view. onDestroy dismisses the popup.
            DealerEntity dealerEntity = new Gson().fromJson(dea, DealerEntity.class);
            PopwindowProvider.INSTANCE.showNavigationPop(this, dealerEntity, actionClose);
        });
    }

    /**
     * 打开服务网点页面并选择服务网点
     */
    @JavascriptInterface
    public void retrieveServiceOutlets() {
        // The extras retrieve=true and type=1 open the outlet screen in selection mode. The chosen
        // outlet arrives in onActivityResult under REQUEST_CODE_SERVICE_OUTLETS.
        Intent intent = new Intent(this, ServiceOutletsActivity.class);
        intent.putExtra("retrieve", true);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_CODE_SERVICE_OUTLETS);
    }

    /**
     * 选择服务网点后回传
     */
    public void returnServiceOutlets(Intent data) {
        if (data != null) {
            String serviceInfo = data.getStringExtra("data");
            // JSONObject.quote turns the outlet string into a quoted, escaped JS string literal.
            // For example, a"b becomes "a\"b", so quotes in the data cannot break the call.
            webView.evaluateJavascript("javascript:returnServiceOutlets(" + JSONObject.quote(serviceInfo) + ")", value -> Log.i(TAG, "returnServiceOutlets serverInfo：" + serviceInfo + " js 返回的结果：" + value));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the WeChat success broadcast the page is told 'success' and the activity finishes
            // at once.
            if ("pay_wechat_success".equalsIgnoreCase(intent.getAction())) {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('success')", (String value) -> Log.i(TAG, "sendResult:" + "success"));
                }
                finish();
            }
        }
    };

    /**
     * 携带手机号
     *
     * @param phone
     */
    @JavascriptInterface
    public void putPhoneNum(String phone) {
        Log.d(TAG, "phoneNum = " + phone);
        this.phone = phone;
    }

    /**
     * 跳转车辆远程诊断
     */
    @JavascriptInterface
    public void jumpToDiagnose() {
        startActivity(new Intent(mContext, NewRemoteDiagnosisActivity.class));
    }

    /**
     * 传递车系Json字符串
     */
    @JavascriptInterface
    public void putCarSeries(String carSeriesJson) {
        Log.d(TAG, "carSeriesJson =" + carSeriesJson);
        // Unlike initParam, this does not rebuild carSeriesList or the spinner adapter. It only
        // stores the JSON and the selected name for later URLs and new instances.
        this.carSeriesJson = carSeriesJson;
        try {
            if (!TextUtils.isEmpty(carSeriesJson)) {
                this.selectCarSeries = new Gson().fromJson(carSeriesJson, SelectCarSeries.class);
                if (selectCarSeries != null && selectCarSeries.getSelCarSeries() != null && !TextUtils.isEmpty(selectCarSeries.getSelCarSeries().getSeriesName())) {
                    this.selectSeries = selectCarSeries.getSelCarSeries().getSeriesName();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用此方法启动拨打电话
     *
     * @param phone
     */
    @JavascriptInterface
    public void phone(String phone) {
        Log.d(TAG, "拨打客服电话：" + phone);
        MethodUtils.callPhone(mContext, phone);
    }

    /**
     * 把链接生成二维码后分享或保存
     */
    @JavascriptInterface
    public void share(String url, String title, int type) {
        // Encodes the URL as a QR bitmap. Type 1 shares it to a WeChat chat, type 2 to QQ, type 4
        // to the WeChat timeline, and type 3 saves it. Other types do nothing, and title is not
        // used.
        generateCode(url);
        if (type == 1) {
            shareImg(bitmap, 0);
        } else if (type == 2) {
            shareImg(bitmap, 2);
        } else if (type == 3) {
            if (bitmap != null) {
                BitmapUtils.saveBitmap(this, bitmap, System.currentTimeMillis() + "", "");
            }
        } else if (type == 4) {
            shareImg(bitmap, 1);
        }
    }

    /**
     * 把 base64 图片分享或保存
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void share(String base64, int type) {
        // Same type mapping as the URL version, but the bitmap is decoded from base64. If decoding
        // gives null, shareImg shows a toast and saving is skipped.
        bitmap = BitmapUtils.base64ToBitmap(base64);
        if (type == 1) {
            shareImg(bitmap, 0);
        } else if (type == 2) {
            shareImg(bitmap, 2);
        } else if (type == 3) {
            if (bitmap != null) {
                BitmapUtils.saveBitmap(this, bitmap, System.currentTimeMillis() + "", "");
            }
        } else if (type == 4) {
            shareImg(bitmap, 1);
        }
    }

    @JavascriptInterface
    public void forward(String title, String content, String imageUrl, String url, int channel) {
        // Channels 1 and 2 share a WeChat webpage card and channel 3 shares a QQ card. Any other
        // channel does nothing.
        share(title, content, imageUrl, url, channel);
    }

    @JavascriptInterface
    public void jsLogin() {
        // Opens the one-key login screen on request from the page.
        startAct(OneKeyLoginActivity.class);
    }

    private void generateCode(String content) {
        // The UTF-8 charset lets non-ASCII URLs encode, and level L gives the smallest
        // error-correction overhead.
        Map<EncodeHintType, Object> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");  //设置编码字符集
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);  //设置容错率
        try {
            // A 240 by 240 matrix. Pixels are stored row by row at y * 240 + x, so x=3, y=2 lands
            // at index 483.
            BitMatrix bit = (new QRCodeWriter()).encode(content, BarcodeFormat.QR_CODE, 240, 240, hst);

            int[] pixels = new int[240 * 240]; //定义数组长度为行高乘以行宽，用于记录像素信息
            // 按照二维码的算法，控制每个像素是黑色或白色，并记录下来
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    if (bit.get(x, y)) //记得二维码图片是由一个一个的小黑块组成的
                    {
                        pixels[y * 240 + x] = Color.BLACK;
                    } else {
                        pixels[y * 240 + x] = Color.WHITE;
                    }
                }
            }
            //生成 240*240 的二维码图片
            bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 240, 0, 0, 240, 240); // 将数据转换为图片
        } catch (WriterException e) {
            // On an encoding failure the error goes to onAllError, and bitmap keeps whatever it
            // held before.
            onAllError(e, null);
        }
    }

    private void shareImg(Bitmap bm, int type) {
        if (bm == null) {
            showToast(getString(R.string.label_no_auth_code));
            return;
        }
        // insertImage writes the bitmap into the shared media store and returns its content URI as
        // a string. A null return means the write failed, and the share is dropped silently.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "IMG_" + System.currentTimeMillis(), null);
        if (path == null) {
            return;
        }
        Uri uri = Uri.parse(path);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        ComponentName componentName;
        // Types 0 and 1 target the WeChat chat and timeline screens, and type 2 targets QQ. Any
        // other value falls back to the WeChat chat screen.
        switch (type) {
            case 0:
                componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case 1:
                componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;
            case 2:
                componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                break;
            default:
                componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
        }
        shareIntent.setComponent(componentName);
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    private void share(String title, String content, String imageUrl, String url, int channel) {
        if (url == null) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        // The thumbnail is loaded only when imageUrl ends in .png, .jpg or .jpeg, and that check
        // is case-sensitive. Channel 2 maps to WeChat scene 1, the timeline, and channel 1 to
        // scene 0, a chat.
        if (channel == 1 || channel == 2) {
            boolean temp = false;
            if (imageUrl != null && !imageUrl.isEmpty() &&
                    (imageUrl.endsWith(".png") || imageUrl.endsWith(".jpg") || imageUrl
                            .endsWith(".jpeg"))) {
                // Glide loads the image asynchronously, and the share is sent only after it
                // arrives. Drawables that are not BitmapDrawable send nothing.
                Glide.with(mContext).load(imageUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource,
                                                Transition<? super Drawable> transition) {
                        if (resource instanceof BitmapDrawable) {
                            Bitmap thumb = ((BitmapDrawable) resource).getBitmap();
                            if (thumb != null) {
                                launchWeChatShare(title,
                                        content,
                                        thumb,
                                        url,
                                        channel,
                                        channel == 2 ? 1 : 0);
                            } else {
                                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm);

                                launchWeChatShare(title, content, bmp, url, channel, channel == 2 ? 1 : 0);
                            }
                        }
                    }
                });
                // Marks the asynchronous path as taken so the launcher-icon fallback below does
                // not send a second share.
                temp = true;
            }
            if (!temp) {
                // Without a usable image URL, the app's launcher icon becomes the thumbnail and
                // the share is sent right away.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm);

                launchWeChatShare(title, content, bmp, url, channel, channel == 2 ? 1 : 0);
            }
        } else if (channel == 3) {
            // QQ
            launchQqShare(title, content, imageUrl, url);
        }
    }

    private void launchWeChatShare(String title, String content, Bitmap thumb, String url, int channel, int way) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Uri.parse(url).toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // The thumbnail is converted to bytes by Utils.bitmapToBytes. The scene is way, where 0 is
        // a chat and 1 is the timeline.
        msg.thumbData = Utils.bitmapToBytes(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = way;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    private void launchQqShare(String title, String content, String imageUrl, String url) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);

        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        // 这条分享消息被好友点击后的标题。
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        // 这条分享消息被好友点击后的代开消息
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        // 这条分享消息被好友点击后的跳转URL。
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Uri.parse(url).toString());
        boolean temp = false;

        // The page's image is used when its extension matches the same case-sensitive check as the
        // WeChat path. Otherwise a fixed default image URL is sent.
        if (imageUrl != null && !imageUrl.isEmpty() &&
                (imageUrl.endsWith(".png") || imageUrl.endsWith(".jpg") || imageUrl
                        .endsWith(".jpeg"))) {

            // 分享出去的内容左侧显示的图片。
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
            temp = true;

        }
        if (!temp) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://static.example" +
                    "/attachment/tianmeiapp/sys/common/view/files/file" +
                    "/headImg.png");
        }
        tencent.shareToQQ(AdsLinkActivity.this, params, new BaseUiListener());
    }

}
