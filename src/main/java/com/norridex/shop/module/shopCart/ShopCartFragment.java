/*
 * Shows the synced cart: a swipe-to-delete item list, a panel of whole-order rules and a bottom
 * bar with the cart total. The rule model arrives in the arguments bundle written by newInstance,
 * and the presenter arrives through onResult before the view is built. A quantity tap changes the
 * model in place, has the presenter persist it and recompute totals, then posts a
 * shopCartNumChange event on EventBus. This fragment is itself subscribed, so it also receives its
 * own events and rebinds the matching row. Deletes go through the presenter, which calls back
 * removeItem.
 */
package com.norridex.shop.module.shopCart;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.norridex.shop.model.event.ShopCartEvent;
import com.norridex.shop.model.favorable.FavorableRuleModel;
import com.norridex.shop.model.favorable.MerchandiseRuleModel;
import com.norridex.shop.module.buy.init.OrderInitActivity;
import com.norridex.shop.module.main.MainActivity;
import com.norridex.shop.module.merchandise.MerchandiseActivity;
import com.norridex.shop.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Package : com.norridex.shop.module.shopCart
 * Description : 购物车
 */
public class ShopCartFragment extends BaseShopFragment implements OnSwipeMenuItemClickListener, ShopCartContract.View {

    private SwipeMenuRecyclerView recyclerView;
    private ShopCartAdapter adapter;
    private TextView sumText;
    private ViewGroup bottomLayout;
    private RecyclerView wholeRuleView;
    private ShopCartContract.Presenter presenter;
    private View emptyView;
    /**
     * Shared with the adapter as its data list, so changes here are changes to the adapter's rows;
     * the presenter's totals are computed from this same list.
     */
    private List<MerchandiseRuleModel> merchandiseList;
    private FavorableRuleModel favorableRule;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_shop_cart, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initViews; without it the bus keeps a reference to a
        // destroyed fragment.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // Registered before any view exists, so events posted from elsewhere, including this
        // fragment's own quantity changes, land in onEventMainThread.
        de.greenrobot.event.EventBus.getDefault().register(this);

        // The key must match the one newInstance writes; a fragment created any other way has no
        // arguments here.
        favorableRule = (FavorableRuleModel) getArguments().getParcelable("favorable_rule");

