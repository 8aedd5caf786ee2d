/*
 * Switches between three order sub-lists with a RadioGroup. initViews builds the three list
 * fragments around one shared OrderListPresenter, setupView shows the first one, and each checked
 * change maps a button id to a list index for showFragment. The fragments are added to
 * fragmentContent lazily, tagged with their index as a string, and after that are only shown or
 * hidden, so each one keeps its views and loaded data while another tab is visible. initViews must
 * run before setupView, because showFragment reads the list and the manager set there.
 */
package com.norridex.shop.module.order.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.module.order.list.fragments.OrderListFragment1;
import com.norridex.shop.module.order.list.fragments.OrderListFragment2;
import com.norridex.shop.module.order.list.fragments.OrderListFragment3;
import com.norridex.shop.module.order.list.fragments.OrderListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */

public class OrderListFragment extends BaseShopFragment implements RadioGroup.OnCheckedChangeListener{

    private RadioGroup radioGroup;

    private FragmentManager fragmentManager;
    /**
     * The index order matters: 0 is OrderListFragment1, 1 is OrderListFragment2 and 2 is
     * OrderListFragment3, matching the indices chosen in onCheckedChanged.
     */
    List<Fragment> fragments ;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_order_list, container, false);
    }

    @Override
    protected void initViews() {
        // One presenter instance is shared by all three lists.
        OrderListPresenter p = new OrderListPresenter(activity);
        fragments = new ArrayList<Fragment>();
        fragments.add(new OrderListFragment1(p));
        fragments.add(new OrderListFragment2(p));
        fragments.add(new OrderListFragment3(p));
        // This is the activity's fragment manager, so the children sit beside the activity's other
        // fragments and are looked up there by the tags "0", "1" and "2".
        fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    protected void setupView(View view) {
        radioGroup = view.findViewById(AppResources.IdRes.menu_group);
        radioGroup.setOnCheckedChangeListener(this);

        showFragment(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // btn_unpay selects 0, btn_unreceive selects 1 and btn_all selects 2; any other id
        // switches nothing but still reaches the network check.
        if(id == AppResources.IdRes.btn_unpay){
            showFragment(0);
        }else if(id == AppResources.IdRes.btn_unreceive){
            showFragment(1);
        }else if(id == AppResources.IdRes.btn_all){
            showFragment(2);
        }
        // The toast only warns, because the tab switch has already been committed.
        if(!NetworkUtils.isNetworkAvailable(activity)){
            showToast(AppResources.StringRes.toast_no_connection, Toast.LENGTH_LONG);
        }
    }

    private Fragment showFragment(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The lookup by tag means each fragment is added only once; selecting index 1 twice adds
        // it on the first pass, and on the second pass the fragment is found under "1" and only
        // shown.
        Fragment showFragment = fragmentManager.findFragmentByTag(String.valueOf(index));
        if (showFragment == null) {
            showFragment = fragments.get(index);
            ft.add(AppResources.IdRes.fragmentContent, showFragment, String.valueOf(index));
        }
        ft.show(showFragment);

        int count = fragments.size();
        // Hides every list entry except the chosen one, which leaves exactly one of the three
        // visible.
        for (int i = 0; i < count; i++) {
            if (i != index) {
                ft.hide(fragments.get(i));
            }
        }
        ft.commit();
        // Returns the fragment now shown, either the one found by tag or the one just added.
        return showFragment;
    }
}
