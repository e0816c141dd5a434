/*
 * Shows one web page in a WebView, with a title from the intent and a progress bar that hides once
 * loading reaches 100. JavaScript and DOM storage are on. Back, from the system or the back icon,
 * first steps through the page history and only then closes the screen.
 */
package com.leon.core.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.leon.core.base.BaseFragmentActivity;
import com.leon.core.widget.HorizontalProgressBar;
import com.zalvenor.dldjk.R;

/**
 * 网页页面（用户协议、隐私政策等）：extras "title" 为标题，"url" 为页面地址
 */
public class WebActivity extends BaseFragmentActivity {

    /**
     * Field, not local, so onBackPressed and onDestroy can reach the WebView.
     */
    private WebView web_view;
    private HorizontalProgressBar web_pb;

    @Override
    protected int getViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        TextView title_tv = findViewById(R.id.web_title_tv);
        web_pb = findViewById(R.id.web_pb);
        web_view = findViewById(R.id.web_view);
        // The back icon takes the same path as the system back key, so it also steps back through
        // the page history first.
        findViewById(R.id.web_back_iv).setOnClickListener(view -> onBackPressed());

        title_tv.setText(getIntent().getStringExtra("title"));
        // onProgressChanged reports values from 0 to 100, so the bar's maximum matches that scale.
        web_pb.setMaxProgress(100);

        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                web_pb.setProgress(newProgress);
                // For example, at 60 the bar shows 60 percent and stays visible, and at 100 it is
                // hidden.
                web_pb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });

        String url = getIntent().getStringExtra("url");
        // With no url extra, or an empty one, nothing is loaded and the page stays blank.
        if (url != null && !url.isEmpty()) {
            web_view.loadUrl(url);
        }
    }

    /**
     * 网页可以后退时先后退，否则关闭页面
     */
    @Override
    public void onBackPressed() {
        // The null check covers a back press before initViews has set the WebView.
        if (web_view != null && web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (web_view != null) {
            // Destroyed before the activity's own teardown, so the WebView releases its resources
            // while the screen is still being closed.
            web_view.destroy();
        }
        super.onDestroy();
    }
}
