/*
 * Presenter for the main screen. It fetches banners and pages of merchandise through Rx chains
 * that run the request on the io scheduler and deliver the result on the main thread. It also
 * updates the local cart table when items are added. The activity given at construction supplies
 * the lifecycle binding and receives the banners. The view set by accept receives merchandise
 * pages, load-more failures and cart counts. accept must run before loadMerchandises, addToCart or
 * refreshCartCount, because those call methods on view.
 */
package com.norridex.shop.module.main;

import android.widget.Toast;

import com.norridex.lib.commom.ResourceIds;
import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.shop.api.BannerApi;
import com.norridex.shop.api.MerchandiseApi;
import com.norridex.shop.base.Callback;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.database.cart.CartDao;
import com.norridex.shop.model.BannerModel;
import com.norridex.shop.model.MerchandiseModel;
import com.norridex.shop.model.ShopCartModel;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPresenter implements MainContract.MainPresenter {


    private MainActivity activity;
    private MainContract.MainView view;
    /**
     * Cart store opened with ShopSession.userId as it was read in the constructor.
     */
    private CartDao cartStore;

    public MainPresenter(MainActivity activity) {
        this.activity = activity;
        cartStore = new CartDao(activity, ShopSession.userId);
    }

    @Override
    public void accept(Callback view) {
        // The cast means any Callback that is not a MainView throws ClassCastException here.
        // Passing this presenter back through onResult lets the view call it.
        this.view = (MainContract.MainView) view;
        this.view.onResult(this);
    }

    public void loadBanners() {
        // The response is held 500 ms and tied to the activity lifecycle. Status 1 passes the
        // banner list to showMainFragment. Any other status, or any error, calls
        // setLoadingVisible(true) instead.
        BannerApi.getBanners().delay(500, TimeUnit.MILLISECONDS)
                .compose(activity.bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResult<List<BannerModel>>) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.setLoadingVisible(true);
                    }

                    void handleResult(HttpResult<List<BannerModel>> httpResult) {
                        if (httpResult.status == 1) {
                            activity.showMainFragment(httpResult.getRetValue());
                        } else {
                            activity.setLoadingVisible(true);
                        }
                    }
                });
    }

    @Override
    public void loadMerchandises(int pageNum, int delay) {
        // The caller's delay, in milliseconds, postpones the emission. bindUntilEvent(DESTROY)
        // stops delivery once the activity is destroyed, so no view callback runs after that.
        MerchandiseApi.getMerchandiseList(pageNum)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResult<PageModel<MerchandiseModel>>) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Connection refusal, socket timeout and HTTP error responses each map to
                        // their own string resource. The message is toasted and showLoadMoreFail
                        // is called for every error type.
                        String errorMsg = "";
                        if (e instanceof ConnectException) {
                            errorMsg = activity.getString(ResourceIds.Strings.error_server_connect);
                        } else if (e instanceof SocketTimeoutException) {
                            //请求超时
                            errorMsg = activity.getString(ResourceIds.Strings.error_server_overtime);
                        } else if (e instanceof HttpException) {             //   HTTP错误
                            errorMsg = activity.getString(ResourceIds.Strings.error_server);
                        }
                        ToastUtils.getInstance(activity).showText(errorMsg, Toast.LENGTH_SHORT);
                        view.showLoadMoreFail();
                        e.printStackTrace();
                    }

                    void handleResult(HttpResult<PageModel<MerchandiseModel>> httpResult) {
                        // A status other than 1 is dropped without a callback: neither
                        // showMerchandises nor showLoadMoreFail runs.
                        if (httpResult.status == 1) {
                            view.showMerchandises(httpResult.getRetValue());
                        }
                    }
                });

    }

    @Override
    public void addToCart(MerchandiseModel commodity, int num) {
        // An existing row for the same merchandise id is merged, so a row holding 2 with num 3
        // becomes 5. A new row stores the name joined to the norm by a space, the sale price and
        // the main image.
        ShopCartModel model = cartStore.findByMerchandiseId(commodity.getId());
        if (model == null) {
            model = new ShopCartModel();
            model.setMerchadiseId(commodity.getId());
            model.setMerchadiseName(commodity.getMerchandiseName()+" "+commodity.getNorm());
            model.setMerchadisePrice(commodity.getSalePrice());
            model.setMerchadiseImage(commodity.getMainImage());
            model.setNum(num);
        } else {
            model.setNum(model.getNum() + num);
        }
        // Saving before the count is read makes refreshCartCount include this change.
        cartStore.save(model);
        refreshCartCount();
    }

    @Override
    public void refreshCartCount() {
        // The count is read from the cart store on every call rather than kept in memory.
        int count=cartStore.getCount();
        view.showCartCount(count);
    }
}
