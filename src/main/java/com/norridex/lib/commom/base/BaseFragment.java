/*
 * Base fragment. onAttach caches the host activity, the application and a class-name tag.
 * onCreateView has the subclass build the view, then runs initView and initData(view) before
 * returning it. openActivity starts screens from the cached host, so it only works after onAttach.
 */
package com.norridex.lib.commom.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norridex.patient.MainApplication;

/**
 * 基础 Fragment。onCreateView 先由 createView 生成布局，再依次调用 initView()（创建 presenter 等）和
 * initData(View)（查找控件、设置监听）。
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity activity;
    protected MainApplication app;
    protected String tag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        app = MainApplication.getInstance();
        tag = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        initView();
        // The view is passed in because getView() is still null until onCreateView returns.
        initData(view);
        return view;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initView() {
    }

    protected void initData(View view) {
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        // Uses the host cached in onAttach rather than asking the fragment, so the intent targets
        // that activity.
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
