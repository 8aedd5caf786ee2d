/*
 * Collects a six-digit pay password and draws it as a bordered row of six cells, with one filled
 * dot per digit entered. setInputMethodView registers this view as the keypad's receiver. receive
 * appends digits and fires the callback when the sixth arrives; delete removes the last digit and
 * clearResult empties the buffer. Each change calls invalidate, so onDraw repaints from the shared
 * result buffer.
 */
package com.norridex.patient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 6位支付密码输入框:每位显示为一个圆点,输入由 PwdInputMethodView 提供,输满6位回调 InputCallBack
 */
public class PayPwdView extends View implements PwdInputMethodView.InputReceiver {

    /**
     * 密码输入完成回调
     */
    public interface InputCallBack {
        void onInputFinish(String result);
    }

    private static final int PWD_LENGTH = 6;

    /**
     * Digits entered so far; its length sets both the number of dots drawn and the completion
     * check.
     */
    private StringBuilder result = new StringBuilder();
    private InputCallBack inputCallBack;
    private Paint borderPaint;
    private Paint dotPaint;
    private RectF rect = new RectF();

    public PayPwdView(Context context) {
        this(context, null);
    }

    public PayPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is one px on low-density screens and one dp wide on denser ones.
        borderPaint.setStrokeWidth(Math.max(1, density));
        borderPaint.setColor(Color.parseColor("#c8c8c8"));
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#1d202d"));
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    public void setInputMethodView(PwdInputMethodView inputMethodView) {
        inputMethodView.setInputReceiver(this);
    }

    /**
     * 清空已输入的密码
     */
    public void clearResult() {
        result.setLength(0);
        invalidate();
    }

    @Override
    public void receive(String num) {
        // Once six digits are held, further keys are ignored until delete or clearResult shortens
        // the buffer.
        if (result.length() >= PWD_LENGTH) {
            return;
        }
        result.append(num);
        invalidate();
        // The buffer is not cleared after the callback, so the caller must call clearResult to
        // start a new entry. Deleting one digit and typing again fires the callback a second time.
        if (result.length() == PWD_LENGTH && inputCallBack != null) {
            inputCallBack.onInputFinish(result.toString());
        }
    }

    @Override
    public void delete() {
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height defaults to one cell's width so the cells are square; a 600 px width gives a 100
        // px height. An EXACTLY height spec overrides this.
        int height = width / PWD_LENGTH;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width keeps the outer edge of the border inside the view
        // bounds.
        float half = borderPaint.getStrokeWidth() / 2;
        float width = getWidth() - half * 2;
        float height = getHeight() - half * 2;
        float cell = width / PWD_LENGTH;
        rect.set(half, half, half + width, half + height);
        canvas.drawRect(rect, borderPaint);
        for (int i = 1; i < PWD_LENGTH; i++) {
            canvas.drawLine(half + cell * i, half, half + cell * i, half + height, borderPaint);
        }
        // The dot radius is an eighth of the smaller cell side, so 100 by 100 px cells give 12.5
        // px dots.
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < result.length(); i++) {
            canvas.drawCircle(half + cell * i + cell / 2, half + height / 2, radius, dotPaint);
        }
    }
}
