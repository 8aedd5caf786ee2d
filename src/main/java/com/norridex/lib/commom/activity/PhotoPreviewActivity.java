/*
 * Previews one image, either read-only or as a confirm step that hands its path back. onCreate
 * reads picturePath, readOnly and noCache from the intent before initView, which depends on
 * readOnly: read-only mode goes full-screen, hides the header and closes on any tap, while the
 * other mode wires the header's confirm text and back icon. Both modes then call loadImage, whose
 * Glide request caches according to noCache and reports to a SimpleTarget that drives the spinning
 * loading view and sets the drawable on the PhotoView. finish is overridden so every exit plays
 * the preview animations.
 */
package com.norridex.lib.commom.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norridex.lib.commom.R;
import com.norridex.lib.commom.view.photoview.PhotoView;
import com.norridex.lib.commom.view.photoview.PhotoViewAttacher;

/**
 * 图片预览界面
 */

public class PhotoPreviewActivity extends AppCompatActivity {

    private PhotoView photoView;
    private ImageView loadingView;
    // 图片路径
    private String picturePath;
    // 是否只读
    private boolean readOnly;
    // 是否跳过缓存
    private boolean noCache;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        picturePath = getIntent().getStringExtra("picturePath");
        // 是否只读
        readOnly = getIntent().getBooleanExtra("readOnly", false);
        // 是否跳过缓存
        noCache = getIntent().getBooleanExtra("noCache", false);
        initView();
    }


    protected void initView () {
        photoView = findViewById(R.id.img_preview);
        loadingView = findViewById(R.id.iv_loading);

        // Tap-to-close is only installed in read-only mode; in the other mode this activity does
        // not handle taps on the image.
        if(readOnly) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findViewById(R.id.layout_header).setVisibility(View.GONE);

            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    PhotoPreviewActivity.this.finish();
                }

                @Override
                public void onOutsidePhotoTap() {
                    PhotoPreviewActivity.this.finish();
                }
            });
        }
        else {
            // Returns the path it was opened with, unchanged, under the picturePath key with
            // result code 200.
            findViewById(R.id.tv_activity_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 将图片路径返回给调用者
                    Intent intent = new Intent();
                    intent.putExtra("picturePath", picturePath);
                    setResult(200, intent);
                    PhotoPreviewActivity.this.finish();
                }
            });
            findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPreviewActivity.this.finish();
                }
            });
        }

        loadImage(picturePath);
    }

    private void loadImage (String path) {
        DrawableRequestBuilder<String> toLoadBuilder = Glide.with(PhotoPreviewActivity.this)
                .load(path)
                .fitCenter()
                .crossFade();

        // noCache turns off both the disk and the memory cache, so the path is decoded afresh even
        // if an earlier copy under the same path is cached.
        if(noCache) {
            toLoadBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            toLoadBuilder.skipMemoryCache(true);
        } else {
            // Otherwise both the source data and the transformed result are kept on disk.
            toLoadBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        // With a custom target, nothing reaches the PhotoView except in onResourceReady;
        // onLoadFailed only hides the spinner and leaves the view as it was.
        toLoadBuilder.into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                Animation anim = AnimationUtils.loadAnimation(PhotoPreviewActivity.this, R.anim.anim_dialog_load);
                loadingView.startAnimation(anim);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                photoView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a spinner that is still running when the screen closes before the load finishes.
        loadingView.clearAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_preview_act_in, R.anim.anim_preview_act_out);
    }
}
