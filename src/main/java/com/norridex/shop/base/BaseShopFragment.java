/*
 * Base for the shop fragments. It keeps the host activity and a toaster from onCreate and builds
 * its view in a fixed order: initViews, createView, setupView. Plain clicks and adapter item
 * events are gated on network availability before reaching the overridable hooks.
 */
package com.norridex.shop.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.shop.AppResources.IdRes;
import com.norridex.shop.AppResources.StringRes;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * 所有Fragment父类
 */
public abstract class BaseShopFragment extends RxFragment implements View.OnClickListener {

    /**
     * Set in onCreate. It stays null if openActivity or a click handler is used before then.
     */
    protected FragmentActivity activity;
    protected View rootView;
    protected ToastUtils toaster;

    /**
     * 初始化宿主Activity和Toast工具
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        toaster = ToastUtils.getInstance(activity);
    }

    //设置视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs before the root view exists. setupView receives the root that createView
        // returned, and that same view is returned to the framework.
        initViews();
        rootView = createView(inflater, container, savedInstanceState);
        setupView(rootView);
        return rootView;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void setupView(View rootView);


    public <T> void openActivity(Class<T> toClazz) {
        startActivity(new Intent(activity, toClazz));
    }

    public <T> void openActivity(Class<T> toClazz, Bundle bundle) {
        Intent intent = new Intent(activity, toClazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public <T> void openActivityForResult(Class<T> toClazz, int requestCode) {
        Intent intent = new Intent(activity, toClazz);
        startActivityForResult(intent, requestCode);
    }

    public <T> void openActivityForResult(Class<T> toClazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, toClazz);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public void showToast(CharSequence msg, int length) {
        toaster.showText(msg, length);
    }

    public void showToast(int resId, int length) {
        toaster.showResId(resId, length);
    }

    @Override
    public void onClick(View view) {
        // Only the back button works offline. Other views show a no-connection toast instead of
        // reaching onViewClicked.
        if (view.getId() == IdRes.img_back || NetworkUtils.isNetworkAvailable(activity)) {
            onViewClicked(view);
        } else {
            showToast(StringRes.toast_no_connection, Toast.LENGTH_SHORT);
        }
    }

    protected void onViewClicked(View view) {
    }

    /**
     * Each call builds a new listener. For item clicks, a view with the back id is exempt from the
     * network check. Long clicks and child clicks always need a network.
     */
    public SimpleClickListener getItemClickListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == IdRes.img_back || NetworkUtils.isNetworkAvailable(activity)) {
                    onItemClick2(adapter, view, position);
                } else {
                    showToast(StringRes.toast_no_connection, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    onItemLongClick2(adapter, view, position);
                } else {
                    showToast(StringRes.toast_no_connection, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    onItemChildClick2(adapter, view, position);
                } else {
                    showToast(StringRes.toast_no_connection, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    onItemChildLongClick2(adapter, view, position);
                } else {
                    showToast(StringRes.toast_no_connection, Toast.LENGTH_SHORT);
                }
            }
        };
    }

    /**
     * These hooks do nothing by default. Subclasses override the ones they need, and each runs
     * only after the network check passes.
     */
    protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
    }

    protected void onItemLongClick2(BaseQuickAdapter adapter, View view, int position) {
    }

    protected void onItemChildClick2(BaseQuickAdapter adapter, View view, int position) {
    }

    protected void onItemChildLongClick2(BaseQuickAdapter adapter, View view, int position) {
    }
}
