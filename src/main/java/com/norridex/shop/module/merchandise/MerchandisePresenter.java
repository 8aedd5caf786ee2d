/*
 * Loads a single merchandise for MerchandiseActivity and manages the local cart for the detail
 * fragment. A successful load is handed to the activity, which creates the fragment and calls
 * accept. addToCart and refreshCartCount report through that view, so accept must have run first.
 * Each add also posts a shopCartNumChange EventBus message carrying the merchandise id and its new
 * quantity.
 */
package com.norridex.shop.module.merchandise;

import android.util.Log;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.shop.api.MerchandiseApi;
import com.norridex.shop.base.Callback;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.database.cart.CartDao;
import com.norridex.shop.event.EventMessage;
import com.norridex.shop.model.MerchandiseModel;
import com.norridex.shop.model.ShopCartModel;
import com.norridex.shop.model.event.ShopCartEvent;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MerchandisePresenter implements MerchandiseContract.Presenter {

    private MerchandiseActivity activity;
    private static final String TAG = MerchandisePresenter.class.getName();
    private CartDao cartStore;
    private MerchandiseContract.View view;

    public MerchandisePresenter(MerchandiseActivity activity) {
        this.activity = activity;
        cartStore = new CartDao(activity, ShopSession.userId);
    }

    @Override
    public void accept(Callback view) {
        this.view = (MerchandiseContract.View) view;
        this.view.onResult(this);
    }


    public void loadMerchandise(Long merchandiseId) {
        // The response is delayed 500 ms and delivered on the main thread. An error is logged and
        // calls setLoadingVisible(true). A status other than 1 toasts the server's desc text.
        MerchandiseApi.getMerchandiseInfo(merchandiseId).compose(activity.bindToLifecycle()).
                delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((HttpResult<MerchandiseModel>) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "", e);
                activity.setLoadingVisible(true);
            }

            private void handleResult(HttpResult<MerchandiseModel> httpResult) {
                if (httpResult.status == 1) {
                    activity.showMerchandise(httpResult.getRetValue());
                } else {
                    ToastUtils.getInstance(activity).showText(httpResult.desc, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void addToCart(MerchandiseModel merchandise) {
        // Adds exactly one unit: an existing row holding 4 becomes 5, and a missing row is created
        // with 1.
        ShopCartModel model = cartStore.findByMerchandiseId(merchandise.getId());
        if (model == null) {
            model = new ShopCartModel();
            model.setMerchadiseId(merchandise.getId());
            model.setMerchadiseName(merchandise.getMerchandiseName()+" "+ merchandise.getNorm());
            model.setMerchadisePrice(merchandise.getSalePrice());
            model.setMerchadiseImage(merchandise.getMainImage());
            model.setNum(1);
        } else {
            model.setNum(model.getNum() + 1);
        }
        cartStore.save(model);
        // This first shows the row's own quantity. The event posted next reaches
        // MerchandiseFragment.onEventMainThread, which calls refreshCartCount and replaces that
        // number with the store's total count.
        view.showCartCount(model.getNum());
        //通知其他界面购物车数量改变
        EventBus.getDefault().post(new EventMessage("shopCartNumChange",new ShopCartEvent(model.getMerchadiseId().longValue(),model.getNum())));
    }

    @Override
    public void refreshCartCount() {
        view.showCartCount(cartStore.getCount());
    }

}
