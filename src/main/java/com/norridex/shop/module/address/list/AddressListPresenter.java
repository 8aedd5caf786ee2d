/*
 * Runs the list screen's network calls, each on an io thread with results on the main thread and
 * bound to the activity lifecycle. loadAddresses hands a status-1 list to the activity, which
 * builds the fragment and calls accept. accept stores the fragment as the view and gives it this
 * presenter. deleteAddress reports the deleted position to that view on status 1.
 */
package com.norridex.shop.module.address.list;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.api.AddressApi;
import com.norridex.shop.base.Callback;
import com.norridex.shop.model.AddressModel;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收货地址列表
 */

public class AddressListPresenter implements AddressListContract.Presenter {
    private AddressListActivity activity;
    /**
     * Set only by accept, which runs after a successful load, so deleteAddress must not run before
     * the list is shown.
     */
    private AddressListContract.View view;

    public AddressListPresenter(AddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Callback view) {
        this.view = (AddressListContract.View) view;
        this.view.onResult(this);
    }

    @Override
    public void loadAddresses() {
        AddressApi.getAddressList()
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleList((HttpResult<List<AddressModel>>) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a load error, setLoadingVisible(true) is called and no list fragment
                        // is built.
                        activity.setLoadingVisible(true);
                    }

                    public void handleList(HttpResult<List<AddressModel>> result) {
                        // Any other status builds no fragment.
                        if (result.status == 1) {
                            List<AddressModel> list = result.getRetValue();
                            activity.showAddressList(list);
                        }
                    }
                });
    }

    @Override
    public void deleteAddress(Long addrId, int position) {
        AddressApi.deleteAddress(addrId)
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(activity) {
                    @Override
                    public void onNext0(Object o) {
                        handleDelete((HttpResult) o);
                    }

                    public void handleDelete(HttpResult result) {
                        if (result.status == 1) {
                            // position is the captured argument, so it is the row index from the
                            // moment the swipe item was tapped.
                            view.onItemDeleted(position);
                        }
                    }

                    @Override
                    public void onError0(Throwable throwable) {
                    }
                });
    }
}
