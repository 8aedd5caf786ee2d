/*
 * Fills the content frame of a BaseShopActivity with a hidden-by-default error layout whose retry
 * button reruns the host's initData.
 */
package com.norridex.shop.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norridex.shop.AppResources.IdRes;
import com.norridex.shop.AppResources.LayoutRes;

/**
 * 加载失败时显示错误并可重试的界面
 */

public class LoadingFragment extends Fragment implements View.OnClickListener {

    private View errorLayout;
    private BaseShopActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_loading, container, false);
        bindViews(root);
        return root;

    }

    private void bindViews(View root) {
        // The host must be a BaseShopActivity, or this cast throws.
        activity = (BaseShopActivity) getActivity();
        errorLayout = root.findViewById(IdRes.layout_error);
        root.findViewById(IdRes.btn_retry).setOnClickListener(this);
    }

    /**
     * errorLayout is bound in onCreateView. Calling this before the view exists dereferences null.
     */
    public void setErrorVisible(boolean visible) {
        errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The error is hidden before reloading, so a failing initData must call
        // setErrorVisible(true) again to show it.
        errorLayout.setVisibility(View.GONE);
        activity.initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
