package com.syromex.tianmei.ui;

import android.content.ComponentName;
import android.content.Intent;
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
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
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
 * 打开config页面传递的参数："carSeriesJson"
 * 与web交互的参数：“CarSeriesJson”
 */

public class CarLinkActivity extends BaseActivity<CommonPresenter> implements ShareContract.View {
    /**
     * Message code that payWithAliPay's worker thread puts on its result message; mHandler acts
     * only on messages carrying this code.
     */
    private static final int ALIPAY_RESULT = 6;
    /**
     * Intent extra keys: PARAM_LINK carries the parcelable Link (initData finishes the screen
     * without it), PARAM_JSON the series JSON parsed in initParam, and PARAM_URL the configuration
     * URL onto which a car_series_name parameter is appended.
     */
    public static final String PARAM_LINK = "link";
    public static final String PARAM_JSON = "carSeriesJson";
    public static final String PARAM_URL = "urlBackConfig";
    /**
     * Read from the intent in initParam and used by almost every method afterwards: type 0 means
     * load getUrl(), any other type means render getContent() as HTML.
     */
    protected Link link;
    private static final String TAG = CarLinkActivity.class.getName();
    private Toolbar toolbar;
    private View actionClose;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Full-screen video view and its callback, set together in onShowCustomView and cleared in
     * onHideCustomView; they are non-null only while a video is shown full screen.
     */
    private android.view.View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Series names in JSON order; an index here is the same as a spinner position, which is why
     * the selection listener indexes this list directly.
     */
    private List<String> carSeriesList = new ArrayList<>();
    /**
     * Parsed series JSON; initUi builds the spinner adapter only when this is non-null, so it must
     * be set by initParam before the UI is set up to get a spinner.
     */
    private SelectCarSeries selectCarSeries;
    private Spinner spinner;
    private CarSeriesSpinnerAdapter spinnerAdapter;
    /**
     * Kept so that a share dialog that is still added is shown again instead of being recreated.
     */
    private SimpleActionsDialog actionsDialog;
    /**
     * Last QR code or decoded base64 image; saveQRCode and both bridge share overloads fill it and
     * then read it. Stays null until an image is generated or decoded.
     */
    private Bitmap bitmap;
    private SharePresenter mSharePresenter;
    /**
     * Set to the starting URL in initData; onResume swaps its token parameter for the newest login
     * token and reloads it.
     */
    private String orderDetailurl; //登录后返回重新加载当前页面使用

    //与web交互传递的数据
    private String carSeriesJson;  //当前选种系列json
    /**
     * Replaced by the selected series from the intent JSON in initParam or from putCarSeries, then
     * sent to the page as the car_series_name query parameter.
     */
    private String selectSeries = "ET5"; //预设当前的系列信息

    //configuration跳转web
    private String urlBackConfig = "";  //configuration 转跳web url

