package com.norridex.component.swipeRecyclerview;

/**
 * 可关闭的侧滑菜单
 */
public interface Closeable {

    /** 动画关闭已打开的菜单 */
    void smoothCloseMenu();
}
