/*
 * Renders one tracking record: the carrier name and tracking number as formatted strings, a
 * product image loaded with Glide, and the tracking entries in a RecyclerView. Its data arrives
 * only through the arguments bundle that newInstance writes, initViews reads it back and setupView
 * consumes it, so initViews must run before setupView. A presenter can be attached through
 * onResult or setPresenter.
 */
package com.norridex.shop.module.order.express;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.model.express.ExpressModel;

/**
 * 物流信息
 */

public class ExpressFragment extends BaseShopFragment implements ExpressContract.ExpressView{

    private ExpressContract.ExpressPresenter presenter;
    private RecyclerView recyclerView;
    private ExpressModel expressModel;
    private String imageUrl;

    @Override
    public void onResult(Object presenter) {
        // Casts whatever the presenter side delivers, so any object that is not an
        // ExpressPresenter throws ClassCastException here.
        setPresenter((ExpressContract.ExpressPresenter)presenter);
    }

    /**
     * Keeping the model and path in the arguments bundle rather than in fields lets them survive
     * when the system recreates the fragment, because Android restores arguments with it; the
     * model must be Parcelable for putParcelable.
     */
    public static ExpressFragment newInstance(ExpressModel expressModel, String imageUrl) {
        Bundle args = new Bundle();
        args.putParcelable("express", expressModel);
        args.putString("image_url", imageUrl);
        ExpressFragment fragment = new ExpressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_express, container, false);
    }

    @Override
    protected void initViews() {
        // Both values come back from the arguments that newInstance stored; setupView dereferences
        // expressModel, so the fragment has to be created through newInstance with a non-null
        // model.
        expressModel = (ExpressModel)getArguments().getParcelable("express");
        imageUrl = getArguments().getString("image_url");
    }

    @Override
    protected void setupView(View view) {
        TextView tvExpressCom = view.findViewById(AppResources.IdRes.tv_company);
        // getString fills the resource's format placeholder with the company name; the tracking
        // number below is filled the same way.
        tvExpressCom.setText(getString(AppResources.StringRes.express_info_company,
                expressModel.getCompany()));

        TextView tvExpressNo = view.findViewById(AppResources.IdRes.tv_express_no);
        tvExpressNo.setText(getString(AppResources.StringRes.express_info_no,
                expressModel.getExpressNo()));

        ImageView iv = view.findViewById(AppResources.IdRes.iv_merchandise);
        // The image path is relative and is joined to the file host. A null path is
        // appended as the text "null".
        Glide.with(activity).load(ShopSession.nickname+imageUrl).into(iv);

        recyclerView = view.findViewById(AppResources.IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the record's entry list as it stands, so the entry order decides which
        // row gets the first-entry icon.
        ExpressInfoAdapter adapter = new ExpressInfoAdapter(expressModel.getData());
        recyclerView.setAdapter(adapter);
    }

    public void setPresenter(ExpressContract.ExpressPresenter presenter) {
        this.presenter = presenter;
    }
}
