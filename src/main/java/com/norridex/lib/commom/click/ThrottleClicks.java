/*
 * Wraps a click listener so that each bound view keeps its own last accepted click time inside the
 * wrapper.
 */
package com.norridex.lib.commom.click;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：同一控件 500 毫秒内的再次点击被忽略。
 */
public class ThrottleClicks {

    private static final long INTERVAL = 500;

    public static void bind(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                // elapsedRealtime is not moved by wall-clock changes.
                long now = SystemClock.elapsedRealtime();
                // Zero means no click yet, so the first click always passes. With clicks at 1000,
                // 1300 and 1600 ms, the middle one is dropped and 1600 passes (600 ms after the
                // last accepted click).
                if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
                    return;
                }
                lastClickTime = now;
                listener.onClick(v);
            }
        });
    }
}
