/*
 * Provides a handwriting pad for the proxy's signature and returns it to the caller as a local
 * JPEG path under "identityPath" with result code 200. Confirming with an empty pad only shows a
 * prompt, and the clear action wipes the pad so the user can start over. If saving fails, no
 * result is set and the screen stays open for another try.
 */
package com.norridex.patient.module.hospitalcase.authSignture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.view.SignatureView;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class SigntureActivity extends BasePatientBackActivity implements View.OnClickListener {

    private SignatureView signatureView;

    @Override
    protected void initView() {
        setSwipeEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_signture);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.agent_sign_title);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        signatureView = findViewById(R.id.signature_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_activity_left:{
                finish();
                break;
            }
            case R.id.tv_ok:{
                // getTouched being false means nothing has been drawn yet, so the screen stays
                // open with a prompt asking for a handwritten signature.
                if(!signatureView.getTouched())
                    showToast("请手写签名",Toast.LENGTH_SHORT);
                else {
                    // A random UUID gives each save a fresh file name in the image cache
                    // directory, so a second signature does not overwrite the first.
                    String path = AppUtils.getImageCacheDir() + File.separator + "sign_" + UUID.randomUUID() + ".jpg";
                    try {
                        // If save throws, the code below it is skipped, so the caller never
                        // receives a path to a file that was not written.
                        signatureView.save(path);
                        Intent intent = new Intent();
                        intent.putExtra("identityPath", path);
                        setResult(200,intent);
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("签名保存失败，请重试",Toast.LENGTH_SHORT);
                    }
                }
                break;
            }
            case R.id.tv_clear:{
                signatureView.clear();
                break;
            }
        }
    }
}
