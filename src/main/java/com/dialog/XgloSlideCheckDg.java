/*
 * Shows a web page in a dialog and passes one integer back from it. The constructor enables
 * JavaScript, exposes a Bridge under the name slideCheck and loads the url. The page's call
 * arrives on a background thread, so Bridge posts to the WebView's thread, closes the dialog there
 * and only then runs the caller's callback.
 */
package com.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The slide check: a WebView on the check url. The page reports its result by calling
 * slideCheck.callBack(state) (100 means passed); the dialog then closes and hands the state on.
 */
public class XgloSlideCheckDg extends Dialog {
    public interface SlideCheckCallBack {
        void callBack(int state);
    }

    public final WebView webView;
    private final SlideCheckCallBack callBack;

    @SuppressLint("SetJavaScriptEnabled")
    public XgloSlideCheckDg(Activity activity, String url, SlideCheckCallBack callBack) {
        super(activity);
        this.callBack = callBack;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // The interface is added before loadUrl so the page can see slideCheck from its first
        // script.
        webView.addJavascriptInterface(new Bridge(), "slideCheck");
        webView.loadUrl(url);
        setContentView(webView);
    }

    public class Bridge {
        /** Called by the page, off the main thread. */
        @JavascriptInterface
        public void callBack(int state) {
            webView.post(() -> {
                dismiss();
                callBack.callBack(state);
            });
        }
    }
}
