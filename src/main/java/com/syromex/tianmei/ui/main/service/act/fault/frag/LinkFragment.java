package com.syromex.tianmei.ui.main.service.act.fault.frag;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.main.service.act.fault.FaultActivity;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.Toolbar;

public class LinkFragment extends BaseFragment {
    private static final String PARAM_LINK = "link";

    Toolbar mToolBar;
    SwipeRefreshLayout swipeRefreshLayout;
    WebView webView;
    ProgressBar progressBar;

    /**
     * Set only in initParam; initView, initData and refresh all read it.
     */
    protected Link link;

    public static LinkFragment newInstance(Link link) {
        Bundle bundle = new Bundle();
        LinkFragment fragment = new LinkFragment();
        bundle.putParcelable(PARAM_LINK, link);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParam() {
        super.initParam();
        if (getArguments() != null) {
            link = getArguments().getParcelable(PARAM_LINK);
        } else {
            finish();
        }
    }

    /**
     * Requires the host to be a FaultActivity; leaving the page pops this fragment instead of
     * finishing an activity.
     */
    private void finish() {
        ((FaultActivity)mAct).popFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mToolBar = (Toolbar) view.findViewById(R.id.toolBar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        webView = (WebView) view.findViewById(R.id.webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        if (link.isCanShare()) {
            mToolBar.setActionDrawable(getResources().getDrawable(R.mipmap.share_2));
            mToolBar.showAction();
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setEnabled(!link.isBanRefresh());
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript and DOM storage are turned on for page content, while access through file
        // URLs is turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    protected void initData() {
        super.initData();
        if (link == null) finish();
        else {
            // Type 0 is a remote page, so the spinner is started by hand before the load; any
            // other type renders link content locally with a null base URL.
            if (link.getType() == 0) {
                if (!swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(true);
                loadUrl(link.getUrl());
            } else {
                webView.loadDataWithBaseURL(null, parseHtmlData(link.getContent()), "text/html", "UTF-8", null);
            }
        }
    }

    private String parseHtmlData(String content) {
        // Images are capped at the container width with their aspect ratio kept, and paragraph top
        // and bottom margins are zeroed, so the content fits the screen without extra gaps.
        return "<html><header><style> img{max-width:100%;width:auto !important;height:auto !important;min-height:10px;} p{margin-top:0 !important;margin-bottom:0 !important;}</style></header><body style='margin:0;padding:0'>" + content + "</body></html>";
    }

    @Override
    protected void initAction() {
        super.initAction();
        mToolBar.setActionBackListener(view -> finish());

        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // Returning true from both overloads stops the WebView from following a link itself. The
        // newer overload gets a WebResourceRequest and the older one a plain string, and both end
        // in loadUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LinkFragment.this.onProgressChanged(newProgress);
            }
        });
    }

    private void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (url.startsWith("tel:") || url.startsWith("TEL:")) {
            return;
        } else if (url.startsWith("app://exit")) {
            IApp.getInstance().finishAllAct();
            return;
        } else if (url.startsWith("app://login")) {
            return;
        } else if (url.startsWith("app://close")) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Also the pull-to-refresh listener: a remote page is reloaded at its current URL, while local
     * content is rendered again from link.getContent().
     */
    protected void refresh() {
        if (link.getType() == 0) {
            if (!swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(true);
            webView.reload();
        } else {
            webView.loadDataWithBaseURL(null, parseHtmlData(link.getContent()), "text/html", "UTF-8", null);
        }
    }

    private void onProgressChanged(int progress) {
        if (progressBar == null) return;
        // The animated setProgress overload exists only from API level 24 (N), so older devices
        // set the value without animation.
        if (Utils.isRequired(Build.VERSION_CODES.N)) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
        // Example: progress 40 makes a hidden bar visible; progress 100 stops the refresh spinner
        // and hides the bar, ready for the next load.
        if (progress >= 100) {
            if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        }
        if (progressBar.getVisibility() == View.GONE && progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility() == View.VISIBLE && progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link;
    }
}
