/*
 * Shows a confirmation page after an application is submitted, with the title, message and next
 * destination chosen by the integer "type" extra. The confirm button and the back key both go
 * through onBackPressed. That method opens the next screen and then finishes this one. Type 1
 * leads to the health-record web page. Types 0 and 2 open MainActivity and then NewDoctorActivity.
 * Any other value sets no title or message and simply finishes.
 */
package com.norridex.patient.module.hospitalcase.finish;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientActivity;
import com.norridex.patient.module.addDoctor.newDoctor.NewDoctorActivity;
import com.norridex.patient.module.follow.FollowWebViewActivity;
import com.norridex.patient.module.main.MainActivity;
import com.norridex.patient.utils.AppUtils;

/**
 * 申请完成提示页面
 *
 */
public class FinishApplyActivity extends BasePatientActivity implements View.OnClickListener {
    //type =0 没有就诊记录报到
    //type=1 导入电子病历申请完成
    //type=2 有就诊记录报到
    private int type;
    @Override
    protected void initView() {
        // A missing extra defaults to 0, which shows the report-in message for a patient without
        // visit records.
        type=getIntent().getIntExtra("type",0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_finish_apply);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        TextView tv_content = findViewById(R.id.tv_content);
        if(type==1) {
            setTitleText("导入就诊记录");
            tv_content.setText("导入就诊记录申请已提交，平台正在同步您的电子病历，预计耗时5~30分钟");
        }else if(type==0){
            setTitleText("随访报到");
            tv_content.setText("正在同步就诊记录，预计2小时内完成");
        }else if(type==2){
            setTitleText("随访报到");
            tv_content.setText("就诊记录同步完成，正在等待医生接受");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:{
                // Routing the button through onBackPressed means both ways out take the same
                // navigation.
                onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(type==1) {
            // The URL is the H5 base built from the server info with "health_record" appended. It
            // is passed to the web view under the "webViewUrl" key.
            StringBuilder url = AppUtils.buildH5Url(app.getServerInfo());
            url.append("health_record");
            Bundle bundle = new Bundle();
            bundle.putString("webViewUrl", url.toString());
            openActivity(FollowWebViewActivity.class,bundle);
        }else if(type==2||type==0){
            // NewDoctorActivity is started after MainActivity, so it ends up on top, with
            // MainActivity beneath it.
            openActivity(MainActivity.class);
            openActivity(NewDoctorActivity.class);
        }
        finish();
    }
}
