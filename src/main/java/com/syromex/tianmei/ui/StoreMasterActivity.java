package com.syromex.tianmei.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.syromex.tianmei.ui.main.explore.dynamics.SimpleActionsDialog;
import com.syromex.tianmei.ui.main.market.entity.AddOrderEntity;
import com.syromex.tianmei.ui.main.market.entity.order.PayResult;
import com.syromex.tianmei.ui.main.my.contract.ShareContract;
import com.syromex.tianmei.ui.main.my.presenter.SharePresenter;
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
 * Generic web container: most deeper pages open as fresh instances of this same activity, each
 * carrying its own Link, rather than in the current WebView history.
 */
public class StoreMasterActivity extends BaseActivity<CommonPresenter> implements ShareContract.View{

    /**
     * Intent key for the Parcelable Link; initData finishes the activity when this extra is
     * absent.
     */
    public static final String PARAM_LINK = "link";
    /**
     * Intent key for the car-series JSON that initParam parses into selectCarSeries and
     * carSeriesList to fill the toolbar spinner.
     */
    public static final String PARAM_JSON = "carSeriesJson";//配置对比列表数据
    /**
     * Intent key for the configuration-detail URL; the spinner appends "&car_series_name=" plus
     * the chosen name to it before reloading.
     */
    public static final String PARAM_URL = "urlBackConfig";//配置对比详情的url
    /**
     * Message.what tag that mHandler uses to tell the Alipay result apart once it is posted back
     * from the payment worker thread.
     */
    private static final int ALIPAY_RESULT = 6;
    /**
     * Request code for the service-outlet picker; onActivityResult passes its OK result to
     * returnServiceOutlets.
     */
    private static final int REQUEST_CODE_SERVICE_OUTLETS = 300;
    private static final String TAG = StoreMasterActivity.class.getName();
    /**
     * Share dialog kept between calls; share(url, title) builds a new one only when none exists or
     * the old one is no longer added.
     */
    private SimpleActionsDialog actionsDialog;
    /**
     * Drives the title, action icon, close button, pull-to-refresh and whether a URL or inline
     * HTML is loaded; several methods read it without a null check, so it must be set before they
     * run.
     */
    protected Link link;
    /**
     * Built only when car-series JSON was parsed; the spinner listener and initUi update its
     * selected position.
     */
    private CarSeriesSpinnerAdapter spinnerAdapter;
    private View actionClose;
    private Toolbar toolbar;
    private Spinner spinner;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Image shared by the share bridge methods: generateCode or base64 decoding writes it and
     * shareImg reads it; when QR encoding fails, the value from the previous share stays.
     */
    private Bitmap bitmap;
    private SelectCarSeries selectCarSeries;
    /**
     * Series names in spinner order, so a spinner position is also an index into this list.
     */
    private List<String> carSeriesList = new ArrayList<>();
    private SharePresenter mSharePresenter;
    /**
     * Series name sent as car_series_name; it starts as "ET5" and is replaced only by a non-empty
     * name from the JSON or by a spinner choice.
     */
    private String selectSeries = "ET5";
    /**
     * Base configuration URL that spinner reloads and new configuration instances build on.
     */
    private String urlBackConfig = "";//配置对比详情页返回上一层的url
    private String carSeriesJson;//配置对比列表数据
    /**
     * Number set by putPhoneNum; until the page calls it, string concatenation appends the text
     * "null" as accessNumber.
     */
    private String phone;
    /**
     * Reports a WeChat payment success to the page and closes the screen; registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter already limits delivery to this action, so the check matters only
            // if the filter is widened.
            if ("pay_wechat_success".equalsIgnoreCase(intent.getAction())) {

                if (webView != null) {
                    // Tells the page's sendResult function that payment succeeded before the
                    // activity finishes.
                    webView.evaluateJavascript("javascript:sendResult('success')",
                            value -> Log.i(TAG, "sendResult:success"));
                }
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; this registration
        // must stay paired with the unregisterReceiver in onDestroy.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("pay_wechat_success"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionClose = findViewById(R.id.action_close);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        webView = (WebView) findViewById(R.id.webView);
        // The spinner belongs to the custom toolbar and appears only when setPageElement shows it
        // on the configuration page.
        spinner = toolbar.getSpinner();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        //配置对比下拉
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the position inside carSeriesList; for list ["A","B"] and position 1,
                // selectSeries becomes "B" and urlBackConfig + "&car_series_name=B" is loaded
                // through loadUrl.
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
        // Without parsed series JSON the spinner gets no adapter, so the listener above never sees
        // a valid selection.
        if (selectCarSeries != null) {
            spinnerAdapter = new CarSeriesSpinnerAdapter(mContext, R.layout.spinner_item, R.id.text1,
                    carSeriesList);
            spinner.setAdapter(spinnerAdapter);
            if (TextUtils.isEmpty(selectSeries)) {
                spinner.setSelection(0);
                spinnerAdapter.setSelectPosition(0);
            } else {
                //选中当前品牌
                for (int i = 0; i < carSeriesList.size(); i++) {
                    if (carSeriesList.get(i).equals(selectSeries)) {
                        spinner.setSelection(i);
                        spinnerAdapter.setSelectPosition(i);
                    }
                }
            }
        }

        // Starting title comes from the Link; onPageFinished later replaces it with the page's own
        // title.
        if (link != null && link.getTitle() != null) {
            toolbar.setTitle(TextUtils.isEmpty(link.getTitle()) ? "" : link.getTitle());
        } else {
            toolbar.setTitle("");
        }
        Log.i(TAG, "link =" + link);
        //分享按钮
        if (link != null && link.isWithAction()) {
            // The action icon comes from the Link resource id; the "流量查询" title hides it here, but
            // setPageElement shows it again for the liuliang page when that Link carries an icon.
            toolbar.setActionDrawable(getDrawable(link.getResId()));
            if("流量查询".equals(link.getTitle())){
                toolbar.hideAction();
            }else{
                toolbar.showAction();
            }
        }
        // The close button finishes the activity even when the WebView has history to go back
        // through.
        actionClose.setVisibility(link != null && link.isWithClose() ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // initAction also calls setEnabled(false); whichever of the two runs last decides whether
        // pull-to-refresh works.
        swipeRefreshLayout.setEnabled(link != null && !link.isBanRefresh());
        final WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        // JavaScript must stay enabled for the store pages and for the bridge registered at the
        // end of this method.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode scales the page width to the screen.
        webSettings.setUseWideViewPort(true);      //将图片调整到适合webview的大小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
        // Appends ";exampleapp" to the default user agent, so every request from this WebView
        // carries that suffix and page scripts can read it from navigator.userAgent.
        String oldAgent = webView.getSettings().getUserAgentString();
        String newAgent = oldAgent + ";exampleapp";
        webView.getSettings().setUserAgentString(newAgent);
        newAgent = webView.getSettings().getUserAgentString();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "onPageStarted url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.i(TAG, "shouldOverrideUrlLoading url = " + request.getUrl().toString());
                if (openForeignExternally(view, request.getUrl().toString())) {
                    return true;
                }
                loadUrl(request.getUrl().toString());
                return true;
            }

            // Older string overload with the same routing as the request-based one above.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading url = " + url);
                if (openForeignExternally(view, url)) {
                    return true;
                }
                loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished");
                Log.d(TAG,"webview title:"+view.getTitle());
                Log.d(TAG, "webview url:" + url);

                // Posted to mainHandler so that the title and page elements update on the main
                // thread, once per finished page.
                mainHandler.post(() -> {
                    toolbar.setTitle(view.getTitle());
                    setPageElement(url);
                });
            }
        });

        //加载进度条
        webView.setWebChromeClient(new WebChromeClient() {// 处理网站title,加载进度,文件选择,新窗口等

            /**
             * 动态获取webview的title
             */
            @Override
            public void onReceivedTitle(WebView view, String tile) {
                super.onReceivedTitle(view, tile);
                // Page titles replace the toolbar title only when the Link asks for a dynamic
                // title.
                if (link.isDynamicTitle()) {
                    toolbar.setTitle(tile);
                }
            }

