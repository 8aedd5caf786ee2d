/*
 * Shows the running cost of a print order while the presenter polls it, with the recipient's
 * address and a pay button that this class enables when the calculation ends. The order id,
 * urgency flag and selected items come from the launching Intent and are passed on to the address
 * and order-detail screens. EventBus messages restart work: a network change is debounced for two
 * seconds before cost polling restarts, and an address change reloads both the detail and the
 * cost. onDestroy shuts the presenter's subscriptions, the network timer and the EventBus
 * registration.
 */
package com.norridex.patient.module.printerCase.calculate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.dto.print.PrintCalculateDTO;
import com.norridex.patient.model.dto.print.PrintCalculateItem;
import com.norridex.patient.model.dto.print.PrintItem;
import com.norridex.patient.model.dto.print.PrintOrderDetail;
import com.norridex.patient.module.printerCase.address.AddressActivity;
import com.norridex.patient.module.printerCase.orderDetail.PrintOrderDetailActivity;
import com.norridex.patient.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PrintCalculateActivity extends BaseMultiPageActivity implements View.OnClickListener, CalculateContract.CalculateView {

    /**
     * Request code for AddressActivity; onActivityResult also requires result code 2 before it
     * accepts returned data.
     */
    private static int REQUEST_CODE_ADDRESS = 2;
    private PrintOrderDetail orderDetail; // 订单详细
    /**
     * Not used for display here; it is handed to AddressActivity and replaced from that screen's
     * result.
     */
    private List<PrintItem> selectItems; //待选打印项目切片

    private PrintCalculateAdapter adapter;
    /**
     * The list the adapter was built with; showCalculate clears it before each poll's items are
     * added.
     */
    private List<PrintCalculateItem> calculateItems;
    private RecyclerView printList;
    private RelativeLayout urgentFeeLayout;

    private CalculateContract.CalculatePresenter presenter;
    private Long orderId;
    /**
     * Only carried through to AddressActivity and back; it is -1 when the Intent lacks it.
     */
    private Long orderEnt;
    /**
     * Non-null only while a 2-second network recheck is pending. Its value is never read; it only
     * marks that a timer is running.
     */
    private Long networkCheckTime;
    private Subscription networkCheckSubscription;
    private Animation rotateAnimation;
    
    private ImageView syncProxyIcon;
    private ImageView syncExpressIcon;
    private ImageView syncUrgentIcon;
    private TextView proxyPriceText;
    private TextView expressPriceText;
    private TextView urgentPriceText;
    private TextView amountText;
    private Button payButton;
    private TextView tipText;
    private TextView networkText;
    private TextView changeItemText;
    private TextView changeAddressText;
    private TextView depositPriceText;
    /**
     * Set again in initView, where getStringExtra yields null if the Intent has no isUrgent.
     */
    private String isUrgent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; onEventMainThread receives the posts on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        // -1 is the default when the Intent carries no orderId, and that value is then sent as-is
        // with every request.
        orderId = getIntent().getLongExtra("orderId", -1L);
        orderEnt = getIntent().getLongExtra("orderEnt", -1L);
        isUrgent = getIntent().getStringExtra("isUrgent");
        selectItems = getIntent().getParcelableArrayListExtra("selectItem");
        
        //设置动画
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant speed.
        rotateAnimation.setInterpolator(lin);
        
        calculateItems = new ArrayList<>();
        // The presenter casts this activity to Context for its progress subscribers.
        presenter = new CalculatePresenterImpl(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        setContentLayout(R.layout.activity_print_calculate);
        setTitleRes(R.string.print_calculate_title);
        getLeftImage().setOnClickListener(this);
        
        adapter = new PrintCalculateAdapter(context, calculateItems);
        printList = findViewById(R.id.printList);
        printList.setLayoutManager(new LinearLayoutManager(context));
        printList.setAdapter(adapter);

        urgentFeeLayout = findViewById(R.id.rl_urgent_fee);
        syncProxyIcon = findViewById(R.id.iv_sync_proxy);
        syncUrgentIcon = findViewById(R.id.iv_sync_urgent);
        syncExpressIcon = findViewById(R.id.iv_sync_express);
        proxyPriceText = findViewById(R.id.tv_price_proxy);
        depositPriceText = findViewById(R.id.tv_price_deposit);
        expressPriceText = findViewById(R.id.tv_price_express);
        urgentPriceText = findViewById(R.id.tv_price_urgent);
        amountText = findViewById(R.id.tv_amount);
        payButton = findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        tipText = findViewById(R.id.tv_tip);
        networkText = findViewById(R.id.tv_network);
        changeItemText = findViewById(R.id.tv_change_item);
        changeItemText.setOnClickListener(this);
        changeAddressText = findViewById(R.id.tv_change_address);
        changeAddressText.setOnClickListener(this);
    }

    @Override
    protected void reloadData() {
        // Both loads share the presenter's subscriptions. The detail is fetched once, while the
        // cost keeps polling until the server reports it ended.
        presenter.loadOrderDetail(orderId);
        presenter.loadCalculate(orderId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refresh() ends the presenter's subscriptions permanently, so polling stops calling back
        // into this destroyed activity.
        presenter.refresh();
        if (networkCheckSubscription != null) {
            networkCheckSubscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showCalculate(PrintCalculateDTO calculateDTO) {
        calculateItems.clear();
        // Runs on every successful poll, so the rows shown are always those of the latest result.
        adapter.addData(calculateDTO.getPrintList());

        // Every amount goes through FormatUtils.formatFenAsYuan and is shown with a yen sign
        // prefix; the tag keeps the formatted number without the sign.
        String amountStr = FormatUtils.formatFenAsYuan(calculateDTO.getBalance());
        amountText.setText("\u00A5".concat(amountStr));
        amountText.setTag(amountStr);
        // 显示代办费用
        syncProxyIcon.clearAnimation();
        syncProxyIcon.setVisibility(View.GONE);
        proxyPriceText.setVisibility(View.VISIBLE);
        proxyPriceText.setText("\u00A5".concat(FormatUtils.formatFenAsYuan(calculateDTO.getProxyPrice())));
        // 显示打印费用
        depositPriceText.setVisibility(View.VISIBLE);
        depositPriceText.setText("\u00A5".concat(FormatUtils.formatFenAsYuan(calculateDTO.getPrintPrice())));
        // 显示加急费用
		if (calculateDTO != null && calculateDTO.getUrgentPrice()!=0) {
			syncUrgentIcon.clearAnimation();
			syncUrgentIcon.setVisibility(View.GONE);
			urgentPriceText.setVisibility(View.VISIBLE);
			urgentPriceText.setText("\u00A5".concat(FormatUtils.formatFenAsYuan(calculateDTO.getUrgentPrice())));
		}else{
			syncUrgentIcon.clearAnimation();
			urgentFeeLayout.setVisibility(View.GONE);
		}
        //显示快递费用
        syncExpressIcon.clearAnimation();
        syncExpressIcon.setVisibility(View.GONE);
        expressPriceText.setVisibility(View.VISIBLE);
        expressPriceText.setText("\u00A5".concat(FormatUtils.formatFenAsYuan(calculateDTO.getExpressPrice())));

        // Moves the page out of its loading state, which also changes how showNetworkError reports
        // later failures.
        multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
    }

    @Override
    public void onCalculateFinished() {
        tipText.setVisibility(View.GONE);
        // This is the only place in this class that enables payButton, and it is reached only
        // after the presenter sees isEnd != 0.
        payButton.setEnabled(true);
    }

    @Override
    public void showOrderDetail(PrintOrderDetail orderDetail) {
        // Kept for the change-address click, which does nothing while this is still null.
        this.orderDetail = orderDetail;
        findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
        TextView tv_name = findViewById(R.id.tv_express_name);
        TextView tv_mobile = findViewById(R.id.tv_express_mobile);
        TextView tv_address = findViewById(R.id.tv_address);
        tv_name.setText("收件人:" + orderDetail.getPeople());
        tv_mobile.setText(orderDetail.getMobile());
        // Province, city and street are joined with no separators.
        tv_address.setText("收货地址:" + orderDetail.getProvince() + orderDetail.getCity() + orderDetail.getAddress());
    }

    @Override
    public void showLoadError() {
        multiPageLayout.setStatus(MultiPageLayout.STATE_ERROR);
    }

    @Override
    public void showNetworkError() {
        // Before any cost has loaded, the whole page switches to the no-network state. Once prices
        // are shown, only the banner appears, so the prices stay visible.
        if (multiPageLayout.getStatus() == MultiPageLayout.STATE_LOADING) {
            multiPageLayout.setStatus(MultiPageLayout.STATE_NO_NETWORK);
        } else {
            networkText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.img_activity_left:
            finish();
            break;
        case R.id.btn_pay:
			// isDoubleClick filters rapid repeated taps so that only one confirm dialog opens.
			if (!AppUtils.isDoubleClick()) {
				MessageDialog dialog = DialogHelper.newLoadingDialog(context);
				dialog.hideTitle().setContentText("请您确认订单\n订单一旦生成则不可修改").setOkButton(R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putLong("orderId", orderId);
						bundle.putString("isUrgent", isUrgent);
						// Only orderId and isUrgent are passed on. This screen then finishes, so
						// Back from the order detail does not return here.
						openActivity(PrintOrderDetailActivity.class, bundle);
						finish();
					}
				}).setCancelButton(R.string.cancel, null);
				dialog.show();
			}
            break;
        case R.id.tv_change_item:
            // Closing this screen is the way to go back and change items.
            finish();
            break;
        case R.id.tv_change_address:
            // Ignored until showOrderDetail has stored the order, because the address form is
            // prefilled from it.
            if (orderDetail != null) {
                Bundle bundle = new Bundle();
                bundle.putString("whereFrom", AddressActivity.FROM_CALCULATE);
                bundle.putString("addr_name", orderDetail.getPeople());
                bundle.putString("addr_mobile", orderDetail.getMobile());
                bundle.putString("addr_detail", orderDetail.getAddress());
                bundle.putString("region_province", orderDetail.getProvince());
                bundle.putString("region_city", orderDetail.getCity());
                bundle.putLong("orderId", orderId);
                bundle.putString("isUrgent", isUrgent);
                bundle.putLong("orderEnt", orderEnt);
                // The cast relies on selectItems being an ArrayList, as
                // getParcelableArrayListExtra returns.
                bundle.putParcelableArrayList("selectItem", (ArrayList<? extends Parcelable>) selectItems);
                openActivityForResult(AddressActivity.class, REQUEST_CODE_ADDRESS, bundle);
            }
            break;
        }
    }

    public void onEventMainThread(EventMessage event) {
        if ("networkStatusChanged".equals(event.getMessage())) { // 网络状态发生改变
            // Debounce: the first change starts a 2-second timer, and further change events before
            // it fires are ignored, so a burst of changes produces a single recheck.
            if (networkCheckTime == null) {
                networkCheckTime = System.currentTimeMillis();
                // The timer fires on the main thread because its callback updates views.
                networkCheckSubscription = Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {

                            @Override
                            public void call(Long aLong) {
                                networkCheckTime = null;
                                // Cancels polling and any pending detail request before checking
                                // the network; only cost polling is restarted, not the order
                                // detail.
                                presenter.clearSubscriptions(); // 清除订阅
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    networkText.setVisibility(View.GONE);
                                    presenter.loadCalculate(orderId); // 重新开始计价
                                } else {
                                    networkText.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        }
        if ("userBuyAddressChanged".equals(event.getMessage())) {
            // Reloads both the address and the cost for the current orderId.
            presenter.loadOrderDetail(orderId);
            presenter.loadCalculate(orderId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is accepted only for the address request with result code 2; any other result keeps
        // the current order, ids and items.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == 2) {
            orderId = data.getLongExtra("orderId", -1L);
            orderEnt = data.getLongExtra("orderEnt", -1L);
            isUrgent = data.getStringExtra("isUrgent");
            selectItems = data.getParcelableArrayListExtra("selectItem");
        }
    }

	@Override
	public void onBackPressed() {
		// Same as the title bar's back arrow: the screen simply finishes.
		finish();
	}
}
