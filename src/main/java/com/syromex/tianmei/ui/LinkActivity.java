package com.syromex.tianmei.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.main.car.entity.WorkManagerBean;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.Toolbar;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class LinkActivity extends BaseActivity {
    private static final String TAG = LinkActivity.class.getName();
    /**
     * Intent extra key under which the caller puts a Parcelable Link; initParam reads it.
     */
    public static final String PARAM_LINK = "link";

    /**
     * Carries the title, URL or HTML content, type code and flags (share, close, refresh ban,
     * dynamic title) that configure this screen.
     */
    protected Link link;

    Toolbar toolbar;
    View actionClose;
    SwipeRefreshLayout swipeRefreshLayout;
    WebView webView;
    ProgressBar progressBar;
    /**
     * vinnum is cut from the start URL in initData; typecancel comes from the intent and is set to
     * "" when missing, so the equals checks in initAction never see null.
     */
    private String vinnum,typecancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUi() {
        super.initUi();

        toolbar = findViewById(R.id.toolbar);
        actionClose = findViewById(R.id.action_close);
        swipeRefreshLayout = findViewById(R.id.refresh);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress);

        // The title falls back to the app name when there is no link or its title is null or
        // empty.
        if (link == null || link.getTitle() == null) {
            toolbar.setTitle(getString(R.string.app_name));
        } else {
            toolbar.setTitle(TextUtils.isEmpty(link.getTitle()) ? getString(R.string.app_name) : link.getTitle());
        }
        // 是否添加菜单图标
        if (link != null && link.isCanShare()) {
            // The share icon appears only when the link allows sharing; the action listener set in
            // initAction calls share.
            toolbar.setActionDrawable(getResources().getDrawable(R.mipmap.share_2));
            toolbar.showAction();
        }


        // 是否显示close
        actionClose.setVisibility(link != null && link.isWithClose() ? View.VISIBLE : View.GONE);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh is off when there is no link or the link bans refresh.
        swipeRefreshLayout.setEnabled(link != null && !link.isBanRefresh());

        WebSettings settings = webView.getSettings();
        //设置缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript must be on for page scripts and for the interface methods at the end of this
        // class; file URLs may not read other local files.
        settings.setJavaScriptEnabled(true);
        //设置是否允许WebView使用File协议
        settings.setAllowFileAccess(true);
        //设置是否允许通过file url加载的Javascript读取其他的本地文件
        settings.setAllowFileAccessFromFileURLs(false);
        // 设置编码格式
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        //将图片调整到合适的大小
        settings.setUseWideViewPort(true);
        //文字自动缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        //进行内容的缩放
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                Log.i(TAG, "onPageStarted url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads send every navigation back through loadUrl and return true, so
                // the WebView never follows a link on its own. The deprecated String form covers
                // platforms that still call it.
                loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadUrl(url);
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished");

                Log.d(TAG, "webview title:" + view.getTitle());
                Log.d(TAG, "webview url:" + url);

                // Posted through mainHandler, this sets the toolbar to the document title after
                // each load, even when the link's dynamic-title flag is off.
                mainHandler.post(() -> toolbar.setTitle(view.getTitle()));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 动态的标题
                if (link.isDynamicTitle()) {

                    // Title events only change the toolbar when the link asks for a dynamic title.
                    toolbar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Forwards to the activity method, which drives both the progress bar and the
                // refresh spinner.
                LinkActivity.this.onProgressChanged(newProgress);
            }

            /**
             * 网页选择文件时打开相册，结果回传给网页
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Uses the chooser's own title when Utils.isRequired(21) holds, otherwise the
                // default picker title; checkString applies the same default again when the widget
                // is built.
                String title = Utils.isRequired(21) ? Utils.checkString(fileChooserParams.getTitle(), getString(R.string.title_pic_choose)) : getString(R.string.title_pic_choose);
                // Opens a single-choice album picker with camera support; the page gets one Uri
                // per chosen file.
                Album.album(mContext)
                        .singleChoice()
                        .widget(
                                Widget.newLightBuilder(mContext)
                                        .title(Utils.checkString(title, getString(R.string.title_pic_choose)))
                                        .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                        .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                        .build())
                        .camera(true)
                        .onResult(result -> {

                            // 为空直接结束
                            if (result.isEmpty()) {
                                // An empty result returns without delivering any value to
                                // filePathCallback.
                                return;
                            }

                            if (filePathCallback != null) {

                                Uri[] uris = new Uri[result.size()];
                                for (int i = 0; i < result.size(); i++) {
                                    AlbumFile file = result.get(i);
                                    Uri fileUri = Uri.fromFile(new File(file.getPath()));
                                    uris[i] = fileUri;
                                }
                                filePathCallback.onReceiveValue(uris);
                            }

                        })
                        .onCancel(result -> {

                            if (filePathCallback != null) {
                                // Passing null tells the WebView the choice was cancelled.
                                filePathCallback.onReceiveValue(null);            //没有则传空
                            }
                        }).start();

                // Returning true tells the WebView this code owns the chooser and will answer
                // through filePathCallback.
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);

                // A window.close() from the page finishes this activity.
                finish();
            }
        });

        //NOTICE：追加新的接口
        webView.addJavascriptInterface(this, "idiot");
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Back goes through web history first. At the root, typecancel "100" sends the cancel
        // request, and the activity closes in its callback; otherwise it closes right away.
        toolbar.setActionBackListener(v -> {

            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (typecancel.equals("100")){
                    getAuthorizationSuccessDevice();
                }else {
                    finish();
                }
            }
        });
        actionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as back, except the close button never steps through history.
                if(typecancel.equals("100")){
                    getAuthorizationSuccessDevice();

                }else {
                    finish();
                }
            }
        });
        // 分享当前页面
        toolbar.setActionListener(v -> {
            // Shares the current URL. The title is the page title when it is dynamic, otherwise
            // the link title or the app name.
            share(webView.getUrl(), link.isDynamicTitle() ? webView.getTitle() : Utils.checkString(link.getTitle(), getString(R.string.app_name)));
        });

        swipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    protected void loadUrl(String url) {

        // A null or empty URL is logged and ignored.
        if (TextUtils.isEmpty(url)) {

            Log.i(TAG, "empty url");
            return;
        }

        Log.i(TAG, url);

        // tel: links are swallowed: neither dialled nor loaded.
        if (url.startsWith("tel:") || url.startsWith("TEL:")) {
            return;
        }

        if (url.startsWith("app://exit")) {
            // 退出应用
            IApp.getInstance().finishAllAct();
            return;
        } else if (url.startsWith("app://login")) {
            // 到登录处
            return;
        } else if (url.startsWith("app://close")) {
            // 关闭当前页面
            finish();
            return;
        } else if (url.startsWith("app://share")) {

            Uri uri = Uri.parse(url);
            share(Utils.checkString(uri.getQueryParameter("url"), webView.getTitle()), Utils.checkString(uri.getQueryParameter("title"), webView.getTitle()));
            return;
        } else if (url.contains("payment/wxPay") || url.contains("payment/aliPay")) {

            // Payment pages are handed to an outside app with ACTION_VIEW. If startActivity
            // throws, for example because no app handles the URL, control falls through and the
            // WebView loads it instead.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // All remaining URLs, and failed payment handoffs, load here; the client sends later
        // clicks back into this method.
        webView.loadUrl(url);
    }

    /**
     * Hook for cookie setup, called before the first load and each refresh; it does nothing here.
     */
    protected void setCookie() {
    }

    protected void refresh() {

        setCookie();

        // Type 0 reloads the current page and shows the spinner; any other type re-renders the
        // link's content as HTML with no base URL.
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

    }

    protected void onProgressChanged(int newProgress) {
        if (progressBar == null)
            return;
        // Animated progress is used when Utils.isRequired(24) holds.
        if (Utils.isRequired(24)) {
            progressBar.setProgress(newProgress, true);
        } else {
            progressBar.setProgress(newProgress);
        }

        // At 100 the spinner started by refresh or initData stops.
        if (newProgress >= 100 && swipeRefreshLayout.isRefreshing()) {

            swipeRefreshLayout.setRefreshing(false);
        }

        // The bar shows below 100 and hides at 100 or more; checking the current visibility first
        // changes it only on a transition.
        if (progressBar.getVisibility() == View.GONE && newProgress < 100) {

            progressBar.setVisibility(View.VISIBLE);
        }

        if (progressBar.getVisibility() == View.VISIBLE && newProgress >= 100) {

            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initParam() {
        // link stays null if the extra is missing, and initData then finishes the activity.
        link = getIntent().getParcelableExtra(PARAM_LINK);
        typecancel = getIntent().getStringExtra("typecancel");
        if (typecancel == null){
            typecancel = "";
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
                // Takes the text from "?vin=" up to "&time" and drops the 5 characters of "?vin=".
                // For example, ...?vin=ABC123&time=9 gives "?vin=ABC123", then "ABC123".
                if (link.getUrl().contains("?vin=") && link.getUrl().contains("&time")){
                    String substring = link.getUrl().substring(link.getUrl().indexOf("?vin="), link.getUrl().indexOf("&time"));
                    vinnum = substring.substring(5);
                }

                loadUrl(link.getUrl());
            } else {
                webView.loadDataWithBaseURL(null, link.getContent(), "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count; request code 200 reloads the page.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 200) {

            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // System back also walks history first. At the root it uses the default back without the
        // typecancel request.
        if (webView.canGoBack()) {

            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Exposed to page scripts under the name "idiot" by addJavascriptInterface in initUi; the
     * WebView calls these on its own background thread. This one shows the message as a toast
     * after checkString.
     */
    @JavascriptInterface
    public void hintNative(String message) {

        showToast(Utils.checkString(message));
    }

    @JavascriptInterface
    public void shut(boolean isLogin) {
        // The caller sees RESULT_OK only when isLogin is false; the activity finishes either way.
        if (!isLogin) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void getAuthorizationSuccessDevice() {
        // Builds a fresh client per call with 10-second connect, write and read timeouts and no
        // retry.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).retryOnConnectionFailure(false).build();
        String loginToken = SpManager.getInstance().getString("LOGIN_TOKEN", "");
        // Token and stored VIN default to "" when absent.
        String vin = SpManager.getInstance().getString("CAR_VIN", "");
        StringBuilder sb = new StringBuilder();
        sb.append("https://tsp.vendor.example");
        sb.append("/client/api/access/authorizationCancelDevice");
        Log.d(TAG, "delete devices sb: " + sb);
        JSONObject jb = new JSONObject();

        try {
            // The body is {"vin":..., "token":...}; a VIN cut from the URL takes priority over the
            // stored CAR_VIN.
            jb.put("vin", vinnum != null ? vinnum : vin);
            jb.put("token", loginToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().url(RequestUrl.backend(sb.toString())).post(RequestBody.create(MediaType.parse("application/json"), jb.toString())).build();

        Call call = okHttpClient.newCall(request);
        // enqueue runs the callbacks off the UI thread, and both callbacks finish the activity
        // from there.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Timeouts and unknown hosts are not logged, but every failure still finishes the
                // activity.
                if (!(e instanceof SocketTimeoutException || e instanceof UnknownHostException)) {
                    Log.e(TAG, "onFailure: ", e);
                }
                LinkActivity.this.finish();
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    ResponseBody body = response.body();
                    // With a body, the response is parsed, logged and the activity finished; parse
                    // or read exceptions also finish it. With a null body, neither path finishes
                    // it.
                    if (body != null) {
                        String string = body.string();
                        Gson gson = new Gson();
                        WorkManagerBean resultBean = gson.fromJson(string, WorkManagerBean.class);
                        if (resultBean != null) {
                            resultBean.isSuccess();
                        }
                        Log.d(TAG, "onResponse: " + string);
                        LinkActivity.this.finish();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LinkActivity.this.finish();
                }
            }
        });
    }

}
