/*
 * Builds the game screen in code: a WebView filling the window with JavaScript on, and a
 * white-on-translucent-black TextView layered over its top-left corner, with showMemory read from
 * the launching intent. Subclasses answer the page's four requests (Init, Login, Pay, UploadData)
 * and report results through the protected Succeed-style methods, each of which becomes a call of
 * one SYNative function in the page. Every string argument passes through JSONObject.quote, so
 * quotes and newlines reach the page as valid JavaScript string literals. callJs moves every call
 * onto the UI thread, so SDK callbacks may arrive on any thread.
 */
package com.dallevo.sywl;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Screen of the game page: a WebView that fills the window, with the memory readout over it. The
 * page's requests are left to the subclass; the answers go back to the page's SYNative functions.
 */
public abstract class MainActivity extends Activity {
    protected WebView webView;
    protected TextView textView;
    protected boolean showMemory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the intent lacks the extra; this class only stores the flag and
        // never shows or hides the readout itself.
        showMemory = getIntent().getBooleanExtra("showMemory", false);
        FrameLayout layout = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        //页面留在应用内打开
        webView.setWebViewClient(new WebViewClient());
        // FrameLayout draws children in the order they are added, so the TextView added next sits
        // on top of the page.
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        // ARGB colour: 0x99 is an alpha of 153 out of 255, so the page stays partly visible behind
        // the text.
        textView.setBackgroundColor(0x99000000);
        layout.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    protected abstract void Init();

    protected abstract void Login();

    protected abstract void Pay(String Params);

    protected abstract void UploadData(String data);

    protected void InitSucceed(String result) {
        callJs("SYNativeInited(" + JSONObject.quote(result) + ")");
    }

    protected void LoginSucceed(String memId, String userToken, String uid, String ext) {
        // The first argument is the literal string 'true', not a boolean; for example,
        // LoginSucceed("123", "t", "guest123", "") sends SYNativeLogined('true', "123", "t",
        // "guest123", "").
        callJs("SYNativeLogined('true', " + JSONObject.quote(memId) + ", " + JSONObject.quote(userToken) + ", "
                + JSONObject.quote(uid) + ", " + JSONObject.quote(ext) + ")");
    }

    protected void SwitchAccount() {
        callJs("SYNativeSwitchAccount()");
    }

    protected void PaySucceed() {
        callJs("SYNativePaid()");
    }

    protected void SendCopyTojs(String text) {
        callJs("SYNativeGetCopy(" + JSONObject.quote(text) + ")");
    }

    private void callJs(final String call) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // webView is set in onCreate, so nothing may call into the page before then; the
                // null callback discards whatever the JavaScript returns.
                webView.evaluateJavascript("javascript:" + call, null);
            }
        });
    }
}
