/*
 * Wraps a list row's content view in a frame with menus underneath it. wrap builds both menus
 * through the creator, and the constructor moves the row's height and margins onto the frame. Menu
 * views are added before the content, so the content is drawn over them. A swipe moves only the
 * content's translationX, clamped between minus the right menu's width and the left menu's width.
 * On release, the side dragged past half its width opens; otherwise the menu closes.
 * onInterceptTouchEvent records each gesture's start in fields that onTouchEvent reads, and a row
 * with no menu items handles touches as a plain FrameLayout.
 */
package com.norridex.component.swipeRecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridex.lib.commom.R;

import java.util.List;

/**
 * 带侧滑菜单的列表行：菜单在内容下面，左右滑动内容露出菜单。
 * 适配器用 wrap(...) 把每行的内容视图包起来作为 ViewHolder 的 itemView。
 * 菜单项的 id 为 R.id.swipe_menu_item，点击时回调 OnSwipeMenuItemClickListener。
 */
public class SwipeMenuLayout extends FrameLayout implements Closeable {

    /**
     * Open and close animation length in milliseconds.
     */
    private static final int ANIM_DURATION = 200;

    private final View contentView;
    private LinearLayout leftMenuView;
    private LinearLayout rightMenuView;
    private OnSwipeMenuItemClickListener listener;

    private final int touchSlop;
    /**
     * downX, downY and startTranslation are set only on ACTION_DOWN in onInterceptTouchEvent;
     * onTouchEvent relies on them for the rest of the gesture.
     */
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    /**
     * 用 creator 为 viewType 创建菜单，把 contentView 包进一个带菜单的行
     */
    public static SwipeMenuLayout wrap(View contentView, int viewType, SwipeMenuCreator creator,
                                       OnSwipeMenuItemClickListener listener) {
        // Both menus are always created. When creator is null they stay empty, no menu views are
        // built, and the row behaves as a plain row.
        SwipeMenu left = new SwipeMenu(SwipeMenuRecyclerView.LEFT_DIRECTION);
        SwipeMenu right = new SwipeMenu(SwipeMenuRecyclerView.RIGHT_DIRECTION);
        if (creator != null) {
            creator.onCreateMenu(left, right, viewType);
        }
        SwipeMenuLayout layout = new SwipeMenuLayout(contentView.getContext(), contentView, left, right);
        // The click handlers read this field at click time, so setting it after construction is
        // enough.
        layout.listener = listener;
        return layout;
    }

