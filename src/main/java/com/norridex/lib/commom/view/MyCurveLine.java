/*
 * Draws a line chart whose size comes from the screen rather than from the layout. Construction
 * computes the axis origin and the axis lengths from display metrics. SetInfo stores the labels,
 * data strings, captions, min/max reference values and the time divisor, and derives the per-label
 * pixel spacing. onDraw reads all of these to paint the axes, grid, curve, reference lines and
 * value labels, and every value reaches a pixel position through YCoord. SetInfo must run before
 * the first draw, and it does not request a redraw itself.
 */
package com.norridex.lib.commom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.norridex.lib.commom.model.Constant;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.StringUtil;

import java.util.List;

public class MyCurveLine extends View {

    /**
     * Created once in initObj, and every style is set again at the start of each onDraw, so
     * changes made partway through a draw do not carry into the next one.
     */
    Paint paint, paint_axis_scale_text, paint_unit_text, paint_data_text,
paint_circle, paint_curve;

    private Context mContext;

    public List<String> YLabel, XLabel;
    public List<String>  Data;
    /**
     * XPoint is the left margin where the Y axis sits; YPoint is the pixel row of the X axis, with
     * larger values lower on screen.
     */
    public int XPoint = 60, YPoint;
    /**
     * The defaults hold only until SetInfo replaces XScale and YScale with the pixel spacing per
     * label.
     */
    public int XLength, YLength, XScale = 55, YScale = 40;
    public String dataUnit, dataRange, min, max;
    private DisplayMetrics dm;

    /**
     * Displayed data and Y labels are divided by this value, and min/max are multiplied by it, so
     * all of them share the data's scale before mapping.
     */
    private double time;

    public MyCurveLine(Context context) {
        this(context, null);
    }

