package com.syromex.tianmei.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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

/**
 * 通用加载外链
 */
public class LinkIntroduceActivity extends BaseActivity {

    private static final String TAG = LinkIntroduceActivity.class.getName();
    public static final String PARAM_LINK = "link";

    /**
     * Set in initParam and may be null; a null link makes initData finish the activity right away.
     */
    protected Link link;
    /**
     * Never null after initParam, which turns a missing extra into an empty string, so the equals
     * checks in initAction are safe to call.
     */
    private String typecancel;
    Toolbar toolbar;
    View actionClose;
    SwipeRefreshLayout swipeRefreshLayout;
    WebView webView;
    ProgressBar progressBar;
    /**
     * VIN cut from the link URL in initData. When it is set, the cancellation request uses it
     * instead of the stored CAR_VIN.
     */
    private String vinnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // The title falls back to the app name when there is no link, or its title is null or
        // empty.
        if (link == null || link.getTitle() == null) {
            toolbar.setTitle(getString(R.string.app_name));
        } else {
            toolbar.setTitle(TextUtils.isEmpty(link.getTitle()) ? getString(R.string.app_name) : link.getTitle());
        }
        if (link != null && link.isCanShare()) {
            toolbar.setActionDrawable(getResources().getDrawable(R.mipmap.share_2));
            toolbar.showAction();
        }
        actionClose.setVisibility(link != null && link.isWithClose() ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh works only when a link exists and it does not ban refresh.
        swipeRefreshLayout.setEnabled(link != null && !link.isBanRefresh());
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSupportZoom(true);
        // Text zoom is a percentage, so 250 renders page text at two and a half times its normal
        // size.
        webSettings.setTextZoom(250);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "onPageStarted url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the URL itself, because loadUrl
                // decides whether to load it, hand it off or ignore it.
                loadUrl(request.getUrl().toString());
                return true;
            }

