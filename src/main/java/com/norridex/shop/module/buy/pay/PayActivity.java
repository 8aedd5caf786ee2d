/*
 * Hosts the online-payment step for one order. It reads the order id, amount and exit flag from
 * its intent, asks PayPresenter for the payment methods and shows them in a PayFragment wired to
 * the same presenter. It then reacts to PayResultEvent posts by opening the success or failure
 * screen. It stays registered with the default EventBus from onCreate to onDestroy, and back
 * navigation from the toolbar or the system key goes through showExitDialog.
 */
package com.norridex.shop.module.buy.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.norridex.patient.wxapi.PayResultEvent;
import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopActivity;
import com.norridex.shop.model.PaymentModel;
import com.norridex.shop.module.buy.result.PayFailActivity;
import com.norridex.shop.module.buy.result.PaySuccessActivity;
import com.norridex.shop.module.main.MainActivity;
import com.norridex.shop.view.ConfirmDialog;

import java.util.List;

import de.greenrobot.event.EventBus;

public class PayActivity extends BaseShopActivity {

    private PayContract.Presenter presenter;
    private Long orderId;
    private int orderAmount;
    /**
     * 0 means back asks for confirmation before returning to MainActivity; any other value
     * finishes at once.
     */
    private int exitFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // The presenter must exist before initData calls loadPaymentList; a missing order_id or
        // order_amount extra defaults to 0.
        presenter=new PayPresenter(this);
        orderAmount=getIntent().getIntExtra("order_amount",0);
        orderId=getIntent().getLongExtra("order_id",0);
        exitFlag=getIntent().getIntExtra("exit_flag",0);
    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        setTitle(R.string.shop_pay_online);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.loadPaymentList();
    }
    public void showPayments(List<PaymentModel> paymentList){
        PayFragment paymentFragment=PayFragment.newInstance(paymentList,orderId,orderAmount);
        // The fragment gets the presenter before it is attached, since its pay button calls the
        // presenter directly.
        paymentFragment.onResult(presenter);
        replaceFragment(paymentFragment);
    }

    @Override
    protected void onViewClicked(View v) {
        if(v.getId()==R.id.img_back){
            showExitDialog();
        }
    }
    public void showExitDialog(){
        if(exitFlag == 0){
            ConfirmDialog dialog=new ConfirmDialog(this);
            dialog.setTitleText(R.string.order_exit_comfirn).setContentText(R.string.order_exit_content)
                    .setOkButton(R.string.order_exit, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(MainActivity.class);
                            finish();
                        }
                    }).setCancelButton(R.string.order_exit_continue,null).show();
        }else{
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        // Overrides the default so the system back key follows the same exit rule as the back
        // icon.
        showExitDialog();
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Code 0
     * opens PaySuccessActivity and -1 opens PayFailActivity, both with the same three extras
     * forwarded; -2 only shows a toast, and any other code is ignored.
     */
    public void onEventMainThread(PayResultEvent event){
        Bundle bundle=new Bundle();
        bundle.putLong("order_id",orderId);
        bundle.putInt("order_amount",orderAmount);
        bundle.putInt("exit_flag",exitFlag);
        switch (event.resultCode){
            case 0:
                openActivity(PaySuccessActivity.class,bundle);
                break;
            case -1:
                openActivity(PayFailActivity.class,bundle);
                break;
            case -2:
                showToast("",Toast.LENGTH_SHORT);
                break;
        }
    }
}
