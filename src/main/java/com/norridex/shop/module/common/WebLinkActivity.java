/*
 * Shows one web page in a BridgeWebView under a title bar and a progress bar. onCreate reads the
 * web_title and web_url extras before building the views, so the title text and the URL exist when
 * setupWebView loads the page. Once the page reports its own title, that title replaces the one
 * from the extra, and the back key walks the page history before it closes the screen.
 */
package com.norridex.shop.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norridex.component.jsbridge.BridgeWebView;
import com.norridex.shop.R;

public class WebLinkActivity extends AppCompatActivity implements View.OnClickListener {

    private String title;
    private String url;

    private BridgeWebView webView;
    private TextView titleView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
    }

    protected void readIntentExtras() {
        Intent intent = getIntent();
        title = intent.getStringExtra("web_title");
        url = intent.getStringExtra("web_url");
    }

    protected void initViews() {
        setContentView(R.layout.activity_web_link);
        findViewById(R.id.img_back).setOnClickListener(this);
        progressBar = findViewById(R.id.progress);
        titleView = findViewById(R.id.tv_activity_title);
        titleView.setText(title);
        webView = findViewById(R.id.webView);
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released after the activity's own teardown.
        webView.destroy();
    }


    private void setupWebView() {

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar shows the current percentage, and reaching 100 hides it until
                // a new load reports lower progress.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

        });



        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling, such as text selection, does not start.
                return true;
            }

        });

        WebSettings settings = webView.getSettings();

        // Zoom is switched off for gestures, built-in controls and on-screen buttons. DOM storage,
        // the database API and the app cache stay on for pages that use them.
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        webView.loadUrl(url);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back one page while history exists and closes the screen otherwise.
        // Returning true stops the default back handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The toolbar back icon closes the screen at once and skips the page history that the back
        // key walks.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
