/*
 * Hosts the image-grid fragment, configured from the launching intent, and finishes with the
 * chosen picture path(s) under result code 200. When select_count_mode is 1, the fragment's select
 * and deselect callbacks keep selectedPaths up to date, and the confirm button returns that whole
 * list. Otherwise a clicked or newly captured image is, depending on afterOperate, previewed,
 * returned at once, or scaled and cropped with UCrop. Preview and gallery screens reply under
 * request code 1 and UCrop under 69, and onActivityResult passes their single path back to the
 * caller.
 */
package com.norridex.lib.commom.imageSelector;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridex.component.imageSelector.model.Image;
import com.norridex.lib.commom.ResourceIds;
import com.norridex.lib.commom.activity.ComPhotoGalleryActivity;
import com.norridex.lib.commom.activity.PhotoPreviewActivity;
import com.norridex.lib.commom.base.BaseSwipeBackActivity;
import com.norridex.lib.commom.util.ImageUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图片选择器界面
 */
public class MultiImageSelectorActivity extends BaseSwipeBackActivity implements View.OnClickListener, MultiImageSelectorFragment.ImageSelectionListener {

    /**
     * select mode(单选、多选)
     */
    private int selectCountMode;

    public final int maxSize = 600;

    /**
     * Result data set
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * 标题
     */
    private String title;
    /**
     * 选择图片后操作的方式：0，预览；1，剪切；2，不进行操作，直接返回图片
     */
    private int afterOperate;

    /**
     * 剪切模式下，设定比例 X 值
     */
    private int cropAspectX;
    /**
     * 剪切模式下，设定比例 Y 值
     */
    private int cropAspectY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Each option falls back to a default when absent: at most 9 images, mode 1, camera shown,
        // preview after a click, and a 1:1 crop.
        final Intent intent = getIntent();

        int maxCount = intent.getIntExtra("max_select_count", 9);
        selectCountMode = intent.getIntExtra("select_count_mode", 1);
        boolean isShow = intent.getBooleanExtra("show_camera", true);

        // Preselected paths are only honoured in mode 1; in any other mode the list stays empty.
        if (selectCountMode == 1 && intent.hasExtra("default_list")) {
            selectedPaths = intent.getStringArrayListExtra("default_list");
        }
        title = intent.getStringExtra("title_name");
        afterOperate = intent.getIntExtra("after_operate", 0);
        cropAspectX = getIntent().getIntExtra("crop_aspect_x", 1);
        cropAspectY = getIntent().getIntExtra("crop_aspect_y", 1);
        Bundle bundle = new Bundle();
        bundle.putInt("max_select_count", maxCount);
        bundle.putInt("select_count_mode", selectCountMode);
        bundle.putBoolean("show_camera", isShow);
        // Passing the current list lets the fragment mark the preselected images as already
        // chosen.
        bundle.putStringArrayList("default_result", selectedPaths);

