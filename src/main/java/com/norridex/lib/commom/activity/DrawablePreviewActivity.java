/*
 * Full-screen preview of a drawable resource passed by ID in the res_id extra. initView sets the
 * window full-screen, hides the header, makes any tap on or beside the image close the screen, and
 * has Glide load the resource into the zoomable PhotoView. Because finish is overridden, every
 * close path plays the preview exit animations.
 */
package com.norridex.lib.commom.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norridex.lib.commom.R;
import com.norridex.lib.commom.view.photoview.PhotoView;
import com.norridex.lib.commom.view.photoview.PhotoViewAttacher;

/**
 * 本地资源图片全屏预览页面
 */

public class DrawablePreviewActivity extends AppCompatActivity {

    private PhotoView photoView;
    private int resId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // Defaults to 0 when the res_id extra is absent.
        resId = getIntent().getIntExtra("res_id", 0);
        initView();
    }

    protected void initView() {
        photoView = findViewById(R.id.img_preview);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.layout_header).setVisibility(View.GONE);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                DrawablePreviewActivity.this.finish();
            }

            @Override
            public void onOutsidePhotoTap() {
                DrawablePreviewActivity.this.finish();
            }
        });

        Glide.with(DrawablePreviewActivity.this)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(photoView);
    }

    @Override
    public void finish() {
        super.finish();
        // Must come right after super.finish() so these animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.anim_preview_act_in, R.anim.anim_preview_act_out);
    }
}
