/*
 * Builds one attribute row in code: a grey name label of fixed width beside a darker value label
 * that takes the rest of the row. Both labels are 14sp, and the row has 6dp of padding above and
 * below.
 */
package com.norridex.shop.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridex.shop.model.MerchandiseAttrModel;

/**
 * 商品属性的一行：属性名 + 属性值
 */
public class MerchandiseAttrView extends LinearLayout {

    public MerchandiseAttrView(Context context, MerchandiseAttrModel attr) {
        super(context);
        setOrientation(HORIZONTAL);
        int padding = dp2px(6);
        setPadding(0, padding, 0, padding);

        TextView nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setTextColor(Color.parseColor("#999999"));
        nameView.setText(attr.getName());
        // The fixed 90dp width puts the values of stacked rows in one column, whatever the length
        // of each name.
        addView(nameView, new LayoutParams(dp2px(90), LayoutParams.WRAP_CONTENT));

        TextView valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setTextColor(Color.parseColor("#333333"));
        valueView.setText(attr.getValue());
        // Width 0 with weight 1 lets the value fill the space left after the name and wrap inside
        // it.
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
