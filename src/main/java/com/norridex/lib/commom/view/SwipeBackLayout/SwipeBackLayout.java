/*
 * Lets a screen be dismissed by dragging its content rightward from the left edge.
 * attachToActivity moves the window's content view into this layout. A ViewDragHelper then handles
 * touches, capturing the content only for drags that start at the edge and clamping it between 0
 * and its width. Each move stores the offset in contentLeft and scrollPercent, which onLayout,
 * drawChild and computeScroll read to hold the position across layouts and to shade the uncovered
 * strip. Releasing settles the content fully open or back at 0, and reaching full width finishes
 * the activity.
 */
package com.norridex.lib.commom.view.SwipeBackLayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 右滑返回布局：包住界面的内容，从左边缘拖动内容超过阈值后松手即关闭界面。
 */
public class SwipeBackLayout extends FrameLayout {

    private static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    /**
     * Fraction of the width the content must be dragged past for a release to close the screen.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /**
     * Only the alpha byte varies with the drag; the RGB part is kept.
     */
    private static final int SCRIM_COLOR = 0x99000000;

    private Activity activity;
    private View contentView;
    private ViewDragHelper dragHelper;
    private boolean enableGesture = true;
    private float scrollPercent;
    private float scrimOpacity;
    /**
     * The content's current left offset. onLayout reuses it so that a layout pass during a drag
     * does not snap the content back to 0.
     */
    private int contentLeft;
    /**
     * Makes onScrollOverThreshold fire once per crossing. It resets on a new edge touch, or when
     * the content falls back below the threshold.
     */
    private boolean overThresholdNotified;
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
        float density = getResources().getDisplayMetrics().density;
        // Sets a minimum fling speed of 400 dp per second, converted to pixels with the screen
        // density.
        dragHelper.setMinVelocity(400 * density);
        // Clears the will-not-draw flag that a ViewGroup sets by default.
        setWillNotDraw(false);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves the window's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The theme's window background is copied onto the moved content, so the content keeps an
        // opaque background of its own as it slides.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // A second call finds this layout already in the decor's first slot and does nothing.
        if (decorChild == null || decorChild == this) {
            return;
        }
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // The view must be removed first, because a view that still has a parent cannot be added
        // to another.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // When content is present, only it is laid out, at contentLeft and at its measured
            // size; other children are not positioned.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && scrimOpacity > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // Example: the base alpha 0x99 is 153. At 40% dragged, scrimOpacity is 0.6, which
            // gives alpha 91 over the strip from 0 to the content's left edge. save and restore
            // keep the clip from affecting later drawing.
            int baseAlpha = (SCRIM_COLOR & 0xff000000) >>> 24;
            int alpha = (int) (baseAlpha * scrimOpacity);
            int color = alpha << 24 | (SCRIM_COLOR & 0xffffff);
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(color);
            canvas.restore();
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        // Opacity is refreshed from scrollPercent on each frame. continueSettling advances a
        // release animation, and another frame is requested while it runs.
        scrimOpacity = 1 - scrollPercent;
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Listeners hear about any left-edge touch, even when the touched child is not the
            // content; only the content is captured.
            boolean edgeTouched = dragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
            if (edgeTouched) {
                for (SwipeListener listener : listeners) {
                    listener.onEdgeTouch(EDGE_LEFT);
                }
                overThresholdNotified = false;
            }
            return child == contentView && edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets ViewDragHelper start a horizontal drag that begins over
            // clickable children.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and its full width, so it can only move right.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // The offset is relative to the content width: with width 1000, left 350 gives 0.35.
            scrollPercent = Math.abs((float) left / contentView.getWidth());
            invalidate();
            if (scrollPercent < SCROLL_THRESHOLD) {
                overThresholdNotified = false;
            }
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(dragHelper.getViewDragState(), scrollPercent);
            }
            if (scrollPercent >= SCROLL_THRESHOLD && !overThresholdNotified
                    && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                overThresholdNotified = true;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            // Full width means the content has left the screen. The isFinishing check stops later
            // position callbacks from finishing the activity again, and
            // overridePendingTransition(0, 0) skips the exit animation.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling, or a stop past the threshold, sends the content to full width,
            // which then finishes the activity through onViewPositionChanged; otherwise it returns
            // to 0. With width 1000 and no velocity, a release at 350 closes and a release at 250
            // springs back. A leftward fling always springs back.
            int left = (xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD))
                    ? releasedChild.getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            // invalidate starts the draw pass whose computeScroll drives the settle animation.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }

    public interface SwipeListener {
        /**
         * @param state         drag state (idle, dragging, settling)
         * @param scrollPercent how far the content has moved, 0 to 1
         */
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }
}
