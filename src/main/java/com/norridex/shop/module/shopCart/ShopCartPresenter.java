/*
 * Connects the cart screen to the local cart store and the server. loadCart reads the stored
 * merchandise ids and either shows the empty cart or fetches the current rules for those ids. It
 * fills in name, quantity and image from the store, computes each item's line total with its
 * promotions, and hands the model to the activity on the main thread. Later quantity changes
 * arrive through updateCartItem, which persists the quantity and recomputes the row and cart
 * totals with the same promotion rules. deleteItem removes the stored item before the view drops
 * its row.
 */
package com.norridex.shop.module.shopCart;

import android.util.Log;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.shop.AppResources;
import com.norridex.shop.api.MerchandiseApi;
import com.norridex.shop.base.Callback;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.database.cart.CartDao;
import com.norridex.shop.model.MerchandiseModel;
import com.norridex.shop.model.ShopCartModel;
import com.norridex.shop.model.favorable.FavorableRuleModel;
import com.norridex.shop.model.favorable.MerchandiseRuleModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Package : com.norridex.shop.module.shopCart
 * Description : 购物车presenter
 */
public class ShopCartPresenter implements ShopCartContract.Presenter {
    private static final String TAG = ShopCartPresenter.class.getName();

    private ShopCartContract.View view;
    private ShopCartActivity activity;

    private CartDao cartStore;

    public ShopCartPresenter(ShopCartActivity activity) {
        this.activity = activity;
        // The store is scoped to the ShopSession.userId read at construction; a later change of
        // user is not picked up by this presenter.
        this.cartStore = new CartDao(this.activity, ShopSession.userId);
    }

    @Override
    public void accept(Callback callback) {
        // The callback must implement ShopCartContract.View. onResult hands it this presenter, so
        // each side holds the other.
        this.view = (ShopCartContract.View) callback;
        view.onResult(this);
    }

