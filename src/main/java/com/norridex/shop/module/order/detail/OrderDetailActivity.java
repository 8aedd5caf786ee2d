/*
 * Shows the detail of one order. It reads the order id from the intent, asks OrderDetailPresenter
 * to load that order, and puts in an OrderDetailFragment once the data arrives. The presenter
 * lives as long as the activity, and its timers are released in onDestroy.
 */
package com.norridex.shop.module.order.detail;

import android.os.Bundle;
import android.view.View;

import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopActivity;
import com.norridex.shop.model.order.OrderDetailModel;

public class OrderDetailActivity extends BaseShopActivity {

  private Long orderId;
  private OrderDetailPresenter presenter;

  @Override protected void initView() {
    presenter = new OrderDetailPresenter(this);
    // A missing extra yields 0L.
    orderId = getIntent().getLongExtra("order_id", 0L);
  }

  @Override protected void initFromState(Bundle savedInstanceState) {
    setTitle(AppResources.StringRes.shop_order_detail);
    findViewById(AppResources.IdRes.img_back).setOnClickListener(this);
  }

  @Override protected void initData() {
    presenter.loadOrderDetail(orderId);
  }

  @Override protected void onViewClicked(View view) {
    if (view.getId() == AppResources.IdRes.img_back) {
      finish();
    }
  }

  public void showOrderDetail(OrderDetailModel model) {
    OrderDetailFragment fragment = OrderDetailFragment.newInstance(model);
    // accept hands the presenter to the fragment through onResult before the fragment is shown. A
    // waiting-to-pay order calls startCountDown on it during setupView.
    presenter.accept(fragment);
    replaceFragment(fragment);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Stops the countdown timers the presenter still holds.
    presenter.release();
  }
}
