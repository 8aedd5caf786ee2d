/*
 * Presenter for the order-confirmation screen. It fetches order-init data from OrderApi, fills in
 * each item's quantity and discounted line sum, appends gift items, and hands the model to
 * OrderInitActivity. calculatePrice then recomputes the line sums, applies whole-order rules,
 * freight and points, and pushes a payable total to the view; createOrder submits the bought
 * items. accept must run first so that view is set, and loadMerchandises must supply the display
 * list before calculatePrice, which clears and refills it. Amounts are integers shown through
 * FormatUtils.formatFenAsYuan.
 */
package com.norridex.shop.module.buy.init;

import android.util.Log;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.shop.R;
import com.norridex.shop.api.OrderApi;
import com.norridex.shop.base.Callback;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.database.cart.CartDao;
import com.norridex.shop.event.EventMessage;
import com.norridex.shop.model.MerchandiseModel;
import com.norridex.shop.model.ShopCartModel;
import com.norridex.shop.model.event.ShopCartEvent;
import com.norridex.shop.model.favorable.MerchandiseRuleModel;
import com.norridex.shop.model.favorable.RuleModel;
import com.norridex.shop.model.order.CreateOrderModel;
import com.norridex.shop.model.order.OrderIdModel;
import com.norridex.shop.model.order.OrderInitModel;
import com.norridex.shop.model.order.OrderItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderInitController implements OrderInitContract.Presenter {

    private static final String TAG=OrderInitController.class.getName();
    private OrderInitActivity activity;
    private CartDao cartDao;
    /**
     * Display list supplied by loadMerchandises; calculatePrice clears it and refills it with the
     * entries that should be shown.
     */
    private List<MerchandiseRuleModel> merchandises;
    private OrderInitContract.View view;

    public OrderInitController(OrderInitActivity activity) {
        this.activity = activity;
        // Cart access uses ShopSession.userId as it is at construction; the id is passed once and
        // not read again.
        cartDao=new CartDao(this.activity, ShopSession.userId);
    }
    @Override
    public void accept(Callback view) {
        // The cast requires the callback to implement OrderInitContract.View; onResult hands this
        // presenter back so the view can call it.
        this.view=(OrderInitContract.View) view;
        this.view.onResult(this);
    }

    /**
     * Fetches init data either for all cart items or for one merchandise id, post-processes it on
     * an IO thread and shows it on the main thread; fromShopcart also decides where each item's
     * quantity comes from.
     */
    public void loadOrderInit(final boolean fromShopcart,String merchandiseId) {
        String ids;
        if(fromShopcart){
            // Cart mode ignores merchandiseId and sends the DAO's id string for the whole cart.
            ids=cartDao.getMerchandiseIds();
        }else{
            ids=merchandiseId;
        }
        // The request is delayed 500 ms, and the flatMap stays on the IO scheduler because it
        // queries CartDao; only the final result moves to the main thread.
        OrderApi.getOrderInitInfo(ids)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<HttpResult<OrderInitModel>, Observable<OrderInitModel>>() {
                    @Override
                    public Observable<OrderInitModel> call(HttpResult<OrderInitModel> httpResult) {
                        Observable<OrderInitModel> observable=null;
                        // Only status 1 counts as success; any other status becomes an error,
                        // which ends in onError rather than onNext.
                        if(httpResult.status==1){
                            OrderInitModel orderInitModel=httpResult.getRetValue();
                            List<MerchandiseRuleModel> merchandiseList=orderInitModel.getMerchandiseList();
                            for(MerchandiseRuleModel merchandise:merchandiseList){
                                if(fromShopcart){
                                    ShopCartModel shopCartModel=cartDao.findByMerchandiseId(merchandise.getId());
                                    // An item missing from the cart falls back to quantity 1, and
                                    // a direct purchase always uses 1.
                                    merchandise.setNum(shopCartModel==null?1:shopCartModel.getNum());
                                }else{
                                    merchandise.setNum(1);
                                }

                                // Line sum before rules, e.g. salePrice 500 times num 3 gives
                                // 1500.
                                int sum=merchandise.getSalePrice()* merchandise.getNum();
                                merchandise.setSum(sum);

                                List<RuleModel> favorableRuleList= merchandise.getFavorableRuleList();
                                if(favorableRuleList!=null) {
                                    // Rules apply in list order to the running sum, so their order
                                    // changes the result: from 1500, a type 3 rule (base 1000,
                                    // reduce 200) gives 1300, then a type 4 rule (base 2, reduce
                                    // 90) with num 3 gives 1300*90/100 = 1170; in reverse order
                                    // the result is 1350, then 1150. Other rule types are skipped
                                    // here.
                                    for (RuleModel ruleModel : favorableRuleList) {
                                        // Type 3 tests the money sum against baseBalance and
                                        // subtracts reduceBalance as a fixed amount.
                                        if (ruleModel.getRuleType() == 3) {
                                            if(sum>=ruleModel.getBaseBalance()){
                                                sum-=ruleModel.getReduceBalance();
                                            }
                                            merchandise.setSum(sum);
                                        } else if(ruleModel.getRuleType() == 4){
                                            // Type 4 tests the quantity, not the sum, against
                                            // baseBalance and treats reduceBalance as a
                                            // percentage; integer division truncates, e.g.
                                            // 999*90/100 = 899.
                                            if(merchandise.getNum()>=ruleModel.getBaseBalance()){
                                                sum=sum*ruleModel.getReduceBalance()/100;
                                            }
                                            merchandise.setSum(sum);
                                        }
                                    }
                                }
                            }
                            // Each gift item becomes a MerchandiseRuleModel with price and sum 0
                            // and status 3, appended to the list from getMerchandiseList so gifts
                            // show beside the bought items; its baseBalance is kept so
                            // calculatePrice can decide whether the gift applies.
                            List<MerchandiseModel> sendList=orderInitModel.getSendMerchandiseList();
                            for(MerchandiseModel merchandiseModel:sendList){
                                MerchandiseRuleModel merchandiseRuleModel=new MerchandiseRuleModel();
                                merchandiseRuleModel.setId(merchandiseModel.getId());
                                merchandiseRuleModel.setMainImage(merchandiseModel.getMainImage());
                                merchandiseRuleModel.setName(merchandiseModel.getMerchandiseName());
                                merchandiseRuleModel.setSalePrice(0);
                                merchandiseRuleModel.setSum(0);
                                merchandiseRuleModel.setNum(merchandiseModel.getCnt());
                                merchandiseRuleModel.setStatus(3);
                                merchandiseRuleModel.setBaseBalance(merchandiseModel.getBaseBalance());
                                merchandiseList.add(merchandiseRuleModel);
                            }
                            observable=Observable.just(orderInitModel);
                        }else{
                            // The exception only routes the non-success status to onError, which
                            // logs it.
                            observable=Observable.error(new Exception(""));
                        }
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderInitModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"",e);
                        // A failed or rejected load calls setLoadingVisible(true) on the activity.
                        activity.setLoadingVisible(true);
                    }

                    @Override
                    public void onNext(OrderInitModel orderInitModel) {
                        onOrderInit(orderInitModel);
                    }
                    public void onOrderInit(OrderInitModel orderInitModel){
                        activity.showOrderInit(orderInitModel);
                    }
                });

    }

    @Override
    public void loadMerchandises(List<MerchandiseRuleModel> merchandises) {
        // Must be called before calculatePrice, which clears and refills this list.
        this.merchandises=merchandises;
    }

    @Override
    public void calculatePrice(OrderInitModel orderInit, int freightMoney,int integralMoney) {
        List<MerchandiseRuleModel> merchandiseList=orderInit.getMerchandiseList();
        int originalAmount=0,amount=0;
        boolean isFree=false;
        for(MerchandiseRuleModel merchandise:merchandiseList){
            // Recomputed from salePrice and num on each call, so changed quantities take effect;
            // gift entries were given salePrice 0, so their product is 0.
            int sum=merchandise.getSalePrice()* merchandise.getNum();
            List<RuleModel> favorableRuleList= merchandise.getFavorableRuleList();
            if(favorableRuleList!=null) {
                for (RuleModel ruleModel : favorableRuleList) {
                    if (ruleModel.getRuleType() == 3) {
                        if(sum>=ruleModel.getBaseBalance()){
                            sum-=ruleModel.getReduceBalance();
                        }
                    } else if(ruleModel.getRuleType() == 4){
                        if(merchandise.getNum()>=ruleModel.getBaseBalance()){
                            sum=sum*ruleModel.getReduceBalance()/100;
                        }
                    }
                }
            }
            merchandise.setSum(sum);
            originalAmount +=sum;
        }
        // amount starts from originalAmount, but each whole-order threshold below is tested
        // against originalAmount, so one reduction never lowers the base for later rules and
        // several rules can stack.
        amount= originalAmount;

        StringBuffer reduceMsg=new StringBuffer();
        List<RuleModel> ruleModels=orderInit.getWholeRuleList();
        for(int i=0;i<ruleModels.size();i++){
            RuleModel ruleModel=ruleModels.get(i);
            if(ruleModel.getRuleType()==0){
                // 包邮
                if(originalAmount>=ruleModel.getBaseBalance()){
                    isFree=true;
                }
            }else if(ruleModel.getRuleType()==1){
                // 满减
                if(originalAmount>=ruleModel.getBaseBalance()){
                    amount-=ruleModel.getReduceBalance();
                    // Message lines are joined with newlines, with no separator before the first.
                    reduceMsg.append(reduceMsg.length()>0?"\n":"")
                            .append(ruleModel.getRuleName())
                            .append("")
                            .append(FormatUtils.formatFenAsYuan(ruleModel.getReduceBalance()));
                }
            }else if(ruleModel.getRuleType()==2){
                // Same reduction as type 1, but a reduceBalance of zero or less adds no message
                // line.
                if(originalAmount>=ruleModel.getBaseBalance()){
                    amount-=ruleModel.getReduceBalance();
                    if(ruleModel.getReduceBalance()>0){
                        reduceMsg.append(reduceMsg.length()>0?"\n":"")
                                .append(ruleModel.getRuleName())
                                .append("")
                                .append(FormatUtils.formatFenAsYuan(ruleModel.getReduceBalance()));
                    }
                }
            }
        }

        // Non-gift entries are always kept, while a status 3 gift stays only if originalAmount
        // reaches its baseBalance; a gift with base 10000 is dropped for a total of 9000.
        merchandises.clear();
        for(MerchandiseRuleModel merchandise:merchandiseList){
            if(merchandise.getStatus()==3){
                // 按订单赠送
                if(originalAmount>=merchandise.getBaseBalance()){
                    merchandises.add(merchandise);
                }
            }else{
                merchandises.add(merchandise);
            }

        }

        // The clamp comes before freight, so discounts larger than the goods total never cut into
        // the freight charge.
        if(amount<0){
            amount=0;
        }
        // Freight is added only when no type 0 rule met its threshold.
        if(!isFree){
            amount+=freightMoney;
        }
        // Points never bring the total below 1. With amount 500 and integralMoney 800, the view is
        // told 499 was deducted and amount becomes 1; with integralMoney 300, 300 is shown and
        // amount becomes 200. Points are skipped when amount is 1 or less.
        if(amount>1 && integralMoney>0 ){
            // 积分优惠
            if(amount>integralMoney){
                view.showIntegralReduce(activity.getString(R.string.order_integral_reduce,""+FormatUtils.formatFenAsYuan(integralMoney)));
                amount-=integralMoney;
            }else{
                view.showIntegralReduce(activity.getString(R.string.order_integral_reduce,""+FormatUtils.formatFenAsYuan(amount-1)));
                amount=1;
            }

        }
        // Final floor of 1, reached for example when freight is waived and discounts cover the
        // whole goods total.
        if(amount<=0){
            amount=1;
        }
        view.showSummary(amount,reduceMsg.toString(),isFree);
    }

    @Override
    public void createOrder(final CreateOrderModel order,List<MerchandiseRuleModel> mMerchandiseList,final boolean fromShopCart) {
        List<OrderItemModel> orderItemList=new ArrayList<>();
        for(MerchandiseRuleModel merchandiseRule:mMerchandiseList){
            if(merchandiseRule.getStatus()==1){
                OrderItemModel orderItem=new OrderItemModel();
                orderItem.setId(merchandiseRule.getId());
                orderItem.setCnt(merchandiseRule.getNum());
                orderItemList.add(orderItem);
            }
        }
        order.setmList(orderItemList);
        OrderApi.createOrder(order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(activity) {
                    @Override
                    public void onNext0(Object o) {
                        // The untyped value is cast to HttpResult<OrderIdModel> before handling.
                        onOrderCreated((HttpResult<OrderIdModel>)o);
                    }

                    @Override
                    public void onError0(Throwable throwable) {
                        Log.e(TAG,"",throwable);
                    }

                    @Override
                    protected void onFinish() {
                        view.enableBuyButton();
                    }
                    public void onOrderCreated(HttpResult<OrderIdModel> httpResult){
                        if(httpResult.status==1){
                            // 清空已购买商品
                            if(fromShopCart){
                                // clear() is called on the DAO instead of removing single ids, and
                                // the change is posted on the default EventBus under the name
                                // shopCartNumChange.
                                cartDao.clear();
                                EventBus.getDefault().post(new EventMessage("shopCartNumChange",new ShopCartEvent()));
                            }
                            view.onOrderCreated(httpResult.getRetValue().orderId);
                        }else{
                            view.showMessage(R.string.order_create_fail);
                        }
                    }
                });
    }

}
