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
import com.tencent.connect.share.QQShare;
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
 * Implements ShareContract.View so that SharePresenter can report share clicks back here;
 * onShareListener ignores the outcome.
 */
public class ShoppingLinkActivity extends BaseActivity<CommonPresenter> implements ShareContract.View {
    private static final String TAG = ShoppingLinkActivity.class.getName();

    private Toolbar toolbar;

    private View actionClose;

    private SwipeRefreshLayout swipeRefreshLayout;

    private WebView webView;

    private ProgressBar progressBar;

    /**
     * View handed over by onShowCustomView and the callback that has to be told when it goes away;
     * both are null while no custom view is shown.
     */
    private View mCustomView;

    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Drives the whole screen: title, toolbar action, close button, refresh ban, and whether a URL
     * or inline HTML content is shown.
     */
    protected Link link;

    /**
     * Request code used when picking a service outlet; onActivityResult matches it to send the
     * pick back to the page.
     */
    private static final int REQUEST_CODE_SERVICE_OUTLETS = 300;

    /**
     * Image shared by generateCode, both image share overloads and saveQRCode; each producer
     * overwrites it.
     */
    private Bitmap bitmap;

    /**
     * URL of the first page loaded by initData; onResume rebuilds it with a fresh token after
     * login.
     */
    private String orderDetailurl;

    /**
     * Number handed over by the page through putPhoneNum and appended as accessNumber to
     * traffic-record URLs, where it reads "null" until the page has set it.
     */
    private String phone;

    private SharePresenter mSharePresenter;

    private SimpleActionsDialog actionsDialog;

    /**
     * Intent extra keys. In this file PARAM_JSON and PARAM_URL are set only by the configuration
     * branch of onCreateWindow.
     */
    public static final String PARAM_LINK = "link";

    public static final String PARAM_JSON = "carSeriesJson";

    public static final String PARAM_URL = "urlBackConfig";

    private Spinner spinner;

    private CarSeriesSpinnerAdapter spinnerAdapter;

    /**
     * Raw car-series JSON, kept so it can be forwarded to a new configuration screen; it comes
     * from PARAM_JSON or putCarSeries.
     */
    private String carSeriesJson;

    private SelectCarSeries selectCarSeries;

    /**
     * Series names shown by the spinner, in adapter order; onItemSelected indexes this list
     * directly by position.
     */
    private List<String> carSeriesList = new ArrayList<>();

    /**
     * Series name appended as car_series_name to configuration URLs; it starts as "ET5" and is
     * replaced when the JSON's selected series has a non-empty name.
     */
    private String selectSeries = "ET5";

    /**
     * Configuration URL without the series parameter; the spinner appends
     * "&car_series_name=<name>" straight onto it.
     */
    private String urlBackConfig = "";

