/*
 * Shows the settings page for a followed doctor. initView reads doctorId, doctorName and
 * followupRelationId from the launching intent and builds a DoctorDao for the current user;
 * initData wires the feedback entry and the end-follow button. The feedback entry opens
 * ComplaintActivity with the doctor's id and name and no ENTER_FLAG, so that page opens in
 * complaint mode. Ending the follow first asks for confirmation in a dialog that is created once.
 * It then calls DoctorManager.terminateFollow and, on status 1, deletes the local doctor record,
 * posts a "newDoctorsCountChanged" event and opens MainActivity.
 */
package com.norridex.patient.module.doctorDetail.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.module.main.MainActivity;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 医生关注设置页面
 */
public class DoctorSetActivity extends BasePatientBackActivity implements View.OnClickListener{

	/**
	 * Filled in initView from intent extras. The launching intent must carry extras, because
	 * getExtras() is dereferenced directly.
	 */
	private Long doctorId;
    /**
     * Read with getLong and no default, so a missing extra gives 0.
     */
    private Long followupRelationId;
    private String doctorName;
    private MessageDialog confirmDialog;
	/**
	 * Scoped to the logged-in user's id, so app.getUserInfo() must be non-null when initView runs.
	 */
	private DoctorDao service;
	@Override
	protected void initView() {
		UserInfo userInfo = app.getUserInfo();
        Bundle data = getIntent().getExtras();
		doctorId = data.getLong("doctorId",0l);
        doctorName = data.getString("doctorName");
        followupRelationId = data.getLong("followupRelationId");
        // initView must run before any click, because terminateFollow uses this DAO.
        service = new DoctorDao(context,userInfo.userId);
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_doctor_detail_set);
		setTitleRes(R.string.doctor_detail_setting);
		getLeftImage().setOnClickListener(this);

        findViewById(R.id.tv_me_setting).setOnClickListener(this);
        findViewById(R.id.btn_end_follow).setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_me_setting://意见和反馈

			// ENTER_FLAG is not set here, so ComplaintActivity shows the complaint title and the
			// prefilled doctor text.
			Intent intent  = new Intent(context, ComplaintActivity.class);
			intent.putExtra("doctorId",doctorId);
            intent.putExtra("doctorName",doctorName);
			startActivity(intent);
			break;
            case R.id.btn_end_follow://终止关注
                // The dialog is built on the first click and reused later; only its OK button
                // starts terminateFollow.
                if(confirmDialog == null){
                    confirmDialog = DialogHelper.newLoadingDialog(context);
                    confirmDialog.setContentText(context.getString(R.string.toast_confirm_end_follow))
                            .setCancelButton(R.string.cancel,getResources().getColor(R.color.gray_text),null)
                            .setOkButton(R.string.confirm,getResources().getColor(R.color.holo_red_light), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    terminateFollow();
                                }
                            });;
                }
                confirmDialog.show();
                break;
		case R.id.img_activity_left:
			finish();
			break;
		}
	}


    /**
     * 终止关注
     */
    private void terminateFollow(){
        // The request runs on the io scheduler and results come back on the main thread, so the
        // DAO delete, the event post and the navigation in onResult all run on the UI thread.
        DoctorManager.terminateFollow(doctorId,followupRelationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpResult>(context){
                    @Override
                    public void onNext0(HttpResult httpResult) {
                        onResult(httpResult);
                    }

                    public void onResult(HttpResult t) {
                        // Only status 1 changes anything here; other statuses leave the local
                        // record and the page as they are.
                        if(t.status == 1){
                            service.deleteDoctor(doctorId);
                            // Tells any EventBus subscribers that the number of followed doctors
                            // changed, after the local record is gone.
                            EventBus.getDefault().post(
                                    new EventMessage("newDoctorsCountChanged")
                            );
                            openActivity(MainActivity.class);
                            showToast(getString(R.string.toast_termination_follow_success),Toast.LENGTH_SHORT);
                        }
                    }
                });

    }


}
