/*
 * Base for the app's screens. onCreate fills the shared fields, registers with ActivityStack, then
 * runs setupContent, initView and initData in that order. onDestroy hides the loading dialog and
 * unregisters. The title-bar helpers look ids up in whatever content the subclass set.
 * onPostCreate sends left-image taps to back. One loading dialog is created on first use and
 * reused for the screen's life.
 */
package com.norridex.lib.commom.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.lib.commom.R;
import com.norridex.lib.commom.permission.XPermissionActivity;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.LoadingDialog;
import com.norridex.patient.MainApplication;

/**
 * 基础界面。onCreate 依次调用 initView()（读取参数、创建 presenter）和 initData(Bundle)（设置布局、查找控件）。
 * 标题栏使用公共布局 layout_title_bar 的 img_activity_left、tv_activity_title、img_activity_right。
 */
public abstract class BaseActivity extends XPermissionActivity {

    protected FragmentActivity context;
    protected String tag;
    protected MainApplication app;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets subclasses and helpers use a FragmentActivity-typed reference without casting.
        context = this;
        tag = getClass().getSimpleName();
        app = MainApplication.getInstance();
        // Pushed before the hooks run, so currentActivity already returns this screen inside
        // initView and initData.
        ActivityStack.pushActivity(this);
        // Package-private, so only bases in this package can replace it; the list base relies on
        // it to set its layout before initView.
        setupContent();
        initView();
        initData(savedInstanceState);
    }

    /**
     * Runs before the hooks; the list and swipe-back bases put their own views in place here.
     */
    void setupContent() {
    }

    protected void initView() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 返回按钮：界面没有设置自己的监听时，按返回键处理
        ImageView leftImage = getLeftImage();
        // onPostCreate runs after initData, so a listener set there is kept and the default back
        // action is skipped.
        if (leftImage != null && !leftImage.hasOnClickListeners()) {
            leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before the screen goes away so the dialog window doesn't outlive its activity.
        dismissLoading();
        ActivityStack.popActivity(this);
        super.onDestroy();
    }

    public ImageView getLeftImage() {
        // Returns null when the current layout has no img_activity_left.
        return (ImageView) findViewById(R.id.img_activity_left);
    }

    public void setTitleRes(int resId) {
        TextView titleView = findViewById(R.id.tv_activity_title);
        // Screens without the title bar are skipped silently.
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setTitleText(String title) {
        TextView titleView = findViewById(R.id.tv_activity_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public ImageView setRightImage(int resId) {
        // Unlike the title setters, this has no null check, so the layout must contain
        // img_activity_right.
        ImageView rightImage = findViewById(R.id.img_activity_right);
        rightImage.setImageResource(resId);
        rightImage.setVisibility(View.VISIBLE);
        return rightImage;
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> cls, int requestCode) {
        openActivityForResult(cls, requestCode, null);
    }

    public void openActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String text, int duration) {
        ToastUtils.getInstance(this).showText(text, duration);
    }

    public void showToast(int resId, int duration) {
        ToastUtils.getInstance(this).showResId(resId, duration);
    }

    public void showLoading(String tip) {
        // A closing screen never gets a new dialog.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setSearchable(false);
        }
        // The tip is updated on every call, so a second call while the dialog is showing only
        // changes the text and doesn't restart it.
        loadingDialog.setTip(tip);
        if (!loadingDialog.isShowing()) {
            loadingDialog.startLoading();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.stopLoading();
        }
    }
}
