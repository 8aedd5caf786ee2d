/*
 * Base for the shop activities. It fixes the startup order: initView, then the common layout with
 * an optional LoadingFragment in contentFrame, then initFromState, then initData. Clicks pass
 * through a network check before reaching onViewClicked. A lazily built popup menu opens the order
 * list or a dialing dialog. Subclasses can pass a merchandise id to that dialog by overriding
 * getMerchandiseId.
 */
package com.norridex.shop.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.base.ActivityStack;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.TimedLoadingDialog;
import com.norridex.shop.AppResources.IdRes;
import com.norridex.shop.AppResources.LayoutRes;
import com.norridex.shop.AppResources.StringRes;
import com.norridex.shop.module.order.list.OrderListActivity;
import com.norridex.shop.utils.FragmentUtils;
import com.norridex.shop.view.dialog.DialingFragment;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * 所有Activity的父类
 */
public abstract class BaseShopActivity extends RxAppCompatActivity implements View.OnClickListener {

    protected Context context;
    protected ToastUtils toaster;
    private TimedLoadingDialog progressDialog;
    private LoadingFragment loadingFragment;
    /**
     * Read only inside setupContent. setShowLoading must be called before then, for example in
     * initView, to skip the loading fragment.
     */
    private boolean showLoading = true;
    private PopupWindow menuPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.pushActivity(this);
        context = this;
        toaster = ToastUtils.getInstance(context);

        // initView runs before setContentView, so views of the common layout cannot be found by id
        // yet. initFromState and initData run after the layout and the loading fragment exist.
        initView();
        setupContent(savedInstanceState);
        initData();
    }

    public void setupContent(Bundle savedInstanceState) {
        setContentView(LayoutRes.activity_shop_common);
        if (showLoading) {
            loadingFragment = new LoadingFragment();
            FragmentUtils.addFragment(getSupportFragmentManager(), loadingFragment, IdRes.contentFrame);
        }

        initFromState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.popActivity(this);
        if (progressDialog != null) {
            progressDialog.stopLoading();
        }
        super.onDestroy();
    }

    protected abstract void initView();

    /**
     * 初始化变量
     */
    protected abstract void initData();

    protected abstract void initFromState(Bundle savedInstanceState);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, a touch only hides the soft keyboard. The hide result is
        // returned and super.onTouchEvent is not called.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("huidrshopSave", "Activity被回收:" + this);
    }

    /**
     * Shows or hides the loading fragment's error layout. It does nothing when showLoading was
     * false and no fragment was created.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingFragment != null) {
            loadingFragment.setErrorVisible(visible);
        }
    }

    /**
     * 替换Fragment
     */
    protected void replaceFragment(BaseShopFragment fragment) {
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, IdRes.contentFrame);
    }

    public void setShowLoading(boolean loading) {
        showLoading = loading;
    }

    @Override
    public void setTitle(int resId) {
        // Looks up the title view in the current layout on each call, so setContentView must have
        // run first.
        TextView tv_title = findViewById(IdRes.tv_activity_title);
        tv_title.setText(getString(resId));
    }

    @Override
    public void onClick(View view) {
        //没有网络仍可点击的控件
        if (view.getId() == IdRes.img_back || view.getId() == IdRes.iv_menu || NetworkUtils.isNetworkAvailable(context)) {
            onViewClicked(view);
        } else {
            showToast(StringRes.toast_no_connection, Toast.LENGTH_SHORT);
        }
    }

    protected void onViewClicked(View view) {
    }

    public void showToast(int stringRedId, int length) {
        toaster.showResId(stringRedId, length);
    }

    public void showToast(CharSequence msg, int length) {
        toaster.showText(msg, length);
    }

    //弹出菜单点击事件
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuPopup.dismiss();
            //点击我的订单
            if (view.getId() == IdRes.tv_order) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    openActivity(OrderListActivity.class);
                } else {
                    showToast(StringRes.toast_no_connection, Toast.LENGTH_SHORT);
                }
                //点击客服电话
            } else if (view.getId() == IdRes.tv_service_phone) {
                // A subclass's override supplies the id. With null, the dialog is created without
                // arguments.
                Long merchandiseId = getMerchandiseId();
                DialingFragment dialingFragment = (DialingFragment)
                        getSupportFragmentManager().findFragmentByTag("DialingFragment");
                if (dialingFragment == null) {
                    dialingFragment = new DialingFragment();
                    if (merchandiseId != null) {
                        Bundle args = new Bundle();
                        args.putLong("merchandise_id", merchandiseId);
                        dialingFragment.setArguments(args);
                    }
                }
                dialingFragment.show(getSupportFragmentManager(), "DialingFragment");
            }
        }
    };

    /**
     * 显示菜单
     */
    protected void showMenu(View anchorView) {
        // The popup is inflated once and reused on later calls.
        if (menuPopup == null) {
            View popView = LayoutInflater.from(context).inflate(LayoutRes.view_pop_shop_menu, null);
            popView.findViewById(IdRes.tv_order).setOnClickListener(menuClickListener);
            popView.findViewById(IdRes.tv_service_phone).setOnClickListener(menuClickListener);
            menuPopup = DialogHelper.createPopupWindow(popView);
        }
        // The menu sits 12dp from the right edge. Its top offset is derived from the anchor: with
        // a bottom of 40px it is 40*3/2+30 = 90px.
        menuPopup.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, DensityUtil.dp2px(this, 12.0F), anchorView.getBottom() * 3 / 2 + 30);
    }

    /**
     * 获取商品ID，子类重写
     */

    public Long getMerchandiseId() {
        return null;
    }

    public <T> void openActivity(Class<T> toClazz) {
        startActivity(new Intent(context, toClazz));
    }

    public <T> void openActivity(Class<T> toClazz, Bundle bundle) {
        Intent intent = new Intent(context, toClazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }


}
