/*
 * Lists the payment methods passed in as arguments, shows the order amount, and tracks one
 * selected method through PaymentAdapter's check position. The pay button sends the order id with
 * the selected method's id and app id to the presenter. newInstance stores everything in the
 * arguments bundle, initViews reads it back and setupView binds it, so initViews must run before
 * setupView. The hosting activity sets the presenter through onResult.
 */
package com.norridex.shop.module.buy.pay;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.model.PaymentModel;

import java.util.ArrayList;
import java.util.List;

public class PayFragment extends BaseShopFragment implements PayContract.View {

    private RecyclerView recyclerView;
    private PaymentAdapter paymentAdapter;
    private PayContract.Presenter presenter;
    private Long orderId;
    private int orderAmount;

    public static PayFragment newInstance(List<PaymentModel> paymentList,Long orderId,int orderAmount) {
        PayFragment fragment=new PayFragment();
        Bundle args=new Bundle();
        // The list is cast to ArrayList because putParcelableArrayList accepts only that type.
        args.putParcelableArrayList("payment_list",(ArrayList)paymentList);
        args.putLong("order_id",orderId);
        args.putInt("order_amount",orderAmount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay,container,false);
    }

    @Override
    protected void initViews() {
        List<PaymentModel> paymentList=getArguments().getParcelableArrayList("payment_list");
        paymentAdapter=new PaymentAdapter(paymentList);
        orderAmount=getArguments().getInt("order_amount");
        orderId=getArguments().getLong("order_id");
    }

    @Override
    protected void setupView(View view) {
        recyclerView=view.findViewById(R.id.paymentlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnItemTouchListener(getItemClickListener());
        recyclerView.addItemDecoration(new ListDivider(activity, 0));
        recyclerView.setAdapter(paymentAdapter);
        view.findViewById(R.id.btn_pay_now).setOnClickListener(this);

        TextView amountView= view.findViewById(R.id.tv_amount);
        // The stored amount is shown converted with formatFenAsYuan.
        amountView.setText(FormatUtils.formatFenAsYuan(orderAmount)+"");
    }


    @Override
    public void onResult(PayContract.Presenter presenter) {
        this.presenter=presenter;
    }
    @Override
    protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
        // Toggles the tapped row at once, then records the position and refreshes every row so the
        // adapter's bind logic leaves only that position checked.
        BaseViewHolder holder= (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        CheckBox checkBox=holder.getView(R.id.rb_pay);
        checkBox.toggle();
        paymentAdapter.setCheckPosition(position);
        paymentAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onViewClicked(View v) {
        if(v.getId()==R.id.btn_pay_now){
            // checkPosition starts at 0, so the first method is used if the user never taps a row.
            PaymentModel paymentModel=(PaymentModel)paymentAdapter.getItem(paymentAdapter.getCheckPosition());
            presenter.pay(orderId,paymentModel.getId(),paymentModel.getAppId());
        }
    }

}
