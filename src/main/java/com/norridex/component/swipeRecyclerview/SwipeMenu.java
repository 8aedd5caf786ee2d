/*
 * Holds one side's menu items in insertion order, tagged with that side's direction; wrap creates
 * both sides, and the creator fills them.
 */
package com.norridex.component.swipeRecyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一侧的菜单，由 SwipeMenuCreator 添加菜单项
 */
public class SwipeMenu {

    private final int direction;

    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    SwipeMenu(int direction) {
        this.direction = direction;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    int getDirection() {
        return direction;
    }
}