    /**
     * Tells the page that a WeChat payment succeeded by running its sendResult('success'). It
     * reacts only to the "pay_wechat_success" action and only while the WebView exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("pay_wechat_success".equalsIgnoreCase(intent.getAction()) && webView != null) {
                webView.evaluateJavascript("javascript:sendResult('success')", value -> {
                    Log.i(TAG, "sendResult:success");
                });
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered as not exported, so other apps cannot deliver this action;
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("pay_wechat_success"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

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
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside carSeriesList are ignored instead of throwing.
                if (position < carSeriesList.size() && position >= 0) {
                    selectSeries = carSeriesList.get(position);
                    spinnerAdapter.setSelectPosition(position);
                    loadUrl(urlBackConfig+"&car_series_name="+ selectSeries);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The spinner gets an adapter only if car-series JSON was parsed before initUi runs, by
        // initParam or an earlier putCarSeries; otherwise spinnerAdapter stays null.
        if (selectCarSeries != null) {
            spinnerAdapter = new CarSeriesSpinnerAdapter(mContext, R.layout.spinner_item, R.id.text1, carSeriesList);
            spinner.setAdapter(spinnerAdapter);

            // An empty selectSeries selects the first entry. Otherwise the loop selects the entry
            // equal to it; because there is no break, a duplicate name ends on its last position,
            // and no match leaves the spinner's default.
            if (TextUtils.isEmpty(selectSeries)) {
                spinner.setSelection(0);
                spinnerAdapter.setSelectPosition(0);
            } else {
                for (int i = 0; i < carSeriesList.size(); i++) {
                    String item = carSeriesList.get(i);
                    if (item.equals(selectSeries)) {
                        spinner.setSelection(i);
                        spinnerAdapter.setSelectPosition(i);
                    }
                }
            }
        }


        // An empty title hides the whole toolbar, and a null title keeps it visible with no text.
        // setPageElement shows the toolbar again for the traffic purchase page.
        if (link != null && link.getTitle() != null) {
            if (link.getTitle() != null && link.getTitle().equals("")) {
                toolbar.setVisibility(View.GONE);
            }
            toolbar.setTitle(TextUtils.isEmpty(link.getTitle()) ? "" : link.getTitle());
        } else {
            toolbar.setTitle("");
        }
        Log.i(TAG, "link =" + link);
        // Links flagged with an action show the link's drawable in the toolbar; a link titled 流量查询
        // still hides that action.
        if (link != null && link.isWithAction()) {
            toolbar.setActionDrawable(getDrawable(link.getResId()));
            if ("流量查询".equals(link.getTitle())) {
                toolbar.hideAction();
            } else {
                toolbar.showAction();
            }
        }

        //设置关闭按钮可见性
        actionClose.setVisibility(link != null && link.isWithClose() ? View.VISIBLE : View.GONE);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh follows the link's ban flag here, but initAction also calls
        // setEnabled(false), so whichever call runs last decides.
        swipeRefreshLayout.setEnabled(link != null && !link.isBanRefresh());
        WebSettings settingsApp = webView.getSettings();
        settingsApp.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript is needed for the idiot interface and for the sendResult, returnLatLng and
        // returnServiceOutlets callbacks; DOM storage, file access and content access are enabled
        // for the hosted pages.
        settingsApp.setJavaScriptEnabled(true);
        settingsApp.setAllowFileAccess(true);
        settingsApp.setAllowFileAccessFromFileURLs(true);
        settingsApp.setDefaultTextEncodingName("UTF-8");
        settingsApp.setAllowContentAccess(true);
        settingsApp.setDatabaseEnabled(true);
        settingsApp.setDomStorageEnabled(true);
        settingsApp.setUseWideViewPort(true);
        settingsApp.setJavaScriptCanOpenWindowsAutomatically(true);
        // Multiple-window support together with automatic window opening sends window.open and
        // new-window links to onCreateWindow below.
        settingsApp.setSupportMultipleWindows(true);
        settingsApp.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settingsApp.setLoadWithOverviewMode(true);
        // The default user agent is kept and a fixed app marker is appended to it.
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + ";" + "skyworthapp");
        webView.getSettings().getUserAgentString();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Log.i(TAG, "onPageStarted url = " + s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                Log.i(TAG, "shouldOverrideUrlLoading url = " + webResourceRequest.getUrl().toString());
                loadUrl(webResourceRequest.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading url = " + url);
                loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, final String url) {
                super.onPageFinished(webView, url);
                Log.d(TAG, "onPageFinished");
                Log.d(TAG, "webview title:" + webView.getTitle());
                Log.d(TAG, "webview url:" + url);
                // The page's own title is set first so that setPageElement can override it for
                // known paths; both steps are posted to mainHandler.
                mainHandler.post(() -> {
                    toolbar.setTitle(webView.getTitle());
                    setPageElement(url);
                });
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Links with a dynamic title show every title the page reports, in addition to the
                // title set in onPageFinished.
                if (link.isDynamicTitle()) {
                    toolbar.setTitle(title);
                }
            }

            // Forwards to the activity's own protected onProgressChanged so subclasses can change
            // how progress is shown.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                ShoppingLinkActivity.this.onProgressChanged(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String acceptType;
                // On Lollipop and later the chooser's own title is used, with the pick-picture
                // string passed to checkString as the second argument.
                if (Utils.isRequired(Build.VERSION_CODES.LOLLIPOP)) {
                    acceptType = Utils.checkString(fileChooserParams.getTitle(), getString(R.string.title_pic_choose));
                } else {
                    acceptType = getString(R.string.title_pic_choose);
                }
                Album.album(mContext).singleChoice()
                        .widget(Widget.newLightBuilder(mContext)
                                .title(Utils.checkString(acceptType, getString(R.string.title_pic_choose)))
                                .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                .build())
                        .camera(true)
                        .onResult(result -> {
                            if (!result.isEmpty() && filePathCallback != null) {
                                Uri[] uris = new Uri[result.size()];
                                for (int i = 0; i < result.size(); i++) {
                                    uris[i] = Uri.fromFile(new File(result.get(i).getPath()));
                                }
                                filePathCallback.onReceiveValue(uris);
                            }
                        }).onCancel(source -> {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                    }
                }).start();
                return true;
            }

            // Gives each new window a temporary WebView that loads nothing. Its first navigation
            // is intercepted, turned into a new ShoppingLinkActivity chosen by URL prefix, and
            // cancelled by returning true. The transport hands this view back to the engine
            // through message.sendToTarget.
            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
                Log.i(TAG, "onCreateWindow url = " + webView.getUrl());
                final WebView mWebShow = new WebView(webView.getContext());
                mWebShow.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.i(TAG, "onCreateWindow shouldOverrideUrlLoading url = " + url);
                        // Foreign hosts go to the browser first; empty URLs are swallowed without
                        // opening anything.
                        if (!TextUtils.isEmpty(url) && openForeignExternally(url)) {
                            return true;
                        }
                        if (TextUtils.isEmpty(url)) {
                            return true;
                        }
                        // A configuration page remembers its URL as urlBackConfig and opens a new
                        // screen with the share drawable and the current series appended. It
                        // passes both the JSON and the base URL as extras so the new screen can
                        // build its spinner.
                        if (url.startsWith("https://portal.example/tianmei/v2/ui/#/configuration")) {
                            urlBackConfig = url;
                            Link config = new Link(0, "", url+ "&car_series_name="+ selectSeries, true, R.drawable.ic_share, true);
                            Intent intent = new Intent(mContext, ShoppingLinkActivity.class);
                            intent.putExtra(PARAM_LINK, config);
                            intent.putExtra(PARAM_JSON, carSeriesJson);
                            intent.putExtra(PARAM_URL, urlBackConfig);
                            startActivity(intent);
                        } else if (url.startsWith("https://portal.example/tianmei/v2/ui/#/buy")) {
                            Log.w(TAG, "url.startsWith(WebResConst.URL_BUY)");
                            // The buy URL gets the stored login token appended; only whether a
                            // token is present is logged.
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                            Log.w(TAG, "token present:" + !TextUtils.isEmpty(token));
                            startActivity(new Intent(mContext, ShoppingLinkActivity.class)
                                    .putExtra(PARAM_LINK, new Link(0, "流量充值", url + "&token=" + token, null)));
                        } else if (url.startsWith("https://portal.example/tianmei/v2/ui/#/trafficRecord")) {
                            // Traffic records ignore the clicked URL's query and rebuild the URL
                            // from the token and the number set by putPhoneNum.
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                            Log.w(TAG, "token present:" + !TextUtils.isEmpty(token));
                            startActivity(new Intent(mContext, ShoppingLinkActivity.class)
                                    .putExtra(PARAM_LINK, new Link(0, "充值记录", "https://portal.example/tianmei/v2/ui/#/trafficRecord?token=" + token + "&accessNumber=" + phone, null)));
                        } else {
                            // Any other URL opens as a link with an empty title.
                            startActivity(new Intent(mContext, ShoppingLinkActivity.class)
                                    .putExtra(PARAM_LINK, new Link(0, "", url, null)));
                        }
                        return true;
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
                transport.setWebView(mWebShow);
                message.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
                Log.i(TAG, "onCloseWindow url = " + webView.getUrl());
                // A window.close from the page closes this whole screen.
                finish();
            }

            // Landscape and fullscreen are set first, even on the early return. If a custom view
            // is already tracked, its callback is told it is hidden and the new request ends
            // there. Otherwise the WebView's grandparent container is hidden and the new view is
            // added at full size to that container's parent, with view and callback kept for
            // onHideCustomView.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ShoppingLinkActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                    return;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ShoppingLinkActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ViewGroup parent = (ViewGroup) webView.getParent().getParent();
                parent.setVisibility(View.GONE);
                ViewGroup decorView = (ViewGroup) parent.getParent();
                decorView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                ShoppingLinkActivity.this.mCustomView = view;
                ShoppingLinkActivity.this.mCustomViewCallback = customViewCallback;
                super.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                // Reverses onShowCustomView: switches to portrait and clears fullscreen, tells and
                // drops the callback, removes the view from its parent and shows the WebView's
                // container again. With no tracked view, only the orientation and fullscreen
                // change.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ShoppingLinkActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (mCustomView != null) {
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;
                    }
                    if (mCustomView != null && mCustomView.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) mCustomView.getParent();
                        viewGroup.removeView(mCustomView);
                        if (webView.getParent().getParent() != null) {
                            ViewGroup parent = (ViewGroup) webView.getParent().getParent();
                            parent.setVisibility(View.VISIBLE);
                        }
                    }
                    mCustomView = null;
                }
                super.onHideCustomView();
            }
        });
        // Exposes every @JavascriptInterface method of this activity to page scripts under the
        // name "idiot".
        webView.addJavascriptInterface(this, "idiot");
    }

    private void setPageElement(String url){
        String path = getUrlWithoutQuery(url);
        final int TYPE_FINANCE = 1;//金融
        final int TYPE_PREFERENTIAL = 0;//优惠
        final int TYPE_CONFIGURATION = 2;//配置对比
        final int TYPE_PAY_SUC = 3;//支付成功
        final int TYPE_CAR_SERVICE = 4;//车辆服务
        final int TYPE_SERVICE_DETAIL = 5;//维保详情
        final int TYPE_SERVICE_RECORD = 6;//维保记录
        final int TYPE_UPGRADE_DETAIL = 7;//升级详情
        final int TYPE_UPGRADE_RECORD = 8;//升级记录
        final int TYPE_UPGRADING = 9;//升级中
        final int TYPE_CAR_UPGRADE= 10;//车辆升级
        final int TYPE_TRAFFIC_INQUIRY = 11;//流量查询
        final int TYPE_TRAFFIC_PURCHASE = 12;//流量购买
        final int TYPE_TRAFFIC_RECORD = 13;//充值记录
        // Any title click listener is removed each time a page finishes, before the mapping runs.
        toolbar.setTitleClick(null);
        try {
            int type = -1;
            switch (path) {
                case "https://portal.example/tianmei/v2/ui/#/trafficRecord":
                    type = TYPE_TRAFFIC_RECORD;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/buy":
                    type = TYPE_TRAFFIC_PURCHASE;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/ota":
                    type = TYPE_CAR_UPGRADE;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/otaDetail":
                    type = TYPE_UPGRADE_DETAIL;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/otaRecord":
                    type = TYPE_UPGRADE_RECORD;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/otaUpdating":
                    type = TYPE_UPGRADING;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/maintenanceRecord":
                    type = TYPE_SERVICE_RECORD;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/maintenanceDetail":
                    type = TYPE_SERVICE_DETAIL;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/financial":
                    type = TYPE_FINANCE;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/configuration":
                    type = TYPE_CONFIGURATION;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/preferential":
                    type = TYPE_PREFERENTIAL;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/success":
                    type = TYPE_PAY_SUC;
                    break;

                case "https://portal.example/tianmei/v2/ui/#/maintenance":
                    type = TYPE_CAR_SERVICE;
                    break;

                case "https://portal.example/tianmei/liuliang/ui":
                    type = TYPE_TRAFFIC_INQUIRY;
                    break;
            }
            switch (type) {
                case TYPE_FINANCE:
                    toolbar.setTitle("金融服务");
                    toolbar.hideAction();
                    break;
                case TYPE_PREFERENTIAL:
                    toolbar.setTitle("优惠方案");
                    toolbar.hideAction();
                    break;
                // Configuration is the only type that calls showSpinner; nothing in this method
                // hides the spinner again.
                case TYPE_CONFIGURATION:
                    toolbar.setTitle("配置对比");
                    // The action icon appears only when the link carries a drawable id; an id of 0
                    // hides the action.
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    toolbar.showSpinner();
                    break;
                case TYPE_PAY_SUC:
                    toolbar.setTitle("支付成功");
                    toolbar.hideAction();
                    break;
                case TYPE_CAR_SERVICE:
                    toolbar.setTitle("维修保养");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case TYPE_SERVICE_DETAIL:
                    toolbar.setTitle("预约维保详情");
                    toolbar.hideAction();
                    break;
                case TYPE_SERVICE_RECORD:
                    toolbar.setTitle("预约维保记录");
                    toolbar.hideAction();
                    break;
                case TYPE_UPGRADE_DETAIL:
                    toolbar.setTitle("预约升级详情");
                    toolbar.hideAction();
                    break;
                case TYPE_UPGRADE_RECORD:
                    toolbar.setTitle("升级记录");
                    toolbar.hideAction();
                    break;
                case TYPE_UPGRADING:
                    toolbar.setTitle("正在升级");
                    toolbar.hideAction();
                    break;
                case TYPE_CAR_UPGRADE:
                    toolbar.setTitle("车辆升级");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case TYPE_TRAFFIC_INQUIRY:
                    toolbar.setTitle("流量查询");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case TYPE_TRAFFIC_PURCHASE:
                    // Makes the toolbar visible even if initUi hid it because the link title was
                    // empty.
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setTitle("流量充值");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case TYPE_TRAFFIC_RECORD:
                    toolbar.setTitle("充值记录");
                    toolbar.hideAction();
                    break;

            }
        }catch (Exception e){
            // Any exception stops the remaining toolbar changes and is only printed.
            e.printStackTrace();
        }
    }

    private String getUrlWithoutQuery(String url) {
        if (null == url || url.isEmpty()) return "";
        if (url.contains("?"))
            url = url.substring(0, url.indexOf("?"));
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        Log.i(TAG, "urlWithoutQuery = " + url);
        return url;
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The toolbar back button and the system back key share one rule: leave when there is no
        // history or the current page is the configuration page, otherwise go back one WebView
        // page. Leaving from the configuration page skips the history entries added by each
        // spinner reload.
        toolbar.setActionBackListener(v -> {
            if (!webView.canGoBack()) {
                finish();
            } else if (webView.getUrl().startsWith("https://portal.example/tianmei/v2/ui/#/configuration")) {
                finish();
            } else {
                webView.goBack();
            }
        });
        actionClose.setOnClickListener(v -> finish());
        // The action button works on the URL the WebView shows now, not on the link's original
        // URL.
        toolbar.setActionListener(v ->  doAction(webView.getUrl()));
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // Turns pull-to-refresh off after the listener is set, overriding what initUi chose if
        // initUi ran first.
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Maps the current page path to its toolbar action. The configuration page opens the share
     * dialog for the current URL and title. Maintenance opens the maintenance record with the
     * token, ota opens the upgrade record, and traffic inquiry opens the traffic record with the
     * token and phone. Any other page does nothing.
     */
    private void doAction(String url) {
        if (TextUtils.isEmpty(url))
            return;
        String pageToJump = getUrlWithoutQuery(url);
        String token = SpManager.getInstance().getString("LOGIN_TOKEN");
        int type = -1;
        switch (pageToJump){
            case "https://portal.example/tianmei/v2/ui/#/configuration":
                type = 0;
                break;

            case "https://portal.example/tianmei/v2/ui/#/maintenance":
                type = 1;
                break;

            case "https://portal.example/tianmei/v2/ui/#/ota":
                type = 2;
                break;

            case "https://portal.example/tianmei/liuliang/ui":
                type = 3;
                break;
        }

        switch (type){
            case 0:
                share(webView.getUrl(), webView.getTitle());
                break;

            case 1:
                startActivity(new Intent(mContext, ShoppingLinkActivity.class)
                        .putExtra(PARAM_LINK, new Link(0, "预约维保记录", "https://portal.example/tianmei/v2/ui/#/maintenanceRecord" + "?token=" + token,  null)));
                break;

            case 2:
                startActivity(new Intent(mContext, ShoppingLinkActivity.class)
                        .putExtra(PARAM_LINK, new Link(0, "升级记录", "https://portal.example/tianmei/v2/ui/#/otaRecord",  null)));
                break;

            case 3:
                Log.d(TAG,"phone = "+phone);
                startActivity(new Intent(mContext, ShoppingLinkActivity.class)
                        .putExtra(PARAM_LINK, new Link(0, "充值记录", "https://portal.example/tianmei/v2/ui/#/trafficRecord" + "?token=" + token + "&accessNumber=" + phone, null)));
                break;

        }
    }

