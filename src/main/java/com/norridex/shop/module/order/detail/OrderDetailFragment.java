/*
 * Renders a parcelled OrderDetailModel: address, item list with total count, payment lines, a
 * timeline of order times, and a bottom bar whose buttons depend on the order status. A button
 * click either opens another activity or calls the presenter, after a ConfirmDialog where needed.
 * The presenter calls back with countdown text, a rebuy decision or the end of the payment
 * countdown. The presenter must arrive through onResult before setupView runs for an unpaid order,
 * because that path starts the countdown.
 */
package com.norridex.shop.module.order.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.model.MerchandiseModel;
import com.norridex.shop.model.order.OrderDetailModel;
import com.norridex.shop.model.order.OrderStatus;
import com.norridex.shop.module.buy.init.OrderInitActivity;
import com.norridex.shop.module.buy.pay.PayActivity;
import com.norridex.shop.module.merchandise.MerchandiseActivity;
import com.norridex.shop.module.order.express.ExpressActivity;
import com.norridex.shop.view.ConfirmDialog;

public class OrderDetailFragment extends BaseShopFragment implements OrderDetailContract.View {

  /**
   * Set only by onResult, during the presenter's accept call.
   */
  private OrderDetailContract.Presenter presenter;
  /**
   * Bound only for orders that get past the early return in setupView; showCountDown writes to it.
   */
  private TextView countDownView;
  private OrderDetailModel orderDetail;

  /**
   * Stores the model in the arguments bundle under "order_detail" so that initViews can read it
   * back.
   */
  public static OrderDetailFragment newInstance(OrderDetailModel orderDetail) {
    OrderDetailFragment fragment = new OrderDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("order_detail", orderDetail);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(AppResources.LayoutRes.fragment_order_detail, container, false);
  }

  @Override protected void initViews() {
    // Reads back the model stored by newInstance; every line of setupView depends on it being
    // non-null.
    orderDetail = getArguments().getParcelable("order_detail");
  }

  @Override protected void setupView(View fragmentView) {
    TextView tv_addr_name = fragmentView.findViewById(AppResources.IdRes.tv_addr_name);
    // Concatenating with "" turns a null name into the text "null" rather than passing null to
    // setText.
    tv_addr_name.setText(orderDetail.getName() + "");
    TextView tv_addr_mobile = fragmentView.findViewById(AppResources.IdRes.tv_addr_mobile);
    tv_addr_mobile.setText(orderDetail.getMobile());
    TextView tv_address = fragmentView.findViewById(AppResources.IdRes.tv_address);
    tv_address.setText(orderDetail.getAddress());

    // Total units across all lines. For example, two lines with counts 2 and 3 show 5 items.
    int count = 0;
    for (MerchandiseModel merchandiseModel : orderDetail.getmList()) {
      count += merchandiseModel.getCnt();
    }
    TextView tv_count = fragmentView.findViewById(AppResources.IdRes.tv_count);
    tv_count.setText(Html.fromHtml("<html>共<font color='#B2530C'>" + count + "</font>件商品</html>"));

    RecyclerView merchandiseList = fragmentView.findViewById(AppResources.IdRes.merchandiseList);
    // Only items of TYPE_MAIN open the merchandise page, with their id under "merchandise_id";
    // tapping any other type does nothing.
    merchandiseList.addOnItemTouchListener(new OnItemClickListener() {
      @Override public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        MerchandiseModel merchandiseModel = (MerchandiseModel) baseQuickAdapter.getItem(position);
        if (merchandiseModel.getType() == MerchandiseModel.TYPE_MAIN) {
          Bundle bundle = new Bundle();
          bundle.putLong("merchandise_id", merchandiseModel.getId());
          openActivity(MerchandiseActivity.class, bundle);
        }
      }
    });
    merchandiseList.setLayoutManager(new LinearLayoutManager(activity));
    // The adapter is given the model's own list.
    OrderCommodityAdapter adapter = new OrderCommodityAdapter(orderDetail.getmList());
    merchandiseList.setAdapter(adapter);

