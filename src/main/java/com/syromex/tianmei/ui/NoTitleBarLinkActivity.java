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

import androidx.annotation.NonNull;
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
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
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
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base presenter is a CommonPresenter, while a separate SharePresenter, created in
 * getPresenter, is only used to report share clicks; the ShareContract.View callback at the end of
 * the class does nothing.
 */
public class NoTitleBarLinkActivity extends BaseActivity<CommonPresenter> implements ShareContract.View {
    private static final String TAG = NoTitleBarLinkActivity.class.getName();
    /**
     * Request code for the service outlets picker started by retrieveServiceOutlets;
     * onActivityResult sends results with this code to returnServiceOutlets.
     */
    private static final int REQUEST_CODE_SERVICE_OUTLETS = 300;
    /**
     * Extra key for the Parcelable Link that drives the whole screen; when it is absent, initData
     * finishes the activity straight away.
     */
    public static final String PARAM_LINK = "link";
    /**
     * Extra key for the car series JSON that initParam parses into selectCarSeries and
     * carSeriesList, and that is passed on when a configuration popup opens a new instance.
     */
    public static final String PARAM_JSON = "carSeriesJson";
    /**
     * Extra key for the configuration base URL; the spinner appends "&car_series_name=" and the
     * series to it, so the stored URL must already carry a query string.
     */
    public static final String PARAM_URL = "urlBackConfig";
    /**
     * Message.what tag for the Alipay result map that the payment thread posts to mHandler.
     */
    private static final int ALIPAY_RESULT = 6;
    private Toolbar toolbar;
    private Spinner spinner;
    private View actionClose;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    /**
     * Series names shown in the toolbar spinner; a spinner position is an index into this list,
     * which initParam fills only when the JSON holds at least one series.
     */
    private List<String> carSeriesList = new ArrayList();
    /**
     * Series name appended to configuration URLs; it keeps its initial value until the intent JSON
     * or putCarSeries supplies a non-empty selected series.
     */
    private String selectSeries = "ET5";
    protected Link link;
    /**
     * Full-screen video view added by onShowCustomView; non-null only while that view is on
     * screen, and onHideCustomView clears it.
     */
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private ProgressBar progressBar;
    /**
     * Parsed car series data; it is non-null only when PARAM_JSON parsed, and initUi builds the
     * spinner adapter only in that case.
     */
    private SelectCarSeries selectCarSeries;
    private CarSeriesSpinnerAdapter spinnerAdapter;
    private SimpleActionsDialog actionsDialog;
    /**
     * Access number pushed by the page through putPhoneNum and appended as accessNumber to
     * recharge-record URLs; if the page never sends it, the string concatenation writes "null".
     */
    private String phone;
    /**
     * Image that the share bridge methods send or save; it is set by generateCode for a URL or
     * decoded from base64, and it keeps the last value when encoding fails.
     */
    private Bitmap bitmap;
    private SharePresenter mSharePresenter;
    private String carSeriesJson;
    /**
     * Configuration base URL without the series parameter; it is set from PARAM_URL or when a
     * popup window asks for the configuration page, and the spinner reloads it with the chosen
     * series.
     */
    private String urlBackConfig = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver must be registered here and unregistered in onDestroy as a pair, since
        // unregistering a receiver that was never registered throws.
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pay_wechat_success");//广播名
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);//注册广播
    }

    @Override
    protected CommonPresenter getPresenter() {
        // Side effect: mSharePresenter is assigned only here, so the share dialog's listeners
        // depend on this method having run.
        mSharePresenter = new SharePresenter(this);
        return new CommonPresenter(NoTitleBarLinkActivity.this);
    }

    @Override
    protected void initUi() {
        super.initUi();
        //开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams
                .FLAG_HARDWARE_ACCELERATED);
        toolbar = findViewById(R.id.toolbar);
        actionClose = findViewById(R.id.action_close);
        swipeRefreshLayout = findViewById(R.id.refresh);
        webView = findViewById(R.id.webView);
        spinner = toolbar.getSpinner();
        progressBar = findViewById(R.id.progress);
        // Picking a series reloads the configuration base URL with that series; for example base
        // "page?a=1" and series "X" load "page?a=1&car_series_name=X". The bounds check ignores
        // positions outside carSeriesList.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position < carSeriesList.size() && position >= 0) {
                    selectSeries = carSeriesList.get(position);
                    spinnerAdapter.setSelectPosition(position);
                    loadUrl(urlBackConfig + "&car_series_name=" + selectSeries);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When no series was selected the first entry is preselected; otherwise the loop selects
        // the entry equal to selectSeries, and if none matches the spinner stays at its default
        // position.
        if (null != selectCarSeries) {
            spinnerAdapter = new CarSeriesSpinnerAdapter(mContext, R.layout.spinner_item, R.id.text1, carSeriesList);
            spinner.setAdapter(spinnerAdapter);
            if (TextUtils.isEmpty(selectSeries)) {
                spinner.setSelection(0);
                spinnerAdapter.setSelectPosition(0);
            } else {
                for (int i = 0; i < carSeriesList.size(); i++) {
                    String s = carSeriesList.get(i);
                    if (s.equals(selectSeries)) {
                        spinner.setSelection(i);
                        spinnerAdapter.setSelectPosition(i);
                    }

                }

            }
        }

        // A title that is exactly empty hides the whole toolbar (only the buy page in
        // setPageElement shows it again), while a missing link or null title keeps it visible with
        // empty text.
        if (link != null && link.getTitle() != null) {
            if (link.getTitle() != null && link.getTitle().equals("")) {
                toolbar.setVisibility(View.GONE);
            }
            toolbar.setTitle(TextUtils.isEmpty(link.getTitle()) ? "" : link.getTitle());
        } else {
            toolbar.setTitle("");
        }
        Log.i(TAG, "link =" + link);
        // The action icon comes from the link's drawable resource id; on the traffic query page it
        // is hidden here, and setPageElement decides again once the page finishes.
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
        // initAction also turns refreshing off, so whichever of the two runs later decides whether
        // pull-to-refresh is available.
        swipeRefreshLayout.setEnabled(link != null && !link.isBanRefresh());
        final WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        // Pages loaded in this WebView see the ";exampleautoapp" marker at the end of the
        // User-Agent.
        String userAgent = webView.getSettings().getUserAgentString() + ";exampleautoapp";
        webView.getSettings().setUserAgentString(userAgent);
        String userAgentStr = webView.getSettings().getUserAgentString();


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Log.i(TAG, "onPageStarted url = " + s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading url = " + url);
                if (url.contains("www.autobrand.example/v2/bookDrive?clientType=ExampleAutoAPP&clientToken")) {
                    startActivity(new Intent(mContext, NoTitleBarLinkActivity.class)
                            .putExtra(NoTitleBarLinkActivity.PARAM_LINK, new Link(0, webView.getTitle(), url, null)));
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
                // The toolbar update is posted to mainHandler so it runs on the main thread; the
                // page title is set first and setPageElement may then replace it with a fixed
                // title for known routes.
                mainHandler.post(() -> {
                    toolbar.setTitle(webView.getTitle());
                    setPageElement(s);
                });
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Only links marked with a dynamic title follow the page's title as it arrives;
                // otherwise onPageFinished still sets the title once loading ends.
                if (link.isDynamicTitle()) {
                    toolbar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                NoTitleBarLinkActivity.this.onProgressChanged(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The chooser title from the page is used only on Lollipop and later and falls
                // back to the app's picture-chooser string when empty.
                String title = Utils.isRequired(Build.VERSION_CODES.LOLLIPOP) ? Utils.checkString(fileChooserParams.getTitle(), getString(R.string.title_pic_choose)) : getString(R.string.title_pic_choose);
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
                        .onResult(new Action<ArrayList<AlbumFile>>() {
                            @Override
                            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                if (!result.isEmpty()) {
                                    if (null != filePathCallback) {
                                        Uri[] uris = new Uri[result.size()];
                                        for (int i = 0; i < result.size(); i++) {
                                            uris[i] = Uri.fromFile(new File(result.get(i).getPath()));
                                        }
                                        filePathCallback.onReceiveValue(uris);
                                    }
                                }
                            }
                        })
                        .onCancel(new Action<String>() {
                            @Override
                            public void onAction(@NonNull String result) {
                                if (null != filePathCallback) {
                                    filePathCallback.onReceiveValue(null);
                                }
                            }
                        })
                        .start();
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.i(TAG, "onCreateWindow url = " + webView.getUrl());
                final WebView newWebView = new WebView(webView.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        Log.i(TAG, "onCreateWindow shouldOverrideUrlLoading url = " + url);
                        // Foreign hosts go to another app before any other rule, and an empty URL
                        // is simply swallowed by returning true.
                        if (!TextUtils.isEmpty(url) && openForeignExternally(url)) {
                            return true;
                        }
                        if (TextUtils.isEmpty(url))
                            return true;
                        // Configuration page: remembers the base URL and opens a new instance with
                        // the series appended, the share icon, and the series JSON and base URL
                        // extras, so the new screen can build its spinner and reload for other
                        // series.
                        if(url.startsWith("https://tsp.telematics.example/app/v2/ui/#/configuration")){
                            urlBackConfig = url;
                            Link tempLink = new Link(0, "", url + "&car_series_name=" + selectSeries, true, R.drawable.ic_share, true);

                            Intent intent = new Intent(mContext, NoTitleBarLinkActivity.class);
                            intent.putExtra(NoTitleBarLinkActivity.PARAM_LINK, tempLink);
                            intent.putExtra(NoTitleBarLinkActivity.PARAM_JSON,carSeriesJson);
                            intent.putExtra(NoTitleBarLinkActivity.PARAM_URL, urlBackConfig);
                            startActivity(intent);
                        } else if(url.startsWith("https://tsp.telematics.example/app/v2/ui/#/buy")){
                            Log.w(TAG,"url.startsWith(WebResConst.URL_BUY)");
                            // The login token is read from SpManager under "LOGIN_TOKEN" and
                            // appended as a token parameter to the buy page URL.
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                            startActivity(new Intent(mContext, NoTitleBarLinkActivity.class)
                                    .putExtra(NoTitleBarLinkActivity.PARAM_LINK, new Link(0, "流量充值", url+"&token=" + token, null)));
                        } else if(url.startsWith("https://tsp.telematics.example/app/v2/ui/#/trafficRecord")){
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                            // The recharge-record page is rebuilt from its fixed address plus the
                            // token and the access number from putPhoneNum, not from the popup
                            // URL.
                            startActivity(new Intent(mContext, NoTitleBarLinkActivity.class)
                                    .putExtra(NoTitleBarLinkActivity.PARAM_LINK, new Link(0, "充值记录", "https://tsp.telematics.example/app/v2/ui/#/trafficRecord" + "?token=" + token  + "&accessNumber=" + phone, null)));
                        } else if (url.contains("v2/ui/#/preferential")||url.contains("www.autobrand.example/configForm")) {
                            toolbar.setTitle(""+NoTitleBarLinkActivity.this.webView.getTitle());
                            NoTitleBarLinkActivity.this.webView.loadUrl(url);
                        } else if (
                                url.contains("https://www.evbrand.example/v2/buy") ||
                                        url.contains("https://beta-www.evbrand.example/v2/buy") ||
                                        url.contains("https://www.autobrand.example/v2/buy") ||
                                        url.contains("https://beta-www.autobrand.example/v2/buy")) {
                            startActivity(new Intent(mContext, NoTitleBarLinkActivity.class).putExtra(NoTitleBarLinkActivity.PARAM_LINK,
                                    new Link(0, NoTitleBarLinkActivity.this.webView.getTitle(), url, null)));
                        } else {
                            startActivity(new Intent(mContext, NoTitleBarLinkActivity.class).putExtra(NoTitleBarLinkActivity.PARAM_LINK, new Link(0, "", url, null)));
                        }
                        return true;
                    }
                });
                // Handing newWebView to the transport and sending resultMsg lets the engine
                // deliver the popup's navigation to it; returning true tells the engine a window
                // was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
                Log.i(TAG, "onCloseWindow url = " + webView.getUrl());
                // When the page calls window.close, the whole activity finishes.
                finish();

            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // If a video view is already shown, the pending callback is told its view was
                // hidden and the new view is not shown; the next request can then show it.
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                    return;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // The container two levels above the WebView is hidden and the video view is added
                // full size to that container's parent, so this depends on the layout nesting of
                // activity_link_new.
                final ViewGroup parent = (ViewGroup) webView.getParent().getParent();
                parent.setVisibility(View.GONE);
                final ViewGroup parentParent = (ViewGroup) parent.getParent();
                parentParent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mCustomView = view;
                mCustomViewCallback = customViewCallback;

                super.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                // Undoes onShowCustomView: returns to portrait, leaves full screen, removes the
                // video view and shows the WebView's container again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (mCustomView != null) {
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;
                    }
                    if (mCustomView != null && mCustomView.getParent() != null) {
                        ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
                        if (webView.getParent().getParent() != null) {
                            ((ViewGroup) webView.getParent().getParent()).setVisibility(View.VISIBLE);
                        }
                    }
                    mCustomView = null;
                }
                super.onHideCustomView();
            }
        });
        // Every @JavascriptInterface method of this activity becomes callable from the loaded page
        // as window.idiot.
        webView.addJavascriptInterface(this, "idiot");
    }

    /**
     * Normalizes a URL for the route tables by cutting everything from the first "?" and one
     * trailing "/"; for example "host/#/ota/?token=1" becomes "host/#/ota". Because the hash route
     * comes before the "?", query parameters after the route are dropped too. Null or empty input
     * gives "".
     */
    private String getUrlWithoutQuery(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        Log.i(TAG, "urlWithoutQuery = " + url);

        return url;
    }

    private void setPageElement(String url) {
        // Maps the normalized URL to a route number, then the number to a fixed title and to
        // whether the action icon and series spinner show; an unknown URL leaves type at -1 and
        // only the title click is changed.
        String temp = getUrlWithoutQuery(url);
        int type = -1;
        // Clears any title click handler first so one set for an earlier page does not carry over.
        toolbar.setTitleClick(null);
        // Any exception is only printed, which can leave the toolbar partly updated for this page.
        try {

            switch (temp) {
                case "https://tsp.telematics.example/app/v2/ui/#/preferential":
                    type = 0;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/financial":
                    type = 1;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/configuration":
                    type = 2;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/success":
                    type = 3;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/maintenance":
                    type = 4;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/maintenanceDetail":
                    type = 5;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/maintenanceRecord":
                    type = 6;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/otaDetail":
                    type = 7;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/otaRecord":
                    type = 8;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/otaUpdating":
                    type = 9;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/ota":
                    type = 10;
                    break;
                case "https://tsp.telematics.example/app/liuliang/ui":
                    type = 11;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/buy":
                    type = 12;
                    break;
                case "https://tsp.telematics.example/app/v2/ui/#/trafficRecord":
                    type = 13;
                    break;
            }
            switch (type) {
                case 0:
                    toolbar.setTitle("优惠方案");
                    toolbar.hideAction();
                    break;
                case 1:
                    toolbar.setTitle("金融服务");
                    toolbar.hideAction();
                    break;
                case 2:
                    toolbar.setTitle("配置对比");
                    // The action icon appears only when the link carries a non-zero drawable id;
                    // routes 2, 4, 10, 11 and 12 use this rule, the others hide the action.
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    // Only the configuration route shows the series spinner.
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
                    // The buy page re-shows a toolbar that initUi may have hidden because the
                    // link's title was empty.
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initAction() {
        super.initAction();
        // Pages whose URL contains any of these purchase, login redirect or payment fragments
        // close the screen instead of stepping back in history; the same list sits in
        // onBackPressed, so both must change together.
        toolbar.setActionBackListener(v -> {
            //返回事件
            if (webView.canGoBack()) {
                String url = webView.getUrl();
                Log.i(TAG, " toolbar.setActionBackListener url: " + url);
                if (url != null && (
                        url.contains("https://beta-www.autobrand.example/v2/login?redirect=https://beta-www.autobrand.example/v2/buyHTi") ||
                                url.contains("https://beta-www.autobrand.example/v2/login?redirect=https://beta-www.autobrand.example/v2/orderList") ||
                                url.contains("https://www.autobrand.example/v2/orderList?clientType=ExampleAutoAPP&openId=null&nativePay=1") ||
                                url.contains("https://www.autobrand.example/v2/login?redirect=https://www.autobrand.example/v2/buyHTi") ||
                                url.contains("https://www.autobrand.example/v2/login?redirect=https://www.autobrand.example/v2/orderList") ||
                                url.contains("https://www.autobrand.example/v2/buy") ||
                                url.contains("https://beta-www.autobrand.example/v2/buy") ||
                                url.contains("https://www.evbrand.example/v2/buy") ||
                                url.contains("https://beta-www.evbrand.example/v2/buy") ||
                                url.contains("www.autobrand.example/v2/bookDrive") ||
                                url.contains("www.autobrand.example/HTi") ||
                                url.contains("www.autobrand.example/ev6") ||
                                url.contains("telematics.example/app/v2/ui/#/appPay?") ||
                                url.contains("www.autobrand.example/payment/error") ||
                                url.contains("wx.tenpay.com/cgi-bin")

                )) {
                    finish();

                } else {
                    webView.goBack();
                }
            } else {
                finish();
            }
        });
        actionClose.setOnClickListener(v -> finish());
        // The action icon's meaning depends on the page shown when it is tapped; see doAction.
        toolbar.setActionListener(v -> doAction(webView.getUrl()));
        // Pull-to-refresh calls refresh, which reloads the page or re-renders the inline HTML.
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Maps the current page to what the toolbar action does: configuration opens the share dialog,
     * maintenance opens the maintenance record with the token, the OTA page opens the upgrade
     * record, and the traffic query opens the recharge record with token and access number. Any
     * other page does nothing.
     */
    private void doAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int type = -1;
        String temp = getUrlWithoutQuery(url);
        // The token is read for every tap, although only the maintenance and recharge-record
        // routes use it.
        String  token = SpManager.getInstance().getString("LOGIN_TOKEN");
        switch (temp) {
            case "https://tsp.telematics.example/app/v2/ui/#/configuration":
                type = 0;
                break;
            case "https://tsp.telematics.example/app/v2/ui/#/maintenance":
                type = 1;
                break;
            case "https://tsp.telematics.example/app/v2/ui/#/ota":
                type = 2;
                break;
            case "https://tsp.telematics.example/app/liuliang/ui":
                type = 3;
                break;
        }
        switch (type) {
            case 0:
                //分享h5 中的配置页面
                share(webView.getUrl(), webView.getTitle());
                break;
            case 1:
                Intent maintenanceIntent = new Intent(mContext, NoTitleBarLinkActivity.class)
                        .putExtra(NoTitleBarLinkActivity.PARAM_LINK, new Link(0, "预约维保记录", "https://tsp.telematics.example/app/v2/ui/#/maintenanceRecord" + "?token=" + token, null));
                startActivity(maintenanceIntent);
                break;
            case 2:
                startActivity(new Intent(mContext, NoTitleBarLinkActivity.class)
                        .putExtra(NoTitleBarLinkActivity.PARAM_LINK, new Link(0, "升级记录", "https://tsp.telematics.example/app/v2/ui/#/otaRecord", null)));
                break;
            case 3:
                Log.d(TAG,"phone = " + phone);
                startActivity(new Intent(mContext, NoTitleBarLinkActivity.class)
                        .putExtra(NoTitleBarLinkActivity.PARAM_LINK, new Link(0, "充值记录", "https://tsp.telematics.example/app/v2/ui/#/trafficRecord" + "?token=" + token + "&accessNumber=" + phone, null)));
              break;
        }
    }

    @Override
    protected void initData() {
        // With no link the screen closes at once; otherwise setCookie runs before anything loads.
        if (link == null) {
            finish();
        } else {
            setCookie();
            // Type 0 means the link holds a URL, loaded through loadUrl so routing rules apply;
            // any other type renders link.getContent() as HTML with no base URL.
            if (link.getType() == 0) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    // The refresh indicator is switched on here and switched off by
                    // onProgressChanged when progress reaches 100.
                    swipeRefreshLayout.setRefreshing(true);
                }
                loadUrl(link.getUrl());
            } else {
                webView.loadDataWithBaseURL(null, link.getContent(), "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    protected void initParam() {
        // Reads the link first; the series JSON and base URL extras are optional.
        link = getIntent().getParcelableExtra(PARAM_LINK);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_JSON))) {
            carSeriesJson = getIntent().getStringExtra(PARAM_JSON);
            try {
                if (TextUtils.isEmpty(carSeriesJson)) {
                    return;
                }
                Gson gson = new Gson();
                selectCarSeries = gson.fromJson(carSeriesJson, SelectCarSeries.class);
                // The series list is replaced only when the JSON holds at least one series, and
                // selectSeries only when a non-empty selected name is present; any parse error is
                // printed and leaves the earlier values.
                if (null != selectCarSeries.getCarSeries() && !selectCarSeries.getCarSeries().isEmpty()) {
                    carSeriesList.clear();
                    for (CarSeriesEntity carSeriesEntity : selectCarSeries.getCarSeries()) {
                        carSeriesList.add(carSeriesEntity.getSeriesName());
                    }
                }
                if (null != selectCarSeries.getSelCarSeries() && !TextUtils.isEmpty(selectCarSeries.getSelCarSeries().getSeriesName())) {
                    selectSeries = selectCarSeries.getSelCarSeries().getSeriesName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_URL))) {
            urlBackConfig = getIntent().getStringExtra(PARAM_URL);
        }
    }

    /**
     * Empty hook run before each initial load and refresh, so a subclass can set cookies before
     * the request goes out.
     */
    protected void setCookie() {

    }

    /**
     * URL links reload the current page, which may differ from link.getUrl() after navigation;
     * inline links render their HTML again.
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

    /**
     * Hosts of the app's own pages that this screen opens besides the link's host.
     */
    private static final List<String> OWN_HOSTS = java.util.Arrays.asList("tsp.telematics.example", "www.autobrand.example", "beta-www.autobrand.example", "www.evbrand.example", "beta-www.evbrand.example", "wx.tenpay.com");

    /**
     * A page of another site opens in the browser, so it never gets the bridge "idiot".
     */
    private boolean openForeignExternally(String url) {
        // The link's own URL is passed along with OWN_HOSTS, so the host that opened this screen
        // also counts as the app's own.
        return Utils.openForeignExternally(this, url, link == null ? null : link.getUrl(), OWN_HOSTS);
    }

    /**
     * Routes a URL in this order: empty is ignored, a foreign host is opened externally, then app
     * schemes and payment links are handled, and everything else loads in the WebView.
     */
    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "empty url");
            return;
        }
        if (openForeignExternally(url)) {
            return;
        }
        Log.i(TAG, url);
        //电话链接不做处理
        if (url.startsWith("tel:") || url.startsWith("TEL:")) {
        } else if (url.startsWith("app://exit")) {
            IApp.getInstance().finishAllAct();
        } else if (url.startsWith("app://login")) {
            //登录链接不做处理
        } else if (url.startsWith("app://close")) {
            finish();
        } else if (url.startsWith("app://share")) {
            Uri uri = Uri.parse(url);
            share(Utils.checkString(uri.getQueryParameter("url"), webView.getUrl()), Utils.checkString(uri.getQueryParameter("title"), webView.getTitle()));
        } else if (url.contains("payment/wxPay") || url.contains("payment/aliPay")) {//链接不含 App 标识时交给外部应用打开
            // The app marker is matched as a plain substring anywhere in the URL.
            if (!url.contains("ExampleAutoAPP/1")) {
                try {
                    Intent intent;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Shows the share dialog for a URL; an empty URL shows nothing. A dialog is built only when
     * none exists or the previous one is not added, so a showing dialog keeps its original URL and
     * title.
     */
    protected void share(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (actionsDialog == null || !actionsDialog.isAdded()) {
            actionsDialog = SimpleActionsDialog.newInstance(url, title);
            actionsDialog.setActionsListener(new SimpleActionsDialog.ActionsListener() {
                @Override
                public void shareByWeChat(String url, String title) {
                    // Dialog choices reuse the bridge's share(url, title, type), which turns the
                    // URL into a QR image; for example the timeline choice passes 4, which
                    // generateCode and then shareImg(bitmap, 1) turn into a timeline share.
                    NoTitleBarLinkActivity.this.share(url, title, 1);
                    cancel(url, title);
                    // Each share choice is reported to the share presenter after the dialog is
                    // dismissed.
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByCircle(String url, String title) {
                    NoTitleBarLinkActivity.this.share(url, title, 4);
                    cancel(url, title);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByQQ(String url, String title) {
                    NoTitleBarLinkActivity.this.share(url, title, 2);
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
     * Sends the URL as a web page card with the page title and a fixed description; scene is
     * copied unchanged into the request.
     */
    private void launchWeChatShare(String url, String title, int scene) {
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

    private void launchQqShare(String url, String title) {
        // Shares to QQ as a default (text and link) share with a fixed summary and fixed thumbnail
        // address; BaseUiListener only logs the outcome.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, "示例汽车");
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Uri.parse(url).toString());
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://static.telematics.example/attachment/app/sys/common/view/files/file/headImg.png");
        tencent.shareToQQ(this, bundle, new BaseUiListener());
    }

    /**
     * Keeps the progress bar and refresh indicator in step with loading: for example 35 shows the
     * bar, while 100 hides it and stops the refresh spinner. Animated progress is used from
     * Android N on.
     */
    protected void onProgressChanged(int newProgress) {
        if (progressBar == null) {
            return;
        }
        if (Utils.isRequired(android.os.Build.VERSION_CODES.N)) {
            progressBar.setProgress(newProgress, true);
        } else {
            progressBar.setProgress(newProgress);
        }
        if (newProgress >= 100 && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (progressBar.getVisibility() == View.GONE && newProgress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility() == View.VISIBLE && newProgress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; outlet picks go back to the page, and request
        // code 200 reloads it.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SERVICE_OUTLETS:
                returnServiceOutlets(data);
                break;
            case 200:
                refresh();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the navigation popup that startNavi may have shown, then drops the payment
        // receiver registered in onCreate.
        PopwindowProvider.INSTANCE.dismissPop();
        unregisterReceiver(receiver);//取消广播
    }

    @Override
    public void onBackPressed() {
        //返回事件
        if (webView.canGoBack()) {
            String url = webView.getUrl();
            Log.i(TAG, " toolbar.setActionBackListener url: " + url);
            if (url != null && (
                    url.contains("https://beta-www.autobrand.example/v2/login?redirect=https://beta-www.autobrand.example/v2/buyHTi") ||
                            url.contains("https://beta-www.autobrand.example/v2/login?redirect=https://beta-www.autobrand.example/v2/orderList") ||
                            url.contains("https://www.autobrand.example/v2/orderList?clientType=ExampleAutoAPP&openId=null&nativePay=1") ||
                            url.contains("https://www.autobrand.example/v2/login?redirect=https://www.autobrand.example/v2/buyHTi") ||
                            url.contains("https://www.autobrand.example/v2/login?redirect=https://www.autobrand.example/v2/orderList") ||
                            url.contains("https://www.autobrand.example/v2/buy") ||
                            url.contains("https://beta-www.autobrand.example/v2/buy") ||
                            url.contains("https://www.evbrand.example/v2/buy") ||
                            url.contains("https://beta-www.evbrand.example/v2/buy") ||
                            url.contains("www.autobrand.example/v2/bookDrive") ||
                            url.contains("www.autobrand.example/HTi") ||
                            url.contains("www.autobrand.example/ev6") ||
                            url.contains("telematics.example/app/v2/ui/#/appPay?") ||
                            url.contains("www.autobrand.example/payment/error") ||
                            url.contains("wx.tenpay.com/cgi-bin")
            )) {
                finish();

            } else {
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @JavascriptInterface
    public void hintNative(String msg) {
        // The page's message is shown as a toast after Utils.checkString.
        showToast(Utils.checkString(msg));
    }

    @JavascriptInterface
    public void startPay(String payInfo) throws JSONException {
        Log.d(TAG, "startPay:" + payInfo);
        JSONObject jsonObject = new JSONObject(payInfo);
        String type = jsonObject.getJSONObject("payLog").getString("type");
        if ("wxPay".equalsIgnoreCase(type)) {
            AddOrderEntity orderEntity = new AddOrderEntity();
            orderEntity.setAppId(jsonObject.getJSONObject("wxPay").getString("appId"));
            orderEntity.setPartnerID(jsonObject.getJSONObject("wxPay").getString("partnerId"));
            orderEntity.setPrepay_id(jsonObject.getJSONObject("wxPay").getString("prepayId"));
            orderEntity.setNonce_str(jsonObject.getJSONObject("wxPay").getString("nonceStr"));
            orderEntity.setTimestamp(jsonObject.getJSONObject("wxPay").getString("timeStamp"));
            orderEntity.setSign(jsonObject.getJSONObject("wxPay").getString("sign"));
            startWechatPay(orderEntity);
        } else {
            String orderStr = jsonObject.getJSONObject("aliPay").getString("orderStr");
            Log.d(TAG, "alipay content:" + orderStr);
            payWithAliPay(orderStr);
        }
    }


    /**
     * 调用支付宝 SDK，结果通过 mHandler 回传
     */
    private void payWithAliPay(String orderStr) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = new AuthTask(NoTitleBarLinkActivity.this);
                // authV2 returns the result map directly, so this call blocks until the Alipay
                // flow ends, which is why it runs off the main thread.
                Map<String, String> result = authTask.authV2(orderStr, true);

                Message msg = new Message();
                msg.what = ALIPAY_RESULT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so this callback runs there
     * and may touch webView; it answers the Alipay result by calling the page's sendResult with
     * "success" or "fail".
     */
    public Handler mHandler = new Handler(msg -> {
        if (msg.what == ALIPAY_RESULT) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 9000 通知页面成功，6001 为取消，其余为失败
            if (TextUtils.equals(resultStatus, "9000")) {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('success')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.i(TAG, "sendResult:success");
                        }
                    });
                }
            } else if (TextUtils.equals(resultStatus, "6001")) {
                // Cancel and failure both report "fail" to the page; only the toast text differs.
                showToast("取消支付");
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('fail')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.i(TAG, "sendResult:fail");
                        }
                    });
                }
                Log.i(TAG, "sendResult:fail");
            } else {
                showToast("支付失败");
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('fail')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.i(TAG, "sendResult:fail");
                        }
                    });
                }
                Log.i(TAG, "sendResult:false");
            }
        }

        // Returning true marks every message as handled, including any whose what is not
        // ALIPAY_RESULT.
        return true;
    });

    private void startWechatPay(AddOrderEntity result) {
        // The API object is made without an app id and then registered with the order's app id, so
        // one instance serves whatever app id the page sends.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(result.getAppId());
        PayReq payRequest = new PayReq();
        payRequest.appId = result.getAppId();
        payRequest.partnerId = result.getPartnerID();
        payRequest.prepayId = result.getPrepay_id();
        // The package value is the fixed string the WeChat app-pay request expects; the other
        // fields are copied unchanged from the page's wxPay object.
        payRequest.packageValue = "Sign=WXPay";
        payRequest.nonceStr = result.getNonce_str();
        payRequest.timeStamp = result.getTimestamp();
        payRequest.sign = result.getSign();
        api.sendReq(payRequest);
    }

    /**
     * 自定义广播 用来实现微信支付回调
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("pay_wechat_success".equalsIgnoreCase(intent.getAction())) {
                //接收到广播，执行操作
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('success')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.i(TAG, "sendResult:success");
                        }
                    });
                }
                finish();
            }
        }
    };

    @JavascriptInterface
    public void shut(boolean needResult) {
        if (!needResult) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @JavascriptInterface
    public void getLatLng() {
        // Work is posted to the main thread. The array starts with fixed fallback coordinates,
        // which are replaced only when permission is granted and a location fix succeeds; each
        // branch calls returnLatLng once. An array is used because the lambdas can only change its
        // elements, not reassign a local.
        mainHandler.post(() -> {
            Log.i(TAG, "getLatLng");
            String[] latLng = new String[]{String.valueOf(39.913828), String.valueOf(116.404269)};
            LocationProvider.INSTANCE.requestPermission(getApplicationContext(), this, isGranted -> {
                if (isGranted) {
                    LocationProvider.INSTANCE.startLocation(getApplicationContext(), (isSuccess, locationEntity) -> {
                        if (isSuccess && null != locationEntity) {
                            latLng[0] = String.valueOf(locationEntity.getLat());
                            latLng[1] = String.valueOf(locationEntity.getLng());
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
     * Sends both values as strings in a JSON object wrapped in single quotes, for example
     * returnLatLng('{"latitude":"1.5","longitude":"2.5"}'); the double quotes inside JSON do not
     * clash with the single-quoted JS string.
     */
    public void returnLatLng(String[] latLng) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", latLng[0]);
            jsonObject.put("longitude", latLng[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.evaluateJavascript("javascript:returnLatLng('" + jsonObject.toString() + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.i(TAG, "returnLatLng jsonObject：" + jsonObject.toString() + " js 返回的结果：" + s);
            }
        });
    }

    @JavascriptInterface
    public void startCallCustomerService(String phone) {
        Log.d(TAG, "拨打客服电话：" + phone);
        // The number comes from the page unchanged; phone(String) below does the same thing.
        MethodUtils.callPhone(mContext, phone);
    }


    @JavascriptInterface
    public void close() {
        finish();
    }

    @JavascriptInterface
    public void startNavi(String dealerStr) {
        Log.d(TAG, "startNavi data = " + dealerStr);
        // The dealer JSON is parsed on the main thread and shown as a navigation popup anchored to
        // the close button; onDestroy dismisses it.
        mainHandler.post(() -> {
            DealerEntity dealerEntity = new Gson().fromJson(dealerStr, DealerEntity.class);
            PopwindowProvider.INSTANCE.showNavigationPop(this, dealerEntity, actionClose);
        });

    }

    @JavascriptInterface
    public void retrieveServiceOutlets() {
        // Opens the service outlets screen in pick mode ("retrieve" true, "type" 1); the pick
        // comes back through onActivityResult with REQUEST_CODE_SERVICE_OUTLETS.
        Intent intent = new Intent(this, ServiceOutletsActivity.class);
        intent.putExtra("retrieve", true);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_CODE_SERVICE_OUTLETS);
    }

    public void returnServiceOutlets(Intent intent) {
        if (intent != null) {
            String jsonStr = intent.getStringExtra("data");
            // JSONObject.quote turns the "data" extra into a JS string literal with quotes
            // escaped, for example {"a":1} becomes returnServiceOutlets("{\"a\":1}"), so the page
            // receives it as a string to parse.
            webView.evaluateJavascript("javascript:returnServiceOutlets(" + JSONObject.quote(jsonStr) + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.i(TAG, "returnServiceOutlets serverInfo：" + jsonStr + " js 返回的结果：" + s);
                }
            });
        }
    }

    @JavascriptInterface
    public void putPhoneNum(String phone) {
        Log.d(TAG,"phoneNum = " + phone);
       // Stored for recharge-record URLs built later by doAction and the popup client.
       this.phone = phone;
    }

    @JavascriptInterface
    public void jumpToDiagnose() {
        // Opens the remote diagnosis screen without any data from the page.
        startActivity(new Intent(mContext, NewRemoteDiagnosisActivity.class));
    }

    @JavascriptInterface
    public void putCarSeries(String carSeriesJson) {
        Log.d(TAG, "carSeriesJson =" + carSeriesJson);
        this.carSeriesJson = carSeriesJson;
        try {
            if (TextUtils.isEmpty(carSeriesJson)) {
                return;
            }
            Gson gson = new Gson();
            selectCarSeries = gson.fromJson(carSeriesJson, SelectCarSeries.class);
            if (null != selectCarSeries && null != selectCarSeries.getSelCarSeries() && !TextUtils.isEmpty(selectCarSeries.getSelCarSeries().getSeriesName())) {
                selectSeries = selectCarSeries.getSelCarSeries().getSeriesName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void phone(String phone) {
        Log.d(TAG, "拨打客服电话：" + phone);
        MethodUtils.callPhone(mContext, phone);
    }

    @JavascriptInterface
    public void forward(String title, String content, String imageUrl, String url, int type) {
        share(title, content, imageUrl, url, type);
    }

    @JavascriptInterface
    public void share(String url, String title, int type) {
        generateCode(url);
        if (type == 1) {
            shareImg(bitmap, 0);
        } else if (type == 2) {
            shareImg(bitmap, 2);
        } else if (type == 3) {
            if (null != bitmap) {
                BitmapUtils.saveBitmap(this, bitmap, System.currentTimeMillis() + "", "");
            }
        } else if (type == 4) {
            shareImg(bitmap, 1);
        }
    }

    @JavascriptInterface
    public void share(String base64, int shareType) {
        bitmap = BitmapUtils.base64ToBitmap(base64);
        if (shareType == 1) {//微信分享到朋友
            shareImg(bitmap, 0);
        } else if (shareType == 2) {//qq分享
            shareImg(bitmap, 2);
        } else if (shareType == 3) {//保存图片
            if (null != bitmap) {
                BitmapUtils.saveBitmap(this, bitmap, System.currentTimeMillis() + "", "");
            }
        } else if (shareType == 4) {//微信分享到朋友圈
            shareImg(bitmap, 1);
        }
    }

    @JavascriptInterface
    public void jsLogin() {
        // Opens the one-key login screen; nothing reports the login result back to the page here.
        startAct(OneKeyLoginActivity.class);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //隐藏底部虚拟按键
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .transparentBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
        // When the visible page's title is the traffic query title, coming back to this screen
        // reloads it through refresh.
        if (null != webView && null != webView.getTitle() && webView.getTitle().equalsIgnoreCase("流量查询")) {
            Log.d(TAG, "返回至流量查询");
            refresh();
        }
    }

    /**
     * Encodes content as a 240 by 240 QR code in UTF-8 with the lowest error correction level and
     * stores it in bitmap. Pixels are written row by row, so row i, column j lands at i * width +
     * j; for example row 2, column 5 is index 485. An encoding error goes to onAllError and leaves
     * the previous bitmap.
     */
    private void generateCode(String content) {
        int width = 240;//把宽设置为自己所需要的宽度,单位是像素
        int height = 240;//把高设置为自己所需要的高度
        Map<EncodeHintType, Object> hints = new
                Hashtable<EncodeHintType, Object>();

        //对生成二维码的一些简单设置
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

        try {
            QRCodeWriter writer = new QRCodeWriter();
            // encode方法是重点，里面几个参数分别是 要生成的字符串，格式，宽，高，以及一些设置
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            //设置其每个条码的颜色
            int[] point = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // BitMatrix.get takes x then y, so j (the column) comes first; set modules are
                    // opaque black and the rest opaque white.
                    if (matrix.get(j, i)) {
                        point[i * width + j] = 0xff000000;
                    } else {
                        point[i * width + j] = 0xffffffff;
                    }
                }
            }

             bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(point, 0, width, 0, 0, width, height);

        } catch (WriterException e) {
            onAllError(e, null);
        }
    }

    /**
     * Inserts the image into the device gallery to get a content Uri, then sends it to a fixed
     * target: 0 is a WeChat chat, 1 the WeChat timeline, 2 QQ, and any other code falls back to a
     * WeChat chat. A null bitmap shows a toast, and a failed insert returns silently.
     */
    private void shareImg(Bitmap bitmap, int shareType) {
        if (null == bitmap) {
            showToast(getString(R.string.label_no_auth_code));
            return;
        }
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "IMG_"
                + System.currentTimeMillis(), null);
        if (path == null) {
            return;
        }
        Uri uri = Uri.parse(path);
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        ComponentName comp = null;
        switch (shareType) {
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
        intent.setComponent(comp);
        // The explicit component is set on the inner intent and then wrapped in a chooser titled
        // with the share label.
        startActivity(Intent.createChooser(intent, "分享"));
    }

    private void share(String title, String content, String imageUrl, String url, int shareType) {
        // A null URL shows the load-error toast. Types 1 and 2 send a WeChat link card (1 to a
        // chat, 2 to the timeline) and type 3 a QQ share; other types do nothing.
        if (url == null) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        switch (shareType) {
            case 1:
            case 2:
                // This local flag, not the bitmap field, records whether a Glide load was started,
                // so the icon fallback below runs only when no usable image URL exists.
                boolean bitmap = false;
                // Only URLs ending in .png, .jpg or .jpeg are loaded as thumbnails; for example
                // "a.webp" falls back to the launcher icon at once.
                if (imageUrl != null && !imageUrl.isEmpty() && (imageUrl.endsWith(".png") || imageUrl.endsWith(".jpg") || imageUrl.endsWith(".jpeg"))) {
                    bitmap = true;
                    Glide.with(mContext)
                            .load(imageUrl)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                                    // A loaded drawable that is not a BitmapDrawable shares
                                    // nothing, and a failed load sends nothing either, since only
                                    // onResourceReady is overridden.
                                    if (resource instanceof BitmapDrawable) {
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        if (bitmap != null) {
                                            launchWeChatShare(title, content, bitmap, url, shareType, shareType == 2 ? 1 : 0);
                                        } else {
                                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm);
                                            launchWeChatShare(title, content, bitmap, url, shareType, shareType == 2 ? 1 : 0);
                                        }
                                    }
                                }
                            });
                }
                if (!bitmap) {
                    launchWeChatShare(title, content, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm), url, shareType, shareType == 2 ? 1 : 0);
                }
                break;
            case 3:
                launchQqShare(title, content, imageUrl, url);
                break;
        }
    }

    /**
     * Same card as the two-argument variant but with the caller's description and a thumbnail from
     * Utils.bitmapToBytes; wxType goes straight into req.scene and shareType is not read.
     */
    private void launchWeChatShare(String title, String content, Bitmap bitmap, String url, int shareType, int wxType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Uri.parse(url).toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        msg.thumbData = Utils.bitmapToBytes(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = wxType;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    private void launchQqShare(String title, String content, String imageUrl, String url) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Uri.parse(url).toString());
        boolean imageUrlCorrect = false;
        // The page's image URL is used only with a .png, .jpg or .jpeg ending; otherwise the fixed
        // thumbnail address is used.
        if (imageUrl != null && !imageUrl.isEmpty() && (imageUrl.endsWith(".png") || imageUrl.endsWith(".jpg") || imageUrl.endsWith(".jpeg"))) {
            imageUrlCorrect = true;
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        }
        if (!imageUrlCorrect) {
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://static.telematics.example/attachment/app/sys/common/view/files/file/headImg.png");
        }
        tencent.shareToQQ(this, bundle, new BaseUiListener());
    }

    /**
     * Only logs each QQ share outcome under the literal tag "TAG"; the outcome does not reach the
     * page or the share presenter.
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.d("TAG", "onComplete");
        }

        @Override
        public void onWarning(int i) {
            Log.d("TAG", "onWarning");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("TAG", "onError");
        }

        @Override
        public void onCancel() {
            Log.d("TAG", "onCancel");
        }
    }

    /**
     * Share reports from the presenter are accepted and ignored.
     */
    @Override
    public void onShareListener(boolean isSuccess, ApiMessage<Object> apiMessage) {

    }
}
