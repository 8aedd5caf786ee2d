/*
 * Hosts a bridge-enabled WebView screen with a progress bar, a tap-to-retry loading overlay and a
 * message view, all inflated from activity_detail_view in initData. The chrome client drives the
 * progress bar from page progress and shows JavaScript alerts in an app dialog. The view client
 * keeps a per-load error flag across onPageStarted, onReceivedError and onPageFinished, and uses
 * it to choose between the failure state and the normal page. isLoading and needClearHistory are
 * shared between these callbacks, the retry tap and subclasses.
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
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.LogUtils;

public abstract class BaseDetailActivity extends BasePatientActivity {

    protected BridgeWebView webView;
    protected ProgressBar progressBar;
    protected TextView messageView;
    protected RelativeLayout loadingLayout;
    /**
     * True from onPageStarted until progress reaches 100 or onPageFinished runs; while true, a tap
     * on the loading overlay does not start another load.
     */
    protected boolean isLoading;
    /**
     * When a subclass sets this true, the next finished page clears the WebView back history and
     * resets the flag, so it acts once per request.
     */
    protected boolean needClearHistory;

    protected MainApplication app2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the instance is already set for anything the parent
        // onCreate chain runs.
        app2 = MainApplication.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail_view);
        webView = findViewById(R.id.webView);
        initWebView();
        progressBar = findViewById(R.id.progress);
        messageView = findViewById(R.id.tv_msg);
        loadingLayout = findViewById(R.id.layout_loading);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast; online taps during a running load are ignored,
                // so retries never overlap.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast(getString(R.string.error_no_network), Toast.LENGTH_SHORT);
                } else if (!isLoading) {
                    // Restores the default title and hides the error message, then reloads the URL
                    // the WebView currently holds.
                    setTitleText(getString(R.string.webview_default_title));
                    messageView.setVisibility(View.INVISIBLE);
                    webView.loadUrl(webView.getUrl());
                }
            }
        });
    }


    /**
     * 初始化WebView
     */
    private void initWebView() {
        // Zoom is fully off and the HTTP cache is bypassed, so each load fetches fresh content;
        // DOM storage and database storage stay on for page scripts.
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
                // For example 45 shows the bar at 45, while 100 hides it and ends the loading
                // state even before onPageFinished arrives.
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
                // Returning true below takes over the alert, so the page waits until one of these
                // buttons confirms or cancels the JsResult; outside touches are disabled so the
                // dialog cannot close that way without resolving it.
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
                // Page console output goes to the verbose log, and returning true marks it handled
                // so the WebView does not log it again.
                LogUtils.logVerbose(tag, "------onConsoleMessage.message = " + consoleMessage.message());
                return true;
            }
        });

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            // Error flag for the current load: cleared in onPageStarted, set by onReceivedError,
            // and read in onPageFinished to pick the failure or normal branch.
            private boolean pageError;

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LogUtils.logVerbose(tag, "------failingUrl = " + failingUrl + " ,errorCode = " + errorCode + " , description = " + description);
                // Shows only the overlay and failure title here; the message view is shown later,
                // when onPageFinished sees the flag.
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
                        GuideDialog dialog = new GuideDialog(BaseDetailActivity.this, R.style.song_option_dialog,
                                "select_way");
                        dialog.show();
                    }


                    loadingLayout.setVisibility(View.GONE);
                    pageError = false;
                }

                isLoading = false;
                progressBar.setVisibility(View.GONE);
                // History is cleared only after the page finishes, so the finished page becomes
                // the first entry and back navigation cannot return to earlier pages.
                if (needClearHistory) {
                    webView.clearHistory();
                    needClearHistory = false;
                }

            }
        });

    }


    /**
     * Shows the overlay and error message without changing the title, the error flag or isLoading.
     */
    public void showLoadError2() {
        loadingLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the parent teardown; it must not be used afterwards.
        webView.destroy();
    }
}