    TextView tv_sum = fragmentView.findViewById(AppResources.IdRes.tv_sum);
    tv_sum.setText(Html.fromHtml("<html>实付: <font color='#D42A4A'>¥" +
        FormatUtils.formatFenAsYuan(orderDetail.getOrderBalance()) + "</font></html>"));
    TextView tv_integral_reduce = fragmentView.findViewById(AppResources.IdRes.tv_integral_reduce);
    // An isIntegral of 0 fills the reduction text with an empty amount; any other value shows the
    // formatted integral balance.
    if (orderDetail.getIsIntegral() == 0) {
      tv_integral_reduce.setText(getString(AppResources.StringRes.order_integral_reduce, ""));
    } else {
      tv_integral_reduce.setText(getString(AppResources.StringRes.order_integral_reduce,
          FormatUtils.formatFenAsYuan(orderDetail.getIntegralBalance()) + ""));
    }
    TextView tv_whole = fragmentView.findViewById(AppResources.IdRes.tv_whole);
    // The promotion line appears only for a positive balance; zero or a negative balance hides it.
    if (orderDetail.getPromotionsBalance() > 0) {
      tv_whole.setText(FormatUtils.formatFenAsYuan(orderDetail.getPromotionsBalance()) + "");
    } else {
      tv_whole.setVisibility(View.GONE);
    }
    TextView tv_express = fragmentView.findViewById(AppResources.IdRes.tv_express);
    tv_express.setText(getString(AppResources.StringRes.order_address_fee, FormatUtils.formatFenAsYuan(orderDetail.getExpressBalance())));
    TextView tv_invoice = fragmentView.findViewById(AppResources.IdRes.tv_invoice);
    // An empty invoice head clears the text instead of showing the raw value.
    if (StringUtil.isEmpty(orderDetail.getInvoiceHead())) {
      tv_invoice.setText("");
    } else {
      tv_invoice.setText(orderDetail.getInvoiceHead());
    }
    // Starts with the order id, then adds each non-empty time on its own line in a fixed order:
    // commit, pay, OutLib, send, receipt. Stages without a time leave no line. For example, if
    // only the commit and pay times are set, the text has three lines.
    StringBuffer buffer = new StringBuffer();
    buffer.append("").append(orderDetail.getOrderId());
    if (StringUtil.isNotEmpty(orderDetail.getCommitTime())) {
      buffer.append("\n").append("").append(orderDetail.getCommitTime());
    }
    if (StringUtil.isNotEmpty(orderDetail.getPayTime())) {
      buffer.append("\n").append("").append(orderDetail.getPayTime());
    }
    if (StringUtil.isNotEmpty(orderDetail.getOutLibTime())) {
      buffer.append("\n").append("").append(orderDetail.getOutLibTime());
    }
    if (StringUtil.isNotEmpty(orderDetail.getSendTime())) {
      buffer.append("\n").append("").append(orderDetail.getSendTime());
    }
    if (StringUtil.isNotEmpty(orderDetail.getReceiptTime())) {
      buffer.append("\n").append("").append(orderDetail.getReceiptTime());
    }
    TextView tv_info = fragmentView.findViewById(AppResources.IdRes.tv_info);
    tv_info.setText(buffer.toString());

    int orderStatus = orderDetail.getOrderStatus();
    // Cancelled and waiting-to-send orders get no bottom bar. The early return also leaves
    // countDownView unset and starts no countdown.
    if (orderStatus == OrderStatus.ORDER_STATUS_CANCEL.getValue()
        ||orderStatus == OrderStatus.ORDER_STATUS_WAIT_SEND.getValue()) {
      fragmentView.findViewById(AppResources.IdRes.layout_bottom).setVisibility(View.GONE);
      return;
    }

    TextView btn_cancel = fragmentView.findViewById(AppResources.IdRes.btn_cancel);
    TextView btn_pay = fragmentView.findViewById(AppResources.IdRes.btn_pay);
    TextView btn_confirm_receive = fragmentView.findViewById(AppResources.IdRes.btn_confirm_receive);
    TextView btn_bug_again = fragmentView.findViewById(AppResources.IdRes.btn_bug_again);
    TextView btn_express = fragmentView.findViewById(AppResources.IdRes.btn_express);
    countDownView = fragmentView.findViewById(AppResources.IdRes.tv_countdown);

