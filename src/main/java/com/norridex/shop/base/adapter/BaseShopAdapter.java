/*
 * Adds an optional swipe menu to the rows of a BaseQuickAdapter list. When a SwipeMenuCreator is
 * set, onCreateDefViewHolder wraps each newly inflated row in SwipeMenuLayout together with the
 * item-click listener; without a creator, rows stay plain.
 */
package com.norridex.shop.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.component.swipeRecyclerview.OnSwipeMenuItemClickListener;
import com.norridex.component.swipeRecyclerview.SwipeMenuCreator;
import com.norridex.component.swipeRecyclerview.SwipeMenuLayout;

import java.util.List;

/**
 * 带侧滑菜单的列表适配器：设置了 SwipeMenuCreator 时，每行包在一个带菜单的行里，
 * 菜单项点击回调 OnSwipeMenuItemClickListener
 */
public abstract class BaseShopAdapter extends BaseQuickAdapter {

    /**
     * Read only when a view holder is created, so rows built before this was set keep no menu.
     */
    private SwipeMenuCreator swipeMenuCreator;
    private OnSwipeMenuItemClickListener swipeMenuItemClickListener;

    public BaseShopAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * 设置菜单创建器，须在列表创建行之前调用
     */
    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.swipeMenuCreator = swipeMenuCreator;
    }

    public void setOnSwipeMenuItemClickListener(OnSwipeMenuItemClickListener swipeMenuItemClickListener) {
        this.swipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View contentView = getItemView(mLayoutResId, parent);
        if (swipeMenuCreator == null) {
            return createBaseViewHolder(contentView);
        }
        // The listener is passed as it stands and is still null if setOnSwipeMenuItemClickListener
        // was never called.
        return createBaseViewHolder(SwipeMenuLayout.wrap(contentView, viewType, swipeMenuCreator, swipeMenuItemClickListener));
    }
}
