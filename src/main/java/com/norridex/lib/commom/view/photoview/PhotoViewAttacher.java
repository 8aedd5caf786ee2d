/*
 * Adds pinch zoom, double-tap zoom, dragging and tap reporting to an ImageView by switching it to
 * matrix scaling and installing itself as the touch listener. Two matrices are combined:
 * baseMatrix fits the drawable centered inside the padding, and suppMatrix holds the user's scale
 * and translation. Every gesture edits suppMatrix and then calls applyMatrix, which clamps the
 * translation and gives the view base followed by supp. On each touch event the scale detector
 * runs first and the gesture detector second. The parent is kept from intercepting until a drag
 * reaches a left or right image edge.
 */
package com.norridex.lib.commom.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放与拖动：双指缩放、双击放大/还原、放大后拖动，单击回调 OnPhotoTapListener。
 * 图片先按 FIT_CENTER 摆放，用户的缩放和平移叠加在其上。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {

        /**
         * 点在图片上
         *
         * @param x 点击处在图片宽度上的比例（0 ~ 1）
         * @param y 点击处在图片高度上的比例（0 ~ 1）
         */
        void onPhotoTap(View view, float x, float y);

        /** 点在图片以外（留白处） */
        void onOutsidePhotoTap();
    }

    /**
     * Scales are relative to the fitted image, where 1 is the fit-center size, so zooming never
     * shrinks the picture below its fitted size; pinching stops at 4.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.5f;
    private static final float MAX_SCALE = 4.0f;

    private final ImageView imageView;
    /**
     * Fit-center placement of the drawable inside the padding; update rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base placement; its x scale is the current zoom level.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix holding base followed by supp, reused both for drawing and for mapping the
     * display rectangle.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused result of getDisplayRect; each call overwrites it, so callers must not keep it.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);

        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true, so the view keeps receiving
                // the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while a pinch is in progress, so the pinch is not also panned.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the old position minus the new one, so negating them moves the
                // image with the finger; checkBounds inside applyMatrix then pulls it back if it
                // would leave a gap at an edge.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                allowParentAtEdge(distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dispatchTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // The 0.01 margin stops a value such as 2.4999 from counting as below the middle
                // level. For example, at 1.0 a double tap zooms to 2.5, while at 2.5 or 4.0 it
                // returns to 1.0.
                float target = scale < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }
        });

        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // An invalid factor is dropped before it can reach the matrix.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Example: at scale 3.5 a factor of 1.5 would give 5.25, which is clamped to 4.0,
                // so the matrix is scaled by 4.0/3.5 about the pinch focus.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /**
     * 点击位置 (x, y)（视图坐标）：在图片上回调 onPhotoTap，否则回调 onOutsidePhotoTap
     */
    void dispatchTap(float x, float y) {
        if (photoTapListener == null) {
            return;
        }
        RectF rect = getDisplayRect();
        if (rect != null && rect.contains(x, y)) {
            // Tap position as a fraction of the displayed image; for example, with the image at
            // left 100 and 400 wide, a tap at x 300 gives 0.5.
            photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            photoTapListener.onOutsidePhotoTap();
        }
    }

    /**
     * 图片或视图大小变了：重新按 FIT_CENTER 摆放并清除缩放
     */
    void update() {
        Drawable d = imageView.getDrawable();
        // Size of the area inside the padding, which is the area the image matrix positions the
        // drawable in.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // Clearing supp drops any zoom and pan, so a new image or a new size always starts at the
        // fitted view.
        suppMatrix.reset();
        // With no drawable, a view not yet laid out, or a drawable without an intrinsic size,
        // baseMatrix stays the identity.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // Example: a 1000x500 drawable in a 500x500 area is scaled by 0.5 to 500x250 and moved
            // down by 125.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // Only the x scale is read; suppMatrix is scaled only with equal x and y factors, so the
        // two scales always agree.
        return matrixValues[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float current = getScale();
        // Scaling by target over current about the focus point turns any present zoom level into
        // exactly the target.
        suppMatrix.postScale(scale / current, scale / current, focusX, focusY);
        applyMatrix();
    }

    /** 图片当前在视图中的位置，没有图片时为 null */
    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            // 无固有尺寸（如纯色）时按铺满视图算
            displayRect.set(0, 0, imageView.getWidth(), imageView.getHeight());
            return displayRect;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, w, h);
        drawMatrix.mapRect(displayRect);
        // The mapped rectangle is relative to the content origin inside the padding, so the
        // padding is added to give view coordinates.
        displayRect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return displayRect;
    }

    /** 限制平移：图片小于视图时居中，大于视图时不露出边外的空白 */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float left = imageView.getPaddingLeft();
        float top = imageView.getPaddingTop();
        float dx = 0;
        float dy = 0;
        // An image narrower than the area is centered; for example, with no padding in a 500-wide
        // view, an image 300 wide at left 50 gets dx = 250 - 300/2... precisely (500 - 300) / 2 -
        // 50 = 50, which moves its left edge to 100.
        if (rect.width() <= viewWidth) {
            dx = left + (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > left) {
            dx = left - rect.left;
        } else if (rect.right < left + viewWidth) {
            dx = left + viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = top + (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > top) {
            dy = top - rect.top;
        } else if (rect.bottom < top + viewHeight) {
            dy = top + viewHeight - rect.bottom;
        }
        // Only suppMatrix is corrected here; applyMatrix composes drawMatrix afterwards.
        suppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        // Bounds are checked before the matrices are composed, so the view never draws an
        // out-of-bounds frame.
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /** 拖到左右边缘时把后续滑动交给父视图（如 ViewPager 翻页） */
    private void allowParentAtEdge(float distanceX) {
        ViewParent parent = imageView.getParent();
        RectF rect = getDisplayRect();
        if (parent == null || rect == null) {
            return;
        }
        int viewWidth = imageView.getWidth() - imageView.getPaddingRight();
        // The one-pixel tolerance absorbs float rounding. A negative distanceX means the finger
        // moves right, so a rightward drag with the left edge already showing hands the drag over.
        boolean atLeft = rect.left >= imageView.getPaddingLeft() - 1;
        boolean atRight = rect.right <= viewWidth + 1;
        if ((atLeft && distanceX < 0) || (atRight && distanceX > 0)) {
            // Allowing interception again lets the parent take the rest of the drag, for example
            // to turn a page.
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // Each new gesture starts by blocking parent interception, so a parent does not steal
            // the pan; allowParentAtEdge lifts the block.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Both detectors see every event, so a pinch and taps are tracked on the same event
        // stream.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }
}