    // Waiting-to-pay orders get Pay and Cancel buttons plus a countdown. The full remaining time
    // is shown at once, and the presenter counts from one less. For example, 60 shows 60 now, then
    // 59 down to 0 one second apart, after which onCountdownFinished cancels the order.
    if (orderStatus == OrderStatus.ORDER_STATUS_WAIT_PAY.getValue()) {
      btn_pay.setVisibility(View.VISIBLE);
      btn_pay.setOnClickListener(this);
      btn_cancel.setVisibility(View.VISIBLE);
      btn_cancel.setOnClickListener(this);
      //倒计时
      countDownView.setVisibility(View.VISIBLE);
      countDownView.setText(FormatUtils.formatDuration((long) orderDetail.getCountDownTime()));
      presenter.startCountDown(orderDetail.getCountDownTime() - 1);
    } else if (orderStatus == OrderStatus.ORDER_STATUS_WAIT_RECEIVE.getValue()) {
      btn_confirm_receive.setVisibility(View.VISIBLE);
      btn_express.setVisibility(View.VISIBLE);
      btn_confirm_receive.setOnClickListener(this);
      btn_express.setOnClickListener(this);
    } else if (orderStatus == OrderStatus.ORDER_STATUS_FINISH.getValue()) {
      btn_bug_again.setVisibility(View.VISIBLE);
      btn_express.setVisibility(View.VISIBLE);
      btn_bug_again.setOnClickListener(this);
      btn_express.setOnClickListener(this);
    }
  }

  @Override public void onResult(OrderDetailContract.Presenter presenter) {
    this.presenter = presenter;
  }

  /**
   * Each button id maps to one action. Listeners were attached only to the buttons made visible in
   * setupView.
   */
  @Override protected void onViewClicked(View view) {
    if (view.getId() == AppResources.IdRes.btn_pay) {
      Bundle bundle = new Bundle();
      // PayActivity gets the order id, the order balance as the amount, and exit_flag 1.
      bundle.putLong("order_id", orderDetail.getOrderId());
      bundle.putInt("order_amount", orderDetail.getOrderBalance());
      bundle.putInt("exit_flag",1);
      openActivity(PayActivity.class, bundle);
    } else if (view.getId() == AppResources.IdRes.btn_confirm_receive) {
      // Confirming receipt and cancelling both go through a confirm dialog; its cancel button does
      // nothing.
      ConfirmDialog dialog = new ConfirmDialog(activity);
      dialog.setTitleText(AppResources.StringRes.font_tip)
          .setContentText(AppResources.StringRes.order_comfirn_receive_tip)
          .setOkButton(AppResources.StringRes.font_ok, new View.OnClickListener() {
            @Override public void onClick(View v) {
              presenter.confirmReceive(orderDetail.getOrderId());
            }
          })
          .setCancelButton(AppResources.StringRes.font_cancel, null)
          .show();
    } else if (view.getId() == AppResources.IdRes.btn_cancel) {
      ConfirmDialog dialog = new ConfirmDialog(activity);
      dialog.setTitleText(AppResources.StringRes.font_tip)
          .setContentText(AppResources.StringRes.order_comfirn_cancel_tip)
          .setOkButton(AppResources.StringRes.font_ok, new View.OnClickListener() {
            @Override public void onClick(View v) {
              presenter.cancelOrder(orderDetail.getOrderId());
            }
          })
          .setCancelButton(AppResources.StringRes.font_cancel, null)
          .show();
    } else if (view.getId() == AppResources.IdRes.btn_bug_again) {
      // The presenter checks stock for the model's merchandise id string and answers through
      // showBugAgainDialog or a toast.
      presenter.checkBugAgain(orderDetail.getMerchandiseIds());
    } else if (view.getId() == AppResources.IdRes.btn_express) {
      // The logistics page gets the order id and the main image of the first listed item.
      String image_url = orderDetail.getmList().get(0).getMainImage();
      Bundle bundle = new Bundle();
      bundle.putLong("order_id", orderDetail.getOrderId());
      bundle.putString("image_url", image_url);
      openActivity(ExpressActivity.class, bundle);
    }
  }

  @Override public void showCountDown(String formatTime) {
    countDownView.setText(formatTime);
  }

  /**
   * isAlert true means only some items are available, so the user must confirm before
   * OrderInitActivity opens with the available ids. false opens it at once with the ids given.
   * Either way from_shop_cart is false.
   */
  @Override public void showBugAgainDialog(boolean isAlert, final String merchandiseIds) {
    if (isAlert) {
      ConfirmDialog dialog = new ConfirmDialog(activity);
      dialog.setTitleText(AppResources.StringRes.font_tip)
          .setContentText(AppResources.StringRes.order_bugagain_part_outstock)
          .setOkButton(AppResources.StringRes.font_ok, new View.OnClickListener() {
            @Override public void onClick(View v) {
              Bundle bundle = new Bundle();
              bundle.putBoolean("from_shop_cart",false);
              bundle.putString("merchandise_id", String.valueOf(merchandiseIds));
              openActivity(OrderInitActivity.class, bundle);
            }
          })
          .setCancelButton(AppResources.StringRes.font_cancel, null)
          .show();
    } else {
      Bundle bundle = new Bundle();
      bundle.putBoolean("from_shop_cart",false);
      bundle.putString("merchandise_id", String.valueOf(merchandiseIds));
      openActivity(OrderInitActivity.class, bundle);
    }
  }

  /**
   * Called by the presenter when the payment countdown completes; the order is cancelled without
   * asking the user.
   */
  @Override public void onCountdownFinished() {
    presenter.cancelOrder(orderDetail.getOrderId());
  }
}
