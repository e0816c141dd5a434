/*
 * Configures a WebView for web pages and ties its pause, resume and teardown to an Android
 * lifecycle. The owner is registered through setLifecycleOwner, and after that onStateChanged
 * drives the view: ON_RESUME and ON_PAUSE switch the page and the JavaScript timers on and off,
 * and ON_DESTROY unregisters, detaches and destroys it. The nested clients are installed with the
 * two setters. One keeps http and https links in the view and sends other schemes out as intents;
 * the other turns JavaScript alerts and confirms into dialogs.
 */
package com.zalvenor.dldjk.widget;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * WebView for the in-app browser: JavaScript on, pages fitted to the screen, and paused, resumed
 * and destroyed with the lifecycle it is given.
 */
public class BrowserView extends WebView implements LifecycleEventObserver {

    public BrowserView(Context context) {
        this(context, null);
    }

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Compatibility mode lets an https page load some http content rather than blocking all of
        // it.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        // Until this is called, nothing in this class pauses, resumes or destroys the view.
        owner.getLifecycle().addObserver(this);
    }

    public void setBrowserViewClient(BrowserViewClient client) {
        setWebViewClient(client);
    }

    public void setBrowserChromeClient(BrowserChromeClient client) {
        setWebChromeClient(client);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                onResume();
                // resumeTimers and pauseTimers act on the JavaScript timers of every WebView in
                // the app, not only this one.
                resumeTimers();
                break;
            case ON_PAUSE:
                onPause();
                pauseTimers();
                break;
            case ON_DESTROY:
                // The observer is removed first, so no later event reaches a view that is about to
                // be destroyed.
                source.getLifecycle().removeObserver(this);
                stopLoading();
                // The view is taken out of its parent so the layout no longer holds it when
                // destroy runs.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                // Destroyed after the screen's own onDestroy, which may still clear the cache.
                new Handler(Looper.getMainLooper()).post(this::destroy);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps web pages in the view and hands other schemes (tel:, mailto:, app links) to the app
     * that handles them.
     */
    public static class BrowserViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A url without a scheme gives a null scheme, which fails both checks and goes to the
            // intent path.
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                // false lets the WebView load http and https pages itself.
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is needed when the view's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // This is true even when no app could take the url, so the WebView does not try to
            // load it either.
            return true;
        }
    }

    /**
     * Shows the page's JavaScript alerts and confirms as dialogs over the browser.
     */
    public static class BrowserChromeClient extends WebChromeClient {

        private final BrowserView browserView;

        public BrowserChromeClient(BrowserView view) {
            if (view == null) {
                throw new IllegalArgumentException("BrowserView can't be null");
            }
            browserView = view;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(browserView.getContext())
                    .setMessage(message)
                    .setPositiveButton("确定", (dialog, which) -> result.confirm())
                    .setOnCancelListener(dialog -> result.cancel())
                    .show();
            // Returning true tells the WebView that the dialog settles the JsResult: the button
            // confirms it, and back cancels it.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(browserView.getContext())
                    .setMessage(message)
                    .setPositiveButton("确定", (dialog, which) -> result.confirm())
                    .setNegativeButton("取消", (dialog, which) -> result.cancel())
                    .setOnCancelListener(dialog -> result.cancel())
                    .show();
            // Cancel, back and an outside touch all end the confirm through cancel, which the page
            // reads as false.
            return true;
        }
    }
}
