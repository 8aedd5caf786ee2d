/*
 * Shows the about page: the installed version name, an entry that opens the service agreement in a
 * read-only web view, and a phone entry that opens the dialer. initData builds the screen and
 * routes the back, agreement and phone views to onClick, which dispatches on the view id.
 */
package com.norridex.patient.module.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.module.common.ReadOnlyWebviewActivity;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BasePatientBackActivity implements View.OnClickListener {
    /*********************************
     * ----------覆写的方法-----------*
     *********************************/
    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);

        ImageView img_back = getLeftImage();
        img_back.setOnClickListener(this);
        setTitleRes(R.string.setting_about_norridex);

        findViewById(R.id.tv_protocol).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText(com.norridex.lib.commom.util.AppUtils.getVersionName(context));
    }

    /*********************************
     * ------------按钮事件-----------*
     *********************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                super.finish();
                break;
            case R.id.tv_protocol:
                StringBuilder url = new StringBuilder();
                url.append("http://s.medapp.example").append(":8099").append("/patient/index.html#!/agreement");
                Bundle bundle = new Bundle();
                bundle.putString("webViewUrl", url.toString());
                bundle.putString("webViewTitle", getString(R.string.norridex_protocol));
                // The agreement opens in a read-only web view whose title comes from a string
                // resource.
                openActivity(ReadOnlyWebviewActivity.class, bundle);
                break;
            case R.id.tv_phone:
                String num = getString(R.string.service_phone);
                // ACTION_DIAL only fills the number into the dialer; the user still places the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                startActivity(intent);
                break;
        }
    }
}
