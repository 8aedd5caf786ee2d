/*
 * WebView client whose only addition is to tell the owning BridgeWebView that a page finished
 * loading, which injects the bridge and flushes queued native calls.
 */
package com.norridex.component.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载完成后向页面注入 WebViewJavascriptBridge。子类重写 onPageFinished 时须调用 super。
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageLoaded();
    }
}
