/*
 * A RelativeLayout whose measured height is always four sevenths of the screen height, whatever
 * the parent allows. The screen height is read once in the constructor, and the width constraint
 * is passed through unchanged.
 */
package com.norridex.patient.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norridex.lib.commom.util.DensityUtil;

public class RecoveryRelativeLayout extends RelativeLayout {

    private int mHeight;

    public RecoveryRelativeLayout(Context context) {
        super(context);
        calculateHeight(context);

    }

    public RecoveryRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        calculateHeight(context);
    }

    private void calculateHeight(Context context) {
        mHeight = DensityUtil.getScreenHeight(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Multiplying before dividing keeps integer precision. For example, a 1920 px screen gives
        // 7680 / 7 = 1097 px.
        int mHeightSpec = MeasureSpec.makeMeasureSpec(mHeight * 4 / 7, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, mHeightSpec);
    }


}