    /**
     * Request code used by retrieveServiceOutlets; onActivityResult sends the matching result to
     * returnServiceOutlets.
     */
    private final static int REQUEST_CODE_SERVICE_OUTLETS = 300;
    /**
     * Filled only by the page through putPhoneNum; until then string concatenation puts the word
     * null into the accessNumber parameter of traffic-record URLs.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the views, sets up the series spinner, sets the toolbar from the link, configures the
     * WebView and its two clients, and registers this activity as the JavaScript bridge.
     */
    @Override
    protected void initUi() {
        super.initUi();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        toolbar = findViewById(R.id.toolbar);
        actionClose = findViewById(R.id.action_close);
        swipeRefreshLayout = findViewById(R.id.refresh);
        webView = findViewById(R.id.webView);
        spinner = toolbar.getSpinner();
        progressBar = findViewById(R.id.progress);
        // Choosing a series reloads the saved configuration URL with that series added, e.g.
        // urlBackConfig "…/configuration?id=7" and position 1 of [A, B] load
        // "…/configuration?id=7&car_series_name=B". Android also fires this listener when the
        // first selection is applied, so the preselected series loads the same way.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a spinner position that does not exist in carSeriesList.
                if (i < carSeriesList.size() && i >= 0) {
                    selectSeries = carSeriesList.get(i);
                    spinnerAdapter.setSelectPosition(i);
                    loadUrl(urlBackConfig + "&car_series_name=" + selectSeries);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Without a parsed series JSON the spinner gets no adapter, so it never fires selections
        // and the listener above stays idle.
        if (selectCarSeries != null) {
            spinnerAdapter = new CarSeriesSpinnerAdapter(mContext,
                    R.layout.spinner_item, R.id.text1, carSeriesList);
            spinner.setAdapter(spinnerAdapter);
            // With no preset name the first series is marked selected.
            if (TextUtils.isEmpty(selectSeries)) {
                spinner.setSelection(0);
                spinnerAdapter.setSelectPosition(0);
            } else {
                //默认选中车系传过来的车辆信息
                for (int i = 0; i < carSeriesList.size(); i++) {
                    if (carSeriesList.get(i).equals(selectSeries)) {
                        spinner.setSelection(i);
                        spinnerAdapter.setSelectPosition(i);
                    }
                }
            }
        }


        // A null title gives an empty toolbar title. An empty-string title hides the whole
        // toolbar, which only the buy-page case in setPageElement shows again.
        if (link != null && link.getTitle() != null) {
            if (link.getTitle() != null && link.getTitle().equals("")) {
                toolbar.setVisibility(View.GONE);
            }
            toolbar.setTitle(!TextUtils.isEmpty(link.getTitle()) ? link.getTitle() : "");
        } else {
            toolbar.setTitle("");
        }
        Log.i(TAG, "link =" + link);
        // The action icon comes from the link's resource id. It starts hidden for the
        // traffic-query title and is shown for all other titles; setPageElement can change this
        // again after each page load.
        if (link != null && link.isWithAction()) {
            toolbar.setActionDrawable(getDrawable(link.getResId()));
            if ("流量查询".equals(link.getTitle())) {
                toolbar.hideAction();
            } else {
                toolbar.showAction();
            }
        }
        // refresh is allowed only when the link does not ban it, but initAction also calls
        // setEnabled(false), so whichever of the two runs last sets the final state.
        actionClose.setVisibility(link != null && link.isWithClose() ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setEnabled(link != null && !link.isBanRefresh());
        // JavaScript and DOM storage serve the page scripts and the bridge; enabling multiple
        // windows together with scripts opening windows is what routes window.open calls to
        // onCreateWindow below.
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);

        // Appends a fixed marker to the default user agent, so every request from this WebView
        // carries it.
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + ";skyworthapp");
        webView.getSettings().getUserAgentString();
        // Both shouldOverrideUrlLoading variants pass the URL to loadUrl and return true, so the
        // WebView never follows a link by itself; loadUrl decides what to do with it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                Log.i(TAG, "onPageStarted url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webRequest) {
                Log.i(TAG, "shouldOverrideUrlLoading url = " + webRequest.getUrl().toString());
                loadUrl(webRequest.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading url = " + url);
                loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished");
                Log.d(TAG, "webview title:" + view.getTitle());
                Log.d(TAG, "webview url:" + url);
                // Posted to the main thread. The page title is set first and setPageElement then
                // overrides it for known routes; for any other route the page's own title stays.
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
                // When the link asks for a dynamic title, the document title replaces the toolbar
                // title as soon as it arrives.
                if (link.isDynamicTitle()) {
                    toolbar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Passes progress on to the activity method of the same name, which drives the
                // progress bar and stops the pull-to-refresh spinner.
                CarLinkActivity.this.onProgressChanged(newProgress);
            }

            // Answers a file input with the Album picker: one image or a camera shot, turned into
            // file URIs. Cancelling passes null to the callback, because the WebView expects an
            // answer before it will open another chooser. Returning true tells the WebView the
            // chooser is handled here.
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String pickTitle;
                // getTitle on the chooser parameters is only read on Lollipop and later; the
                // string resource is used as the fallback title.
                if (Utils.isRequired(Build.VERSION_CODES.LOLLIPOP)) {
                    pickTitle = com.syromex.tianmei.utils.Utils.checkString(fileChooserParams.getTitle(), getString(R.string.title_pic_choose));
                } else {
                    pickTitle = getString(R.string.title_pic_choose);
                }
                Album.album(mContext)
                        .singleChoice()
                        .widget(
                                Widget.newLightBuilder(mContext)
                                        .title(com.syromex.tianmei.utils.Utils.checkString(pickTitle, getString(R.string.title_pic_choose)))
                                        .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                        .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                        .build()
                        )
                        .camera(true)
                        .onResult(result -> {
                            if (!result.isEmpty() && filePathCallback != null) {
                                Uri[] uris = new Uri[result.size()];
                                for (int i = 0; i < result.size(); i++) {
                                    uris[i] = Uri.fromFile(new File(result.get(i).getPath()));
                                }
                                filePathCallback.onReceiveValue(uris);
                            }
                        })
                        .onCancel(result -> {
                            if (null != filePathCallback) {
                                filePathCallback.onReceiveValue(null);
                            }
                        })
                        .start();
                return true;
            }

            // Creates a WebView that is never shown and hands it back through the transport
            // message. The first URL that new window tries to load is caught by its client and
            // opened as a new CarLinkActivity, so each window the page opens becomes its own
            // screen.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.i(TAG, "onCreateWindow url = " + view.getUrl());
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                        Log.i(TAG, "onCreateWindow shouldOverrideUrlLoading url = " + url);
                        // Foreign URLs are handed off by openForeignExternally and empty URLs are
                        // dropped; neither opens a screen.
                        if (!TextUtils.isEmpty(url) && openForeignExternally(url)) {
                            return true;
                        }
                        if (TextUtils.isEmpty(url)) {
                            return true;
                        }
                        // A configuration URL is remembered as urlBackConfig and opened with the
                        // current series added, a share icon, and the series JSON plus
                        // urlBackConfig, so the new screen can rebuild its spinner and reload per
                        // series.
                        if (url.startsWith("https://tsp.carvendor.example/tianmei/v2/ui/#/configuration")) { //车辆配置中跳转返回configuration中
                            urlBackConfig = url; //记录返回配置的url
                            Link link = new Link(0, "", url + "&car_series_name=" + selectSeries, true, R.drawable.ic_share, true);
                            Intent intent = new Intent(mContext, CarLinkActivity.class);
                            intent.putExtra(PARAM_LINK, link);
                            intent.putExtra(PARAM_JSON, carSeriesJson);
                            intent.putExtra(PARAM_URL, urlBackConfig);
                            startActivity(intent);
                        } else if (url.startsWith("https://tsp.carvendor.example/tianmei/v2/ui/#/buy")) {
                            Log.w(TAG, "url.startsWith(WebResConst.URL_BUY)");
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                            Log.w(TAG, "token:" + (TextUtils.isEmpty(token) ? "empty" : "***"));
                            startActivity(new Intent(mContext, CarLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "流量充值",
                                    url + "&token=" + token, null)));
                        } else if (url.startsWith("https://tsp.carvendor.example/tianmei/v2/ui/#/trafficRecord")) {
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                            Log.w(TAG, "token:" + (TextUtils.isEmpty(token) ? "empty" : "***"));
                            startActivity(new Intent(mContext, CarLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "充值记录",
                                    "https://tsp.carvendor.example/tianmei/v2/ui/#/trafficRecord?token=" + token + "&accessNumber=" + phone, null)));
                        } else {
                            startActivity(new Intent(mContext, CarLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "", url, null)));
                        }
                        return true;
                    }
                });
                // Handing the new WebView back through the message is what lets the page's
                // window.open call finish.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            // A window.close from the page ends the whole activity.
            @Override
            public void onCloseWindow(WebView view) {
                super.onCloseWindow(view);
                Log.i(TAG, "onCloseWindow url = " + view.getUrl());
                finish();
            }

            // Switches to landscape full screen for a video. If a previous callback is still held,
            // this call only releases it and returns without showing the new view. Otherwise it
            // hides the container two levels above the WebView and adds the video view full size
            // to that container's parent, which requires the layout to nest the WebView that deep.
            @Override
            public void onShowCustomView(android.view.View view, IX5WebChromeClient.CustomViewCallback callback) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                    return;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    ViewGroup parent = (ViewGroup) webView.getParent().getParent();
                    parent.setVisibility(android.view.View.GONE);
                    ViewGroup parent2 = (ViewGroup) parent.getParent();
                    parent2.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                    mCustomView = view;
                    mCustomViewCallback = callback;
                }
                super.onShowCustomView(view, callback);
            }

            // Undoes onShowCustomView: back to portrait, the old callback released, the video view
            // removed from its parent, and the hidden WebView container shown again.
            @Override
            public void onHideCustomView() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (null != mCustomView) {
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;
                    }
                    if (mCustomView != null && mCustomView.getParent() != null) {
                        ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
                        if (webView.getParent().getParent() != null) {
                            ((ViewGroup) webView.getParent().getParent()).setVisibility(android.view.View.VISIBLE);
                        }
                    }
                    mCustomView = null;
                }
                super.onHideCustomView();
            }
        });
        // Exposes every @JavascriptInterface method below to page scripts as the object idiot.
        // Those calls arrive on a WebView background thread, not the main thread, which is why
        // several of them post their UI work to mainHandler.
        webView.addJavascriptInterface(this, "idiot");

    }

    /**
     * 调整页面元素
     * configuration中车系切换
     *
     * @param url 当前页面url
     */
    private void setPageElement(String url) {
        // Matches on the URL without its query, so e.g. "…/#/ota?token=x" counts as the ota route.
        // The title click handler is cleared on every page, and routes not listed here keep the
        // toolbar as it was.
        String urlWithoutQuery = getUrlWithoutQuery(url);
        toolbar.setTitleClick(null);
        try {
            switch (urlWithoutQuery) {
                case "https://tsp.carvendor.example/tianmei/v2/ui/#/configuration": {
                    toolbar.setTitle("配置对比");
                    // Routes with an action only show it when the link has a non-zero icon
                    // resource; for id 0 the action is hidden.
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    // The series spinner is turned on only here; no other route changes it.
                    toolbar.showSpinner();

                }
                break;
                case "https://tsp.carvendor.example/tianmei/v2/ui/#/financial":
                    toolbar.setTitle("金融服务");
                    toolbar.hideAction();
                    break;
                case "https://tsp.carvendor.example/tianmei/v2/ui/#/preferential": {
                    toolbar.setTitle("优惠方案");
                    toolbar.hideAction();
                }
                break;
                case "https://tsp.carvendor.example/tianmei/v2/ui/#/success": {
                    toolbar.setTitle("支付成功");
                    toolbar.hideAction();
                }
                break;

                case "https://tsp.carvendor.example/tianmei/v2/ui/#/maintenance": {//车保养
                    toolbar.setTitle("维修保养");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                }
                break;

                case "https://tsp.carvendor.example/tianmei/v2/ui/#/maintenanceDetail": {//预约维保详情
                    toolbar.setTitle("预约维保详情");
                    toolbar.hideAction();
                }
                break;

                case "https://tsp.carvendor.example/tianmei/v2/ui/#/maintenanceRecord": {//预约维保记录
                    toolbar.setTitle("预约维保记录");
                    toolbar.hideAction();
                }
                break;

                case "https://tsp.carvendor.example/tianmei/v2/ui/#/otaDetail": {//预约升级详情
                    toolbar.setTitle("预约升级详情");
                    toolbar.hideAction();
                }
                break;

                case "https://tsp.carvendor.example/tianmei/v2/ui/#/otaRecord": {//升级记录
                    toolbar.setTitle("升级记录");
                    toolbar.hideAction();
                }
                break;

                case "https://tsp.carvendor.example/tianmei/v2/ui/#/otaUpdating": {//正在升级
                    toolbar.setTitle("正在升级");
                    toolbar.hideAction();
                }
                break;
                case "https://tsp.carvendor.example/tianmei/v2/ui/#/ota": {//车辆升级
                    toolbar.setTitle("车辆升级");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                }
                break;
                case "https://tsp.carvendor.example/tianmei/liuliang/ui": { //流量查询
                    toolbar.setTitle("流量查询");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                }
                break;
                case "https://tsp.carvendor.example/tianmei/v2/ui/#/buy": { //流量查询-充值
                    // Makes the toolbar visible again, because links opened for this route can
                    // carry an empty title, which hides the toolbar in initUi.
                    toolbar.setVisibility(android.view.View.VISIBLE);
                    toolbar.setTitle("流量充值");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                }
                break;

                case "https://tsp.carvendor.example/tianmei/v2/ui/#/trafficRecord": {//充值记录
                    toolbar.setTitle("充值记录");
                    toolbar.hideAction();
                }
                break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取去掉查询参数（"?" 后面部分）和结尾的 "/"
     */
    @NonNull
    private String getUrlWithoutQuery(String url) {
        String urlWithoutQuery;
        if (url != null && !url.isEmpty()) {
            if (url.contains("?")) {
                urlWithoutQuery = url.substring(0, url.indexOf("?"));
            } else {
                urlWithoutQuery = url;
            }
            if (urlWithoutQuery.endsWith("/")) {
                urlWithoutQuery = urlWithoutQuery.substring(0, urlWithoutQuery.length() - 1);
            }
            Log.i(TAG, "urlWithoutQuery = " + urlWithoutQuery);
        } else {
            urlWithoutQuery = "";
        }
        return urlWithoutQuery;
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The back arrow steps back through the WebView history, except on configuration pages,
        // where it closes the screen; onBackPressed follows the same rule.
        toolbar.setActionBackListener(v -> {
                    if (webView.canGoBack() && !webView.getUrl().startsWith("https://tsp.carvendor.example/tianmei/v2/ui/#/configuration")) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
        );
        actionClose.setOnClickListener(v -> finish());
        // The action button acts on whatever URL is showing when it is tapped, not the URL the
        // screen opened with.
        toolbar.setActionListener(v -> doAction(webView.getUrl()));
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        swipeRefreshLayout.setEnabled(false);

    }

    /**
     * 根据不同的URL做不同处理
     *
     * @param url
     */
    private void doAction(String url) {
        // Uses the same key as setPageElement, so the route that showed the action icon is the one
        // handled here; other routes do nothing. token is read fresh from SpManager on every tap.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String urlWithoutQuery = getUrlWithoutQuery(url);
        String token = SpManager.getInstance().getString("LOGIN_TOKEN");
        switch (urlWithoutQuery) {
            case "https://tsp.carvendor.example/tianmei/v2/ui/#/configuration":  //configuration 分享当前页面
                share(webView.getUrl(), webView.getTitle());
                break;
            case "https://tsp.carvendor.example/tianmei/v2/ui/#/maintenance"://预约维保 去往预约维保记录页面
                // Maintenance leads to its record page with the token, while ota below opens its
                // record page without one.
                startActivity(new Intent(mContext, CarLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "预约维保记录", "https://tsp.carvendor.example/tianmei/v2/ui/#/maintenanceRecord" + "?token=" + token, null)));
                break;

            case "https://tsp.carvendor.example/tianmei/v2/ui/#/ota"://车辆升级 去往升级记录页面
                startActivity(new Intent(mContext, CarLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "升级记录", "https://tsp.carvendor.example/tianmei/v2/ui/#/otaRecord", null)));
                break;
            case "https://tsp.carvendor.example/tianmei/liuliang/ui": //跳转到充值记录
                Log.d(TAG, "phone = " + phone);
                // The traffic query leads to the traffic-record route with the token and the phone
                // number from putPhoneNum.
                startActivity(new Intent(mContext, CarLinkActivity.class).putExtra(PARAM_LINK, new Link(0, "充值记录",
                        "https://tsp.carvendor.example/tianmei/v2/ui/#/trafficRecord?token=" + token + "&accessNumber=" + phone, null)));
                break;
        }
    }

    /**
     * Hosts of the app's own pages that this screen opens besides the link's host.
     */
    private static final List<String> OWN_HOSTS = java.util.Arrays.asList("tsp.carvendor.example");

    /**
     * A page of another site opens in the browser, so it never gets the bridge "idiot".
     */
    private boolean openForeignExternally(String url) {
        // Passes the link's own URL (null if there is no link) and OWN_HOSTS to Utils. A true
        // result means the URL has been handled elsewhere, and callers return at once without
        // loading it here.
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
        // Phone links are dropped without dialing; numbers are dialed only through the bridge
        // methods startCallCustomerService and phone.
        if (url.startsWith("tel:") || url.startsWith("TEL:")) {
            return;
        }
        if (url.startsWith("app://exit")) {
            // Finishes every activity IApp keeps track of, not just this one.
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
            share(com.syromex.tianmei.utils.Utils.checkString(uri.getQueryParameter("url"), webView.getUrl()),
                    com.syromex.tianmei.utils.Utils.checkString(uri.getQueryParameter("title"), webView.getTitle()));
            return;
        }
        // Payment links go to another app through a VIEW intent. If no app takes the intent, the
        // exception is caught and the URL falls through to load in the WebView.
        if (url.contains("payment/aliPay") || url.contains("payment/wxPay")) {
            //支付宝、微信支付处理逻辑
            try {
                //如果当前系统没有安装支付宝、微信，则进行报错处理，如果不进行处理，按返回退出直接崩溃
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                intent.addCategory("android.intent.category.BROWSABLE");
                // NEW_TASK lets the payment app start in its own task.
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
     * A type-0 link reloads the current page with the pull-to-refresh spinner on, which
     * onProgressChanged turns off at 100; any other type renders the stored HTML again.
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
     * Opens the share dialog for a URL; an empty URL does nothing. A new dialog is built only when
     * none exists or the old one is no longer added, so a dialog that is still added is shown
     * again with its old URL and title.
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
                    // These go through the bridge overload share(String, String, int), which turns
                    // the URL into a QR code image: WeChat 1 ends up as shareImg type 0 (chat), QQ
                    // 2 as shareImg 2, and Moments 4 as shareImg 1 (timeline). The dialog is then
                    // closed and the share is reported through the presenter.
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
     * Shares a web page card to WeChat with a fixed description; sceneFlag picks the WeChat scene.
     */
    private void launchWeChatShare(String url, String title, int sceneFlag) {
        WXWebpageObject webPageObject = new WXWebpageObject();
        Uri uri = Uri.parse(url);
        webPageObject.webpageUrl = uri.toString();

        WXMediaMessage msg = new WXMediaMessage(webPageObject);
        msg.title = title;
        msg.description = "示例汽车";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = sceneFlag;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    @Override
    protected CommonPresenter getPresenter() {
        // Also creates the SharePresenter as a side effect; mSharePresenter is set nowhere else,
        // so the dialog listeners above need this to have run.
        mSharePresenter = new SharePresenter(this);
        return new CommonPresenter(this);
    }

    /**
     * Shares a web page to QQ with a fixed summary and a fixed image hosted by the service; the
     * result only reaches BaseUiListener's logging.
     */
    private void launchQqShare(String url, String title) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", "示例汽车");
        Uri uri = Uri.parse(url);
        bundle.putString("targetUrl", uri.toString());
        bundle.putString("imageUrl", "https://static.carvendor.example/attachment/tianmeiapp/sys/common/view/files/file/headImg.png");
        mTencent.shareToQQ(this, bundle, new BaseUiListener());
    }

    /**
     * QQ share callback that only logs each outcome under the literal tag "TAG".
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Log.d("TAG", "onComplete");
        }

        @Override
        public void onWarning(int code) {
            Log.d("TAG", "onWarning");
        }

        @Override
        public void onError(UiError error) {
            Log.d("TAG", "onError");
        }

        @Override
        public void onCancel() {
            Log.d("TAG", "onCancel");
        }
    }

    /**
     * progress runs from 0 to 100 and is animated on Android N and later. At 35 the bar is made
     * visible and shows 35; at 100 the pull-to-refresh spinner stops and the bar is hidden. With
     * no progress bar nothing happens.
     */
    protected void onProgressChanged(int progress) {
        if (progressBar == null) {
            return;
        }
        if (Utils.isRequired(android.os.Build.VERSION_CODES.N)) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
        if (progress >= 100 && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (progressBar.getVisibility() == android.view.View.GONE && progress < 100) {
            progressBar.setVisibility(android.view.View.VISIBLE);
        }
        if (progressBar.getVisibility() == android.view.View.VISIBLE && progress >= 100) {
            progressBar.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    protected void initParam() {
        // Reads the link, then the optional series JSON, then the optional configuration URL. A
        // JSON parse failure is only printed, so carSeriesList and selectSeries keep their earlier
        // values.
        link = getIntent().getParcelableExtra(PARAM_LINK);
        // carSeries 解析
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_JSON))) {
            carSeriesJson = getIntent().getStringExtra(PARAM_JSON);
            try {
                if (TextUtils.isEmpty(carSeriesJson)) {
                    return;
                }

                selectCarSeries = new Gson().fromJson(carSeriesJson, SelectCarSeries.class);
                // The list is cleared and rebuilt only when the JSON has series. Parsed JSON with
                // an empty series list still leaves selectCarSeries non-null, so initUi builds a
                // spinner with no items.
                if (selectCarSeries.getCarSeries() != null && !selectCarSeries.getCarSeries().isEmpty()) {
                    carSeriesList.clear();
                    for (CarSeriesEntity carSeries : selectCarSeries.getCarSeries()) {
                        carSeriesList.add(carSeries.getSeriesName());
                    }
                }
                // A selected series with a non-empty name replaces the default in selectSeries.
                if (selectCarSeries.getSelCarSeries() != null && !TextUtils.isEmpty(selectCarSeries.getSelCarSeries().getSeriesName())) {
                    selectSeries = selectCarSeries.getSelCarSeries().getSeriesName();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //记录返回configuration时携带参数的链接
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_URL))) {
            urlBackConfig = getIntent().getStringExtra(PARAM_URL);
        }

    }

    @Override
    protected void initData() {
        // Without a link the screen closes at once. A type-0 link turns the spinner on, stores its
        // URL for the token refresh in onResume, and loads through loadUrl's checks; other types
        // render getContent() as HTML with no base URL.
        if (link == null) {
            finish();
        } else {
            setCookie();
            if (link.getType() == 0) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                orderDetailurl = link.getUrl();
                loadUrl(link.getUrl());
            } else {
                webView.loadDataWithBaseURL(null, link.getContent(), "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * Does nothing here; initData and refresh call it before each load, so an override takes
     * effect on both paths.
     */
    protected void setCookie() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled: the service-outlet code passes the returned data
        // back to the page, and code 200 reloads the page.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SERVICE_OUTLETS:
                //获取服务网点设备数据
                returnServiceOutlets(data);
                break;
            case 200: //刷新当前页面
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any navigation popup that startNavi opened from this screen.
        PopwindowProvider.INSTANCE.dismissPop();
    }

    @Override
    public void onBackPressed() {
        // When there is no history, or on a configuration page, the default back action closes the
        // activity.
        if (webView.canGoBack() && !webView.getUrl().startsWith("https://tsp.carvendor.example/tianmei/v2/ui/#/configuration")) {//configuration 页面不回退
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * web 显示toast信息
     *
     * @param result
     */
    @JavascriptInterface
    public void hintNative(String result) {
        // checkString is applied to the text from the page before it is shown in the toast.
        showToast(com.syromex.tianmei.utils.Utils.checkString(result));
    }

    /**
     * 支付
     *
     * @param jsonStr
     * @throws JSONException
     */
    @JavascriptInterface
    public void startPay(String jsonStr) throws JSONException {
        // Expects JSON such as
        // {"payLog":{"type":"wxPay"},"wxPay":{"appId":…,"partnerId":…,"prepayId":…,"nonceStr":…,"timeStamp":…,"sign":…}}.
        // The type is compared ignoring case, and any type other than wxPay is treated as Alipay
        // and reads aliPay.orderStr. A missing key throws JSONException back to the bridge before
        // any payment starts.
        AddOrderEntity addOrderEntity;
        Log.d(TAG, "startPay:" + jsonStr);
        JSONObject jsonObject = new JSONObject(jsonStr);
        if ("wxPay".equalsIgnoreCase(jsonObject.getJSONObject("payLog").getString("type"))) {//wx pay
            addOrderEntity = new AddOrderEntity();
            addOrderEntity.setAppId(jsonObject.getJSONObject("wxPay").getString("appId"));
            addOrderEntity.setPartnerID(jsonObject.getJSONObject("wxPay").getString("partnerId"));
            addOrderEntity.setPrepay_id(jsonObject.getJSONObject("wxPay").getString("prepayId"));
            addOrderEntity.setNonce_str(jsonObject.getJSONObject("wxPay").getString("nonceStr"));
            addOrderEntity.setTimestamp(jsonObject.getJSONObject("wxPay").getString("timeStamp"));
            addOrderEntity.setSign(jsonObject.getJSONObject("wxPay").getString("sign"));
            startWechatPay(addOrderEntity);
        } else {// alipay
            String ailpayStr = jsonObject.getJSONObject("aliPay").getString("orderStr"); //直接传给支付宝
            Log.d(TAG, "alipay content:" + ailpayStr);
            payWithAliPay(ailpayStr);
        }
    }

    /**
     * Calls AuthTask.authV2 with the order string on a new thread, since that call blocks, and
     * posts the result map to mHandler as an ALIPAY_RESULT message.
     */
    private void payWithAliPay(String payInfo) {
        Runnable payRunnable = () -> {
            AuthTask alipay = new AuthTask(CarLinkActivity.this);
            Map<String, String> result = alipay.authV2(payInfo, true);
            Message msg = new Message();
            msg.what = ALIPAY_RESULT;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the activity on the main thread, so results are handled there. A 9000 status
     * sends nothing to the page; any other status shows a toast and calls the page's
     * sendResult('fail').
     */
    public Handler mHandler = new Handler(msg -> {
        if (msg.what == ALIPAY_RESULT) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            //9000支付成功 6001用户中途取消
            if (!TextUtils.equals(resultStatus, "9000")) {
                if (TextUtils.equals(resultStatus, "6001")) {
                    showToast("取消支付");
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:sendResult('fail')", value -> Log.i(TAG, "sendResult:fail"));
                    }
                    Log.i(TAG, "sendResult:fail");
                } else {
                    showToast("支付失败");
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:sendResult('fail')", value -> Log.i(TAG, "sendResult:fail"));
                    }
                    Log.i(TAG, "sendResult:false");
                }
            }
        }
        return true;
    });


    /**
     * 微信支付
     *
     * @param result
     */
    private void startWechatPay(AddOrderEntity result) {
        // Builds a WeChat SDK client registered with the appId from the order and sends a PayReq
        // made from the order fields; packageValue is the fixed "Sign=WXPay" string the WeChat
        // app-pay API requires.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(result.getAppId());
        PayReq request = new PayReq();
        request.appId = result.getAppId();
        request.partnerId = result.getPartnerID();
        request.prepayId = result.getPrepay_id();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = result.getNonce_str();
        request.timeStamp = result.getTimestamp();
        request.sign = result.getSign();
        msgApi.sendReq(request);
    }


    /**
     * web调用关闭页面
     *
     * @param isToCar 为false时返回RESULT_OK
     */
    @JavascriptInterface
    public void shut(boolean isToCar) {
        // Called with false, the screen closes with RESULT_OK; called with true, it closes without
        // setting a result.
        if (!isToCar) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 获取经纬度
     */
    @JavascriptInterface
    public void getLatLng() {
        // Runs on the main thread, since the permission request needs the activity. The array
        // starts with the default coordinates and is overwritten only by a successful fix, so the
        // page always gets a reply whether permission is refused, location fails or a fix arrives.
        mainHandler.post(() -> {
            Log.i(TAG, "getLatLng");
            //默认经纬度
            String[] latLng = {String.valueOf(39.913828), String.valueOf(116.404269)};
            LocationProvider.INSTANCE.requestPermission(getApplicationContext(), CarLinkActivity.this, success -> {
                if (success) {
                    LocationProvider.INSTANCE.startLocation(getApplicationContext(), (locationSuccess, locationInfo) -> {
                        if (locationSuccess && locationInfo != null) {
                            latLng[0] = String.valueOf(locationInfo.getLat());
                            latLng[1] = String.valueOf(locationInfo.getLng());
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
     * 返回经纬度
     *
     * @param latLng 当前经纬度
     */
    public void returnLatLng(String[] latLng) {

        // Sends {"latitude":"…","longitude":"…"} as string values, wrapped in single quotes, to
        // the page's returnLatLng function.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", latLng[0]);
            jsonObject.put("longitude", latLng[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.evaluateJavascript("javascript:returnLatLng('" + jsonObject.toString() + "')", s -> Log.i(TAG, "returnLatLng jsonObject：" + jsonObject.toString() + " js 返回的结果：" + s));
    }

    /**
     * 拨打电话
     *
     * @param serviceTel 电话号码
     */
    @JavascriptInterface
    public void startCallCustomerService(String serviceTel) {
        Log.d(TAG, "拨打客服电话：" + serviceTel);
        // Dials through MethodUtils; phone() below does the same for pages that call that name.
        MethodUtils.callPhone(mContext, serviceTel);
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void close() {
        finish();
    }

    /**
     * 导航
     *
     * @param data
     */
    @JavascriptInterface
    public void startNavi(String data) {
        Log.d(TAG, "startNavi data = " + data);
        // Parses the dealer JSON and shows the navigation popup, anchored to the close button, on
        // the main thread.
        mainHandler.post(() -> {
            DealerEntity dealer = new Gson().fromJson(data, DealerEntity.class);
            PopwindowProvider.INSTANCE.showNavigationPop(CarLinkActivity.this, dealer, actionClose);
        });
    }

    /**
     * 获取经销商信息
     */
    @JavascriptInterface
    public void retrieveServiceOutlets() {
        // Starts the outlet picker in retrieve mode with type 1; its result comes back through
        // onActivityResult to returnServiceOutlets.
        Intent intent = new Intent(this, ServiceOutletsActivity.class);
        intent.putExtra("retrieve", true);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_CODE_SERVICE_OUTLETS);

    }

    /**
     * 返回经销商、服务网点数据
     *
     * @param data js方法调用返回
     */
    public void returnServiceOutlets(Intent data) {
        if (data != null) {
            String serverInfo = data.getStringExtra("data");
            // JSONObject.quote turns the returned string into a JavaScript string literal, so
            // quotes or line breaks in the data cannot break the script. A null intent sends
            // nothing.
            webView.evaluateJavascript("javascript:returnServiceOutlets(" + JSONObject.quote(serverInfo) + ")", value -> Log.i(TAG, "returnServiceOutlets serverInfo：" + serverInfo + " js 返回的结果：" + value));
        }
    }

    /**
     * 保存用户的手机号
     */
    @JavascriptInterface
    public void putPhoneNum(String phone) {
        Log.d(TAG, "phoneNum = " + phone);
        // Kept only in memory; doAction and the traffic-record window use it as accessNumber.
        this.phone = phone;
    }

    /**
     * 跳转到远程诊断界面 web接口
     */
    @JavascriptInterface
    public void jumpToDiagnose() {
        startActivity(new Intent(mContext, NewRemoteDiagnosisActivity.class));
    }

    /**
     * 保存车系 web接口
     */
    @JavascriptInterface
    public void putCarSeries(String carSeriesJson) {
        Log.d(TAG, "carSeriesJson =" + carSeriesJson);
        // The raw JSON is stored before parsing, even when it is empty, so the next configuration
        // screen gets exactly what the page sent. Only selectSeries is updated from the parsed
        // value; carSeriesList and the spinner are not rebuilt.
        this.carSeriesJson = carSeriesJson;
        try {
            if (TextUtils.isEmpty(carSeriesJson)) {
                return;
            }

            selectCarSeries = new Gson().fromJson(carSeriesJson, SelectCarSeries.class);
            if (selectCarSeries != null && selectCarSeries.getSelCarSeries() != null && !TextUtils.isEmpty(selectCarSeries.getSelCarSeries().getSeriesName())) {
                selectSeries = selectCarSeries.getSelCarSeries().getSeriesName();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 拨打电话
     *
     * @param serviceTel 电话号码
     */
    @JavascriptInterface
    public void phone(String serviceTel) {
        Log.d(TAG, "拨打客服电话：" + serviceTel);
        MethodUtils.callPhone(mContext, serviceTel);
    }

    /**
     * 保存二维码
     */
    @JavascriptInterface
    public void saveQRCode(String dataStr) {
        // Encodes the text as a 240-pixel QR code and saves it under the current time in
        // milliseconds as its name.
        generateCode(dataStr);
        if (bitmap != null) {
            BitmapUtils.saveBitmap(this, bitmap, System.currentTimeMillis() + "", "");
        }
    }


    /**
     * 分享生成二维码和本地分享
     */
    @JavascriptInterface
    public void share(String dataStr, String str1, int type) {
        // The type picks the target: 1 WeChat chat (shareImg 0), 2 QQ, 3 save only, 4 WeChat
        // timeline (shareImg 1); any other value only generates the code. str1 is not read.
        generateCode(dataStr);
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
     * 分享base64图片
     */
    @JavascriptInterface
    public void share(String base64, int type) {
        // Same type mapping as the overload above, but for an image decoded from base64; the
        // result replaces bitmap, and if decoding yields null, shareImg only shows the no-code
        // toast.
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

    /**
     * 转发
     */
    @JavascriptInterface
    public void forward(String title, String desc, String img, String url, int type) {
        // Forwards to the private five-argument share: types 1 and 2 go to WeChat, 3 to QQ.
        share(title, desc, img, url, type);
    }

    /**
     * js登录
     */
    @JavascriptInterface
    public void jsLogin() {
        startAct(OneKeyLoginActivity.class);
    }


    @Override
    protected void onResume() {
        // Reloads the page when its title is the traffic-query title, then refreshes the login
        // token only if a login was stored less than 3000 ms ago. For example, a login at t
        // resumed at t+1200 continues, while one resumed at t+5000 returns here.
        super.onResume();

        if (webView != null && webView.getTitle() != null && webView.getTitle().equalsIgnoreCase("流量查询")) {
            Log.d(TAG, "返回至流量查询");
            refresh();
        }

        long currentTime = System.currentTimeMillis();
        long oldLoginTime = SpManager.getInstance().getLong("LOGIN_SYSTEM_TIME");

        if (currentTime - oldLoginTime > 3000) {
            return;
        }
        String token = SpManager.getInstance().getString("LOGIN_TOKEN");
        if (token == null) {
            token = "";
        }

        // Comment, order-list and pay pages are left as they are after a login.
        String orderhrefurl = webView.getUrl();
        Log.d(TAG, "onResume url =" + orderhrefurl);
        if (orderhrefurl != null && orderhrefurl.contains("appStore/ui/#/addComment?id=")) {
            return;
        }
        if (orderDetailurl != null && orderDetailurl.contains("orderList?from=app&")) {
            return;
        }
        if (orderhrefurl != null && orderhrefurl.contains("tianmei/appStore/ui/#/pay")) {
            return;
        }

        // Everything from the first "&token=" on is replaced, e.g. "…?a=1&token=old&b=2" becomes
        // "…?a=1&token=new", so parameters after the token are dropped.
        if (orderDetailurl != null && orderDetailurl.contains("&token=")) {
            String[] carStrs = orderDetailurl.split("&token=");
            if (carStrs != null && carStrs.length > 0) {
                loadUrl(carStrs[0] + "&token=" + token);
            }
        }


    }
    /*************************************************二维码***********************************************/

    /**
     * 生成二维码
     *
     * @param str 二维码的内容
     */
    private void generateCode(String str) {
        // 用于设置QR二维码参数
        Map<EncodeHintType, Object> qrParam = new Hashtable<>();
        // 设置字符集和QR二维码的纠错级别——这里选择L级别
        qrParam.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level L error correction keeps modules as large as possible for a 240×240 image.
        qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

        int qrcodeSize = 240;
        BitMatrix bitMatrix;
        try {
            // Each matrix cell becomes one opaque black or white pixel, stored row by row, e.g.
            // cell (3,2) goes to index 2*240+3 = 483. A WriterException goes to onAllError and
            // leaves bitmap as it was.
            bitMatrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, qrcodeSize, qrcodeSize, qrParam);
            int[] pixelArray = new int[qrcodeSize * qrcodeSize];
            for (int y = 0; y < qrcodeSize; y++) {
                for (int x = 0; x < qrcodeSize; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixelArray[y * qrcodeSize + x] = 0xff000000;
                    } else {
                        pixelArray[y * qrcodeSize + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(qrcodeSize, qrcodeSize, Bitmap.Config.ARGB_8888);
            // 设置像素数组
            bitmap.setPixels(pixelArray, 0, qrcodeSize, 0, 0, qrcodeSize, qrcodeSize);

        } catch (WriterException e) {
            onAllError(e, null);
        }
    }


    /**
     * 分享二维码
     */
    private void shareImg(Bitmap bitmap, int type) {
        // A null image only shows the no-code toast. Otherwise the image is saved to MediaStore so
        // another app can receive it by URI; if the insert returns null, nothing is shared.
        if (null == bitmap) {
            showToast(getString(R.string.label_no_auth_code));
            return;
        }

        String uriBitmap = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
        if (uriBitmap == null) {
            return;
        }
        Uri imgUri = Uri.parse(uriBitmap);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
        //分享给QQ还是微信？
        ComponentName componentName;
        // 1 targets WeChat timeline, 2 QQ, and any other value WeChat chat; the chooser still
        // wraps the intent explicitly set to that component.
        switch (type) {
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

    /*************************************************H5转发功能***********************************************/

    private void share(String title, String desc, String img, String url, int type) {
        // A null URL shows the load-error toast. Types 1 and 2 send a WeChat web page card (2 to
        // the timeline, 1 to a chat), 3 goes to QQ, and other types do nothing.
        if (null == url) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        if (type == 1 || type == 2) {
            boolean isLoad = false;
            // Only .png, .jpg or .jpeg image URLs are loaded with Glide for the thumbnail. Any
            // other image, or a loaded bitmap that is null, uses the app launcher icon instead.
            if (null != img && !img.isEmpty() && (img.endsWith(".png") || img.endsWith(".jpg") || img.endsWith(".jpeg"))) {
                isLoad = true;
                Glide.with(mContext).load(img).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (resource instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            if (null != bitmap) {
                                launchWeChatShare(title, desc, bitmap, url, type, type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                            } else {
                                Bitmap bitmapDefault = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm);
                                launchWeChatShare(title, desc, bitmapDefault, url, type, type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                            }
                        }
                    }
                });
            }
            if (!isLoad) {
                Bitmap bitmapDefault = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm);
                launchWeChatShare(title, desc, bitmapDefault, url, type, type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
            }
        } else if (type == 3) {
            launchQqShare(title, desc, img, url);
        }
    }

    /**
     * Uses the page's image URL when it ends in .png, .jpg or .jpeg, and otherwise the fixed
     * hosted image.
     */
    private void launchQqShare(String title, String desc, String img, String url) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", desc);
        Uri uri = Uri.parse(url);
        bundle.putString("targetUrl", uri.toString());
        boolean isSet = false;
        if (null != img && !img.isEmpty() && (img.endsWith(".png") || img.endsWith(".jpg") || img.endsWith(".jpeg"))) {
            isSet = true;
            bundle.putString("imageUrl", img);
        }
        if (!isSet) {
            bundle.putString("imageUrl", "https://static.carvendor.example/attachment/tianmeiapp/sys/common/view/files/file/headImg.png");
        }
        mTencent.shareToQQ(this, bundle, new BaseUiListener());
    }

    /**
     * Like the three-argument launchWeChatShare, but with the page's description and a thumbnail
     * taken from the bitmap's bytes. type is not read.
     */
    private void launchWeChatShare(String title, String desc, Bitmap img, String url, int type, int sceneFlag) {
        WXWebpageObject webPageObject = new WXWebpageObject();
        Uri uri = Uri.parse(url);
        webPageObject.webpageUrl = uri.toString();
        WXMediaMessage msg = new WXMediaMessage(webPageObject);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = Utils.bitmapToBytes(img);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = sceneFlag;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    @Override
    public void onShareListener(boolean success, ApiMessage<Object> message) {

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the ids toolbar, action_close, refresh, webView and progress,
        // and the WebView must sit two container levels deep for the full-screen video code.
        return R.layout.activity_link_new;
    }

}
