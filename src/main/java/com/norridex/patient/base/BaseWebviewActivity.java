/*
 * Sets up a bridge-enabled WebView page from activity_follow_web_view: initData finds the views,
 * goMain configures the WebView, and a tap on the loading overlay retries the current URL. A
 * chrome client maps load progress to the progress bar and routes JavaScript alerts through an app
 * dialog. A view client keeps a per-load error flag that onPageFinished uses to show either the
 * failure state or the loaded page. isLoading and needClearHistory link these callbacks with the
 * retry tap and subclasses.
 */
package com.norridex.patient.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.component.jsbridge.BridgeWebView;
import com.norridex.component.jsbridge.BridgeWebViewClient;
import com.norridex.component.jsbridge.DefaultHandler;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.GuideDialog;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.LogUtils;

/**
 * 项目基类
 */
public abstract class BaseWebviewActivity extends BasePatientActivity {

    protected BridgeWebView webView;
    protected ProgressBar progressBar;
    protected TextView messageView;
    protected RelativeLayout loadingLayout;
    /**
     * Set in onPageStarted and cleared when progress hits 100 or the page finishes; it blocks
     * repeat retries during a load.
     */
    protected boolean isLoading;
    /**
     * One-shot request from subclasses to drop the back history once the next page finishes.
     */
    protected boolean needClearHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_follow_web_view);
        webView = findViewById(R.id.webView);
        // Configures settings and clients on the WebView found just above, before progressBar and
        // the other views are looked up.
        goMain();
        progressBar = findViewById(R.id.progress);
        messageView = findViewById(R.id.tv_msg);
        loadingLayout = findViewById(R.id.layout_loading);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap only shows a toast; with network it reloads unless a
                // load is already running.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast(getString(R.string.error_no_network), Toast.LENGTH_SHORT);
                } else if (!isLoading) {
                    setTitleText(getString(R.string.webview_default_title));
                    messageView.setVisibility(View.INVISIBLE);
                    // Reloads whatever URL the WebView currently holds, after restoring the
                    // default title and hiding the message.
                    webView.loadUrl(webView.getUrl());
                }
            }
        });
    }


    /**
     * 初始化WebView
     */

    private void goMain() {
        // No zoom in any form, no HTTP cache so every load goes to the network, and DOM and
        // database storage enabled for the pages.
        WebSettings settings = webView.getSettings();
        // 设置缩放
        settings.setBuiltInZoomControls(false);
        // 不支持缩放
        settings.setSupportZoom(false);
        // 隐藏缩放控件
        settings.setDisplayZoomControls(false);
        // 设置缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // html5的本地缓存，存储用户本地的缓存信息
        settings.setDomStorageEnabled(true);

        // 启用数据库
        settings.setDatabaseEnabled(true);
        AppUtils.getWebViewCacheDir();
        webView.setDefaultHandler(new DefaultHandler());
        // 设置setWebChromeClient对象
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                LogUtils.logVerbose(tag,"------------onProgressChanged-----------newProgress = " + newProgress);
                // Values below 100 show and advance the bar, so 60 shows it at 60; 100 hides it
                // and clears isLoading.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Because this returns true, the page waits until one of the two buttons confirms
                // or cancels the JsResult; outside touches do not close the dialog.
                MessageDialog dialog = DialogHelper.newLoadingDialog(view.getContext());
                dialog.setContentText(message).setOkButton(R.string.confirm, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        result.confirm();
                    }
                }).setCancelButton(R.string.cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        result.cancel();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                return true;
            }


            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true consumes the console message after it is logged here.
                LogUtils.logVerbose(tag, "------onConsoleMessage.message = " + consoleMessage.message());
                return true;
            }
        });

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            // Per-load error state: false at onPageStarted, true after onReceivedError, then
            // checked by onPageFinished.
            private boolean pageError;

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LogUtils.logVerbose(tag, "------failingUrl = " + failingUrl + " ,errorCode = " + errorCode + " , description = " + description);
                // The error message stays hidden until onPageFinished runs the error branch.
                loadingLayout.setVisibility(View.VISIBLE);

                pageError = true;
                progressBar.setVisibility(View.GONE);

                setTitleText(getString(R.string.webview_load_fail));
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.logVerbose(tag, "------------------------onPageStarted.url = " + url);
                isLoading = true;
                progressBar.setVisibility(View.VISIBLE);
                pageError = false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.logVerbose(tag, "-------------onPageFinished.pageIsError = " + pageError);
                // Error branch: the header's left image now finishes the activity, and the failure
                // title, overlay and message all show.
                if (pageError == true) {
                    getLeftImage().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    setTitleText(getString(R.string.webview_load_fail));

                    loadingLayout.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);

                } else {
                    int selectWay = com.norridex.lib.commom.util.AppUtils.getFirstRunValue(getApplicationContext(), "select_way");

                    // 首次打开就诊方式选择页时显示引导
                    if (url != null && url.contains("select_visit_type") && selectWay == 0) {
                        com.norridex.lib.commom.util.AppUtils.setFirstRunValue(getApplicationContext(), "select_way", selectWay + 1);
                        GuideDialog dialog = new GuideDialog(BaseWebviewActivity.this, R.style.song_option_dialog,
                                "select_way");
                        dialog.show();
                    }


                    loadingLayout.setVisibility(View.GONE);
                    pageError = false;
                }

                isLoading = false;
                progressBar.setVisibility(View.GONE);
                // Clearing after the finish leaves the new page as the only history entry; the
                // flag is reset so later loads keep their history.
                if (needClearHistory) {
                    webView.clearHistory();
                    needClearHistory = false;
                }

            }
        });

    }


    /**
     * Only reveals the overlay and message; the title, the error flag and isLoading are left as
     * they are.
     */
    public void showLoadError() {
        loadingLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // WebView resources are released once the parent's onDestroy has run.
        webView.destroy();
    }
}
