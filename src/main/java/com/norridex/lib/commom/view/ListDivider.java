/*
 * Draws divider lines between RecyclerView items. getItemOffsets reserves size pixels after each
 * item that gets a divider, and onDraw paints a rectangle of the same size into that gap; both ask
 * hasDivider, so spacing and lines match. An orientation of 1 puts the gap and line to the right
 * of each item, and any other value puts them below.
 */
package com.norridex.lib.commom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分隔线。orientation 为 0（水平线，用于竖向列表）或 1（竖线，用于横向列表）；
 * 默认 1 像素浅灰色，最后一项后面不画。
 */
public class ListDivider extends RecyclerView.ItemDecoration {

    private static final int VERTICAL = 1;

    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final int orientation;
    private final int size;
    private final Paint paint;
    /**
     * False by default, which leaves out the divider after the last item.
     */
    private boolean showLastDivider;

    public ListDivider(Context context, int orientation) {
        this(context, orientation, 1, DEFAULT_COLOR);
    }

    /**
     * @param size  线宽，像素
     * @param color 颜色值
     */
    public ListDivider(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent, state)) {
            // Items without a divider get zero offsets, so no empty gap is left.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                // The line starts at the child's right edge plus its right margin and spans the
                // parent's height inside its padding.
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, parent.getPaddingTop(), left + size,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            } else {
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            }
        }
    }

    private boolean hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        if (showLastDivider) {
            return true;
        }
        int position = parent.getChildAdapterPosition(view);
        // Example with 5 items: positions 0 to 3 get dividers and position 4 does not. Views with
        // NO_POSITION, such as ones being removed, get none. The count comes from the state, not
        // from the adapter.
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }
}