    /**
     * Hosts of the app's own pages that this screen opens besides the link's host.
     */
    private static final List<String> OWN_HOSTS = java.util.Arrays.asList("portal.example");

    /**
     * A page of another site opens in the browser, so it never gets the bridge "idiot".
     */
    private boolean openForeignExternally(String url) {
        // With no link, null is passed as the link's URL. A true result means the URL was handed
        // off and must not be loaded here.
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
        // tel: links are neither dialled nor loaded; dialling goes through
        // startCallCustomerService or phone instead.
        if (url.startsWith("tel:") || url.startsWith("TEL:")) {
            // 电话链接不做处理
        } else if (url.startsWith("app://exit")) {
            IApp.getInstance().finishAllAct();
        } else if (url.startsWith("app://login")) {
            // 登录链接不做处理
        } else if (url.startsWith("app://close")) {
            finish();
        } else if (url.startsWith("app://share")) {
            Uri uri = Uri.parse(url);
            share(Utils.checkString(uri.getQueryParameter("url"), webView.getUrl()),
                    Utils.checkString(uri.getQueryParameter("title"), webView.getTitle()));
        } else if (url.contains("payment/wxPay") || url.contains("payment/aliPay")) {
            try {
                // Payment URLs go out as a browsable VIEW intent in a new task; if starting it
                // throws, the URL loads in the WebView instead.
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
     * Empty hook run before the first load and every refresh; subclasses can override it to set
     * cookies.
     */
    protected void setCookie(){
        return;
    }

    /**
     * URL links (type 0) show the refresh spinner and reload the current page; onProgressChanged
     * stops the spinner at 100. Other link types render the link's HTML content again with no base
     * URL.
     */
    protected void refresh() {
        setCookie();
        if (link.getType() == 0) {
            if (!swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(true);
            webView.reload();
        } else {
            webView.loadDataWithBaseURL(null, link.getContent(), "text/html", "UTF-8", null);
        }
    }

    /**
     * Shows the share dialog for a page URL, and does nothing for an empty URL. Each share button
     * calls the three-argument share, which turns the URL into a QR bitmap and sends it as an
     * image (1 WeChat friend, 4 Moments, 2 QQ). The button then closes the dialog and reports the
     * click through mSharePresenter.
     */
    protected void share(final String url, final String title) {
        if (TextUtils.isEmpty(url))
            return;
            // Each call replaces actionsDialog; cancel dismisses whichever dialog is stored there
            // at that moment.
            actionsDialog = SimpleActionsDialog.newInstance(url, title);
            actionsDialog.setActionsListener(new SimpleActionsDialog.ActionsListener() {
                @Override
                public void shareByWeChat(String url, String title) {
                    ShoppingLinkActivity.this.share(url, title, 1);
                    cancel(url, title);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByCircle(String url, String title) {
                    ShoppingLinkActivity.this.share(url, title, 4);
                    cancel(url, title);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void shareByQQ(String url, String title) {
                    ShoppingLinkActivity.this.share(url, title, 2);
                    cancel(url, title);
                    mSharePresenter.sendClickShare();
                }

                @Override
                public void cancel(String url, String title) {
                    actionsDialog.dismiss();
                }
            });
        actionsDialog.show(getSupportFragmentManager(), "actions");
    }

    private void launchWeChatShare(final String url, final String title, final int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Uri.parse(url).toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "示例汽车";
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    private void launchQqShare(final String url, final String title) {
        Tencent qq = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY,"示例汽车");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Uri.parse(url).toString());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://static.example/attachment/tianmeiapp/sys/common/view/files/file/headImg.png");//分享链接图标
        qq.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * Callback for the QQ share calls; it only logs each outcome under the tag "TAG".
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
     * Drives the progress bar from 0–100 progress. The bar animates on N and later, the refresh
     * spinner stops once progress reaches 100, the bar shows while below 100 and hides once 100 is
     * reached. Example: 35 shows the bar at 35, and 100 hides it and ends any refresh.
     */
    protected void onProgressChanged(int newProgress) {
        if (progressBar == null)
            return;
        if (Utils.isRequired(Build.VERSION_CODES.N)) {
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

    /**
     * Reads the Link and optional car-series data from the intent. The JSON fills carSeriesList
     * (cleared first) with the series names and, when its selected series has a name, sets
     * selectSeries. A parse error is printed and keeps whatever was filled before it.
     */
    @Override
    protected void initParam() {
        link = getIntent().getParcelableExtra(PARAM_LINK);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_JSON))){
            carSeriesJson = getIntent().getStringExtra(PARAM_JSON);
            try {
                if (TextUtils.isEmpty(carSeriesJson)) return;
                selectCarSeries = new Gson().fromJson(carSeriesJson, SelectCarSeries.class);

                if (selectCarSeries.getCarSeries() != null && !selectCarSeries.getCarSeries().isEmpty()){
                    carSeriesList.clear();
                    List<CarSeriesEntity> carSeriesEntityList = selectCarSeries.getCarSeries();
                    for(CarSeriesEntity entity:carSeriesEntityList){
                        carSeriesList.add(entity.getSeriesName());
                    }
                }

                if (selectCarSeries.getSelCarSeries() != null && !TextUtils.isEmpty(selectCarSeries.getSelCarSeries().getSeriesName()))
                    selectSeries = selectCarSeries.getSelCarSeries().getSeriesName();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Without this extra urlBackConfig stays "", so a spinner reload would start with
        // "&car_series_name=...".
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_URL)))
            urlBackConfig = getIntent().getStringExtra(PARAM_URL);
    }

    @Override
    protected void initData() {
        if (link == null) {
            finish();
        } else {
            setCookie();
            if (link.getType() == 0) {
                if (!swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(true);
                orderDetailurl = link.getUrl();
                loadUrl(link.getUrl());

            } else {
                webView.loadDataWithBaseURL(null, link.getContent(), "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * Only RESULT_OK results count. Request code 200 refreshes the page, and
     * REQUEST_CODE_SERVICE_OUTLETS passes the chosen outlet to the page; anything else is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode != 200) {
            if (requestCode == REQUEST_CODE_SERVICE_OUTLETS) {// 服务网点返回
                returnServiceOutlets(data);
            }
        } else {
            refresh();
        }
    }

    @Override
    protected CommonPresenter getPresenter() {
        // Also creates the SharePresenter used by the share dialog; mSharePresenter is null until
        // this method has run.
        mSharePresenter = new SharePresenter(this);
        return new CommonPresenter(this);
    }

    @Override
    public void onShareListener(boolean isSuccess, ApiMessage<Object> apiMessage) {

    }

    /**
     * Dismisses any navigation popup opened by startNavi and unregisters the payment receiver
     * registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PopwindowProvider.INSTANCE.dismissPop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back button set in initAction.
        if (!webView.canGoBack()) {
            super.onBackPressed();
        } else if (webView.getUrl().startsWith("https://portal.example/tianmei/v2/ui/#/configuration")) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

    /**
     * Lets the page show a native toast; the text goes through checkString first.
     */
    @JavascriptInterface
    public void hintNative(String text1) {
        showToast(Utils.checkString(text1));
    }

    /**
     * Starts a payment from JSON sent by the page. When payLog.type is "wxPay" (any case), appId,
     * partnerId, prepayId, nonceStr, timeStamp and sign are read from the wxPay object. Any other
     * type reads aliPay.orderStr. A missing key throws JSONException out of this interface call.
     */
    @JavascriptInterface
    public void startPay(String data) throws JSONException {
        Log.d(TAG, "startPay:" + data);
        JSONObject jsonObject = new JSONObject(data);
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
     * Runs AuthTask.authV2 on a new thread and posts the result map to mHandler as an
     * ALIPAY_RESULT message. mHandler was created with the activity, so the result is handled on
     * the main thread.
     */
    private void payWithAliPay(String content) {
        Runnable payRunnable = () -> {
            AuthTask alipay = new AuthTask(this);
            Map<String, String> result = alipay.authV2(content, true);
            Message msg = new Message();
            msg.what = ALIPAY_RESULT;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Registers the order's appId with a new WeChat API instance and sends a PayReq built from the
     * order fields, with the SDK's fixed "Sign=WXPay" package value. In this class, success
     * reaches the page only through the "pay_wechat_success" broadcast handled by receiver.
     */
    private void startWechatPay(AddOrderEntity addOrderEntity) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
        wxapi.registerApp(addOrderEntity.getAppId());
        PayReq payReq = new PayReq();
        payReq.appId = addOrderEntity.getAppId();
        payReq.partnerId = addOrderEntity.getPartnerID();
        payReq.prepayId = addOrderEntity.getPrepay_id();
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = addOrderEntity.getNonce_str();
        payReq.timeStamp = addOrderEntity.getTimestamp();
        payReq.sign = addOrderEntity.getSign();
        wxapi.sendReq(payReq);
    }

    /**
     * Handles Alipay results. Status "6001" shows a cancel toast, any other status except "9000"
     * shows a failure toast, and both tell the page sendResult('fail'). A "9000" status does
     * nothing here. The handler returns true so the message counts as handled.
     */
    public Handler mHandler = new Handler(msg -> {
        if (msg.what == ALIPAY_RESULT) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为非"9000"则代表可能支付失败
            if (!TextUtils.equals(resultStatus, "9000")) {
                if (TextUtils.equals(resultStatus, "6001")) {
                    showToast("取消支付");
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:sendResult('fail')", value -> {
                            Log.i(TAG, "sendResult:fail");
                        });
                    }
                    Log.i(TAG, "sendResult:fail");
                } else {
                    showToast("支付失败");
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:sendResult('fail')", value -> {
                            Log.i(TAG, "sendResult:fail");
                        });
                    }
                    Log.i(TAG, "sendResult:false");
                }
            }
        }
        return true;
    });

    /**
     * Message code linking payWithAliPay to mHandler.
     */
    private static final int ALIPAY_RESULT = 6;

    /**
     * @param jump 为 false 时返回 RESULT_OK
     */
    @JavascriptInterface
    public void shut(boolean jump) {
        // With jump true, the screen closes with whatever result was set earlier, which is
        // RESULT_CANCELED if none was set.
        if (!jump) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 获取定位经纬度并回传给页面，定位失败时使用默认坐标
     */
    @JavascriptInterface
    public void getLatLng() {
        // All work is posted to mainHandler. The defaults are replaced only when location succeeds
        // with an entity, and each branch, including denied permission, ends in returnLatLng so
        // the page gets an answer.
        mainHandler.post(() -> {
            Log.i(TAG, "getLatLng");
            String[] latLng = new String[2];
            latLng[0] = String.valueOf(39.913828);
            latLng[1] = String.valueOf(116.404269);

            LocationProvider.INSTANCE.requestPermission(getApplicationContext(), this,
                    success -> {
                        if (success) {
                            LocationProvider.INSTANCE.startLocation(getApplicationContext(), (isSuccess, locationEntity) -> {
                                if (isSuccess && locationEntity != null) {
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
     * Both values are put in as strings, giving {"latitude":"…","longitude":"…"}, and this JSON
     * text is wrapped in single quotes as the argument of the page's returnLatLng. The page's
     * return value is logged.
     */
    public void returnLatLng(String[] latLng) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", latLng[0]);
            jsonObject.put("longitude", latLng[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.evaluateJavascript("javascript:returnLatLng('" + jsonObject.toString() + "')", value -> {
            Log.i(TAG, "returnLatLng jsonObject：" + jsonObject.toString() + " js 返回的结果：" + value);
        });
    }

    /**
     * Dials through MethodUtils.callPhone, the same way as phone(String).
     */
    @JavascriptInterface
    public void startCallCustomerService(String number) {
        Log.d(TAG, "拨打客服电话：" + number);
        MethodUtils.callPhone(mContext, number);
    }

    @JavascriptInterface
    public void close() {
        finish();
    }

    @JavascriptInterface
    public void startNavi(String data) {
        Log.d(TAG, "startNavi data = " + data);
        // The dealer JSON is parsed by Gson inside the posted block, and the navigation popup is
        // anchored to the close button; onDestroy dismisses it.
        mainHandler.post(() -> {
            DealerEntity dealer = (new Gson()).fromJson(data, DealerEntity.class);
            PopwindowProvider.INSTANCE.showNavigationPop(ShoppingLinkActivity.this, dealer, actionClose);
        });
    }

    /**
     * Opens ServiceOutletsActivity in retrieve mode with type 1 and waits for its result under
     * REQUEST_CODE_SERVICE_OUTLETS; onActivityResult then calls returnServiceOutlets.
     */
    @JavascriptInterface
    public void retrieveServiceOutlets() {
        Intent intent = new Intent(this, ServiceOutletsActivity.class);
        intent.putExtra("retrieve", true);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_CODE_SERVICE_OUTLETS);
    }

    public void returnServiceOutlets(Intent data) {
        // A null result intent sends nothing. A missing "data" extra reaches the page as the
        // string "null" because of String.valueOf.
        if (data != null) {
            String serviceOutlets = data.getStringExtra("data");
            // 以转义后的 JS 字符串字面量传入，避免数据中的引号破坏脚本
            webView.evaluateJavascript("javascript:returnServiceOutlets(" + JSONObject.quote(String.valueOf(serviceOutlets)) + ")", value -> {
                Log.i(TAG, "returnServiceOutlets serverInfo：" + serviceOutlets + " js 返回的结果：" + value);
            });
        }
    }

    @JavascriptInterface
    public void putPhoneNum(String num){
        Log.d(TAG,"phoneNum = "+num);
        // Becomes the accessNumber in traffic-record URLs built by onCreateWindow and doAction.
        phone  = num;
    }

    @JavascriptInterface
    public void jumpToDiagnose(){
        startActivity(new Intent(mContext, NewRemoteDiagnosisActivity.class));
    }

    @JavascriptInterface
    public void putCarSeries(String data){
        Log.d(TAG, "carSeriesJson =" + data);
        // Unlike initParam, this updates only the JSON and selectSeries; carSeriesList and the
        // spinner stay unchanged. Empty data still replaces carSeriesJson but keeps the previously
        // parsed selectCarSeries.
        carSeriesJson = data;
        try {
            if (TextUtils.isEmpty(carSeriesJson)) return;
            selectCarSeries = new Gson().fromJson(data, SelectCarSeries.class);
            if (selectCarSeries != null && selectCarSeries.getSelCarSeries() != null && !TextUtils.isEmpty(selectCarSeries.getSelCarSeries().getSeriesName()))
                selectSeries = selectCarSeries.getSelCarSeries().getSeriesName();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 拨打客服电话
     */
    @JavascriptInterface
    public void phone(String phone) {
        Log.d(TAG, "拨打客服电话：" + phone);
        MethodUtils.callPhone(mContext, phone);
    }

    /*
    * 保存二维码图片
    * */
    @JavascriptInterface
    public void saveQRCode(String qrcodeUrl){
        // Encodes the text as a 240×240 QR bitmap and, if a bitmap exists, saves it under a
        // millisecond-timestamp name through BitmapUtils.saveBitmap.
        generateCode(qrcodeUrl);
        if (bitmap != null){
            String filename = System.currentTimeMillis() + "";
            BitmapUtils.saveBitmap(this,bitmap,filename,"");
        }
    }

    /*
    * 分享二维码图片
    * */
    @JavascriptInterface
    public void share(String qrcodeUrl, String title, int position) {
        generateCode(qrcodeUrl);
        // Page position codes map to shareImg types: 1 WeChat friend (0), 2 QQ (2), 4 Moments (1).
        // Code 3 saves the image instead, and other codes do nothing.
        if (position == 1) {//微信好友
            shareImg(bitmap, 0);
        } else if (position == 2) {//QQ好友
            shareImg(bitmap, 2);
        } else if (position == 3) {
            if (bitmap != null) {
                String filename = System.currentTimeMillis() + "";
                BitmapUtils.saveBitmap(this, bitmap, filename, "");
            }
        } else if (position == 4) {//朋友圈
            shareImg(bitmap, 1);
        }
    }

    /*
    * 分享二维码图片base64Str
    * */
    @JavascriptInterface
    public void share(String base64Str, int code) {
        // Uses the same codes as the QR overload, but the image comes from decoding base64Str. If
        // decoding yields null, shareImg shows the no-code toast.
        bitmap = BitmapUtils.base64ToBitmap(base64Str);
        if (code == 1) {//微信好友
            shareImg(bitmap, 0);
        } else if (code == 2) {//QQ好友
            shareImg(bitmap, 2);
        } else if (code == 3) {
            if (bitmap != null) {
                String filename = System.currentTimeMillis() + "";
                BitmapUtils.saveBitmap(this, bitmap, filename, "");
            }
        } else if (code == 4) {//朋友圈
            shareImg(bitmap, 1);
        }
    }

    /*
    * 分享网页链接
    * */
   @JavascriptInterface
    public void forward(String title, String content, String imageUrl, String url, int type) {
        // Page entry point for link sharing: type 1 WeChat friend, 2 Moments, 3 QQ, handled by the
        // private five-argument share.
        share(title, content, imageUrl, url, type);
    }

    /*
    * 跳转登录页
    * */
  @JavascriptInterface
    public void jsLogin() {
      // After login, onResume reloads orderDetailurl with the new token if it resumes within 3000
      // ms of the stored login time.
      startAct(OneKeyLoginActivity.class);

    }

    /**
     * 生成二维码
     */
    private void generateCode(String url) {
        // Builds a 240×240 ARGB bitmap from a ZXing QR matrix, using UTF-8 text and the lowest
        // error-correction level. Set modules become opaque black and the rest opaque white,
        // written row by row at index y*240+x. Example: module (3,2) lands at pixels[2*240+3],
        // which is pixels[483].
        Map<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, 240, 240, hst);

            int[] pixels = new int[240 * 240];
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * 240 + x] = 0xff000000;
                    } else {
                        pixels[y * 240 + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(240, 240,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 240, 0, 0, 240, 240);
        } catch (WriterException e) {
            // On WriterException the error goes to onAllError, and bitmap keeps its earlier value,
            // or null if no bitmap has been made yet.
            onAllError(e,null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page whose title is 流量查询 reloads on every resume, so returning from purchase or record
        // screens shows current data.
        if (webView != null && webView.getTitle()!= null && webView.getTitle().equalsIgnoreCase("流量查询")){
            Log.d(TAG,"返回至流量查询");
            refresh();
        }
        // The time stored at login, compared with now to tell a return from the login flow apart
        // from any other resume.
        long loginTime = SpManager.getInstance().getLong("LOGIN_SYSTEM_TIME");
        if (System.currentTimeMillis() - loginTime > 3000) {
            // 距离登录的时间超出3秒，说明不是登录流程返回的，掠过对页面的刷新
            return;
        }

        String newToken = SpManager.getInstance().getString("LOGIN_TOKEN");
        if (null == newToken)
            newToken = "";
        String url = webView.getUrl();
        Log.d(TAG, "onResume url =" + url);
        // Comment pages, order-list links and pay pages are not reloaded after login.
        if (url != null && url.contains("appStore/ui/#/addComment?id=")) return;
        if (orderDetailurl != null && orderDetailurl.contains("orderList?from=app&")) return;
        if (url != null && url.contains("tianmei/appStore/ui/#/pay")) return;
        if (orderDetailurl != null && orderDetailurl.contains("&token=")) {
            String[] temporaryUrlSplit = orderDetailurl.split("&token=");
            if (temporaryUrlSplit != null && temporaryUrlSplit.length > 0) {
                loadUrl(temporaryUrlSplit[0] + "&token=" + newToken);
            }
        }
    }

    /**
     * @param temporaryImageBitmap 已生成好的图片bitmap
     * @param shareType            0分享至朋友，1分享至朋友圈，2分享至QQ
     */
    private void shareImg(Bitmap temporaryImageBitmap, int shareType) {
        // A null bitmap shows the no-auth-code string and stops. Otherwise the image is written to
        // MediaStore as IMG_<millis>, and a failed insert (null path) returns without a message.
        if (temporaryImageBitmap == null) {
            showToast(getString(R.string.label_no_auth_code));
            return;
        }
        String unId = System.currentTimeMillis() + "";
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), temporaryImageBitmap,
                "IMG_" + unId, null);
        if (path == null) {
            return;
        }
        Uri uri;
        uri = Uri.parse(path);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        ComponentName comp;
        // Explicit components send straight to WeChat's friend or Moments share screen or to QQ's
        // share screen; an unknown type falls back to the WeChat friend screen. The targeted
        // intent is wrapped in a chooser.
        switch (shareType) {
            case 0://微信好友
                comp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case 1://朋友圈
                comp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;
            case 2://qq好友
                comp = new ComponentName("com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.JumpActivity");
                break;
            default:
                comp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI");
                break;

        }
        intent.setComponent(comp);
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 分享网页链接：1 微信好友，2 朋友圈，3 QQ
     */
    private void share(String title, String content, String imageUrl, String url, int type) {
        // Shares a link with a thumbnail; a null URL shows a load-error toast. WeChat types 1 and
        // 2 use the image at imageUrl when it ends in .png, .jpg or .jpeg, and the launcher icon
        // otherwise. Type 3 goes to QQ, and other types do nothing.
        if (url == null) {
            showToast(getString(R.string.load_load_error));
            return;
        }

        if (type == 1 || type == 2) {
            if (imageUrl != null && !imageUrl.isEmpty() && (imageUrl.endsWith(".png") || imageUrl.endsWith(".jpg") || imageUrl.endsWith(".jpeg"))) {
                // Glide loads asynchronously, so the WeChat request is sent from onResourceReady;
                // a resource that is not a BitmapDrawable sends nothing.
                Glide.with(mContext).load(imageUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (resource instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            if (bitmap != null) {
                                // Type 2 maps to WeChat scene 1 (timeline) and type 1 to scene 0
                                // (session), the SDK's WXSceneTimeline and WXSceneSession values.
                                launchWeChatShare(title, content, bitmap, url, type, type == 2 ? 1 : 0);
                            } else {
                                Bitmap thumilBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm);
                                launchWeChatShare(title, content, thumilBmp, url, type, type == 2 ? 1 : 0);
                            }
                        }
                    }
                });
            } else {
                Bitmap thumilBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_tm);
                launchWeChatShare(title, content, thumilBmp, url, type, type == 2 ? 1 : 0);
            }
        } else if (type == 3) {
            launchQqShare(title, content, imageUrl, url);
        }
    }

    /**
     * Argument roles by position: edtSubject is the title, edtTitle the description, thumbBitmap
     * the thumbnail converted by Utils.bitmapToBytes, edtText the page URL and wxSceneSession the
     * scene. The request goes through the app-wide WeChat API held by IApp.
     */
    private void launchWeChatShare(String edtSubject, String edtTitle, Bitmap thumbBitmap, String edtText, int code, int wxSceneSession) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Uri.parse(edtText).toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = edtSubject;
        msg.description = edtTitle;
        msg.thumbData = Utils.bitmapToBytes(thumbBitmap);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = wxSceneSession;
        IApp.getInstance().getWXApi().sendReq(req);
    }

    /**
     * Argument roles by position: edtSubject is the title, edtTitle the summary, edtUrl the image
     * URL and edtText the target URL. An empty image URL, or one without a .png, .jpg or .jpeg
     * ending, is replaced by the fixed icon URL.
     */
    private void launchQqShare(String edtSubject, String edtTitle, String edtUrl, String edtText) {
        Tencent qq = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, edtSubject);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, edtTitle);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Uri.parse(edtText).toString());
        if (edtUrl != null && !edtUrl.isEmpty() && (edtUrl.endsWith(".png") || edtUrl.endsWith(".jpg") || edtUrl.endsWith(".jpeg"))) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, edtUrl);
        } else {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://static.example/attachment/tianmeiapp/sys/common/view/files/file/headImg.png");//分享链接图标
        }
        qq.shareToQQ(this, params, new BaseUiListener());
    }
}