    public MyCurveLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initObj();
    }

    public MyCurveLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initObj();
    }

    public void SetInfo(List<String> xLabel,
            List<String> yLabel, List<String> aData, String dataUnit,
            String dataRange, String min, String max,double time) {
        XLabel = xLabel;
        this.YLabel = yLabel;
        Data = aData;
        this.dataUnit = dataUnit;
        this.dataRange = dataRange;
        this.min = min;
        this.max = max;
        this.time=time;
        // Integer division with a non-empty list required; for example, a 1080 px wide screen
        // gives XLength 980, and 7 labels give XScale 140.
        XScale = XLength / xLabel.size();
        YScale = YLength / yLabel.size();
    }

    private void initObj() {
        paint = new Paint();
        paint_axis_scale_text = new Paint();
        paint_unit_text = new Paint();
        paint_data_text = new Paint();
        paint_circle = new Paint();
        paint_curve = new Paint();
        dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)mContext
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Replaces the shared static Constant.point with a new Point each time a MyCurveLine is
        // constructed.
        Constant.point = new Point();
        // On a 1920 px tall screen this gives YPoint 680 and YLength 580, so the Y axis runs from
        // pixel row 100 down to row 680.
        YPoint = (dm.heightPixels / 3) + 40;
        XLength = dm.widthPixels - 100;
        YLength = ((dm.heightPixels / 3) - 60);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setTextSize(12);
        paint.setStrokeWidth(DensityUtil.dp2px(mContext, 2));
        paint_axis_scale_text.setStyle(Paint.Style.STROKE);
        paint_axis_scale_text.setAntiAlias(true);
        paint_axis_scale_text.setColor(Color.WHITE);
        paint_axis_scale_text.setTextSize(18);
        paint_axis_scale_text.setFakeBoldText(true);
        paint_data_text.setStyle(Paint.Style.STROKE);
        paint_data_text.setAntiAlias(true);
        paint_data_text.setColor(Color.WHITE);
        paint_data_text.setTextSize(20);
        paint_data_text.setFakeBoldText(true);
        paint_circle.setColor(Color.WHITE);
        paint_circle.setStyle(Paint.Style.STROKE);
        paint_circle.setAntiAlias(true);
        paint_circle.setStrokeWidth(DensityUtil.dp2px(mContext, 5f));
        paint_curve.setColor(Color.WHITE);
        paint_curve.setStyle(Paint.Style.STROKE);
        paint_curve.setAntiAlias(true);
        paint_curve.setStrokeWidth(DensityUtil.dp2px(mContext, 2.5f));
        paint_unit_text.setColor(Color.WHITE);
        paint_unit_text.setTextSize(28);
        paint_unit_text.setFakeBoldText(true);
        paint.setColor(Color.parseColor("#9BDBFD"));
        canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, paint);
        // One tick per Y label starting at index 1; with YLength 300 and YScale 40, i runs from 1
        // to 7.
        for (int i = 1; i * YScale < YLength; i++) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(XPoint, YPoint - i * YScale, XPoint + 5, YPoint - i
                    * YScale, paint);
            // Draws up to five horizontal grid lines per band, YScale/5 apart, each coloured by
            // StringUtil.colors[j]; indices past the end of that array draw nothing.
            for (int j = i * 5; j < i * 5 + 5; j++) {
                if (j < StringUtil.colors.length && j > 1) {
                    paint.setColor(Color.parseColor(StringUtil.colors[j]));
                    canvas.drawLine(XPoint + XScale / 5, YPoint - i
                            * YScale - YScale / 5
                            * (j - i * 5), XPoint + XScale
                            * XLabel.size(), YPoint - i * YScale
                            - YScale / 5 * (j - i * 5), paint);
                }
            }
            try {
                // The label is shown divided by time and cut to five characters, then shifted left
                // 10 px per character so it ends near the axis. A label that is missing or fails
                // to parse is skipped.
                String scaleText = Double.parseDouble(YLabel.get(i))/time + "";
                if (scaleText.length()>5){
                    scaleText = scaleText.substring(0, 5);
                }
                canvas.drawText(scaleText, XPoint - scaleText.length() * 10, YPoint - i
                        * YScale + 5, paint_axis_scale_text);
            } catch (Exception e) {
                }
            }
        paint.setColor(Color.parseColor("#9BDBFD"));

        // These two short diagonals form the arrowhead at the top of the Y axis.
        canvas.drawLine(XPoint, YPoint - YLength, XPoint - 10, YPoint - YLength
                + 10, paint);
        canvas.drawLine(XPoint, YPoint - YLength, XPoint + 10, YPoint - YLength
                + 10, paint);

        paint.setColor(Color.parseColor("#9BDBFD"));

        canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, paint);

        for (int i = 0; i * XScale < XLength; i++) {
            paint.setColor(Color.WHITE);

            canvas.drawLine(XPoint + i * XScale, YPoint, XPoint + i * XScale,
                    YPoint - 5, paint);
            // Vertical grid lines are YScale/5 apart, but only for j from 1 to 30, so at most 30
            // of them are drawn, whatever the width.
            for (int j = (i * 5); j < (i * 5) + 5; j++) {
                if (j > 0 && j < 31) {
                    paint.setColor(Color.parseColor("#05A8F9"));
                    canvas.drawLine(XPoint + i * XScale + XScale
                            / 5 * (j - i * 5), YPoint - YLength + YScale,
                            XPoint + i * XScale + XScale
                                    / 5 * (j - i * 5), YPoint - YScale
                                    / 5, paint);
                }
            }
            try {
                // Each segment joins point i to point i+1 and is skipped when either end cannot be
                // mapped. For the last point, Data.get(i + 1) throws, the exception is caught, and
                // no further segment is drawn.
                if(i > 0) {
                    if(YCoord(Data.get(i)) != -999 && YCoord(Data.get(i + 1)) != -999){
                    canvas.drawLine(XPoint + i * XScale, (float)YCoord(Data.get(i)),
                    XPoint + (i + 1) * XScale, (float)YCoord(Data.get(i + 1)), paint_curve);
                    }
                }
            } catch (Exception e2) {e2.printStackTrace();}

            if (i > 0) {
                try {
                    drawText(canvas, XLabel.get(i), XPoint + i * XScale, YPoint
                            + 30, paint_axis_scale_text, 0);
                } catch (Exception e) {
}
            }
        }


        paint.setColor(Color.parseColor("#9BDBFD"));
        // Arrowhead at the right end of the X axis.
        canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 10, YPoint
                - 10, paint);
        canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 10, YPoint
                + 10, paint);

        drawText(canvas, dataRange, XPoint + 45, YPoint - YLength - 30,
        paint_unit_text, 0);

        // Restyles the paint after the range text has used it; the reset at the top of onDraw
        // brings it back to white and size 28 for the next pass.
        paint_unit_text.setColor(Color.parseColor("#9BDBFD"));
        paint_unit_text.setTextSize(25);
        drawText(canvas, "参考值", XPoint + 45, YPoint - YLength + 10, paint_unit_text, 0);

        paint_axis_scale_text.setColor(Color.parseColor("#9BDBFD"));
        drawText(canvas, dataUnit, XPoint - 35, YPoint - YLength - 10,
                paint_axis_scale_text, 0);

        paint.setColor(Color.parseColor("#08ACC4"));
        paint.setStrokeWidth(DensityUtil.dp2px(mContext, 2));

        // A null or empty min or max draws no line. A non-empty value must parse as a number,
        // because this parse is outside any try block.
        if(min != null) {
            if(!min.equals("")){
            canvas.drawLine(XPoint, (float)YCoord(Double.parseDouble(min)*time+""), XScale*(XLabel.size()), (float)YCoord(Double.parseDouble(min)*time+""), paint);
        }}

        if(max != null) {
            if(!max.equals("")){
                canvas.drawLine(XPoint, (float)YCoord(Double.parseDouble(max)*time+""), XScale*(XLabel.size()), (float)YCoord(Double.parseDouble(max)*time+""), paint);
            }
        }

        // Index 0 of Data gets no dot or label; each later point gets a dot and its value divided
        // by time, placed 20 px above it.
        for (int i = 0; i * XScale < XLength; i++) {
            if(i > 0) {
                try {

                    float x = XPoint + i * XScale;
                    float y = (float)YCoord(Data.get(i));
                    String dataText = Double.parseDouble(Data.get(i))/time + "";
                    if (dataText.length()>5){
                        dataText = dataText.substring(0, 5);
                    }
                    drawText(canvas,dataText,
                            x - (Data.get(i) + "").length() * 5, y - 20, paint_data_text, 0);
                    canvas.drawCircle(x, y, 2,
                            paint_circle);
                } catch (Exception e) {
                }
            }
        }
    }

    void drawText(Canvas canvas, String text, float x, float y, Paint paint,
            float angle) {
        // Rotation is about the text anchor and is undone afterwards. Every call in this class
        // passes angle 0, so no rotation happens.
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (angle != 0) {
            canvas.rotate(-angle, x, y);
        }
    }

    // Maps a data value to its y pixel; -999 when the value or labels cannot be parsed.
    private double YCoord(String dataNumber) {
        double yCoord = -999;
        try {
            double zeroPoint = (YPoint / 1.0) - (YScale / 1.0)
                    * Float.parseFloat(dataNumber);
            double offset = Float.parseFloat(dataNumber)
                    - Float.parseFloat(YLabel.get(0));
            double step = Float.parseFloat(YLabel.get(1))
                    - Float.parseFloat(YLabel.get(0));
            yCoord = offset / step;
            yCoord = YPoint - YScale * yCoord;
        } catch (Exception e) {
        }
        return yCoord;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The incoming left and top values are replaced with 200 before being passed to super.
        l = 200;
        t = 200;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // Uses the size from the spec whatever the mode, so the width follows the parent.
        return specSize;
    }

    private int measureHeight(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores the spec and is always one third of the screen height plus 100; a
        // 1920 px screen gives 740, leaving room below YPoint 680 for the X labels.
        specSize = (dm.heightPixels / 3) + 100;
        return specSize;
    }


}
