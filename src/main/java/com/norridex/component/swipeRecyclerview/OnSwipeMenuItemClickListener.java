package com.norridex.component.swipeRecyclerview;

/**
 * 侧滑菜单项点击
 */
public interface OnSwipeMenuItemClickListener {

    /**
     * @param closeable       用来关闭该行菜单
     * @param adapterPosition 该行在适配器中的位置
     * @param menuPosition    菜单项在菜单中的位置
     * @param direction       SwipeMenuRecyclerView.LEFT_DIRECTION（左侧菜单）或 RIGHT_DIRECTION（右侧菜单）
     */
    void onSwipeMenuItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