        // The commit runs asynchronously, so the image_grid container must be in the layout by the
        // time the transaction executes.
        getSupportFragmentManager().beginTransaction()
                .add(ResourceIds.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle))
                .commit();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(ResourceIds.layout.activity_default);

        findViewById(ResourceIds.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // title and selectCountMode are set in initView, so the title and confirm button reflect
        // the intent only if initView has run before this method.
        if (!StringUtil.isEmpty(title)) {
            TextView textView = ((TextView) findViewById(ResourceIds.id.tv_activity_title));
            textView.setText(title);
        }
        if (selectCountMode == 1) {
            TextView confirm = findViewById(ResourceIds.id.tv_confirm);
            confirm.setVisibility(View.VISIBLE);
            confirm.setOnClickListener(this);
        }
    }


    @Override
    public void onImageClick(List<Image> result, int index) {
        Image image = result.get(index);

        // Any value other than 0 or 2 falls through to cropping, not just 1.
        if (afterOperate == 0) {
            openGallery(result, index);
        } else if (2 == afterOperate) {
            Intent intent = new Intent();
            intent.putExtra("picturePath", image.path);
            setResult(200, intent);
            finish();
            overridePendingTransition(ResourceIds.anim.anim_alpha_in, ResourceIds.anim.anim_alpha_out);
        } else {
            cropImage(new File(image.path));
        }
    }

    /**
     * The contains check keeps each path at most once, so selecting the same image twice adds
     * nothing.
     */
    @Override
    public void onImageSelected(String path) {
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
    }

    @Override
    public void onImageDeselected(String path) {
        // remove(Object) drops the first matching entry, and with no duplicates that is the only
        // one.
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        }
    }

    @Override
    public void onCameraImageCaptured(File imageFile) {
        if (imageFile != null) {
            // Asking the media scanner to index the new file makes the photo show up in the device
            // gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

            // For a captured photo, mode 0 opens a single-image preview rather than the gallery of
            // all images.
            if (afterOperate == 0) {
                previewImage(imageFile.getPath());
            } else if (2 == afterOperate) {
                Intent intent = new Intent();
                intent.putExtra("picturePath", imageFile.getAbsolutePath());
                setResult(200, intent);
                finish();
                overridePendingTransition(ResourceIds.anim.anim_alpha_in, ResourceIds.anim.anim_alpha_out);
            } else {
                cropImage(imageFile);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is shared by previewImage and openGallery, and each is expected to reply
        // with 200 and a "picturePath" string.
        if (requestCode == 1 && resultCode == 200) {
            String picPath = data.getStringExtra("picturePath");
            Intent intent = new Intent();
            intent.putExtra("picturePath", picPath);
            setResult(200, intent);
            finish();
            overridePendingTransition(ResourceIds.anim.anim_alpha_in, ResourceIds.anim.anim_alpha_out);
        } else if (requestCode == 69 && resultCode == RESULT_OK) {
            Uri resultUri = UCrop.getOutput(data);
            String filePath = resultUri.getPath();

            Intent intent = new Intent();
            intent.putExtra("picturePath", filePath);
            setResult(200, intent);
            finish();
            overridePendingTransition(ResourceIds.anim.anim_alpha_in, ResourceIds.anim.anim_alpha_out);
        }
        // Results matching neither branch still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cropImage(File imageFile) {
        // A missing file is ignored silently, so the user stays on the grid.
        if (!imageFile.exists()) return;

        File directory = com.norridex.component.imageSelector.utils.FileUtils.getCacheDirectory(context);
        // A millisecond timestamp names the copy, for example 1700000000000.jpg, in the selector's
        // cache directory.
        String outPath = directory.getPath() + File.separator + System.currentTimeMillis() + ".jpg";

        // Cropping starts only if the scaled copy was written; on failure nothing happens.
        boolean isScaleFile = ImageUtils.scaleImageFile(imageFile.getPath(), outPath);
        if (isScaleFile) {
            Uri dstUri = Uri.fromFile(new File(outPath));
            // Source and destination are the same scaled copy, so UCrop overwrites it and the
            // user's original file is left untouched.
            Uri srcUri = dstUri;
            // 裁剪图片
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(ResourceIds.color.main_blue));
            options.setStatusBarColor(Color.BLACK);
            options.setHideBottomControls(true);

            // start launches the crop screen for a result, which comes back through
            // onActivityResult with request code 69.
            UCrop.of(srcUri, dstUri).withAspectRatio(cropAspectX, cropAspectY).withOptions(options).start(this);
        }
    }

    private void previewImage(String picPath) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("picturePath", picPath);
        intent.putExtra("readOnly", false);
        startActivityForResult(intent, 1);
    }

    private void openGallery(final List<Image> result, int index) {
        List<String> photoPathList = new ArrayList<String>();
        for (Image piphoto : result) {
            photoPathList.add(piphoto.path);
        }

        Intent intent = new Intent(context, ComPhotoGalleryActivity.class);
        // The list is passed as Serializable; the receiver must read photoList back as a list of
        // path strings.
        intent.putExtra("photoList", (Serializable) photoPathList);
        intent.putExtra("currentIndex", index);
        intent.putExtra("full_screen", false);

        startActivityForResult(intent, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing Glide's memory cache frees the bitmaps loaded for the grid thumbnails after the
        // screen is gone.
        Glide.get(getApplication()).clearMemory();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.id.tv_confirm) {
            Intent data = new Intent();
            // Here "picturePath" holds an ArrayList of paths, not a single String as in the other
            // results, and "mode" true tells the caller which form it received.
            data.putExtra("picturePath", selectedPaths);
            data.putExtra("mode", true);
            setResult(200, data);
            finish();
            overridePendingTransition(ResourceIds.anim.anim_alpha_in, ResourceIds.anim.anim_alpha_out);
        }
    }
}