    private SwipeMenuLayout(Context context, View contentView, SwipeMenu left, SwipeMenu right) {
        super(context);
        this.contentView = contentView;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 行的宽高和外边距移到外层，内容视图在外层里占满宽度
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        // Only the height is carried over; it defaults to WRAP_CONTENT when the content has no
        // params. The frame always spans the full width.
        int height = contentParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentParams.height;
        RecyclerView.LayoutParams rowParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        if (contentParams instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) contentParams;
            rowParams.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        // RecyclerView.LayoutParams, because this frame, not the content, becomes the item view.
        setLayoutParams(rowParams);

        // Menus are added first; FrameLayout draws later children on top, so the content hides
        // them until it is translated.
        if (!left.getMenuItems().isEmpty()) {
            leftMenuView = createMenuView(left, Gravity.LEFT);
        }
        if (!right.getMenuItems().isEmpty()) {
            rightMenuView = createMenuView(right, Gravity.RIGHT);
        }
        // 菜单在内容下面，内容须不透明
        if (contentView.getBackground() == null) {
            contentView.setBackgroundColor(Color.WHITE);
        }
        // The content is added with plain FrameLayout params, because its margins now live on the
        // frame.
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private LinearLayout createMenuView(SwipeMenu menu, int gravity) {
        final int direction = menu.getDirection();
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView itemView = new TextView(getContext());
            // Every button in every menu shares this one id.
            itemView.setId(R.id.swipe_menu_item);
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(item.getText());
            itemView.setTextColor(item.getTextColor());
            itemView.setTextSize(16);
            if (item.getBackground() != null) {
                itemView.setBackgroundDrawable(item.getBackground());
            }
            // The index and direction are captured per button, so the callback reports which item
            // on which side was hit.
            final int menuPosition = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is looked up at click time because rows are reused; it is
                        // NO_POSITION when the frame is not inside a RecyclerView.
                        listener.onSwipeMenuItemClick(SwipeMenuLayout.this, getAdapterPosition(), menuPosition, direction);
                    }
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
        }
        // Each menu is as wide as its buttons and as tall as the row, pinned to its side by
        // gravity.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = gravity;
        addView(menuView, params);
        return menuView;
    }

    private int getAdapterPosition() {
        ViewParent parent = getParent();
        if (parent instanceof RecyclerView) {
            return ((RecyclerView) parent).getChildAdapterPosition(this);
        }
        return RecyclerView.NO_POSITION;
    }

    /** 菜单是否打开（内容已滑开） */
    boolean isMenuOpen() {
        // Any nonzero offset counts as open, including mid-drag or mid-animation.
        return contentView.getTranslationX() != 0;
    }

    @Override
    public void smoothCloseMenu() {
        contentView.animate().translationX(0).setDuration(ANIM_DURATION).start();
    }

    private void smoothOpenMenu(int direction) {
        float target = 0;
        // The right menu opens by moving the content left by its width, so the target is negative;
        // the left menu's target is positive. If the requested side has no menu, the target is 0
        // and the content closes.
        if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION && rightMenuView != null) {
            target = -rightMenuView.getWidth();
        } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION && leftMenuView != null) {
            target = leftMenuView.getWidth();
        }
        contentView.animate().translationX(target).setDuration(ANIM_DURATION).start();
    }

    /**
     * With a 300-px right menu and no left menu, min is -300 and max is 0: a drag to -450 clamps
     * to -300, and one to +50 clamps to 0.
     */
    private float clampTranslation(float translation) {
        float min = rightMenuView == null ? 0 : -rightMenuView.getWidth();
        float max = leftMenuView == null ? 0 : leftMenuView.getWidth();
        return Math.max(min, Math.min(max, translation));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (leftMenuView == null && rightMenuView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Captures where the content is now, then stops any running animation so a new
                // drag starts from there.
                startTranslation = contentView.getTranslationX();
                dragging = false;
                contentView.animate().cancel();
                // 菜单打开时点在内容上：只关闭菜单
                if (isMenuOpen() && isOnContent(ev.getX())) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Claims the gesture only for a mostly horizontal move past the slop, and stops
                // the parent from intercepting it for vertical scrolling.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnContent(float x) {
        // The content's visible left edge in this frame's coordinates, including the current
        // offset.
        float left = contentView.getLeft() + contentView.getTranslationX();
        return x >= left && x <= left + contentView.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (leftMenuView == null && rightMenuView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 自身的点击（如列表行点击）照常处理，同时收下后续事件以便拖动
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only the horizontal distance is checked here, because this path runs when no
                // child consumed the down.
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Ends the press started on ACTION_DOWN so that no click fires on release.
                    cancelClick(ev);
                }
                if (dragging) {
                    // Offset from the gesture's start. With the right menu open at -300, a finger
                    // moving +100 gives -200.
                    contentView.setTranslationX(clampTranslation(startTranslation + dx));
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float translation = contentView.getTranslationX();
                    // With a 300-px right menu, releasing at -160 opens it because 160 is over
                    // 150; releasing at -140 closes it.
                    if (translation < 0 && rightMenuView != null && -translation > rightMenuView.getWidth() / 2f) {
                        smoothOpenMenu(SwipeMenuRecyclerView.RIGHT_DIRECTION);
                    } else if (translation > 0 && leftMenuView != null && translation > leftMenuView.getWidth() / 2f) {
                        smoothOpenMenu(SwipeMenuRecyclerView.LEFT_DIRECTION);
                    } else {
                        smoothCloseMenu();
                    }
                    return true;
                }
                // A nonzero start means a menu was open when the touch began, so a tap without a
                // drag closes it instead of clicking.
                if (startTranslation != 0) {
                    // 菜单打开时点在内容上：只关闭菜单
                    cancelClick(ev);
                    smoothCloseMenu();
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** 拖动或关闭菜单时取消本次按下，不触发点击 */
    private void cancelClick(MotionEvent ev) {
        // Copies the event as ACTION_CANCEL and feeds it to FrameLayout's own handler to drop the
        // press. The copy came from obtain, so it is recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 行被回收后复用时不带着打开的菜单
        contentView.animate().cancel();
        // Reset immediately rather than animated, so a reused row starts closed.
        contentView.setTranslationX(0);
        super.onDetachedFromWindow();
    }
}
