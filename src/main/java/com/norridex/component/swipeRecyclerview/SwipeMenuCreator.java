/*
 * Fills both side menus per viewType; an empty menu means no menu.
 */
package com.norridex.component.swipeRecyclerview;

/**
 * 为每种 viewType 的行创建左右两侧的菜单
 */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
