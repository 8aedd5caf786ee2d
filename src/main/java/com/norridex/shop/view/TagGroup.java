/*
 * Lays out text tags from left to right and starts a new line when the next tag would pass the
 * right edge. setTags rebuilds the children as bordered labels. onMeasure runs the wrap rule to
 * find the height and the widest line, and onLayout repeats the same rule to place each child;
 * both passes skip GONE children.
 */
package com.norridex.shop.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norridex.shop.AppResources;

import java.util.List;

/**
 * 标签组：一行放不下时换行排列的文字标签（商品的优惠信息）
 */
public class TagGroup extends ViewGroup {

    /**
     * Gap between tags on one line and between lines, set to 8dp and 6dp in the constructor.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = dp2px(8);
        verticalSpacing = dp2px(6);
    }

    /**
     * 设置标签，替换原有标签；null 或空列表时不显示标签
     */
    public void setTags(List<String> tags) {
        // The views are cleared before the null check, so setTags(null) also removes the old tags.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            addView(createTagView(tag));
        }
    }

    private TextView createTagView(String text) {
        // One color serves for both the border and the text, so each tag reads as an outlined
        // label.
        int color = getResources().getColor(AppResources.ColorRes.main_red);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp2px(2));
        background.setStroke(dp2px(1), color);

        TextView tagView = new TextView(getContext());
        tagView.setText(text);
        tagView.setTextColor(color);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tagView.setSingleLine(true);
        tagView.setPadding(dp2px(6), dp2px(2), dp2px(6), dp2px(2));
        tagView.setBackgroundDrawable(background);
        return tagView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every tag goes on one line because the wrap test can never pass.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A line wraps only when it already holds a tag, so a tag wider than maxLineWidth
            // still gets a line of its own. Example at density 1 with maxLineWidth 200: tags of
            // 90, 90 and 50px give a line of 90, then 188, then 246, which is over 200, so the
            // third tag starts line two.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > maxLineWidth) {
                // 换行
                height += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Spacing is added only between tags, never before the first tag on a line.
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last line, which the loop never closes. With no visible tags the height stays 0
        // and only the padding remains.
        height += lineHeight;

        // Under EXACTLY the given width is used. Otherwise the width is the widest line plus
        // padding, capped by the limit under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same test as onMeasure. x already includes the spacing after the previous tag, so x
            // + childWidth > maxRight matches lineWidth + spacing + childWidth > maxLineWidth.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
