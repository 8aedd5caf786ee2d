/*
 * Shows the saved addresses and returns a choice to the caller. Tapping a row returns that address
 * with result code 200 and finishes. The edit icon opens the detail screen with request code 1,
 * and the add button opens it with code 2 unless five addresses exist; either saved result is
 * passed straight back. A swipe menu item deletes through the presenter. onItemDeleted then
 * removes the row and, if it was the current address, sets the first remaining address as the
 * result, or cancels and posts an "addressSetNull" event.
 */
package com.norridex.shop.module.address.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norridex.component.swipeRecyclerview.Closeable;
import com.norridex.component.swipeRecyclerview.OnSwipeMenuItemClickListener;
import com.norridex.component.swipeRecyclerview.SwipeMenu;
import com.norridex.component.swipeRecyclerview.SwipeMenuCreator;
import com.norridex.component.swipeRecyclerview.SwipeMenuItem;
import com.norridex.component.swipeRecyclerview.SwipeMenuRecyclerView;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.event.EventMessage;
import com.norridex.shop.model.AddressModel;
import com.norridex.shop.module.address.detail.AddressDetailActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 收货地址列表
 * <p>
 * 选择收货地址
 * <p>
 * 地址管理，地址编辑
 */

public class AddressListFragment extends BaseShopFragment implements OnSwipeMenuItemClickListener, AddressListContract.View {
    private AddressListContract.Presenter presenter;

    private SwipeMenuRecyclerView recyclerView;
    private AddressListAdapter adapter;
    private List<AddressModel> addressList;
    private long currentId;     // 当前收货地址

    public static AddressListFragment newInstance(long addrId, List<AddressModel> list) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("addrId", addrId);
        // putParcelableArrayList takes an ArrayList, so the list passed in must be one for this
        // cast to succeed.
        bundle.putParcelableArrayList("address_list", (ArrayList<AddressModel>) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_address_list, container, false);
    }

    @Override
    protected void initViews() {
        // getArguments is not null-checked, so the fragment must be created through newInstance,
        // which sets both values.
        addressList = getArguments().getParcelableArrayList("address_list");
        currentId = getArguments().getLong("addrId");

        adapter = new AddressListAdapter(addressList, currentId);
    }

    @Override
    protected void setupView(View parent) {
        parent.findViewById(AppResources.IdRes.tv_add_addr).setOnClickListener(this);

        recyclerView = parent.findViewById(AppResources.IdRes.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnItemTouchListener(getItemClickListener());
        recyclerView.addItemDecoration(new ListDivider(activity, 0));

        adapter.setSwipeMenuCreator(menuCreator);
        adapter.setOnSwipeMenuItemClickListener(this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResult(AddressListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onItemChildClick2(BaseQuickAdapter adapter, View view, int position) {
        AddressModel address = (AddressModel) adapter.getItem(position);
        if (view.getId() == AppResources.IdRes.iv_edit) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("address", address);
            // Request code 1 marks an edit; onActivityResult treats it the same way as an add.
            openActivityForResult(AddressDetailActivity.class, 1, bundle);
        } else if (view.getId() == AppResources.IdRes.layout_content) {
            Intent intent = new Intent();
            intent.putExtra("address", (Parcelable) this.adapter.getItem(position));
            activity.setResult(200, intent);
            activity.finish();
        }
    }

    @Override
    protected void onViewClicked(View view) {
        if (view.getId() == AppResources.IdRes.tv_add_addr) {
            // 最多5个收货地址
            if (addressList.size() >= 5) {
                showToast(AppResources.StringRes.address_limit, Toast.LENGTH_SHORT);
            } else {
                openActivityForResult(AddressDetailActivity.class, 2);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A saved address, new or edited, is taken as the chosen one: it is passed back with code
        // 200 and this screen closes too, so the caller never sees a refreshed list.
        if (requestCode == 2 && resultCode == 200) {
            AddressModel address = data.getParcelableExtra("address");

            Intent intent = new Intent();
            intent.putExtra("address", address);
            activity.setResult(200, intent);
            activity.finish();
        } else if (requestCode == 1 && resultCode == 200) {
            AddressModel address = data.getParcelableExtra("address");

            Intent intent = new Intent();
            intent.putExtra("address", address);
            activity.setResult(200, intent);
            activity.finish();
        }
    }

    @Override
    public void onItemDeleted(int position) {
        List<AddressModel> list = adapter.getData();

        // The row is removed locally only after the presenter got status 1 from the delete call.
        // position is the adapter position taken when the swipe item was tapped.
        AddressModel delModel = list.remove(position);
        adapter.notifyItemRemoved(position);

        // 如果删除了当前地址，需要重新给其他地址赋值
        if (currentId == delModel.getAddrId()) {
            if (list.size() > 0) {
                AddressModel lastAddress = (AddressModel) adapter.getItem(0);
                Intent intent = new Intent();
                intent.putExtra("address", lastAddress);
                activity.setResult(200, intent);
                currentId = lastAddress.getAddrId();
            } else {
                // With no rows left, the caller gets RESULT_CANCELED and an "addressSetNull"
                // message is posted on the default EventBus.
                activity.setResult(Activity.RESULT_CANCELED);
                EventBus.getDefault().post(new EventMessage("addressSetNull"));
            }
        }
    }

    /**
     * 创建menu
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // 1.MATCH_PARENT 自适应高度，和item等高
            int height = getResources().getDimensionPixelSize(AppResources.DimenRes.list_menu_height);
            // 2 删除
            SwipeMenuItem deleteItem = new SwipeMenuItem(activity)
                    .setBackground(AppResources.ColorRes.main_red)
                    .setText("")
                    .setTextColor(Color.WHITE)
                    .setWidth(height)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    @Override
    public void onSwipeMenuItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        AddressModel address = (AddressModel) adapter.getItem(adapterPosition);
        presenter.deleteAddress(address.getAddrId(), adapterPosition);
    }
}