            // The deprecated String overload serves older WebView versions that never call the
            // request-based overload above.
            @SuppressWarnings("deprecation")
            @Override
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
                mainHandler.post(() -> {
                });
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and drives the activity's own progress bar and
                // refresh spinner.
                LinkIntroduceActivity.this.onProgressChanged(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String title;
                // FileChooserParams exists only from Lollipop on, so older versions always use the
                // default picker title.
                if (Utils.isRequired(Build.VERSION_CODES.LOLLIPOP)) {
                    title = Utils.checkString(fileChooserParams.getTitle(), getString(R.string.title_pic_choose));
                } else {
                    title = getString(R.string.title_pic_choose);
                }
                // Returning true commits this code to answering filePathCallback: the chosen files
                // on success, or null on cancel.
                Album.album(mContext)
                        .singleChoice()
                        .widget(Widget.newLightBuilder(mContext)
                                .title(Utils.checkString(title, getString(R.string.title_pic_choose)))
                                .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                .build())
                        .camera(true)
                        .onResult(result -> {
                            if (!result.isEmpty()) {
                                if (filePathCallback != null) {
                                    Uri[] uris = new Uri[result.size()];
                                    for (int i = 0; i < result.size(); i++) {
                                        uris[i] = Uri.fromFile(new File(result.get(i).getPath()));
                                    }
                                    filePathCallback.onReceiveValue(uris);
                                }
                            }
                        })
                        .onCancel(result -> {
                            if (filePathCallback != null) {
                                // Passing null on cancel tells the WebView the choice is over, so
                                // the page can open the chooser again.
                                filePathCallback.onReceiveValue(null);
                            }
                        })
                        .start();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                finish();
            }
        });
        // Page scripts reach hintNative and shut through the object named "idiot". Only methods
        // marked @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(this, "idiot");
    }

    @Override
    protected void initAction() {
        super.initAction();
        toolbar.setActionBackListener(v -> {
            // Back in the toolbar walks the WebView history first and acts on the screen only once
            // no history is left.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // A typecancel of "100" means the cancellation request must be sent;
                // getAuthorizationSuccessDevice then finishes the activity itself.
                if (typecancel.equals("100")) {
                    getAuthorizationSuccessDevice();
                } else {
                    finish();
                }
            }
        });
        actionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typecancel.equals("100")) {
                    getAuthorizationSuccessDevice();
                } else {
                    finish();
                }
            }
        });
        // A dynamic title uses the page's current title; otherwise the link title is used, or the
        // app name when that is empty.
        toolbar.setActionListener(v -> share(webView.getUrl(),
                link.isDynamicTitle() ? webView.getTitle() : Utils.checkString(link.getTitle(), getString(R.string.app_name))));
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    /**
     * 加载链接
     */
    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "empty url");
            return;
        }
        Log.i(TAG, url);
        // Phone links are dropped and neither dialed nor loaded.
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
            share(Utils.checkString(uri.getQueryParameter("url"), webView.getTitle()),
                    Utils.checkString(uri.getQueryParameter("title"), webView.getTitle()));
            return;
        }
        // Payment links go to an external handler through ACTION_VIEW. If starting it throws,
        // execution falls through and the WebView loads the URL instead.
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
     * Called before the first load and before each refresh; its body is empty here, so it has an
     * effect only when a subclass overrides it.
     */
    protected void setCookie() {
    }

    /**
     * 刷新
     */
    protected void refresh() {
        setCookie();
        // Type 0 means a URL link, which is reloaded with the spinner shown. Any other type
        // re-renders the link's HTML content.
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
     * 分享链接
     */
    protected void share(String url, String title) {
        // Only an empty URL is checked; the body does nothing else, so subclasses must override it
        // to share.
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }

    /**
     * 更新进度
     */
    protected void onProgressChanged(int value) {
        if (progressBar == null) {
            return;
        }
        // Animated progress needs API level 24 (N); older versions set the value directly.
        if (Utils.isRequired(Build.VERSION_CODES.N)) {
            progressBar.setProgress(value, true);
        } else {
            progressBar.setProgress(value);
        }
        // Reaching 100 ends any pull-to-refresh spinner and hides the bar. Any lower value shows
        // the bar again, so a new page load makes it reappear.
        if (value >= 100 && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (progressBar.getVisibility() == View.GONE && value < 100) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility() == View.VISIBLE && value >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initParam() {
        link = getIntent().getParcelableExtra(PARAM_LINK);
        if (link != null) {
            // The link's content is always replaced with RequestUrl.linkIntroduceContent, so
            // non-URL links render that HTML whatever the sender put in.
            link.setContent(RequestUrl.linkIntroduceContent);
        }
        typecancel = getIntent().getStringExtra("typecancel");
        if (typecancel == null) {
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
                // Both markers must be present, with "?vin=" before "&time". For example,
                // ".../page?vin=ABC123&time=9" gives the slice "?vin=ABC123", and substring(5)
                // drops the five characters of "?vin=" to leave "ABC123".
                if (link.getUrl().contains("?vin=") && link.getUrl().contains("&time")) {
                    String vin = link.getUrl().substring(link.getUrl().indexOf("?vin="), link.getUrl().indexOf("&time"));
                    vinnum = vin.substring(5);
                }
                loadUrl(link.getUrl());
            } else {
                // Content links render their HTML with an empty base URL. refresh passes null
                // instead.
                webView.loadDataWithBaseURL("", link.getContent(), "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only a successful result for request code 200 triggers a refresh; other results are
        // ignored.
        if (requestCode == 200) {
            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key walks the WebView history. Unlike the toolbar back, it never sends
        // the cancellation request.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @JavascriptInterface
    public void hintNative(String text) {
        showToast(Utils.checkString(text));
    }

    @JavascriptInterface
    public void shut(boolean exit) {
        // shut(false) reports RESULT_OK to the caller before closing, while shut(true) closes
        // without setting a result.
        if (!exit) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Sends the cancellation POST in the background and finishes the activity when the call fails,
     * when the response body cannot be read or parsed, or after any response that has a body.
     */
    private void getAuthorizationSuccessDevice() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        // Both stored values default to empty strings when they were never saved.
        String token = SpManager.getInstance().getString("LOGIN_TOKEN", "");
        String vin = SpManager.getInstance().getString("CAR_VIN", "");
        StringBuilder sb = new StringBuilder("https://tsp.carcloud.example/client/api/access/authorizationCancelDevice");
        Log.d(TAG, "delete devices sb: " + sb);
        JSONObject jsonObject = new JSONObject();
        try {
            // A VIN parsed from the link URL takes priority over the stored one.
            jsonObject.put("vin", vinnum != null ? vinnum : vin);
            jsonObject.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(RequestUrl.backend(sb.toString()))
                .post(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
                .build();
        // enqueue runs the call and its callbacks off the main thread, so the click handler
        // returns at once.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // With a null body, nothing here calls finish, so the activity stays open.
                    if (body != null) {
                        String result = body.string();
                        WorkManagerBean entity = new Gson().fromJson(result, WorkManagerBean.class);
                        if (entity != null) {
                            boolean success = entity.isSuccess();
                        }
                        Log.d(TAG, "onResponse: " + result);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });
    }
}
