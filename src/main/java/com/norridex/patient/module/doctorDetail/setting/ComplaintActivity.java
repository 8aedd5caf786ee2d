/*
 * Shows a feedback or complaint screen. initData reads the intent extras and picks a mode: general
 * feedback when ENTER_FLAG is "meFrag", otherwise a doctor complaint with the doctor's details
 * prefilled. afterTextChanged keeps the submit button disabled until the trimmed text has at least
 * maxLength characters, and shows how many are still missing. Submitting shows a loading indicator
 * and sends the trimmed text through UserApiManager.submitFeedback. FeedbackCallback dismisses the
 * indicator, then either toasts success and finishes the page on status 1 or shows an error toast.
 */
package com.norridex.patient.module.doctorDetail.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.StringHttpResultCallback;
import com.norridex.lib.commom.network.http.result.HttpBasePostResponse;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.utils.LogUtils;

import okhttp3.Request;

/**
 * 投诉反馈页面，或意见反馈页面
 */
public class ComplaintActivity extends BasePatientBackActivity implements TextWatcher,View.OnClickListener{
	//允许反馈的最少字数
	private final int maxLength = 10;

	/**
	 * Created in initView and reused for every submission.
	 */
	private FeedbackCallback callback;
	private EditText feedbackInput;
	private TextView tipsView;
	private Button submitButton;
	/**
	 * Becomes null when the launching intent carries no ENTER_FLAG, which selects complaint mode.
	 */
	private String enterFlag="";

	
	class FeedbackCallback extends StringHttpResultCallback{
		@Override
		public void onFailure(Request request, Exception e) {
			dismissLoading();
			showToast(R.string.error_operate_failure,Toast.LENGTH_SHORT);
		}
		@Override
		public void onResponse(HttpBasePostResponse response) {
			dismissLoading();
			LogUtils.logVerbose(tag, "------FeedbackCallback.onResponse = "+response);
			if(response.status == 1){//成功
				showToast(R.string.toast_feedback_submit_success,Toast.LENGTH_SHORT);
				finish();
			}else{
				String errorInfo = response.desc;
				// Statuses 2 and 5 replace the server's desc with a generic failure message; any
				// other non-1 status shows desc as sent.
				if(response.status == 2 || response.status==5){
					errorInfo = getString(R.string.error_operate_failure);
				}
				showToast(errorInfo,Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void initView() {
		callback = new FeedbackCallback();
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_complaint);
		getLeftImage().setOnClickListener(this);

        Intent intent  = getIntent();
        String name = intent.getStringExtra("doctorName");
		// A missing extra gives 0, which then appears in the prefilled complaint text.
		Long doctorId =intent.getLongExtra("doctorId",0) ;
		//传递一个标识符enterFlag，用来区分是从我的页面还是医生页面进入的
		enterFlag = intent.getStringExtra("ENTER_FLAG");
        feedbackInput = findViewById(R.id.et_feedback);
        feedbackInput.addTextChangedListener(this);
        submitButton = findViewById(R.id.btn_feedback_submit);
        submitButton.setOnClickListener(this);
        // Starts disabled. The watcher is registered before the complaint text is prefilled, so
        // that setText already runs afterTextChanged and sets the button and tip for the prefilled
        // text.
        submitButton.setEnabled(false);
        tipsView = findViewById(R.id.tv_feedback_tips);
        // The tip starts with the full count of maxLength characters still needed.
        tipsView.setText(getString(R.string.hint_feedback_number_tips,maxLength));

        //判断是否从我的进入过来,判断是投诉还是意见反馈
		if(enterFlag!=null && enterFlag.equals("meFrag")){
			setTitleRes(R.string.setting_feedback);
			feedbackInput.setHint(R.string.feedback_hint);
		}else{
			setTitleRes(R.string.doctor_detail_complaint);
			feedbackInput.setText("医生："+name+" 悦康号："+doctorId+" ");
			//反馈输入框光标显示到文字最后
			feedbackInput.setSelection(feedbackInput.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feedback_submit:
			// The button is enabled only when this trimmed text has at least maxLength characters,
			// so a shorter text cannot be submitted.
			String fb = feedbackInput.getText().toString().trim();
			//执行反馈
			showLoading(getString(R.string.alert_tips_loading));
			UserApiManager.submitFeedback(fb,callback);
			break;
		// The back arrow closes the page without submitting.
		case R.id.img_activity_left:
			finish();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Trimming means whitespace-only input counts as 0 characters.
		String content = s.toString().trim();
	    int length = content.length();
		// For example, 4 trimmed characters with maxLength 10 keep the button disabled and show 6
		// in the tip.
		if(length < maxLength){
			submitButton.setEnabled(false);
			tipsView.setVisibility(View.VISIBLE);
			tipsView.setText(getString(R.string.hint_feedback_number_tips,(maxLength - length)));
		}else{
			tipsView.setVisibility(View.GONE);
			submitButton.setEnabled(true);
		}
	}
}