            /**
             * 监控进度
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards progress to the activity, which drives the progress bar and stops the
                // refresh indicator.
                StoreMasterActivity.this.onProgressChanged(newProgress);
            }

            /**
             * web的js被调用
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true makes this code own filePathCallback; it is answered with the
                // picked Uris or with null on cancel.
                String customTitle;
                // On Lollipop and later, as checked by Utils.isRequired, the title is taken from
                // the chooser params, with the default picture-choose string as the other argument
                // to Utils.checkString.
                if (Utils.isRequired(Build.VERSION_CODES.LOLLIPOP)) {
                    customTitle = Utils.checkString(fileChooserParams.getTitle(), getString(R.string.title_pic_choose));
                } else {
                    customTitle = getString(R.string.title_pic_choose);
                }
                Album.album(mContext)
                        .singleChoice()
                        .widget(Widget.newLightBuilder(mContext)
                                .title(Utils.checkString(customTitle, getString(R.string.title_pic_choose)))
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
                            if (filePathCallback != null) {
                                // Passing null ends the chooser request, so the WebView will
                                // accept the next file-chooser call.
                                filePathCallback.onReceiveValue(null);
                            }

                        })
                        .start();
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Throwaway WebView whose only job is to capture the first URL the popup tries to
                // open; it is never shown.
                WebView mWebView = new WebView(view.getContext());
                Log.i(TAG, "onCreateWindow url = " + view.getUrl());
                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.i(TAG, "onCreateWindow shouldOverrideUrlLoading url = " + url);
                        // An empty URL is swallowed and nothing opens.
                        if (TextUtils.isEmpty(url)) {
                            return true;
                        }
                        // Configuration detail opens a new instance with the series JSON and base
                        // URL; for url "…#/configuration?id=1" and selectSeries "ET5" the Link URL
                        // is "…#/configuration?id=1&car_series_name=ET5".
                        if (url.startsWith("https://app.example/store/v2/ui/#/configuration")) {//配置对比详情
                            urlBackConfig = url;
                            Link link = new Link(0, "", url + "&car_series_name=" + selectSeries, true, R.drawable.ic_share, true);
                            Intent intent = new Intent(mContext, StoreMasterActivity.class);
                            intent.putExtra(PARAM_LINK, link);
                            intent.putExtra(PARAM_JSON, carSeriesJson);
                            intent.putExtra(PARAM_URL, urlBackConfig);
                            startActivity(intent);
                        } else if (url.startsWith("https://app.example/store/v2/ui/#/buy")) {//立即购买
                            Log.w(TAG,"url.startsWith(WebResConst.URL_BUY)");
                            // The buy page gets the login token stored under "LOGIN_TOKEN"
                            // appended as "&token=".
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                            startActivity(new Intent(mContext, StoreMasterActivity.class)
                                    .putExtra(PARAM_LINK, new Link(0, "", url + "&token=" + token, null)));
                        }else if(url.startsWith("https://app.example/store/v2/ui/#/trafficRecord")){//流量查询充值记录
                            // The recharge-record page is opened at a fixed URL with the stored
                            // token and the phone recorded by putPhoneNum, whatever the requested
                            // URL's query held.
                            String token = SpManager.getInstance().getString("LOGIN_TOKEN");
                            startActivity(new Intent(mContext, StoreMasterActivity.class)
                                    .putExtra(PARAM_LINK, new Link(0, "充值记录", "https://app.example/store/v2/ui/#/trafficRecord" + "?token=" + token +"&accessNumber="+phone, null)));
                        }else if (!openForeignExternally(webView, url)) {
                            //加载网页
                            startActivity(new Intent(mContext, StoreMasterActivity.class)
                                    .putExtra(PARAM_LINK, new Link(0, "", url, null)));
                        }
                        // Every popup URL is consumed here, so the throwaway WebView never loads
                        // anything.
                        return true;
                    }
                });

                ((WebView.WebViewTransport) resultMsg.obj).setWebView(mWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView mWebView) {
                super.onCloseWindow(mWebView);
                Log.i(TAG, "onCloseWindow url = " + mWebView.getUrl());
                // A page calling window.close closes this whole screen.
                finish();
            }
        });
        // Exposes every @JavascriptInterface method of this activity to page scripts under the
        // object name "idiot"; these methods run on a WebView background thread, which is why
        // those that touch views post to mainHandler.
        webView.addJavascriptInterface(this, "idiot");
        // The toolbar stays hidden, yet setPageElement and the title callbacks keep updating its
        // contents.
        toolbar.setVisibility(View.GONE);
    }

    /**
     * 根据页面url设置页面ui元素
     *
     * @param url
     */
    private void setPageElement(String url) {
        String urlWithoutQuery = getUrlWithoutQuery(url);
        // Clears any title click handler left from an earlier page.
        toolbar.setTitleClick(null);
        // Toolbar or resource lookup errors are printed and ignored, leaving the page as it
        // stands.
        try {
            switch (urlWithoutQuery) {
                case "https://app.example/store/v2/ui/#/financial"://金融服务
                    toolbar.setTitle("金融服务");
                    toolbar.hideAction();
                    break;
                case "https://app.example/store/v2/ui/#/configuration"://配置对比
                    toolbar.setTitle("配置对比");
                    //分享按钮
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    //显示配置下拉
                    toolbar.showSpinner();
                    break;
                case "https://app.example/store/v2/ui/#/maintenance"://维修保养
                    toolbar.setTitle("维修保养");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case "https://app.example/store/v2/ui/#/maintenanceDetail"://预约维保详情
                    toolbar.setTitle("预约维保详情");
                    toolbar.hideAction();
                    break;
                case "https://app.example/store/v2/ui/#/maintenanceRecord"://预约维保记录
                    toolbar.setTitle("预约维保记录");
                    toolbar.hideAction();
                    break;
                case "https://app.example/store/v2/ui/#/ota"://OTA升级
                    toolbar.setTitle("车辆升级");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case "https://app.example/store/v2/ui/#/otaDetail"://OTA升级详情
                    toolbar.setTitle("预约升级详情");
                    toolbar.hideAction();

                    break;
                case "https://app.example/store/v2/ui/#/otaUpdating"://正在升级

                    toolbar.setTitle("正在升级");
                    toolbar.hideAction();
                    break;
                case "https://app.example/store/v2/ui/#/otaRecord"://升级记录
                    toolbar.setTitle("升级记录");
                    toolbar.hideAction();
                    break;
                case "https://app.example/store/v2/ui/#/success"://支付成功
                    toolbar.setTitle("支付成功");
                    toolbar.hideAction();
                    break;
                case "https://app.example/store/v2/ui/#/preferential"://优惠方案
                    toolbar.setTitle("优惠方案");
                    toolbar.hideAction();
                    break;
                case "https://app.example/store/liuliang/ui":
                    toolbar.setTitle("流量查询");
                    if (link.getResId() != 0) {
                        toolbar.setActionDrawable(getDrawable(link.getResId()));
                        toolbar.showAction();
                    } else {
                        toolbar.hideAction();
                    }
                    break;
                case "https://app.example/store/v2/ui/#/trafficRecord":
                    toolbar.setTitle("充值记录");
                    toolbar.hideAction();
                    break;
                // Other pages keep the title already taken from the page itself.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hosts of the app's own store pages, which stay in this screen.
     */
    private static final List<String> OWN_HOSTS = java.util.Arrays.asList("store.example", "app.example");

    /**
     * 其他站点的http(s)链接交给外部浏览器打开
     *
     * @param view
     * @param url
     * @return
     */
    private boolean openForeignExternally(WebView view, String url) {
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        String current = view.getUrl();
        if (current == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                || (target.getHost() != null && (target.getHost().equalsIgnoreCase(Uri.parse(current).getHost())
                || OWN_HOSTS.contains(target.getHost().toLowerCase())))) {
            return false;
        }
        try {
            // BROWSABLE limits the match to activities that accept links from a browser; if none
            // is found the exception is printed and true is still returned, so the WebView does
            // not load the URL either.
            startActivity(new Intent(Intent.ACTION_VIEW, target).addCategory(Intent.CATEGORY_BROWSABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 去掉url中的参数
     *
     * @param url
     * @return
     */
    private String getUrlWithoutQuery(String url) {
        // Null or empty input yields "", which matches no case in setPageElement or doAction.
        if (url == null || url.isEmpty()) {
            return "";
        }
        String urlWithoutQuery = url;
        // Cuts at the first '?', which for these hash URLs sits inside the fragment.
        if (url.contains("?")) {
            urlWithoutQuery = url.substring(0, url.indexOf("?"));
        }
        // Only one trailing slash is removed: "…/liuliang/ui/?a=1" becomes "…/liuliang/ui".
        if (urlWithoutQuery.endsWith("/")) {
            urlWithoutQuery = urlWithoutQuery.substring(0, urlWithoutQuery.length() - 1);
        }
        Log.i(TAG, "urlWithoutQuery = " + urlWithoutQuery);
        return urlWithoutQuery;
    }

    @Override
    protected void initAction() {
        super.initAction();
        toolbar.setActionBackListener(view -> {
            // On configuration pages the history built up by spinner reloads is skipped and the
            // screen closes instead of stepping back.
            if (webView.canGoBack() && !webView.getUrl().startsWith("https://app.example/store/v2/ui/#/configuration")) {
                webView.goBack();
            } else {
                finish();
            }
        });
        actionClose.setOnClickListener(view -> finish());
        // The toolbar action acts on whatever page is current when it is tapped.
        toolbar.setActionListener(v -> doAction(webView.getUrl()));

        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // Pull-to-refresh ends up disabled here whatever the Link allows, unless initUi runs after
        // this method.
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * 根据当前页面url作相应的处理
     *
     * @param url
     */
    private void doAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The page path picks the action: for "…#/maintenance?token=x" urlType becomes 1 and the
        // maintenance record page opens with the stored token.
        String urlWithoutQuery = getUrlWithoutQuery(url);
        String token = SpManager.getInstance().getString("LOGIN_TOKEN");
        int urlType = -1; //默认
        switch (urlWithoutQuery) {
            case "https://app.example/store/v2/ui/#/configuration"://配置界面分享
                urlType = 0;
                break;
            case "https://app.example/store/v2/ui/#/maintenance"://维修保养
                urlType = 1;
                break;
            case "https://app.example/store/v2/ui/#/ota"://OTA
                urlType = 2;
                break;
            case "https://app.example/store/liuliang/ui"://流量查询充值流量
                urlType = 3;
                break;
            default:
                break;
        }

        switch (urlType) {
            case 0:
                //分享
                share(webView.getUrl(), webView.getTitle());
                break;
            case 1://预约维保记录
                startActivity(new Intent(mContext, StoreMasterActivity.class)
                        .putExtra(PARAM_LINK, new Link(0, "预约维保记录", "https://app.example/store/v2/ui/#/maintenanceRecord"
                                + "?" + "token=" + token, null)));
                break;
            case 2://OTA升级记录
                startActivity(new Intent(mContext, StoreMasterActivity.class)
                        .putExtra(PARAM_LINK, new Link(0, "升级记录", "https://app.example/store/v2/ui/#/otaRecord", null)));
                break;
            case 3:
                Log.d(TAG,"phone = "+phone);
                startActivity(new Intent(mContext, StoreMasterActivity.class)
                        .putExtra(PARAM_LINK, new Link(0, "充值记录", "https://app.example/store/v2/ui/#/trafficRecord" + "?token=" + token+"&accessNumber="+phone, null)));
                break;
            default:
                break;
        }
    }

    /**
     * 加载网址
     *
     * @param url
     */
    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "empty url");
            return;
        }
        Log.i(TAG, url);
        // 电话链接不处理
        if (url.startsWith("tel:") || url.startsWith("TEL:")) {
            return;
        }
        // 退出
        if (url.startsWith("app://exit")) {
            // Finishes every activity tracked by the app, not just this one.
            IApp.getInstance().finishAllAct();
            return;
        }
        //登录
        if (url.startsWith("app://login")) {
            // Login links are consumed without any action.
            return;
        }
        // 关闭
        if (url.startsWith("app://close")) {
            finish();
            return;
        }
        // 分享
        if (url.startsWith("app://share")) {
            Uri uri = Uri.parse(url);
            share(Utils.checkString(uri.getQueryParameter("url"), webView.getUrl()), Utils.checkString(uri.getQueryParameter("title"), webView.getTitle()));
            return;
        }

        // Payment pages open in whatever app claims the URL; if no activity handles it, the
        // exception is printed and the URL loads in this WebView instead.
        if (url.contains("payment/wxPay") || url.contains("payment/aliPay")) {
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
     * 重新加载
     */
    protected void refresh() {
        // setCookie is an overridable hook that runs before every load and is empty in this class.
        setCookie();
        if (link.getType() == 0) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            // URL links reload in place with the refresh indicator on; onProgressChanged turns the
            // indicator off at 100.
            webView.reload();
        } else {
            // Inline HTML is rendered again with a null base URL, so relative links inside it have
            // no origin to resolve against.
            webView.loadDataWithBaseURL(null, link.getContent(), "text/html", "UTF-8", null);
        }
    }


    /**
     * 分享
     *
     * @param title
     * @param url
     */
    protected void share(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A new dialog is made only when none exists or the old one is not added; otherwise the
        // current one is shown again.
        if (actionsDialog == null || !actionsDialog.isAdded()) {
            actionsDialog = SimpleActionsDialog.newInstance(url, title);
            actionsDialog.setActionsListener(new SimpleActionsDialog.ActionsListener() {
                @Override
                public void shareByWeChat(String url, String title) {
                    // Dialog choices map to bridge share ways: WeChat friend 1, timeline 4 and QQ
                    // 2; each one dismisses the dialog and reports the click through
                    // mSharePresenter.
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
     * 分享到微信好友
     *
     * @param title
     * @param url
     * @param scene
     */
    private void launchWeChatShare(final String title, final String url, final int scene) {
        WXWebpageObject webPageObject = new WXWebpageObject();
        // Shares a web link with a fixed description and no thumbnail through the app-wide WeChat
        // API.
        webPageObject.webpageUrl = Uri.parse(url).toString();
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage message = new WXMediaMessage(webPageObject);
        message.title = title;
        message.description = "示例汽车";
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scene;
        //调用api接口发送数据到微信
        IApp.getInstance().getWXApi().sendReq(req);
    }

    @Override
    protected CommonPresenter getPresenter() {
        // Creates mSharePresenter as a side effect; the share dialog listeners need this call to
        // have happened first.
        mSharePresenter = new SharePresenter(this);
        return new CommonPresenter(this);
    }

    /**
     * 改变进度
     *
     * @param curProgress
     */
    protected void onProgressChanged(int curProgress) {
        if (progressBar == null) {
            return;
        }
        // Progress animates on Android N and later per Utils.isRequired, and jumps directly on
        // older versions.
        if (Utils.isRequired(Build.VERSION_CODES.N)) {
            progressBar.setProgress(curProgress, true);
        } else {
            progressBar.setProgress(curProgress);
        }
        // Reaching 100 ends a pull or initial refresh indicator.
        if (curProgress >= 100 && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The bar shows below 100 and hides at 100: progress 35 makes it visible and 100 hides it
        // again.
        if (progressBar.getVisibility() == View.GONE && curProgress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility() == View.VISIBLE && curProgress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    protected void initParam() {
        // A missing extra leaves link null, and initData then closes the activity.
        link = getIntent().getParcelableExtra(PARAM_LINK);

        if (!TextUtils.isEmpty(getIntent().getStringExtra(PARAM_JSON))) {
            carSeriesJson = getIntent().getStringExtra(PARAM_JSON);
            try {
                if (TextUtils.isEmpty(carSeriesJson)) {
                    return;
                }
                // A JSON literal null makes Gson return null; the resulting exception is caught
                // below and the spinner stays empty.
                selectCarSeries = new Gson().fromJson(carSeriesJson, SelectCarSeries.class);

                // Names go in the same order as the JSON list, which fixes each spinner position.
                if (selectCarSeries.getCarSeries() != null && !selectCarSeries.getCarSeries().isEmpty()) {
                    carSeriesList.clear();
                    for (CarSeriesEntity carSeriesEntity : selectCarSeries.getCarSeries()) {
                        carSeriesList.add(carSeriesEntity.getSeriesName());
                    }
                }
                // Only a non-empty selected name replaces the "ET5" default.
                if (selectCarSeries.getSelCarSeries() != null && !TextUtils.isEmpty(selectCarSeries.getSelCarSeries().getSeriesName())) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode,
                intent);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 200:
                // A result for request code 200 reloads the page.
                refresh();
                break;
            case REQUEST_CODE_SERVICE_OUTLETS:
                returnServiceOutlets(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The navigation popup belongs to the shared PopwindowProvider singleton, so it is
        // dismissed along with this screen.
        PopwindowProvider.INSTANCE.dismissPop();
        // Matches the registration in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back button: step back in history except on configuration
        // pages.
        if (webView.canGoBack() && !webView.getUrl().startsWith("https://app.example/store/v2/ui/#/configuration")) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onShareListener(boolean flag, ApiMessage<Object> message) {

    }

    /**
     * H5 调用本地方法 提示
     *
     * @param msg
     */
    @JavascriptInterface
    public void hintNative(String msg) {
        // Called from page script with a message that is shown as a toast.
        showToast(Utils.checkString(msg));
    }


    @JavascriptInterface
    public void startPay(String msg) throws JSONException {
        Log.d(TAG, "startPay:" + msg);

        JSONObject jsonObject = new JSONObject(msg);

        String paytype = jsonObject.getJSONObject("payLog").getString("type");

        // The type is compared case-insensitively; any value other than wxPay is handled as
        // Alipay.
        if ("wxPay".equalsIgnoreCase(paytype)) {
            AddOrderEntity entity = new AddOrderEntity();

            entity.setAppId(jsonObject.getJSONObject("wxPay").getString("appId"));
            entity.setPartnerID(jsonObject.getJSONObject("wxPay").getString("partnerId"));
            entity.setPrepay_id(jsonObject.getJSONObject("wxPay").getString("prepayId"));
            entity.setNonce_str(jsonObject.getJSONObject("wxPay").getString("nonceStr"));
            entity.setTimestamp(jsonObject.getJSONObject("wxPay").getString("timeStamp"));
            entity.setSign(jsonObject.getJSONObject("wxPay").getString("sign"));
            startWechatPay(entity);
        } else {
            Log.d(TAG, "alipay content:" + jsonObject.getJSONObject("aliPay").getString("orderStr"));
            payWithAliPay(jsonObject.getJSONObject("aliPay").getString("orderStr"));
        }
    }

    private void payWithAliPay(String data){

        // authV2 blocks while the Alipay flow runs, so it runs on its own thread and posts the
        // result map to mHandler.
        Runnable aliPayRunnable = () -> {
            AuthTask authTask = new AuthTask(StoreMasterActivity.this);
            Map<String, String> result = authTask.authV2(data, true);

            Message message = new Message();
            message.what = ALIPAY_RESULT;
            message.obj = result;
            mHandler.sendMessage(message);
        };

        Thread payThread = new Thread(aliPayRunnable);
        payThread.start();
    }

    /**
     * Built during activity construction on the main thread, so this callback runs on the main
     * looper and may touch the WebView.
     */
    public Handler mHandler = new Handler(msg -> {
        if (msg.what == ALIPAY_RESULT) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();

            // Status "9000" reports success to the page, "6001" shows a cancel toast and reports
            // fail, and any other status shows a failure toast and reports fail.
            if (TextUtils.equals(resultStatus, "9000")) {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('success')",
                            value -> Log.i(TAG, "sendResult:success"));
                }
            } else if (TextUtils.equals(resultStatus, "6001")) {
                showToast("取消支付");

                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('fail')",
                            value -> Log.i(TAG, "sendResult:fail"));
                }
                Log.i(TAG, "sendResult:fail");
            } else {
                showToast("支付失败");
                if (webView != null) {
                    webView.evaluateJavascript("javascript:sendResult('fail')",
                            value -> Log.i(TAG, "sendResult:fail"));
                }
                Log.i(TAG, "sendResult:false");
            }
        }
        // Returning true marks every message as handled, ALIPAY_RESULT or not.
        return true;
    });


    /**
     * 拉起微信支付
     *
     * @param entity
     */
    private void startWechatPay(AddOrderEntity entity) {

        IWXAPI wechatApi = WXAPIFactory.createWXAPI(this, null);

        // The app id comes from the server payload and is registered on each payment.
        wechatApi.registerApp(entity.getAppId());

        PayReq payReq = new PayReq();
        payReq.appId = entity.getAppId();
        payReq.partnerId = entity.getPartnerID();
        payReq.prepayId = entity.getPrepay_id();
        // "Sign=WXPay" is the fixed package value the WeChat pay request expects; the success
        // result reaches this screen through the pay_wechat_success receiver.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = entity.getNonce_str();
        payReq.timeStamp = entity.getTimestamp();
        payReq.sign = entity.getSign();
        wechatApi.sendReq(payReq);
    }

    @JavascriptInterface
    public void shut(boolean isPaySucess) {
        // RESULT_OK is set only when the argument is false, then the screen closes either way.
        if (!isPaySucess) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @JavascriptInterface
    public void getLatLng() {
        // Runs on the main thread because the permission request and location start need the
        // activity.
        mainHandler.post(() -> {
            Log.i(TAG, "getLatLng");
            String latitude = String.valueOf(39.913828);
            String longitude = String.valueOf(116.404269);
            //自定定位初始化的地图中心-天安门
            String[] latLng = {latitude, longitude};
            LocationProvider.INSTANCE.requestPermission(getApplicationContext(), this, (allow) -> {
                if (allow) {
                    LocationProvider.INSTANCE.startLocation(getApplicationContext(), (success, entity) -> {
                        if (success && entity != null) {
                            latLng[0] = String.valueOf(entity.getLat());
                            latLng[1] = String.valueOf(entity.getLng());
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
     * 经纬度数据返回给H5
     *
     * @param latLng
     */
    public void returnLatLng(String[] latLng) {
        // Builds {"latitude":…,"longitude":…} from the strings, so the values arrive in JSON as
        // strings.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("latitude", latLng[0]);
            jsonObject.put("longitude", latLng[1]);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is placed inside single quotes, giving for example
        // returnLatLng('{"latitude":"1.5","longitude":"2.5"}').
        webView.evaluateJavascript("javascript:returnLatLng('" + jsonObject.toString() + "')",
                value -> Log.i(TAG, "returnLatLng jsonObject：" + jsonObject.toString() + " js 返回的结果：" + value));
    }

    @JavascriptInterface
    public void startCallCustomerService(String serverInfo) {

        Log.d(TAG, "拨打客服电话：" + serverInfo);

        // Both call bridges pass the page's string straight to MethodUtils.callPhone.
        MethodUtils.callPhone(mContext, serverInfo);
    }

    @JavascriptInterface
    public void phone(String serverInfo) {

        Log.d(TAG, "拨打客服电话：" + serverInfo);

        MethodUtils.callPhone(mContext, serverInfo);
    }

    @JavascriptInterface
    public void startNavi(String data) {

        Log.d(TAG, "startNavi data = " + data);

        // Parsing and showing the popup run on the main thread, with actionClose as the popup's
        // anchor view.
        mainHandler.post(()->{
            DealerEntity dealerEntity = new Gson().fromJson(data, DealerEntity.class);
            PopwindowProvider.INSTANCE.showNavigationPop(this, dealerEntity, actionClose);
        });
    }

    @JavascriptInterface
    public void retrieveServiceOutlets() {
        // Opens the outlet picker in retrieve mode with type 1; its result comes back through
        // onActivityResult.
        Intent intent = new Intent(this, ServiceOutletsActivity.class);
        intent.putExtra("retrieve", true);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_CODE_SERVICE_OUTLETS);
    }

    public void returnServiceOutlets(Intent intent) {
        if (intent != null) {
            String serverInfo = intent.getStringExtra("data");
            // 以JS字符串字面量传入，避免数据中的引号破坏脚本
            webView.evaluateJavascript("javascript:returnServiceOutlets(" + JSONObject.quote(String.valueOf(serverInfo)) + ")",
                    value -> Log.i(TAG, "returnServiceOutlets serverInfo：" + serverInfo + " js 返回的结果：" + value));
        }
    }

    /**
     * 记录H5传入的号码，用于充值记录查询
     * @param phoneNumber
     */
    @JavascriptInterface
    public void putPhoneNum(String phoneNumber) {
        Log.d(TAG, "phoneNum = " + phoneNumber);
        // Read later by doAction and the popup route for the recharge-record URL.
        this.phone = phoneNumber;
    }

    @JavascriptInterface
    public void close() {
        finish();
    }

    /**
     * 分享
     *
     * @param url
     * @param title
     * @param shareWay
     */
    @JavascriptInterface
    public void share(String url, String title, int shareWay) {
        //生成分享图片
        generateCode(url);
        switch (shareWay) {
            case 1:
                //0-微信好友   1-朋友圈   2-QQ
                shareImg(bitmap, 0);
                break;
            case 2:
                shareImg(bitmap, 2);
                break;
            case 3:
                if (bitmap != null) {
                    BitmapUtils.saveBitmap(this, bitmap, System.currentTimeMillis() + "", "");
                }
                break;
            case 4:
                shareImg(bitmap, 1);
            default:
                break;
        }
    }

    /**
     * 分享
     *
     * @param base64
     * @param shareWay
     */
    @JavascriptInterface
    public void share(String base64, int shareWay) {
        //生成分享图片
        bitmap = BitmapUtils.base64ToBitmap(base64);
        switch (shareWay) {
            case 1:
                //0-微信好友   1-朋友圈   2-QQ
                shareImg(bitmap, 0);
                break;
            case 2:
                shareImg(bitmap, 2);
                break;
            case 3:
                if (bitmap != null) {
                    BitmapUtils.saveBitmap(this, bitmap, System.currentTimeMillis() + "", "");
                }
                break;
            case 4:
                shareImg(bitmap, 1);
            default:
                break;
        }
    }

    /**
     * 分享回调
     *
     * @param title
     * @param content
     * @param imgUrl
     * @param url
     * @param info
     */
    @JavascriptInterface
    public void forward(String title, String content, String imgUrl, String url, int info) {

        // info 1 shares to a WeChat friend, 2 to the timeline and 3 to QQ; other values send
        // nothing.
        share(title, content, imgUrl, url, info);
    }

    @JavascriptInterface
    public void putCarSeries(String carSeriesJson) {
        Log.d(TAG, "carSeriesJson =" + carSeriesJson);
        // Stored so that configuration-detail instances opened from popups receive it;
        // selectSeries is updated but carSeriesList and the spinner are not.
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
     * Hook run before every load in initData and refresh; subclasses override it to set cookies.
     */
    protected void setCookie() {
    }

    /**
     * 根据H5给的链接生成二维码
     * @param url
     */
    private void generateCode(String url) {
        // UTF-8 keeps non-ASCII URLs intact, and level L gives the most data capacity with the
        // least redundancy.
        Map<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 指定二维码字符集
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L); // 指定纠错等级

        int QR_WIDTH  = 240;
        int QR_HEIGHT  = 240;
        try {
            // ZXing scales the matrix to the requested 240×240, so each matrix cell maps to one
            // output pixel.
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int pixels[] = new int[QR_WIDTH*QR_HEIGHT];
            for (int y=0;y<QR_HEIGHT;y++){
                for (int x=0;x<QR_WIDTH;x++){
                    if(matrix.get(x,y)){
                        // Row-major index with a row length of 240 (width and height are equal):
                        // x=3, y=2 gives 2*240+3=483; set cells are opaque black, the rest opaque
                        // white.
                        pixels[y*QR_HEIGHT+x] = 0xff000000;
                    }else {
                        pixels[y*QR_HEIGHT+x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(QR_WIDTH,QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels,0,QR_WIDTH,0,0,QR_WIDTH,QR_HEIGHT);
        } catch (WriterException e) {
            // On failure bitmap keeps whatever the previous share left in it.
            onAllError(e, null);
        }

    }

    /**
     * 分享图片
     *
     * @param bitmap
     * @param shareWay
     */
    private void shareImg(Bitmap bitmap, int shareWay) {

        if (bitmap == null) {
            showToast(getString(R.string.label_no_auth_code));
            return;
        }
        // Each share writes a new image into the shared gallery; a null path means the insert
        // failed.
        String photoPath = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
        if (photoPath == null) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        Uri uri = Uri.parse(photoPath);

        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        String type = "image/*";
        intent.setType(type);
        intent.putExtra("android.intent.extra.STREAM", uri);
        ComponentName comp = null;
        // Explicit components send the image straight to WeChat friend, timeline or QQ; any
        // unknown way falls back to WeChat friend.
        switch (shareWay) {
            case 0:
                //发送给好友
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case 1:
                //发送朋友圈
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;
            case 2:
                //QQ分享
                comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                break;
            default:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
        }

        intent.setComponent(comp);

        // The chooser wraps the explicit intent; startActivity throws if the target app is not
        // installed.
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 分享
     * @param title
     * @param content
     * @param imgUrl
     * @param url
     * @param info
     */
    private void share(String title, String content, String imgUrl, String url, int info) {

        if (null == url) {
            showToast(getString(R.string.load_load_error));
            return;
        }
        switch (info) {
            case 1://分享给好友
            case 2://分享朋友圈
                boolean isHttps = false;
                // isHttps is true only when imgUrl ends in .png, .jpg or .jpeg; any other URL uses
                // the launcher icon as the thumbnail.
                if (null != imgUrl && !imgUrl.isEmpty() && (imgUrl.endsWith(".png") || imgUrl.endsWith(".jpg") || imgUrl.endsWith(".jpeg"))) {
                    isHttps = true;
                }
                if (isHttps) {
                    // Glide loads asynchronously and only onResourceReady is handled, so a failed
                    // load or a non-bitmap drawable sends nothing.
                    Glide.with(mContext).load(imgUrl).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (resource instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                if (bitmap != null) {
                                    // info 2 targets the WeChat timeline; info 1 targets a chat
                                    // session.
                                    launchWeChatShare(title, content, bitmap, url, info,
                                            info == 2 ? SendMessageToWX.Req.WXSceneTimeline :
                                                    SendMessageToWX.Req.WXSceneSession);
                                } else {
                                    launchWeChatShare(title, content, BitmapFactory.decodeResource(getResources(),
                                            R.mipmap.ic_launcher_tm), url, info,
                                            info == 2 ? SendMessageToWX.Req.WXSceneTimeline :
                                                    SendMessageToWX.Req.WXSceneSession);
                                }
                            }
                        }
                    });
                }
                if (!isHttps) {
                    launchWeChatShare(title, content, BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher_tm), url, info,
                            info == 2 ? SendMessageToWX.Req.WXSceneTimeline :
                                    SendMessageToWX.Req.WXSceneSession);
                }
                break;
            case 3:
                launchQqShare(title, content, imgUrl, url);
                break;

            default:
                break;
        }
    }

    /**
     * 分享到微信
     *
     * @param title
     * @param description
     * @param icon
     * @param url
     * @param info
     * @param scene
     */
    private void launchWeChatShare(final String title, final String description, final Bitmap icon, final String url, final int info, final int scene) {
        WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = Uri.parse(url).toString();
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage message = new WXMediaMessage(webPageObject);
        message.title = title;
        message.description = description;
        // The thumbnail is converted to bytes by Utils.bitmapToBytes and sent with the webpage
        // link.
        message.thumbData = Utils.bitmapToBytes(icon);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scene;
        //调用api接口发送数据到微信
        IApp.getInstance().getWXApi().sendReq(req);
    }

    /**
     * 分享到QQ
     *
     * @param title
     * @param content
     * @param imgUrl
     * @param url
     */
    private void launchQqShare(String title, String content, String imgUrl, String url) {

        // A new Tencent instance is created on every QQ share.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);

        Bundle mShareParams = new Bundle();
        mShareParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);

        mShareParams.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        mShareParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        mShareParams.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Uri.parse(url).toString());

        boolean isHttps = false;
        // Same extension test as the WeChat path; other image URLs are replaced by a fixed default
        // image URL.
        if (null != imgUrl && !imgUrl.isEmpty() && (imgUrl.endsWith(".png") || imgUrl.endsWith(".jpg") || imgUrl.endsWith(".jpeg"))) {
            isHttps = true;
        }

        if (isHttps) {
            mShareParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
        } else {
            mShareParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
                    "https://static.example/attachment/app/sys/common/view/files/file/headImg.png");
        }

        // The listener only logs, so QQ share outcomes are not reported to the page.
        tencent.shareToQQ(this, mShareParams, new BaseUiListener());
    }


    /**
     * Logs each QQ callback under the literal tag "TAG".
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(final Object response) {
            Log.d("TAG", "onComplete");
        }

        @Override
        public void onWarning(int i) {
            Log.d("TAG", "onWarning");
        }

        @Override
        public void onError(final UiError e) {
            Log.d("TAG", "onError");
        }

        @Override
        public void onCancel() {
            Log.d("TAG", "onCancel");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the traffic-query page whenever the screen resumes, for example after returning
        // from the recharge-record screen it opens.
        if(webView != null && webView.getTitle() !=null && webView.getTitle().equalsIgnoreCase("流量查询")){
            Log.d(TAG,"返回至流量查询");
            refresh();
        }
    }

}
