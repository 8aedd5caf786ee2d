/*
 * Lets the user pick cropped photos of both sides of an identity card and uploads only the sides
 * that changed through the presenter. Paths passed in by the intent show the earlier images. A
 * pick through MultiImageSelectorActivity replaces a side's path, sets its picked flag and enables
 * the upload button. The upload click uses those flags to choose a one-path or two-path presenter
 * call. The presenter answers through showUploadedPath or showUploadedPaths, which return both
 * side paths to the caller with result code 200 and close the screen.
 */
package com.norridex.patient.module.printerCase.selectIdentity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.imageSelector.MultiImageSelectorActivity;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.utils.ImageLoadUtils;

public class SelectIdentityActivity extends BasePatientBackActivity implements View.OnClickListener, SelectIdentityContract.View {

    private SelectIdentityContract.Presenter presenter;
    private ImageView frontImage;
    private ImageView backImage;
    private TextView frontTip;
    private TextView backTip;
    private String frontPath;
    private String backPath;
    /**
     * Set only in onActivityResult; tells the upload click and showUploadedPath that the path on
     * this side is a local file picked here, not the one passed in.
     */
    private boolean frontPicked;
    private boolean backPicked;
    private Button uploadButton;

    @Override
    protected void initView() {
        presenter = new SelectIdentityPresenter(this);
        // Read before initData so the view setup can choose between the sample image and the
        // existing path; either extra may be null.
        frontPath = getIntent().getStringExtra(Constants.DataKeys.identityFrontPathKey);
        backPath = getIntent().getStringExtra(Constants.DataKeys.identityBackPathKey);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_identity);
        setTitleRes(R.string.print_case_upload_identity);
        getLeftImage().setOnClickListener(this);
        this.findViewById(R.id.iv_upload_front).setOnClickListener(this);
        this.findViewById(R.id.iv_upload_back).setOnClickListener(this);
        uploadButton = this.findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);
        frontTip = findViewById(R.id.tv_tip_front);
        backTip = findViewById(R.id.tv_tip_back);
        frontImage = findViewById(R.id.iv_identity_front);
        // With no path, the bundled sample image is shown and characters 7 and 8 of the tip are
        // colored; with a path, the image is loaded rounded and the tip is left as the layout sets
        // it.
        if (StringUtil.isEmpty(frontPath)) {
            ImageLoadUtils.loadImageRes(context, frontImage, R.mipmap.img_identity_front);
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.print_case_identity_tip_front));
            ssb.setSpan(new ForegroundColorSpan(0xFFFE7D0A), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            frontTip.setText(ssb);
        } else {
            ImageLoadUtils.loadRoundedImage(context, frontImage, frontPath);
        }
        backImage = findViewById(R.id.iv_identity_back);
        if (StringUtil.isEmpty(backPath)) {
            ImageLoadUtils.loadImageRes(context, backImage, R.mipmap.img_identity_back);
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.print_case_identity_tip_back));
            ssb.setSpan(new ForegroundColorSpan(0xFFFE7D0A), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            backTip.setText(ssb);
        } else {
            ImageLoadUtils.loadRoundedImage(context, backImage, backPath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.iv_upload_front:
                // Both sides open the same picker: single selection with camera, cropped at a
                // 316:200 aspect and size 1200. Only the title and the request code differ (1 for
                // front, 2 for back), and onActivityResult uses the code to tell the sides apart.
                Intent frontIntent = new Intent(context, MultiImageSelectorActivity.class);
                frontIntent.putExtra("show_camera", true);
                frontIntent.putExtra("select_count_mode", 0);
                frontIntent.putExtra("after_operate", 1);
                frontIntent.putExtra("crop_aspect_x", 316);
                frontIntent.putExtra("crop_aspect_y", 200);
                frontIntent.putExtra("crop_size", 1200);
                frontIntent.putExtra("title_name", "身份证正面");
                startActivityForResult(frontIntent, 1);
                break;
            case R.id.iv_upload_back:
                Intent backIntent = new Intent(context, MultiImageSelectorActivity.class);
                backIntent.putExtra("show_camera", true);
                backIntent.putExtra("select_count_mode", 0);
                backIntent.putExtra("after_operate", 1);
                backIntent.putExtra("crop_aspect_x", 316);
                backIntent.putExtra("crop_aspect_y", 200);
                backIntent.putExtra("crop_size", 1200);
                backIntent.putExtra("title_name", "身份证反面");
                startActivityForResult(backIntent, 2);
                break;
            case R.id.btn_upload:
                // Both sides need a path, from the intent or from a pick, before anything is sent.
                if (StringUtil.isEmpty(frontPath)) {
                    showToast("请上传身份证正面", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtil.isEmpty(backPath)) {
                    showToast("请上传身份证反面", Toast.LENGTH_SHORT);
                    return;
                }
                // Only newly picked files are uploaded. With both picked, two paths go up and the
                // answer arrives in showUploadedPaths. With one picked, one path goes up and
                // showUploadedPath fills in the other side from the kept path.
                if (frontPicked && backPicked) {
                    presenter.uploadImages(frontPath, backPath);
                } else if (frontPicked) {
                    presenter.uploadImages(frontPath);
                } else {
                    presenter.uploadImages(backPath);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Result code 200 from the picker marks a finished pick; any other code leaves both sides
        // unchanged.
        if (requestCode == 1 && resultCode == 200) {
            frontPath = data.getStringExtra("picturePath");
            ImageLoadUtils.loadImage(context, frontImage, frontPath);
            frontPicked = true;
            frontTip.setVisibility(View.GONE);
        } else if (requestCode == 2 && resultCode == 200) {
            backPath = data.getStringExtra("picturePath");
            ImageLoadUtils.loadImage(context, backImage, backPath);
            backPicked = true;
            backTip.setVisibility(View.GONE);
        }
        // Once either side has a new pick, the upload button is enabled and stays so.
        if (frontPicked || backPicked) {
            uploadButton.setEnabled(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void showUploadedPath(String imgPath) {
        Intent intent = new Intent();
        // frontPicked decides which side the single returned path belongs to, matching the branch
        // in onClick. For example, if only the back was picked, the server path goes under the
        // back key and frontPath, still the value from the intent, goes under the front key.
        if (frontPicked) {
            intent.putExtra(Constants.DataKeys.identityFrontPathKey, imgPath);
            intent.putExtra(Constants.DataKeys.identityBackPathKey, backPath);
        } else {
            intent.putExtra(Constants.DataKeys.identityFrontPathKey, frontPath);
            intent.putExtra(Constants.DataKeys.identityBackPathKey, imgPath);
        }
        setResult(200, intent);
        finish();
        showToast("上传成功", Toast.LENGTH_SHORT);
    }

    @Override
    public void showUploadedPaths(String frontPath, String backPath) {
        Intent intent = new Intent();
        intent.putExtra(Constants.DataKeys.identityFrontPathKey, frontPath);
        intent.putExtra(Constants.DataKeys.identityBackPathKey, backPath);
        setResult(200, intent);
        finish();
        showToast("上传成功", Toast.LENGTH_SHORT);
    }

}
