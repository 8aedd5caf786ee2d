/*
 * Shows a patient's name, phone and ID photos passed in through the intent, and runs an SMS-code
 * confirmation before submitting a follow-up registration. initView reads the extras and builds
 * photoUrls, and initData and onClick both read these values. Tapping submit opens a dialog whose
 * buttons hand off to the presenter. The presenter reports back through onAuthCodeSent,
 * onCountdown and onCountdownFinished, which drive the code button. Tapping a photo opens the
 * gallery on the full URL list at the matching position, and onDestroy dismisses the dialog and
 * calls presenter.refresh.
 */
package com.norridex.patient.module.hospitalcase.patientInfo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.activity.ComPhotoGalleryActivity;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ThumbnailPaths;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.network.httpresult.HttpPatientInfo;
import com.norridex.patient.utils.ImageLoadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatientInfoActivity extends BasePatientBackActivity implements View.OnClickListener, PatientInfoContract.View
{
    private PatientInfoContract.Presenter presenter;
    /**
     * Parcelable sent by the caller under "patientInfo". When isPatient is 0, two extra agent
     * photos are added to photoUrls and loaded into the agent views; otherwise the agent area is
     * hidden.
     */
    private HttpPatientInfo patientInfo;
    private Dialog dialog;
    private Button authCodeButton;
    private TextView tipText;
    private EditText authCodeInput;
    /**
     * The intent extras are forwarded unchanged to presenter.submit. The dialog does not use this
     * mobile; it masks the logged-in user's mobile from presenter.getMobile() instead.
     */
    private String mobile;
    private String cureNo;
    private Long doctorId;
    private String enterHospitalTime;
    /**
     * Full-size URLs for the gallery, each the file host plus a stored path. The order is
     * [idcardImg, powerOfAttorneyImg, patientIdcardImg] when isPatient is 0, and just
     * [patientIdcardImg] otherwise, so the patient's own card is last.
     */
    private List<String> photoUrls;

    /**
     * Shared by the three dialog buttons. It relies on dialog and authCodeInput, which
     * showAuthDialog binds.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_get_auth_code:
                    presenter.sendAuthCode();
                    break;
                case R.id.btn_comfirn:
                    String validateCode = authCodeInput.getText().toString();
                    // An empty code stops here with a toast and sends no request.
                    if (StringUtil.isEmpty(validateCode))
                    {
                        showToast(getString(R.string.toast_full_validate_code),Toast.LENGTH_SHORT);
                        return;
                    }
                    presenter.submit(validateCode, cureNo, doctorId, mobile, patientInfo.id, enterHospitalTime);
                    break;
                case R.id.btn_cancel:
                    // hide keeps the dialog object, so the next showAuthDialog reuses it without
                    // requesting a new code.
                    dialog.hide();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        presenter = new PatientInfoPresenter(this);
        patientInfo = getIntent().getParcelableExtra("patientInfo");
        mobile = getIntent().getExtras().getString("mobile");
        doctorId = getIntent().getExtras().getLong("doctorId");
        cureNo = getIntent().getExtras().getString("cureNo");
        enterHospitalTime = getIntent().getExtras().getString("enterHospitalTime");


        ServerInfo serverInfo = app.getServerInfo();
        String url = serverInfo.getFileAccessHost();
        photoUrls = new ArrayList<>();
        // Agent photos go first so that indices 0 and 1 match iv_agent_id and iv_agent_auth in
        // onClick.
        if (patientInfo.isPatient == 0) {
            photoUrls.add(url + patientInfo.idcardImg);
            photoUrls.add(url + patientInfo.powerOfAttorneyImg);
        }
        photoUrls.add(url + patientInfo.patientIdcardImg);
    }

    @Override
    protected void initData(Bundle bundle)
    {
        setContentView(R.layout.activity_patient_info);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.patient_info_title);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_phone = findViewById(R.id.tv_phone);
        tv_name.setText(patientInfo.patientName);
        tv_phone.setText(patientInfo.patientMobile);

        ImageView iv_idCard = findViewById(R.id.iv_id_card);
        ImageView iv_agentAuth = findViewById(R.id.iv_agent_auth);
        ImageView iv_agentId = findViewById(R.id.iv_agent_id);
        iv_idCard.setOnClickListener(this);
        iv_agentAuth.setOnClickListener(this);
        iv_agentId.setOnClickListener(this);
        // Thumbnails are shown here, while the gallery opens the full URLs held in photoUrls.
        ImageLoadUtils.loadFullImage(context,iv_idCard, ThumbnailPaths.getThumbnailUrl(patientInfo.patientIdcardImg));
        if (patientInfo.isPatient == 0) {
            ImageLoadUtils.loadFullImage(context,iv_agentAuth, ThumbnailPaths.getThumbnailUrl(patientInfo.powerOfAttorneyImg));
            ImageLoadUtils.loadFullImage(context,iv_agentId, ThumbnailPaths.getThumbnailUrl(patientInfo.idcardImg));
        }
        else
        {
            // Without an agent, the agent photo area is hidden and its images are never loaded.
            findViewById(R.id.layout_agent).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_activity_left:
                this.finish();
                break;
            case R.id.btn_submit:
                showAuthDialog();
                break;
            // Indices 0 to 2 are positions in photoUrls as built in initView.
            case R.id.iv_id_card:
                // size() - 1 gives 2 with agent photos and 0 without; both point at
                // patientIdcardImg.
                openPhotoGallery(photoUrls.size() - 1);
                break;
            case R.id.iv_agent_auth:
                openPhotoGallery(1);
                break;
            case R.id.iv_agent_id:
                openPhotoGallery(0);
                break;
        }
    }

    private void showAuthDialog()
    {
        // The dialog is built once, and that first open also requests a code. Later opens only
        // clear the input and the tip and show the dialog again; a new code then needs the code
        // button.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_sms_auth);
            dialog.setCanceledOnTouchOutside(false);
            TextView tv_info = dialog.findViewById(R.id.tv_info);
            String mobile = presenter.getMobile();
            // mask the middle digits of the mobile number
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
            tv_info.setText(getString(R.string.copy_record_info, mobile));
            authCodeButton = dialog.findViewById(R.id.btn_get_auth_code);
            authCodeButton.setOnClickListener(dialogClickListener);
            authCodeInput = dialog.findViewById(R.id.et_auth_code);
            tipText = dialog.findViewById(R.id.tv_tip);
            dialog.findViewById(R.id.btn_comfirn).setOnClickListener(dialogClickListener);
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(dialogClickListener);
            presenter.sendAuthCode();
        }
        authCodeInput.setText("");
        tipText.setText("");
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        // refresh unsubscribes the presenter's countdown, so its ticks stop reaching this
        // destroyed activity.
        presenter.refresh();
    }

    private void openPhotoGallery(int index) {
        Bundle bundle = new Bundle();
        // photoUrls is an ArrayList, so the cast to Serializable holds. The gallery gets every URL
        // plus the index to start on.
        bundle.putSerializable("photoList", (Serializable) photoUrls);
        bundle.putInt("currentIndex", index);
        openActivity(ComPhotoGalleryActivity.class, bundle);
    }

    @Override
    public void onAuthCodeSent() {
        showToast(R.string.alert_get_auth_code_success, Toast.LENGTH_SHORT);
    }

    @Override
    public void onCountdownFinished() {
        authCodeButton.setEnabled(true);
        authCodeButton.setText(getString(R.string.copy_record_get_auth_code));
    }

    @Override
    public void onCountdown(Long sec) {
        authCodeButton.setEnabled(false);
        // The button stays disabled while ticking and shows the remaining seconds with a seconds
        // suffix, from 60秒 down to 0秒.
        authCodeButton.setText(sec + "秒");
    }
}
