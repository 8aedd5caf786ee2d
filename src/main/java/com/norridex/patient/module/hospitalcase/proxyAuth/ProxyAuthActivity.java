/*
 * Lets the user pick an identity photo, preview it and upload it, then returns the server path to
 * the calling activity. selectIdentityPhoto opens the image selector with request code 1.
 * onActivityResult stores the chosen local path, shows the image and enables confirm. Confirm
 * uploads that file and, on status 1, finishes with result code 200 and the server's imgpath under
 * "identityPath". A bundled example image can be previewed full-screen at any time.
 */
package com.norridex.patient.module.hospitalcase.proxyAuth;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.activity.DrawablePreviewActivity;
import com.norridex.lib.commom.activity.PhotoPreviewActivity;
import com.norridex.lib.commom.imageSelector.MultiImageSelectorActivity;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseUploadResponse;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.utils.ImageLoadUtils;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProxyAuthActivity extends BasePatientBackActivity implements View.OnClickListener {


    private ImageView ivIdentity;
    private ImageView ivExampleId;
    private Button confirmButton;
    /**
     * Local file path of the picked photo, null until the first pick. onActivityResult uses that
     * null state to animate the example image only once.
     */
    private String identityPath;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_proxy_auth);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.upload_proxy_id);
        TextView tv_select = findViewById(R.id.tv_select);
        // setFlags replaces all of the paint's flags with the underline flag, which is why
        // anti-aliasing is switched back on next.
        tv_select.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_select.getPaint().setAntiAlias(true);
        tv_select.setOnClickListener(this);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        ivIdentity = findViewById(R.id.iv_identity);
        ivExampleId = findViewById(R.id.iv_example_id);
        ivExampleId.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                this.finish();
                break;
            case R.id.tv_select:
                selectIdentityPhoto();
                break;
            // Only reachable after a pick, because this listener is set in onActivityResult. It
            // previews the local file read-only and without caching.
            case R.id.iv_identity:
                Intent i = new Intent(context, PhotoPreviewActivity.class);
                i.putExtra("picturePath", identityPath);
                i.putExtra("readOnly", true);
                i.putExtra("noCache", true);
                context.startActivity(i);
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                break;
            case R.id.iv_example_id:
                Intent previewIntent = new Intent(context, DrawablePreviewActivity.class);
                previewIntent.putExtra("res_id", R.mipmap.photo_example_id);
                context.startActivity(previewIntent);
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                break;
            case R.id.btn_confirm:
                uploadIdentity();
                break;
        }

    }

    private void uploadIdentity() {
        // Uploads the locally picked file. identityPath is set in onActivityResult at the same
        // point that confirm is enabled.
        UserApiManager.uploadOtherFile(new File(identityPath)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context,"正在上传") {
            @Override
            public void onNext0(Object o) {
                onUploaded((HttpBaseUploadResponse) o);
            }

            @Override
            public void onError0(Throwable throwable) {
                // Errors are only printed, and the screen stays open so the user can confirm
                // again.
                throwable.printStackTrace();
            }

            public void onUploaded(HttpBaseUploadResponse response) {
                // On status 1, the caller receives the server-side imgpath, not the local path.
                // Any other status shows the server's desc and keeps the screen open.
                if (response.status == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("identityPath",response.imgpath);
                    setResult(200,intent);
                    finish();
                } else {
                    ToastUtils.getInstance(context).showText(response.desc,Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void selectIdentityPhoto() {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        // The selector options are passed through as given. Request code 1 is the code
        // onActivityResult matches.
        intent.putExtra("select_count_mode", 0);
        intent.putExtra("title_name", getString(R.string.title_select_id_card));
        intent.putExtra("after_operate", 2);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selector reports success with result code 200, the same code this activity returns
        // after a successful upload.
        if (requestCode == 1 && resultCode == 200) {
            // On the first pick only, the example image is scaled with its pivot at the top-left
            // corner. Later picks skip the animation.
            if (identityPath == null){
                Animator anim = AnimatorInflater.loadAnimator(this, R.animator.anim_scale_x_y);
                anim.setTarget(ivExampleId);
                ivExampleId.setPivotX(0);
                ivExampleId.setPivotY(0);
                anim.start();
            }
            // A new pick replaces the previous path, so confirm always uploads the latest photo.
            identityPath = data.getStringExtra("picturePath");
            ImageLoadUtils.loadImage(context, ivIdentity, identityPath);
            ivIdentity.setOnClickListener(this);
            confirmButton.setEnabled(true);
        }
    }
}
