/*
 * Glide transformation that cuts a loaded bitmap to the shape of a drawable mask. transform paints
 * the mask onto a same-size ARGB_8888 bitmap, taken from Glide's pool when one is free. It then
 * draws the source over the mask with a SRC_IN paint, so only source pixels where the mask has
 * alpha remain, at the mask's alpha.
 */
package com.norridex.lib.commom.view.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.norridex.lib.commom.util.ResourceUtil;

/**
 * Glide蒙版转换，传入一个drawable对象的资源id通过构造参数传递进去
 */
public class MaskTransformation implements Transformation<Bitmap> {
    /**
     * One static paint is shared by every instance, and its xfermode is set once in the static
     * block.
     */
    private static Paint maskPaint = new Paint();

    static {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private int maskResId;
    private BitmapPool bitmapPool;
    private Context context;

    public MaskTransformation(Context context, int maskResId) {
        this(context, Glide.get(context).getBitmapPool(), maskResId);
    }

    public MaskTransformation(Context context, BitmapPool pool, int maskResId) {
        this.bitmapPool = pool;
        this.context = context.getApplicationContext();
        this.maskResId = maskResId;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();//获取bitmap
        int width = source.getWidth();
        int height = source.getHeight();
        // The output keeps the source's size; outWidth and outHeight are not used.
        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            //创建一个bitmap对象
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        //获取drawable蒙版
        Drawable mask = ResourceUtil.getDrawable(context, maskResId);
        Canvas canvas = new Canvas(result);
        mask.setBounds(0, 0, width, height);//这里要设置边界
        mask.draw(canvas);//将蒙版画到画布上
        // Order matters here: SRC_IN keeps the source only where the destination already has
        // alpha, so the mask must be drawn first.
        canvas.drawBitmap(source, 0, 0, maskPaint);//将原本的bitmap通过指定的画笔画到画布上
        return BitmapResource.obtain(result, bitmapPool);
    }

    /**
     * Two instances with the same mask resource give the same id, so Glide's cache treats their
     * results as equal.
     */
    @Override
    public String getId() {
        //返回当前转换器的唯一标示：这里使用蒙版资源名
        return "MaskTransformation(maskId=" + context.getResources().getResourceEntryName(maskResId) + ")";
    }
}
