/*
 * Glide transformation that first center-crops the source to the requested output size. It then
 * draws that crop through a shader as one rounded rectangle into a new ARGB_8888 bitmap, which
 * leaves the pixels outside the corner arcs transparent. The intermediate crop is returned to the
 * pool, or recycled, once it has been drawn.
 */
package com.norridex.lib.commom.view.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 圆角转换：先居中裁剪到目标大小，再把四角切成半径为 radiusDp 的圆角。
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private final int radiusDp;
    /**
     * Corner radius in pixels, computed once from the dp value and the screen density; for
     * example, 8 dp at density 2.0 gives 16 px.
     */
    private final float radius;

    public RoundedCornersTransform(Context context, int radiusDp) {
        super(context);
        this.radiusDp = radiusDp;
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, getConfig(toTransform)),
                toTransform, outWidth, outHeight);
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // A crop that is the source bitmap itself is left alone because the caller still owns it;
        // any other crop is needed only until the shader has drawn it.
        if (cropped != toTransform && !pool.put(cropped)) {
            cropped.recycle();
        }
        return result;
    }

    /**
     * A bitmap whose config is unknown reports null, so the crop target falls back to ARGB_8888.
     */
    private static Bitmap.Config getConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    @Override
    public String getId() {
        // The dp radius is part of the id, so results drawn with different radii are cached apart.
        return "RoundedCornersTransform(radius=" + radiusDp + ")";
    }
}
