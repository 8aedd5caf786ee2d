/*
 * Tracks live activities in a static list kept in creation order, so code without an activity
 * reference can find the top one or close screens. BaseActivity pushes in onCreate and pops in
 * onDestroy. An activity that is finishing stays listed until its onDestroy runs, so
 * currentActivity skips it. Every method is static synchronized, so all of them share one lock on
 * the class.
 */
package com.norridex.lib.commom.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：界面在 onCreate 时入栈，onDestroy 时出栈，栈顶是最近创建且仍存活的界面。
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void pushActivity(Activity activity) {
        // Removing first keeps each activity listed once and moves a re-pushed one to the top.
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈顶的界面，没有时返回 null。
     */
    public static synchronized Activity currentActivity() {
        // Walks down from the newest entry. Example: with [A, B] where B is finishing, A is
        // returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭除栈顶以外的所有界面。
     */
    public static synchronized void finishOtherActivities() {
        Activity current = currentActivity();
        // Iterates a copy so the list can change while finishing without breaking the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != current) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：关闭所有界面。
     */
    public static synchronized void exitApp(Context context) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