    public void loadCart() {
        String ids = cartStore.getMerchandiseIds();
        // An empty id string means nothing is stored, so no request is made.
        if (StringUtil.isEmpty(ids)) {
            activity.showEmptyCart();
        } else {
            //同步最新的购物车
            MerchandiseApi
                    .getFavorableRuleList(ids)
                    .compose(activity.bindToLifecycle())//绑定到当前界面
                    .delay(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<HttpResult<FavorableRuleModel>, Observable<FavorableRuleModel>>() {
                        @Override
                        public Observable<FavorableRuleModel> call(HttpResult<FavorableRuleModel> httpResult) {
                            Observable<FavorableRuleModel> observable;
                            // Status 1 is treated as success. Any other status becomes an error,
                            // which reaches onError.
                            if (httpResult.status == 1) {
                                FavorableRuleModel model = httpResult.getRetValue();

                                List<MerchandiseRuleModel> merchandiseRuleList = model.getMerchandiseRule();
                                for (MerchandiseRuleModel ruleModel : merchandiseRuleList) {
                                    // Name, quantity and image come from the local store rather
                                    // than the server. Price, status and promotions come from the
                                    // server response.
                                    ShopCartModel shopCartModel = cartStore.findByMerchandiseId(ruleModel.getId());

                                    ruleModel.setName(shopCartModel.getMerchadiseName());
                                    ruleModel.setNum(shopCartModel.getNum());
                                    ruleModel.setMainImage(shopCartModel.getMerchadiseImage());

                                    List<MerchandiseModel> merchandiseRule = ruleModel.getMerchandiseList();

                                    // Worked example: price 2000 and num 3 give 6000. A reduce
                                    // rule with marketPrice 5000 and salePrice 500 takes it to
                                    // 5500. A discount rule with marketPrice 2 and salePrice 90
                                    // (num 3 ≥ 2) then gives 90 * 5500 / 100 = 4950.
                                    int sum = ruleModel.getSalePrice() * ruleModel.getNum();
                                    ruleModel.setSum(sum);

                                    if (merchandiseRule != null) {
                                        for (MerchandiseModel priceReduce : merchandiseRule) {
                                            // For reduce rules, marketPrice is the threshold the
                                            // running total must reach and salePrice is the amount
                                            // subtracted. Rules apply in list order, each to the
                                            // running total.
                                            if (priceReduce.getType() == MerchandiseModel.TYPE_REDUCE) {//立减
                                                if (sum >= priceReduce.getMarketPrice()) {
                                                    sum -= priceReduce.getSalePrice();
                                                }
                                                ruleModel.setSum(sum);
                                            } else if (priceReduce.getType() == MerchandiseModel.TYPE_DISCOUNT) {//打折
                                                // For discount rules, marketPrice is compared with
                                                // the quantity, not the total, and salePrice is a
                                                // percentage. Integer division drops any fraction.
                                                if (ruleModel.getNum() >= priceReduce.getMarketPrice()) {
                                                    sum = priceReduce.getSalePrice() * sum / 100;
                                                }
                                                ruleModel.setSum(sum);
                                            }
                                        }
                                    }

                                }

                                // The model's items were changed in place, so the emitted model
                                // carries the computed sums.
                                observable = Observable.just(model);

                            } else {
                                observable = Observable.error(new Exception("------同步购物车失败-------"));
                            }

                            return observable;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FavorableRuleModel>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "-------同步购物车失败-----------", e);
                            // On failure, only setLoadingVisible(true) is called on the activity,
                            // and no fragment is shown.
                            activity.setLoadingVisible(true);
                        }

                        @Override
                        public void onNext(FavorableRuleModel favorableRule) {
                            //显示最新的购物车
                            showCart(favorableRule);
                        }

                        private void showCart(FavorableRuleModel responseBody) {
                            // showShopCart builds the cart fragment and wires it to this presenter
                            // through accept.
                            activity.showShopCart(responseBody);//显示最新的购物车
                        }
                    });
        }
    }

    @Override
    public void updateSum(List<MerchandiseRuleModel> merchandiseList) {
        // Only items with status 1 count. For example, sums of 4950 (status 1) and 3000 (status 0)
        // give 4950.
        int sum = 0;
        for (MerchandiseRuleModel model : merchandiseList) {
            if (model.getStatus() == 1) {
                sum += model.getSum();
            }
        }
        view.showSum(FormatUtils.formatFenAsYuan(sum));
    }

    @Override
    public void updateCartItem(BaseViewHolder viewHolder, MerchandiseRuleModel shopCartModel, List<MerchandiseRuleModel> cartList) {
        int num = shopCartModel.getNum();

        // The store is updated first, from the quantity the caller has already set on the model.
        cartStore.updateNum(shopCartModel.getId(), shopCartModel.getNum());

        viewHolder.setText(AppResources.IdRes.tv_num, String.valueOf(num));
        // Price times quantity is written to the row and the model before any promotions. Each run
        // therefore starts from scratch, and repeat calls with the same quantity give the same
        // result.
        viewHolder.setText(AppResources.IdRes.tv_sum, "" + FormatUtils.formatFenAsYuan(shopCartModel.getSalePrice() * num));
        shopCartModel.setSum(shopCartModel.getSalePrice() * num);

        if (shopCartModel.getMerchandiseList() != null) {
            //减免优惠实时计算
            for (MerchandiseModel priceReduce : shopCartModel.getMerchandiseList()) {
                if (priceReduce.getType() == MerchandiseModel.TYPE_REDUCE) {//立减
                    int sum = shopCartModel.getSum();
                    // The row text is only rewritten when a rule applies; otherwise the base total
                    // set above stays.
                    if (sum >= priceReduce.getMarketPrice()) {
                        sum -= priceReduce.getSalePrice();

                        viewHolder.setText(AppResources.IdRes.tv_sum, "" + FormatUtils.formatFenAsYuan(sum));
                        shopCartModel.setSum(sum);
                    }
                } else if (priceReduce.getType() == MerchandiseModel.TYPE_DISCOUNT) {//打折
                    if (shopCartModel.getNum() >= priceReduce.getMarketPrice()) {
                        // Same math as in loadCart, except the multiplication order here is sum
                        // times percentage.
                        int sum = shopCartModel.getSum() * priceReduce.getSalePrice() / 100;

                        viewHolder.setText(AppResources.IdRes.tv_sum, "" + FormatUtils.formatFenAsYuan(sum));
                        shopCartModel.setSum(sum);
                    }
                }
            }
        }

        // Recomputes the cart total from the full list, which includes this model.
        updateSum(cartList);
    }

    @Override
    public void deleteItem(Long merchadiseId, int position) {
        // The row is removed from the view only if the store reports the delete succeeded;
        // otherwise nothing changes on screen.
        if (cartStore.deleteByMerchandiseId(merchadiseId)) {
            view.removeItem(position);
        }
    }

}
