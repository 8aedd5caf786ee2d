/*
 * Pauses Glide image requests while a RecyclerView is settling after a fling and resumes them when
 * it is idle or being dragged, so images load only while the list is still or under the finger.
 * The request manager comes from the application context, so pausing and resuming apply to that
 * context's manager, not only to this list.
 */
package com.norridex.patient.listener;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norridex.patient.utils.LogUtils;

public class GlideScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // 滚动视图已经停止滑动
            case RecyclerView.SCROLL_STATE_IDLE:
                LogUtils.logInfo("Main", "视图已经停止滑动");
                // 继续图片加载请求
                Glide.with(recyclerView.getContext().getApplicationContext()).resumeRequests();
                break;
            // 手指没有离开屏幕，视图正在滑动
            case RecyclerView.SCROLL_STATE_DRAGGING:
                LogUtils.logInfo("Main", "手指没有离开屏幕，视图正在滑动");
                // 继续图片加载请求
                Glide.with(recyclerView.getContext().getApplicationContext()).resumeRequests();
                break;
            // 手指离开屏幕之前，由于滑了一下，视图仍然依靠惯性继续滑动
            case RecyclerView.SCROLL_STATE_SETTLING:
                LogUtils.logInfo("Main", "用户在手指离开屏幕之前，由于滑了一下，视图仍然依靠惯性继续滑动");
                // 暂停图片加载请求
                Glide.with(recyclerView.getContext().getApplicationContext()).pauseRequests();
                break;
            default:
                break;
        }
    }
}
