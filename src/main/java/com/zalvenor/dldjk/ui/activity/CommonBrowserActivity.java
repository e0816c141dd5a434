/*
 * Shows a web page inside the app with a title bar, a progress bar and a status layout. The static
 * start() methods put the title and URL (and optionally extra content) into an Intent, and
 * initData() reads them back, attaches the two browser clients, loads the URL and sets the title.
 * While a page loads, the view client shows the progress bar, and the chrome client feeds it the
 * progress value. After loading, the view client shrinks over-wide images and marks the status
 * layout complete. A load error instead shows an error view whose click reloads the page. The back
 * key steps back through browser history before leaving, and the cache is cleared on destroy.
 */
package com.zalvenor.dldjk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.base.https.Logger;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.action.StatusAction;
import com.zalvenor.dldjk.aop.CheckNet;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.widget.BrowserView;
import com.zalvenor.dldjk.widget.StatusLayout;
import com.zalvenor.dldjk.widget.titlbar.TitleBar;

/**
 * //通用浏览器
 * ClassName: CommonBrowserActivity
 */
public class CommonBrowserActivity extends MActivity implements StatusAction {
    TitleBar titleBar;
    BrowserView mBrowserView;
    ProgressBar mProgressBar;
    StatusLayout statusLayout;
    private String commonUrl, commonTitle, commonContent;

    /**
     * Argument order here is (title, url), while the four-argument overload takes (url, title,
     * content), so callers must match the overload they pick.
     */
    public static void start(Context context, String commonTitle, String commonUrl) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("commonTitle", commonTitle);
        intent.putExtra("commonUrl", commonUrl);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as an Application or Service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String commonUrl, String commonTitle, String commonContent) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("commonUrl", commonUrl);
        intent.putExtra("commonTitle", commonTitle);
        intent.putExtra("commonContent", commonContent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_browserview;
    }

    @Override
    protected void initData() {
        titleBar = findViewById(R.id.titlebar);
        mBrowserView = findViewById(R.id.webview);
        mProgressBar = findViewById(R.id.pb_progressbar);
        statusLayout = findViewById(R.id.statusLayout);
        commonTitle = getIntent().getStringExtra("commonTitle");
        commonUrl = getIntent().getStringExtra("commonUrl");
        commonContent = getIntent().getStringExtra("commonContent");
        // If the layout has no webview, setup stops here, so no URL is loaded and the title is
        // never set.
        if (mBrowserView == null) {
            return;
        }
        mBrowserView.setLifecycleOwner(this);
        mBrowserView.setBrowserViewClient(new MyBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new MyBrowserChromeClient(mBrowserView));

        // A null or empty URL leaves the browser blank rather than loading anything.
        if (!TextUtils.isEmpty(commonUrl)) {
            mBrowserView.loadUrl(commonUrl);
        }
        // Falls back to the app name when no title was passed.
        titleBar.setTitle(TextUtils.isEmpty(commonTitle) ? getString(R.string.app_name) : commonTitle);
    }

    @CheckNet
    private void reload() {
        mBrowserView.reload();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    private class MyBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Swaps the status layout to its error state; tapping the error view calls reload() to
            // retry the current page.
            post(() -> showError(v -> reload()));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Paired with onPageFinished, which hides the bar again.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            // Only defines ResizeImages in the page, so it must come before the call on the next
            // load. The function caps each image wider than the body's clientWidth to that width,
            // so an 800px image in a 360px body becomes 360px wide, while narrower images are
            // untouched.
            view.loadUrl("javascript:function ResizeImages() {" +
                    "var myimg,oldwidth;" +
                    "var maxwidth = document.body.clientWidth;" +
                    "for(i=0;i <document.images.length;i++){" +
                    "myimg = document.images[i];" +
                    "if(myimg.width > maxwidth){" +
                    "oldwidth = myimg.width;" +
                    "myimg.width = maxwidth;" +
                    "}}}");
            view.loadUrl("javascript:ResizeImages();");
            // Clears any loading or error state shown by the status layout.
            showComplete();
        }
    }

    private class MyBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private MyBrowserChromeClient(BrowserView view) {
            super(view);
        }

        /**
         * Favicons are deliberately ignored.
         */
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title is only logged; the title bar keeps the caller's title set in
            // initData().
            Logger.d(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and drives the bar while it is visible.
            mProgressBar.setProgress(newProgress);
        }


    }

    @Override
    protected void onDestroy() {
        // Null check matches the early return in initData() when the webview was not found.
        if (mBrowserView != null) {
            mBrowserView.clearCache(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the browser has history; otherwise the default handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