        merchandiseList = new ArrayList<>();
        adapter = new ShopCartAdapter(activity, merchandiseList);
        adapter.setSwipeMenuCreator(swipeMenuCreator);
        adapter.setOnSwipeMenuItemClickListener(this);
    }

    @Override
    protected void setupView(View parent) {
        parent.findViewById(AppResources.IdRes.tv_buy_now).setOnClickListener(this);
        parent.findViewById(AppResources.IdRes.tv_continue).setOnClickListener(this);

        wholeRuleView = parent.findViewById(AppResources.IdRes.whole_view);

        bottomLayout = parent.findViewById(AppResources.IdRes.layout_bottom);
        sumText = parent.findViewById(AppResources.IdRes.tv_sum);

        recyclerView = parent.findViewById(AppResources.IdRes.recyclerView);
        recyclerView.addOnItemTouchListener(getItemClickListener());
        recyclerView.addItemDecoration(new ListDivider(activity, 0, 30, getResources().getColor(AppResources.ColorRes.devide_span)));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Inflated against the list's parent only to get layout params, and not attached. Its
        // shopping button goes through onViewClicked and opens MainActivity.
        emptyView = activity.getLayoutInflater().inflate(AppResources.LayoutRes.empty_view_shop_cart, (ViewGroup) recyclerView.getParent(), false);
        emptyView.findViewById(AppResources.IdRes.tv_shopping).setOnClickListener(this);
        adapter.setEmptyView(emptyView);


        // Order matters here. refreshCart fills merchandiseList with the same item objects that
        // updateSum later reads from favorableRule. The presenter must already have been set
        // through onResult.
        refreshCart(favorableRule.getMerchandiseRule());
        showWholeRule(favorableRule.getWholeRule());
        presenter.updateSum(favorableRule.getMerchandiseRule());
    }

    public static ShopCartFragment newInstance(FavorableRuleModel ruleModel) {
        ShopCartFragment fragment = new ShopCartFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("favorable_rule", ruleModel);
        fragment.setArguments(bundle);
        return fragment;
    }


    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The delete button's width comes from the list_menu_height dimension, and its height
            // matches the row.
            int width = getResources().getDimensionPixelSize(AppResources.DimenRes.list_menu_height);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // MATCH_PARENT 自适应高度，保持和内容一样高；也可以指定菜单具体高度，也可以用WRAP_CONTENT。
            // 菜单项的背景、文字和尺寸设置。
            SwipeMenuItem deleteItem = new SwipeMenuItem(activity)
                    .setBackground(AppResources.ColorRes.main_red)
                    .setText("")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            // Only a right-side menu with one item is built, so every menu click in
            // onSwipeMenuItemClick is treated as a delete.
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧。
        }
    };

    @Override
    public void onResult(ShopCartContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onViewClicked(View view) {
        if (view.getId() == AppResources.IdRes.tv_buy_now) {
            //判断是否全部下架
            boolean flag = false;
            for (MerchandiseRuleModel item : merchandiseList) {
                if (item.getStatus() == 1) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_shop_cart", true);
                openActivity(OrderInitActivity.class, bundle);
            } else {
                showToast("商品已下架，请重新选择商品", Toast.LENGTH_SHORT);
            }
        } else if (view.getId() == AppResources.IdRes.tv_continue) {
            activity.finish();
        } else if (view.getId() == AppResources.IdRes.tv_shopping) {
            openActivity(MainActivity.class);
        }
    }

    @Override
    protected void onItemChildClick2(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The position comes from the adapter's child click callback and is used both for getItem
        // and for findViewHolderForAdapterPosition.
        MerchandiseRuleModel cartItem = (MerchandiseRuleModel) adapter.getItem(position);
        if (view.getId() == AppResources.IdRes.iv_photo) {
            Bundle bundle = new Bundle();
            bundle.putLong("merchandise_id", cartItem.getId());
            openActivity(MerchandiseActivity.class, bundle);
        } else if (view.getId() == AppResources.IdRes.iv_num_add) {
            // The model is changed before updateCartItem, which reads the new num from it and
            // writes it to the store.
            int num = cartItem.getNum();
            num++;
            cartItem.setNum(num);

            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            presenter.updateCartItem(viewHolder, cartItem, merchandiseList);

            // The posted event also reaches this fragment's own onEventMainThread, which finds the
            // same item and runs updateCartItem again with the same num. The result is unchanged
            // because the total is recomputed from price times quantity each time.
            de.greenrobot.event.EventBus.getDefault().post(new EventMessage(
                    "shopCartNumChange",
                    new ShopCartEvent(cartItem.getId(), cartItem.getNum())
            ));
        } else if (view.getId() == AppResources.IdRes.iv_num_reduce) {
            int num = cartItem.getNum();
            // Reducing from 1 never takes the quantity to 0; instead the user is asked to confirm
            // removing the item.
            if (num <= 1) {
                showDeleteDialog(cartItem.getId(), position);
            } else {
                num--;
                cartItem.setNum(num);

                BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                presenter.updateCartItem(viewHolder, cartItem, merchandiseList);

                de.greenrobot.event.EventBus.getDefault().post(new EventMessage(
                        "shopCartNumChange",
                        new ShopCartEvent(cartItem.getId(), cartItem.getNum())
                ));
            }

        }
    }


    public void refreshCart(List<MerchandiseRuleModel> shopCartModels) {
        // The adapter was built on merchandiseList, so clearing it empties the adapter's data, and
        // addData then appends the new items to that same list.
        merchandiseList.clear();
        adapter.addData(shopCartModels);

        // This only hides the bottom bar; a non-empty list never re-shows it here. When the list
        // is empty, the adapter's empty view covers the list area.
        if (shopCartModels.size() == 0) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSum(String amount) {
        // The amount is already formatted by the presenter and is placed into the botton_sum
        // string.
        sumText.setText(getString(AppResources.StringRes.botton_sum, amount));
    }

    @Override
    public void removeItem(int position) {
        // Removing from merchandiseList is also the adapter's removal, so only notifications
        // follow. Those positions are offset by the header count.
        MerchandiseRuleModel cartItem = merchandiseList.remove(position);

        adapter.notifyItemRemoved(adapter.getHeaderLayoutCount() + position);
        // When the first row is removed, the row that moves into its slot is also rebound.
        if (position == 0) {
            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
        }
        // With rows left, the total is recomputed; with none, the bottom bar is hidden and the
        // empty view shows.
        if (merchandiseList.size() > 0) {
            presenter.updateSum(merchandiseList);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // Quantity 0 tells other subscribers the item left the cart. This fragment's own handler
        // finds no match, because the item is already gone from the list.
        de.greenrobot.event.EventBus.getDefault().post(new EventMessage(
                "shopCartNumChange",
                new ShopCartEvent(cartItem.getId(), 0)
        ));
    }

    public void showWholeRule(List<String> wholeRule) {
        // A new adapter is created on each call, replacing whatever list was shown before.
        WholeRuleAdapter wholeFavorableAdapter = new WholeRuleAdapter(wholeRule);
        wholeRuleView.setLayoutManager(new LinearLayoutManager(activity));
        wholeRuleView.setAdapter(wholeFavorableAdapter);
    }

    private void showDeleteDialog(final Long merchadiseId, final int position) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog
                .setTitleText(AppResources.StringRes.font_tip)
                .setContentText(AppResources.StringRes.shop_cart_delete)
                .setOkButton(AppResources.StringRes.font_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion happens only when the user confirms; the cancel button just
                        // closes the dialog.
                        presenter.deleteItem(merchadiseId, position);
                    }
                })
                .setCancelButton(AppResources.StringRes.font_cancel, null)
                .show();
    }

    //监听数量改变
    public void onEventMainThread(EventMessage event) {
        // Scans the whole list by id, so every item with that id is updated. For each match it
        // sets the quantity, and the presenter persists it and rebinds the row.
        if ("shopCartNumChange".equals(event.getMessage())) {
            ShopCartEvent cartEvent = (ShopCartEvent) event.getData();
            for (int i = 0; i < merchandiseList.size(); i++) {
                MerchandiseRuleModel model = merchandiseList.get(i);
                if (model.getId() == cartEvent.getId()) {
                    model.setNum(cartEvent.getNum());

                    BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    presenter.updateCartItem(viewHolder, model, merchandiseList);
                }
            }
        }
    }

    @Override
    public void onSwipeMenuItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // Closes the swipe menu, then looks up the item and asks the presenter to delete it by id,
        // passing adapterPosition on to removeItem.
        closeable.smoothCloseMenu();
        MerchandiseRuleModel cartItem = (MerchandiseRuleModel) adapter.getItem(adapterPosition);
        presenter.deleteItem(cartItem.getId(), adapterPosition);
    }

}
