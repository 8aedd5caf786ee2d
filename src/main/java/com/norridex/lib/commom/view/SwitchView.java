/*
 * Draws a pill-shaped on/off switch and handles clicks on it. Without a listener, a click flips
 * the state directly. With a listener, a click only reports which change is requested, and the
 * switch changes only when the listener calls setOpened. onDraw reads the opened flag to pick the
 * track color and the side the thumb sits on.
 */
package com.norridex.lib.commom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关。点击时交给监听决定是否切换（监听里调用 setOpened）；没有监听时直接切换。
 */
public class SwitchView extends View {

    private static final int COLOR_ON = Color.parseColor("#4CD864");
    private static final int COLOR_OFF = Color.parseColor("#E3E3E3");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        // Redraws right away and notifies no listener, so a listener can call setOpened without
        // triggering itself again.
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        if (listener == null) {
            setOpened(!opened);
        } else if (opened) {
            listener.onIntegralClosed(this);
        } else {
            listener.onIntegralOpened(this);
        }
        // super.performClick still runs any OnClickListener and sends the accessibility click
        // event.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50 x 30 dp. resolveSize keeps an exact size from the parent and caps
        // the default at an at-most limit.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The thumb radius is the track radius minus 8% of the height. At height 30 the track
        // radius is 15 and the thumb radius 12.6, centered 15 pixels in from whichever end the
        // state selects.
        float thumbRadius = radius - height * 0.08f;
        float cx = opened ? width - radius : radius;
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }

    public interface OnStateChangedListener {
        /**
         * 关闭状态下被点击，请求打开。
         */
        void onIntegralOpened(View view);

        /**
         * 打开状态下被点击，请求关闭。
         */
        void onIntegralClosed(View view);
    }
}
