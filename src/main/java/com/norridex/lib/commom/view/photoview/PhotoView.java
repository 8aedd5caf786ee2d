/*
 * ImageView that hands zooming, panning and tap handling to an attacher created in its
 * constructor. Setting a drawable, a resource or a URI, and any change of size, all make the
 * attacher refit the picture and clear the user's zoom. Setting a tap listener also marks the view
 * clickable.
 */
package com.norridex.lib.commom.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的 ImageView（见 PhotoViewAttacher），单击回调 OnPhotoTapListener
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
        setClickable(true);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check is needed because the ImageView super constructor can reach this
        // override, for example when an image comes from XML attributes, before the attacher field
        // is assigned.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the area the image is fitted into, so the base placement must be
        // rebuilt; this runs after construction, so the attacher is already set.
        attacher.update();
    }

    /**
     * 非触摸的点击（无障碍服务等）按点在视图中央处理
     */
    @Override
    public boolean performClick() {
        super.performClick();
        attacher.dispatchTap(getWidth() / 2f, getHeight() / 2f);
        // The click is reported as handled even when no tap listener is set.
        return true;
    }
}
