/*
 * Shows a proxy-authorization statement and lets the patient sign it, passing the result back to
 * the screen that opened this one. The statement is filled with the hospital, patient and proxy
 * details taken from the launching intent. Ticking the checkbox enables the sign button, which
 * opens SigntureActivity. That screen returns a local image path under "identityPath" with result
 * code 200. The image is then uploaded, and on success this screen finishes with result 200,
 * putting the server's image path under the same key. initData reads the fields that initView
 * sets, so it depends on initView having run first.
 */
package com.norridex.patient.module.hospitalcase.authSignture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseUploadResponse;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.manager.UserApiManager;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 代理授权人签名界面
 */

public class AuthSigntureActivity extends BasePatientBackActivity implements View.OnClickListener {

    /**
     * Read from the launching intent in initView. Used only to build the authorization text and
     * the tail line shown on this screen.
     */
    private String hospitalName,patientName,patientIdCard,proxyName,proxyIdCard;

    /**
     * Kept as a field because the checkbox listener toggles its enabled state after initData
     * returns.
     */
    private Button signButton;


    @Override
    protected void initView() {
        hospitalName = getIntent().getStringExtra("hospitalName");
        patientName = getIntent().getStringExtra("patientName");
        patientIdCard = getIntent().getStringExtra("patientIdCard");
        proxyName = getIntent().getStringExtra(Constants.DataKeys.proxyNameKey);
        proxyIdCard = getIntent().getStringExtra("proxyIdCard");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout is set here rather than in initView, so every findViewById call has to come
        // after this line.
        setContentView(R.layout.activity_auth_signture);
        setTitleRes(R.string.auth_proxy_title);
        getLeftImage().setOnClickListener(this);
        signButton = findViewById(R.id.btn_sign);
        signButton.setOnClickListener(this);


        // The three placeholders are, in order, the hospital name, the patient name with ID
        // number, and the proxy name with ID number. For example, hospitalName "H" makes the text
        // start with "H:" followed by a line break.
        final String tmpl = "%s:\n　　本人%s因个人原因无法直接进行复印电子病历的操作办理，特授权委托%s全权负责办理此事，如有虚假，本人愿意承担相应法律责任。\n　　特此授权委托。";
        final String date = "委托人：%s\n%s";
        // String concatenation and String.format both turn a missing extra into the literal text
        // "null" inside the statement.
        String content = String.format(tmpl
                , hospitalName
                , patientName + "【身份证号码" + patientIdCard + "】"
                , proxyName + "【身份证号码" + proxyIdCard + "】");

        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(content);

        TextView tv_date = findViewById(R.id.tv_tail);
        // The tail line names the patient as the principal. The date is read from the clock when
        // the screen is built, so it is the day the screen opened, not the day the signature is
        // sent.
        tv_date.setText(String.format(date,patientName, StringUtil.formatDate(System.currentTimeMillis(), "yyyy年MM月dd日")));

        CheckBox checkBox = findViewById(R.id.checkbox);
        // The sign button is only usable while the agreement box is ticked, and unticking it
        // disables the button again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                signButton.setEnabled(isChecked);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_activity_left:{
                finish();
                break;
            }
            case R.id.btn_sign:{
                // Request code 1 is the value onActivityResult checks to recognise the signature
                // screen's reply.
                openActivityForResult(SigntureActivity.class,1);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed. Leaving SigntureActivity through its back button finishes it
        // without setResult, so the result code is not 200 and nothing is uploaded.
        if (requestCode == 1 && resultCode == 200) {
            String path = data.getStringExtra("identityPath");
            uploadSignature(path);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadSignature(String path){
        // The upload runs on the io scheduler, and results come back on the main thread because
        // the handler calls setResult, finish and a toast.
        UserApiManager.uploadOtherFile(new File(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context,"正在上传"){

                    @Override
                    public void onNext0(Object o) {
                        handleUploadResponse((HttpBaseUploadResponse) o);
                    }

                    @Override
                    public void onError0(Throwable e) {
                        // A failed request is only printed, and the screen stays open so the user
                        // can tap sign again.
                        e.printStackTrace();
                    }

                    public void handleUploadResponse(HttpBaseUploadResponse response){
                        // Status 1 means the server stored the file. Any other status shows the
                        // server's desc text and keeps the screen open.
                        if(response.status==1){
                            Intent intent= new Intent();
                            intent.putExtra("identityPath",response.imgpath);
                            setResult(200,intent);
                            finish();
                        }else
                            ToastUtils.getInstance(context).showText(response.desc,Toast.LENGTH_SHORT);
                    }
                });
    }
}
