/*
 * Opens a web page in the base web view under a title, both taken from intent extras, and closes
 * when the left title icon is tapped.
 */
package com.norridex.patient.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norridex.patient.R;
import com.norridex.patient.base.BaseWebviewActivity;

public class ReadOnlyWebviewActivity extends BaseWebviewActivity implements View.OnClickListener{

    private String title;
    private String url;


    @Override
    protected void initView() {
        // 通过Intent传递参数：
        //  intent.putExtra("webViewTitle",String);
        //  intent.putExtra("webViewUrl",String);
        Intent intent = getIntent();
        title = intent.getStringExtra("webViewTitle");
        url = intent.getStringExtra("webViewUrl");
    }

    @Override
    protected void initData(Bundle bundle) {
        // The base setup runs here, before the inherited webView is used below.
        super.initData(bundle);

        setTitleText(title);
        getLeftImage().setOnClickListener(this);

        webView.loadUrl(url);

    }

    @Override
    public void onClick(View view) {
        // Only the left title icon is bound to this listener, so any other id falls to default.
        switch (view.getId()) {
            case R.id.img_activity_left:
                this.finish();
                break;
            default:
                break;
        }
    }
}
