/*
 * Records freehand strokes. The stroke being drawn is kept in path, and when the finger lifts it
 * is painted into an off-screen white bitmap that holds all finished strokes. onDraw draws that
 * bitmap and then the live path, and the two together make up what is shown. onSizeChanged creates
 * the bitmap and carries old content across, clear wipes it, and save writes it as a JPEG at
 * quality 100. touched tells whether a stroke has begun since the last clear.
 */
package com.norridex.patient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板:白底黑字,可清空,可保存为 jpg 文件
 */
public class SignatureView extends View {

    private Paint paint;
    private Path path;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private float lastX;
    private float lastY;
    private boolean touched = false;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke width is 8 × density / 2, which is 4 dp or 12 px at density 3.
        paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density / 2);
        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects zero sizes, so the existing cache is kept as it is.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = cacheBitmap;
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(Color.WHITE);
        if (old != null) {
            // The new bitmap is filled white before the old one is drawn at its top-left. Growing
            // keeps existing strokes and leaves the new area white; shrinking crops them.
            cacheCanvas.drawBitmap(old, 0, 0, null);
            // The old bitmap is recycled only after it has been copied, since drawing a recycled
            // bitmap throws.
            old.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent views such as scroll containers from taking over the gesture in the
                // middle of a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                touched = true;
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint between the previous and current points, with the
                // previous point as control, to smooth the line. Moving from (0,0) to (10,4) ends
                // this segment at (5,2).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the stroke at the lift point and paints it into the bitmap. If no bitmap
                // exists yet, the stroke is dropped.
                path.lineTo(x, y);
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                // Resetting the path after it is baked in stops onDraw from drawing the stroke
                // twice.
                path.reset();
                break;
        }
        invalidate();
        // Returning true for every event keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * 是否已经签过名
     */
    public boolean getTouched() {
        return touched;
    }

    /**
     * 清空签名
     */
    public void clear() {
        path.reset();
        if (cacheCanvas != null) {
            // Paints white over the existing cache instead of allocating a new bitmap.
            cacheCanvas.drawColor(Color.WHITE);
        }
        touched = false;
        invalidate();
    }

    /**
     * 将签名保存为 jpg 文件
     *
     * @param filePath 文件路径
     */
    public void save(String filePath) throws IOException {
        if (cacheBitmap == null) {
            // No bitmap exists before the view first gets a non-zero size, so there is nothing to
            // save.
            throw new IOException("signature view has no size");
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // If the parent directories could not be created, this constructor throws
        // FileNotFoundException, which is an IOException.
        FileOutputStream out = new FileOutputStream(file);
        try {
            cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            // The stream is closed even if compress or flush throws.
            out.close();
        }
    }
}
