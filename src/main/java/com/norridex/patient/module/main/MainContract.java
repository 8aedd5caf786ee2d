package com.norridex.patient.module.main;

/**
 * 主界面(四个标签页)与其 presenter 之间的约定
 */
public interface MainContract {

    /**
     * Implemented by MainActivity.
     */
    interface View {
        /**
         * 登录后正在加载用户数据
         */
        void showLoading();

        /**
         * 登录后的数据已加载完
         */
        void goToMain();

        /**
         * 登录后的数据加载失败,需要重新登录
         */
        void onLoginFailed();
    }
}
