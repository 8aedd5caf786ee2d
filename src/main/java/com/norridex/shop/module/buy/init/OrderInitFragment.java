/*
 * Shows the order form built from an OrderInitModel passed in the arguments: delivery address,
 * invoice title, integral switch and the list of order lines. It sends the final order through the
 * presenter. Each change that affects the price (an address chosen or cleared, integral switched,
 * a quantity changed) calls presenter.calculatePrice with the current address's express balance or
 * 0 and the user's integral or 0. The presenter answers through showSummary, which stores the
 * payable amount in orderBalance. That amount is what createOrder sends and what PayActivity
 * receives after onOrderCreated.
 */
package com.norridex.shop.module.buy.init;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.SwitchView;
import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.event.EventMessage;
import com.norridex.shop.model.AddressModel;
import com.norridex.shop.model.favorable.MerchandiseRuleModel;
import com.norridex.shop.model.order.CreateOrderModel;
import com.norridex.shop.model.order.OrderInitModel;
import com.norridex.shop.module.address.list.AddressListActivity;
import com.norridex.shop.module.buy.pay.PayActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderInitFragment extends BaseShopFragment implements SwitchView.OnStateChangedListener, OrderInitContract.View {
    private OrderInitContract.Presenter presenter;
    private RecyclerView recyclerView;
    private OrderCommodityAdapter commodityAdapter;
    private TextView consigneeNameText, consigneeMobileText, addressText;
    private EditText invoiceTitleInput;
    private RadioButton invoiceCheckBox;
    private View invoiceTitleLayout, addressItemLayout, addAddressView;
    private SwitchView integralSwitch;
    private TextView buyNowView;
    private TextView countText, sumText, wholeText, expressText, integralReduceText, integralText;

    /**
     * Null when the order came without an address or the address-removed event cleared it; the buy
     * button refuses to submit while it is null.
     */
    private AddressModel address;

    private OrderInitModel orderInit;
    private boolean fromShopCart;
    private List<MerchandiseRuleModel> merchandiseList;
    /**
     * Filled by the presenter in initViews and shown by commodityAdapter as the same list
     * instance, so its changes appear after notifyDataSetChanged in showSummary.
     */
    private List<MerchandiseRuleModel> selectedMerchandises = new ArrayList<>();
    /**
     * Payable amount from the latest showSummary, sent as the order balance and as order_amount to
     * PayActivity.
     */
    private int orderBalance;
    private int userIntegral;
    /**
     * Whether the latest summary made shipping free; updateExpressFee shows a zero fee in that
     * case.
     */
    private boolean freeExpress;

    public static OrderInitFragment newInstance(OrderInitModel model, boolean fromShopCart) {
        OrderInitFragment fragment = new OrderInitFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("order_init", model);
        bundle.putBoolean("from_shop_cart", fromShopCart);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the life of the fragment so onEventMainThread gets the address-removed
        // event; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_init, container, false);
    }

    @Override
    protected void initViews() {
        orderInit = getArguments().getParcelable("order_init");
        fromShopCart = getArguments().getBoolean("from_shop_cart", false);

        merchandiseList = orderInit.getMerchandiseList();
        address = orderInit.getAddress();
        userIntegral = orderInit.getUserIntegral();

        // The presenter fills selectedMerchandises here, and the adapter made in setupView wraps
        // that same list; the presenter must already have arrived through onResult.
        presenter.loadMerchandises(selectedMerchandises);
    }

    @Override
    protected void setupView(View parent) {
        parent.findViewById(R.id.tv_add_addr).setOnClickListener(this);
        buyNowView = parent.findViewById(R.id.tv_buy_now);
        buyNowView.setOnClickListener(this);

        addressItemLayout = parent.findViewById(R.id.layout_addr_item);
        consigneeNameText = parent.findViewById(R.id.tv_addr_name);
        consigneeMobileText = parent.findViewById(R.id.tv_addr_mobile);
        addressText = parent.findViewById(R.id.tv_address);
        addressItemLayout.setOnClickListener(this);
        addAddressView = parent.findViewById(R.id.tv_add_addr);
        addAddressView.setOnClickListener(this);

        // The address row is shown when the order came with an address; otherwise the add-address
        // prompt is shown.
        AddressModel address = orderInit.getAddress();
        if (orderInit.getAddress() != null) {
            showAddress(address);
            addressItemLayout.setVisibility(View.VISIBLE);
        } else {
            addAddressView.setVisibility(View.VISIBLE);
        }

        invoiceTitleInput = parent.findViewById(R.id.et_invoice_title);
        invoiceTitleInput.setText(orderInit.getInvoiceHead());

        invoiceTitleLayout = parent.findViewById(R.id.layout_invoice_title);
        invoiceCheckBox = parent.findViewById(R.id.rb_invoice);
        invoiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The title field appears only while the invoice button is checked; unchecking it
                // also hides the keyboard.
                invoiceTitleLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    DensityUtil.hideSoftInput(activity, invoiceTitleInput);
                }
            }
        });

        integralText = parent.findViewById(R.id.tv_integral);
        integralText.setText(getString(R.string.order_integral, userIntegral));
        integralReduceText = parent.findViewById(R.id.tv_integral_reduce);
        integralReduceText.setText(getString(R.string.order_integral_reduce, "¥0"));

        integralSwitch = parent.findViewById(R.id.switch_integral);
        integralSwitch.setOnStateChangedListener(this);

        countText = parent.findViewById(R.id.tv_count);
        sumText = parent.findViewById(R.id.tv_sum);
        wholeText = parent.findViewById(R.id.tv_whole);
        expressText = parent.findViewById(R.id.tv_express);

        commodityAdapter = new OrderCommodityAdapter(selectedMerchandises, fromShopCart);
        recyclerView = parent.findViewById(R.id.recyclerView);
        recyclerView.addOnItemTouchListener(getItemClickListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(commodityAdapter);
        // First price calculation: the express balance is used only when an address exists, and
        // the integral only when the switch is already open.
        presenter.calculatePrice(orderInit, this.address != null ? this.address.getExpressBalance() : 0, integralSwitch.isOpened() ? userIntegral : 0);
    }

    @Override
    public void onResult(OrderInitContract.Presenter presenter) {
        // This is the only place the presenter is set; initViews and every price update depend on
        // it.
        this.presenter = presenter;
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == R.id.tv_add_addr) {
            // Request code 1 is matched in onActivityResult. The address row also passes the
            // current addrId, and that row is visible only while an address is set.
            openActivityForResult(AddressListActivity.class, 1);
        } else if (v.getId() == R.id.layout_addr_item) {
            Bundle bundle = new Bundle();
            bundle.putLong("addrId", address.getAddrId());
            openActivityForResult(AddressListActivity.class, 1, bundle);
        } else if (v.getId() == R.id.tv_buy_now) {
            // Checks run in order: an address is required, then a title when an invoice is
            // requested; the order model is built only after both pass.
            if (address == null) {
                showToast(getString(R.string.order_select_address), Toast.LENGTH_SHORT);
            } else if (invoiceCheckBox.isChecked() && invoiceTitleInput.getText().length() == 0) {
                showToast(getString(R.string.order_write_integral_title), Toast.LENGTH_SHORT);
                invoiceTitleInput.requestFocus();
                DensityUtil.showSoftInput(activity, invoiceTitleInput);
            } else {
                CreateOrderModel model = new CreateOrderModel();
                model.setAddrId(address.getAddrId());
                model.setOrderBalance(orderBalance);
                if (invoiceCheckBox.isChecked()) {
                    // Invoice type 1 and the invoice head are set only while the invoice button is
                    // checked; otherwise both are left unset.
                    model.setInvoiceType(1);
                    model.setInvoiceHead(invoiceTitleInput.getText().toString());
                }
                model.setIsIntegral(integralSwitch.isOpened() ? 1 : 0);
                // Disabled until the request ends and the presenter calls enableBuyButton, so
                // repeated taps cannot submit twice. On success the page finishes.
                buyNowView.setEnabled(false);
                presenter.createOrder(model, merchandiseList, fromShopCart);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 for request 1 updates the address; showAddress stores the new
        // address before calculatePrice reads its express balance.
        if (requestCode == 1 && resultCode == 200) {
            AddressModel address = data.getParcelableExtra("address");
            showAddress(address);

            addressItemLayout.setVisibility(View.VISIBLE);
            addAddressView.setVisibility(View.GONE);
            presenter.calculatePrice(orderInit, this.address.getExpressBalance(), integralSwitch.isOpened() ? userIntegral : 0);
        }
    }

    private void showAddress(AddressModel address) {
        this.address = address;
        consigneeNameText.setText("收货人：" + address.getName());
        consigneeMobileText.setText(address.getMobile());

        // Parts are joined with no separator and the county is skipped when empty; for example
        // province P, city C, an empty county and street S give PCS.
        StringBuffer str = new StringBuffer();
        str.append(address.getProvince()).append(address.getCity())
                .append(StringUtil.isNotEmpty(address.getCounty()) ? address.getCounty() : "")
                .append(address.getAddress());
        addressText.setText(str.toString());
    }

    @Override
    public void showSummary(int amount, String desc, boolean freeExpress) {
        this.orderBalance = amount;
        sumText.setText(Html.fromHtml("<html>实付: <font color='#D42A4A'>" + "¥" + FormatUtils.formatFenAsYuan(amount) + "</font></html>"));
        wholeText.setText(desc);
        wholeText.setVisibility(StringUtil.isEmpty(desc) ? View.GONE : View.VISIBLE);
        this.freeExpress = freeExpress;
        // Runs after freeExpress is stored, since updateExpressFee reads it to choose between a
        // zero fee and the address's fee.
        updateExpressFee();
        // Rows are redrawn here so they show selectedMerchandises as it stands after the
        // calculation.
        commodityAdapter.notifyDataSetChanged();
        countText.setText(Html.fromHtml("<html>共<font color='#B2530C'>" + selectedMerchandises.size() + "</font>件商品</html>"));
    }

    @Override
    public void onOrderCreated(Long orderId) {
        Bundle bundle = new Bundle();
        bundle.putLong("order_id", orderId);
        // orderBalance is the amount from the latest showSummary; after PayActivity is started,
        // the hosting activity finishes.
        bundle.putInt("order_amount", orderBalance);
        bundle.putInt("exit_flag", 0);
        openActivity(PayActivity.class, bundle);
        activity.finish();
    }

    @Override
    public void showMessage(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    @Override
    public void enableBuyButton() {
        buyNowView.setEnabled(true);
    }

    @Override
    public void showIntegralReduce(String integralText) {
        integralReduceText.setText(integralText);
    }

    private void updateExpressFee() {
        // Three cases: free shipping shows a fee of 0; otherwise the address's express balance is
        // shown formatted; with no address the fee line is hidden.
        if (freeExpress) {
            expressText.setText(getString(R.string.order_address_fee, "0"));
            expressText.setVisibility(View.VISIBLE);
        } else if (address != null) {
            expressText.setText(getString(R.string.order_address_fee, FormatUtils.formatFenAsYuan(address.getExpressBalance())));
            expressText.setVisibility(View.VISIBLE);
        } else {
            expressText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIntegralOpened(View v) {
        // With no integral the switch is forced back off and no recalculation is made; otherwise
        // the full userIntegral is passed to calculatePrice.
        if (userIntegral == 0) {
            showToast(getString(R.string.order_integral_zero),
                    Toast.LENGTH_SHORT);
            integralSwitch.setOpened(false);
        } else {
            integralSwitch.setOpened(true);
            presenter.calculatePrice(orderInit, address != null ? address.getExpressBalance() : 0, this.userIntegral);
        }
    }

    @Override
    public void onIntegralClosed(View v) {
        integralSwitch.setOpened(false);
        // With zero integral nothing was applied, so only the switch is reset; otherwise the
        // reduction text goes back to ¥0 and the price is recalculated without integral.
        if (userIntegral != 0) {
            integralReduceText.setText(getString(R.string.order_integral_reduce, "¥0"));
            presenter.calculatePrice(orderInit, address != null ? address.getExpressBalance() : 0, 0);
        }
    }

    /**
     * EventBus delivers here on the main thread by method name. Only the message addressSetNull is
     * handled: it clears the address, swaps in the add-address prompt and recalculates with no
     * express balance.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        if ("addressSetNull".equals(eventMessage.getMessage())) {
            this.address = null;
            addressItemLayout.setVisibility(View.GONE);
            addAddressView.setVisibility(View.VISIBLE);
            presenter.calculatePrice(orderInit, 0, integralSwitch.isOpened() ? userIntegral : 0);
        }
    }

    /**
     * Child clicks come only from rows whose plus and minus buttons the adapter registered. The
     * changed row is updated in place through its view holder instead of notifying the adapter.
     */
    @Override
    protected void onItemChildClick2(BaseQuickAdapter adapter, View view, int position) {
        MerchandiseRuleModel model = (MerchandiseRuleModel) commodityAdapter.getItem(position);
        if (view.getId() == R.id.iv_num_add) {
            // The quantity goes up by one, for example 2 becomes 3, and the price is recalculated
            // before the row's price text is read from model.getSum.
            int num = model.getNum();
            model.setNum(++num);

            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            viewHolder.setText(R.id.tv_num, String.valueOf(num));
            presenter.calculatePrice(orderInit, address != null ? address.getExpressBalance() : 0, integralSwitch.isOpened() ? userIntegral : 0);
            viewHolder.setText(R.id.tv_price, "¥" + FormatUtils.formatFenAsYuan(model.getSum()));
        } else if (view.getId() == R.id.iv_num_reduce) {
            int num = model.getNum();
            // Minus does nothing at a quantity of 1, so a line never drops below one item.
            if (num > 1) {
                model.setNum(--num);

                BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                viewHolder.setText(R.id.tv_num, String.valueOf(num));
                presenter.calculatePrice(orderInit, address != null ? address.getExpressBalance() : 0, integralSwitch.isOpened() ? userIntegral : 0);
                viewHolder.setText(R.id.tv_price, "¥" + FormatUtils.formatFenAsYuan(model.getSum()));
            }
        }
    }
}
