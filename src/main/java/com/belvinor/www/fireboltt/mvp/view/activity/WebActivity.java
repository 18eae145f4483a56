/*
 * Shows one of two bundled HTML pages in a WebView: the privacy policy for type 1 and the service
 * agreement for every other type. start() passes the type as an extra, and initContent reads it
 * after initData has looked up the WebView.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.base.Presenter;

public class WebActivity extends BaseActivity {
    private WebView webView;

    /**
     * Callers pass 1 for the privacy policy and any other number for the service agreement.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // A missing intent or extra counts as 0, which gives the service agreement.
        int type = getIntent() != null ? getIntent().getIntExtra("type", 0) : 0;
        String url;
        if (type == 1) {
            url = "file:///android_asset/PrivacyPolicy.html";
            setTitle(getString(R.string.privacy_policy));
        } else {
            setTitle(getString(R.string.service_agreement));
            url = "file:///android_asset/SpecialTips.html";
        }
        // With a plain WebViewClient, links open inside this WebView instead of being handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Clearing the cache, including disk files, makes each visit load the asset page fresh.
        webView.clearCache(true);
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {
        // initContent uses this view, so this lookup must come first.
        webView = findViewById(R.id.web_view);
    }

    @Override
    protected Presenter createPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }
}
