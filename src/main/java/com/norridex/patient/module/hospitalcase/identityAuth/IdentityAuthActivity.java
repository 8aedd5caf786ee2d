/*
 * Guides the user to photograph the front of the patient's ID card and checks it against the
 * expected ID number before uploading it. The upload button has two roles, chosen by
 * idCardMatched. Until there is a match it opens the image picker with cropping. The chosen image
 * is shown on screen and sent to the presenter for recognition. The presenter calls
 * showIdCardResult or showError, and a recognised number equal to patientIdCard sets the flag and
 * relabels the button. The next press then asks the presenter to upload, and onUploadFinished
 * returns the server path with result code 200 under "identityPath".
 */
package com.norridex.patient.module.hospitalcase.identityAuth;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.lib.commom.activity.DrawablePreviewActivity;
import com.norridex.lib.commom.activity.PhotoPreviewActivity;
import com.norridex.lib.commom.imageSelector.MultiImageSelectorActivity;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.utils.ImageLoadUtils;

/**
 * 患者身份证上传及识别认证界面
 */

public class IdentityAuthActivity extends BasePatientBackActivity implements View.OnClickListener, IdentityAuthContract.View {

    private IdentityAuthPresenter presenter;

    private ImageView identityImage, exampleImage;
    private Button uploadButton;
    private TextView resultText, idCardTagText;

    /**
     * The ID number the recognised card must equal, as passed in by the caller.
     */
    private String patientIdCard;
    /**
     * Local path of the most recently picked card photo. It is null until the first pick, which
     * onActivityResult uses to run the example-image animation only once.
     */
    private String imagePath;
    /**
     * Becomes true only when the recognised number equals patientIdCard. While false, the upload
     * button opens the picker instead of uploading.
     */
    private boolean idCardMatched;


    @Override
    protected void initView() {
        // The activity is passed as the view, and the presenter also casts it to Context for its
        // progress dialogs and toasts.
        presenter = new IdentityAuthPresenter(this);
        patientIdCard = getIntent().getStringExtra("patientIdCard");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_identity_auth);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.upload_patient_id);

        identityImage = findViewById(R.id.iv_identity);
        exampleImage = findViewById(R.id.iv_example_id);
        exampleImage.setOnClickListener(this);
        uploadButton = findViewById(R.id.btn_uplaod);
        uploadButton.setOnClickListener(this);
        resultText = findViewById(R.id.tv_result);
        idCardTagText = findViewById(R.id.tv_idcard_tag);

        TextView tv_tip = findViewById(R.id.tv_tip);
        tv_tip.setText(Html.fromHtml("<html>请上传<font color='#6DCB92'>患者身份证</font>的正面照</html>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left: {
                finish();
                break;
            }
            // This listener is only attached in onActivityResult after a photo is picked, so the
            // preview always gets a non-null picturePath.
            case R.id.iv_identity:{
                Intent i = new Intent(context,PhotoPreviewActivity.class);
                i.putExtra("picturePath",imagePath);
                i.putExtra("readOnly",true);
                i.putExtra("noCache",true);
                context.startActivity(i);
                overridePendingTransition(R.anim.anim_alpha_in,R.anim.anim_alpha_out);
                break;
            }
            case R.id.iv_example_id:{
                Intent previewIntent = new Intent(context, DrawablePreviewActivity.class);
                previewIntent.putExtra("res_id",R.mipmap.photo_example_id);
                context.startActivity(previewIntent);
                overridePendingTransition(R.anim.anim_alpha_in,R.anim.anim_alpha_out);
                break;
            }
            case R.id.btn_uplaod: {
                // Uploads the photo that was already matched, or otherwise starts another pick.
                if(idCardMatched)
                    presenter.uploadIdentityImage(imagePath);
                else
                    selectIdCardImage();
                break;
            }
        }
    }

    /**
     * Opens the picker with the camera available and a crop box at a 316:200 aspect ratio. The
     * picker's reply comes back with request code 1.
     */
    private void selectIdCardImage(){
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("select_count_mode", 0);
        intent.putExtra("title_name",getString(R.string.title_select_id_card));
        intent.putExtra("after_operate",1);
        intent.putExtra("crop_aspect_x",316);
        intent.putExtra("crop_aspect_y",200);
        intent.putExtra("crop_size",800);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 200) {
            // Runs only on the first successful pick. The pivot is set to the top-left corner so
            // the example image scales from that corner.
            if(imagePath==null) {
                Animator anim = AnimatorInflater.loadAnimator(this, R.animator.anim_scale_x_y);
                anim.setTarget(exampleImage);
                exampleImage.setPivotX(0);
                exampleImage.setPivotY(0);
                anim.start();
            }

            // A new pick replaces the previous path, and recognition runs again on the new image.
            imagePath = data.getStringExtra("picturePath");
            ImageLoadUtils.loadImage(context,identityImage,imagePath);
            presenter.recognizeIdCard(imagePath);

            identityImage.setOnClickListener(this);
        }
    }

    @Override
    public void showError(String message) {
        // The dialog is not cancelable, so back presses and outside touches do not close it.
        MessageDialog dialog= DialogHelper.newLoadingDialog(context);
        dialog.setTitleText(R.string.alert_tips_title)
                .setContentText(message)
                .setOkButton(R.string.confirm, null)
                .setContentMaxLines(3);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showIdCardResult(String idCard) {
        idCardTagText.setVisibility(View.VISIBLE);
        resultText.setText(idCard);

        // The comparison is an exact string match, so any difference in a character or its case
        // counts as a mismatch.
        if (patientIdCard.equals(idCard)) {
            idCardMatched=true;
            // The button now reads confirm, and the next press takes the upload branch in onClick.
            uploadButton.setText(getString(R.string.confirm));
            resultText.setTextColor(getResources().getColor(R.color.main_blue));
        } else {
            resultText.setTextColor(getResources().getColor(R.color.font_red));

            // On a mismatch, the retake button goes straight back to the picker, while cancel
            // leaves the current photo and red result on screen.
            MessageDialog dialog=DialogHelper.newLoadingDialog(context);
            dialog.setTitleText(R.string.alert_tips_title)
                    .setContentText(R.string.idCard_diff)
                    .setOkButton(R.string.take_again, new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            selectIdCardImage();
                        }
                    })
                    .setCancelButton(R.string.cancel, null)
                    .setContentMaxLines(5);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onUploadFinished(String imagePath) {
        // Called by the presenter only after a status-1 upload, with the server's image path
        // rather than the local file.
        Intent intent = new Intent();
        intent.putExtra("identityPath", imagePath);
        setResult(200, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.refresh();
    }

}
