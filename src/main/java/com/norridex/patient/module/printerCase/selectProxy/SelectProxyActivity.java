/*
 * Lets the user pick a cropped photo of an authorization document, preview it or a bundled sample,
 * and upload it through the presenter. A path passed in by the intent is shown as the earlier
 * upload. A pick through MultiImageSelectorActivity replaces that path and enables the upload
 * button, whose enabled state also marks the path as a local file. On success the server path is
 * returned to the caller with result code 200 and the screen closes.
 */
package com.norridex.patient.module.printerCase.selectProxy;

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

import com.norridex.lib.commom.activity.DrawablePreviewActivity;
import com.norridex.lib.commom.activity.PhotoPreviewActivity;
import com.norridex.lib.commom.imageSelector.MultiImageSelectorActivity;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.utils.ImageLoadUtils;

public class SelectProxyActivity extends BasePatientBackActivity implements View.OnClickListener, SelectProxyContract.View {

    private SelectProxyContract.Presenter presenter;
    private ImageView proxyImage;
    /**
     * Holds either the path from the intent or the local file chosen in the picker; the upload
     * button's enabled state tells which.
     */
    private String proxyPath;
    private Button uploadButton;
    private ImageView demoImage;
    private TextView tipText;


    @Override
    protected void initView() {
        presenter = new SelectProxyPresenter(this);
        // May be null, in which case initData shows the sample image and the tip.
        proxyPath = getIntent().getStringExtra(Constants.DataKeys.proxyBookPathKey);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_proxy);
        setTitleRes(R.string.print_case_proxy_title);
        getLeftImage().setOnClickListener(this);
        proxyImage = findViewById(R.id.iv_proxy);
        proxyImage.setOnClickListener(this);
        demoImage = findViewById(R.id.img_demo);
        demoImage.setOnClickListener(this);
        this.findViewById(R.id.iv_upload).setOnClickListener(this);
        uploadButton = findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);
        tipText = findViewById(R.id.tv_tip);
        // Characters 7 and 8 of the tip are colored only when no document path exists yet.
        if (StringUtil.isEmpty(proxyPath)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.proxy_upload_tip));
            ssb.setSpan(new ForegroundColorSpan(0xFFFE7D0A), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(ssb);
            ImageLoadUtils.loadImageRes(context, proxyImage, R.mipmap.img_proxy);
        } else {
            ImageLoadUtils.loadFullImage(context, proxyImage, proxyPath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_proxy:
                String picturePath = proxyPath;
                // Tapping the image opens a read-only, uncached preview; with no path set, the tap
                // does nothing.
                if (StringUtil.isNotEmpty(proxyPath)) {
                    // a path that is not newly picked is relative to the file host
                    if (!uploadButton.isEnabled()) {
                        ServerInfo serverInfo = app.getServerInfo();
                        // The host is joined to the path with no separator added, so one of them
                        // must carry the slash.
                        picturePath = serverInfo.getFileAccessHost() + proxyPath;
                    }
                    Intent it = new Intent(context, PhotoPreviewActivity.class);
                    it.putExtra("picturePath", picturePath);
                    it.putExtra("readOnly", true);
                    it.putExtra("noCache", true);
                    context.startActivity(it);
                    overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                }
                break;
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.btn_upload:
                // An empty path gives a toast instead of a request.
                if (StringUtil.isEmpty(proxyPath)) {
                    showToast("请选择要上传的授权书", Toast.LENGTH_SHORT);
                    return;
                }
                presenter.uploadProxy(proxyPath);
                break;
            case R.id.img_demo:
                Intent demoIt = new Intent(context, DrawablePreviewActivity.class);
                // The sample is a bundled drawable passed by resource id, not a file path.
                demoIt.putExtra("res_id", R.mipmap.img_proxy_demo);
                startActivity(demoIt);
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                break;
            case R.id.iv_upload:
                Intent it = new Intent(context, MultiImageSelectorActivity.class);
                it.putExtra("show_camera", true);
                it.putExtra("select_count_mode", 0);
                it.putExtra("after_operate", 1);
                // The crop is taller than wide at 400:732, with single selection, camera and size
                // 1200. Request code 1 is the one onActivityResult checks.
                it.putExtra("crop_aspect_x", 400);
                it.putExtra("crop_aspect_y", 732);
                it.putExtra("crop_size", 1200);
                it.putExtra("title_name", "委托书");
                startActivityForResult(it, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 200) {
            proxyPath = data.getStringExtra("picturePath");
            ImageLoadUtils.loadImage(context, proxyImage, proxyPath);
            // Enabling the button here is also the marker the preview click uses to treat
            // proxyPath as a local file.
            uploadButton.setEnabled(true);
            tipText.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void showUploadedPath(String imgPath) {
        Intent intent = new Intent();
        // The server path goes under the same key initView reads, so a path returned here can be
        // passed back in later.
        intent.putExtra(Constants.DataKeys.proxyBookPathKey, imgPath);
        setResult(200, intent);
        finish();
        showToast("上传成功", Toast.LENGTH_SHORT);
    }

}
