package com.norridex.shop.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment 添加、替换
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * 添加Fragment到容器
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * 替换容器里的Fragment
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        // Callers replace from network replies, which may arrive after the activity has stopped.
        fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
