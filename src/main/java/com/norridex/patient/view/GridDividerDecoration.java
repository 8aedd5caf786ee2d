/*
 * A RecyclerView decoration that draws the theme's list divider around grid cells and reserves
 * room for it. onDraw first draws a horizontal strip under every visible child, plus one at the
 * top for the first row, then a vertical strip right of every child, plus one at the left edge for
 * the first column. Drawing uses the column count given to the constructor, while getItemOffsets
 * asks the layout manager for its span count to decide which sides of an item get space.
 */
package com.norridex.patient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Resolves android:listDivider from the context's theme.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int spanCount;

    /**
     * num is the column count used by both draw methods, and it is never compared with the layout
     * manager's span count.
     */
    public GridDividerDecoration(Context context, int num) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        spanCount = num;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //绘制垂直方向的
        drawVertical(c, parent);

        //绘制水平方向的
        drawHorizontal(c, parent);
    }

    //获取列数，非网格布局返回 -1
    private int getSpanCount2(RecyclerView parent) {
        // Gives -1 for layout managers that are neither grid nor staggered.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 绘制垂直方向的
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // The loop index counts visible children, not adapter positions. For example, with
        // spanCount 3, children 0 to 2 are treated as the first row and also get a strip at y = 0.
        // Each strip is widened by the divider width so it meets the vertical strips at the
        // corners.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            int top;
            int bottom;
            if (i / spanCount == 0) {
                top = 0;
                bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
                //第一个还要绘制第一条的上部分
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            } else {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * 绘制水平方向的
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each child gets a vertical strip along its right edge. Children where i % spanCount
            // == 0 (0, 3, 6 for span 3) also get one at x = 0.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;

            int left;
            int right;
            if (i % spanCount == 0) {
                left = 0;
                right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicWidth();
            } else {
                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicWidth();
            }

            // Draws the right-edge strip that both branches prepared.
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


    /**
     * 是否为最后一列（仅对 StaggeredGridLayoutManager 判断）
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        // Only a staggered layout can be a last column here. In the vertical case, for example,
        // span 3 makes positions 2, 5 and 8 last columns.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // With 10 items and span 3, the cut is (10 - 1) / 3 * 3 = 9, so only position 9
                // counts as the last column.
                childCount = (childCount - 1) / spanCount * spanCount;
                if (pos >= childCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否为最后一行
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        // Staggered vertical layouts use the same cut as the grid case. Staggered horizontal
        // layouts instead treat every spanCount-th position, counting from 1, as a last row.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With 10 items and span 3, count = (10 - 1) / 3 * 3 = 9, so only position 9 is treated
            // as the last row and gets no bottom offset.
            int count = (childCount - 1) / spanCount * spanCount;
            if (pos >= count) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = (childCount - 1) / spanCount * spanCount;
                if (pos >= childCount) {
                    return true;
                }
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount2(parent);
        // The adapter's full item count is used, so row and column tests refer to the whole data
        // set rather than to visible children.
        int childCount = parent.getAdapter().getItemCount();
        if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }
}
