/*
 * Saves an address for the detail screen. accept stores the fragment as the view and gives it this
 * presenter back. saveAddress chooses the add or update call and runs it on an io thread, bound to
 * the activity lifecycle, with results on the main thread. It reports a status-1 result to the
 * view.
 */
package com.norridex.shop.module.address.detail;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.api.AddressApi;
import com.norridex.shop.base.Callback;
import com.norridex.shop.model.AddressModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收货地址详情
 */

public class AddressDetailPresenter implements AddressDetailContract.Presenter {
    private static final String TAG = AddressDetailPresenter.class.getName();
    private AddressDetailActivity activity;
    private AddressDetailContract.View view;

    public AddressDetailPresenter(AddressDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Callback view) {
        this.view = (AddressDetailContract.View) view;
        this.view.onResult(this);
    }

    @Override
    public void saveAddress(AddressModel address) {
        Observable<HttpResult<AddressModel>> observable;
        // A null addrId selects the add call; any other id selects update.
        if (address.getAddrId() == null) {
            observable = AddressApi.addAddress(address);
        } else {
            observable = AddressApi.updateAddress(address);
        }

        observable.compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(activity) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<AddressModel>) o);
                    }

                    public void handleResult(HttpResult<AddressModel> result) {
                        // Only status 1 reaches the view, and the model passed on is the one the
                        // server returned, not the one sent.
                        if (result.status == 1) {
                            AddressModel address = result.getRetValue();
                            view.onSaveSuccess(address);
                        }
                    }
                });
    }
}
