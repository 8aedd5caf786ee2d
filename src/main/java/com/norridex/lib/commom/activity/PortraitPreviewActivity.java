/*
 * Full-screen portrait viewer that shows a thumbnail first and then the original image. initView
 * hides the header, closes on any tap, and has Glide put the thumbnail for picturePath, as
 * ThumbnailPaths maps it, straight into the PhotoView, with default_photo on error. An Rx timer
 * then calls loadImage for the original path 300 ms later on the main thread; its SimpleTarget
 * shows a spinner and swaps in the full image on success. The timer's subscription is kept so
 * onDestroy can cancel a load that has not yet started.
 */
package com.norridex.lib.commom.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norridex.lib.commom.R;
import com.norridex.lib.commom.util.ThumbnailPaths;
import com.norridex.lib.commom.view.photoview.PhotoView;
import com.norridex.lib.commom.view.photoview.PhotoViewAttacher;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 图片预览界面
 */

public class PortraitPreviewActivity extends AppCompatActivity {

    private PhotoView photoView;
    private ImageView loadingView;
    // 图片路径
    private String picturePath;
    /**
     * Pending delayed load of the original image; cancelled in onDestroy.
     */
    private Subscription loadSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        picturePath = getIntent().getStringExtra("picturePath");
        initView();
    }


    protected void initView () {
        photoView = findViewById(R.id.img_preview);
        loadingView = findViewById(R.id.iv_loading);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.layout_header).setVisibility(View.GONE);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                PortraitPreviewActivity.this.finish();
            }

            @Override
            public void onOutsidePhotoTap() {
                PortraitPreviewActivity.this.finish();
            }
        });
        // 先加载缩略图，然后再加载原图
        Glide.with(PortraitPreviewActivity.this)
                .load(ThumbnailPaths.getThumbnailUrl(picturePath))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .crossFade()
                .error(R.drawable.default_photo)
                .into(photoView);

        // delay emits on Rx's computation scheduler by default, so observeOn moves the call back
        // to the main thread before loadImage starts a Glide request for the views.
        loadSubscription = Observable.just(picturePath).delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String path) {
                loadImage(path);
            }
        });
    }

    private void loadImage (String path) {
        // override(500, 500) with fitCenter decodes the original to fit a 500x500 box while
        // keeping its aspect ratio, so a 2000x1500 photo becomes 500x375.
        Glide.with(PortraitPreviewActivity.this)
                .load(path)
                .fitCenter()
                .override(500, 500)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        Animation anim = AnimationUtils.loadAnimation(PortraitPreviewActivity.this, R.anim.anim_dialog_load);
                        loadingView.startAnimation(anim);
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // Replaces the thumbnail; if the load fails instead, the thumbnail or
                        // default_photo stays in place.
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
        loadingView.clearAnimation();
        // The subscription is set in initView; unsubscribing also stops a delayed emission that
        // has not fired yet.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_preview_act_in, R.anim.anim_preview_act_out);
    }
}
