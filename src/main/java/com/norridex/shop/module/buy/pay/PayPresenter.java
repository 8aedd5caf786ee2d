/*
 * Loads the available payment methods for PayActivity and starts a payment with the chosen method.
 * Id 1 goes through the WeChat SDK and id 2 through the Alipay SDK, both after fetching payment
 * parameters from PayApi.initPayParam. The Alipay outcome becomes a PayResultEvent posted on the
 * default EventBus, which PayActivity receives; the WeChat request is only sent from here. Network
 * work subscribes on the IO scheduler, and results are handled on the main thread.
 */
package com.norridex.shop.module.buy.pay;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.wxapi.PayResultEvent;
import com.norridex.shop.api.OrderApi;
import com.norridex.shop.api.PayApi;
import com.norridex.shop.base.Callback;
import com.norridex.shop.model.PaymentModel;
import com.norridex.shop.model.pay.PayInfoModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class PayPresenter implements PayContract.Presenter{

    private static final String TAG=PayPresenter.class.getName();
    private PayActivity activity;
    private PayContract.View view;

    public PayPresenter(PayActivity activity) {
        this.activity=activity;
    }
    @Override
    public void accept(Callback view) {
        this.view=(PayContract.View) view;
        this.view.onResult(this);
    }

    @Override
    public void loadPaymentList() {
        // bindToLifecycle ties the subscription to the activity's lifecycle, so a response that
        // arrives after the activity ends is not delivered.
        OrderApi.getPaymentMethodList()
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResult<List<PaymentModel>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.setLoadingVisible(true);
                        Log.e(TAG,"",e);
                    }

                    @Override
                    public void onNext(HttpResult<List<PaymentModel>> listHttpResult) {
                        onPaymentResult(listHttpResult);
                    }
                    public void onPaymentResult(HttpResult<List<PaymentModel>> httpResult){
                        // A status other than 1 is handled like a network error: the activity's
                        // loading state is set visible instead of showing payments.
                        if(httpResult.status==1){
                            activity.showPayments(httpResult.getRetValue());
                        }else{
                            activity.setLoadingVisible(true);
                        }
                    }

                });
    }

    @Override
    public void pay(Long orderId, Long payWay,String appId) {
        // 微信
        if(payWay.longValue()==1){
            IWXAPI wxapi= WXAPIFactory.createWXAPI(activity,appId);
            // The app id from the chosen payment method is registered before the install check;
            // the request itself is later built with the app id returned by the server.
            wxapi.registerApp(appId);
            // 判断微信客户端是否安装
            boolean isWXAppInstalled = wxapi.isWXAppInstalled();
            if (!isWXAppInstalled) {
                // 微信客户端未安装
                ToastUtils.getInstance(activity).showText("",Toast.LENGTH_SHORT);
            }else {// 微信客户端已安装
                payWithWechat(orderId, payWay);
            }

        }else if(payWay.longValue()==2){
            payWithAlipay(orderId, payWay);
        }    // 支付宝


    }

    private void payWithWechat(Long orderId,Long payWay){
        PayApi.initPayParam(orderId,payWay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(activity){
                    @Override
                    public void onNext0(Object o) {
                        onPayInfo((HttpResult<PayInfoModel>)o);
                    }

                    @Override
                    public void onError0(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.getInstance(activity).showText("",Toast.LENGTH_SHORT);
                    }
                    // Copies the server's parameters into a PayReq field by field; packageValue is
                    // a fixed string, not server data.
                    public void onPayInfo(HttpResult<PayInfoModel> payInfoModelHttpResult){
                        if(payInfoModelHttpResult.status==1){
                            PayInfoModel payInfoModel=payInfoModelHttpResult.getRetValue();
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, payInfoModel.appId);
                            PayReq req = new PayReq();
                            req.appId=payInfoModel.appId;
                            req.partnerId=payInfoModel.mchId;
                            req.prepayId=payInfoModel.payId;
                            req.nonceStr=payInfoModel.noncestr;
                            req.timeStamp=payInfoModel.timestamp;
                            req.packageValue="Sign=WXPay";
                            req.sign=payInfoModel.sign;
                            // sendReq only hands the request to the WeChat client; this class
                            // handles no result for it.
                            wxapi.sendReq(req);
                        }else{
                            ToastUtils.getInstance(activity).showText("",Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    private void payWithAlipay(Long orderId,Long payWay){
        PayApi.initPayParam(orderId,payWay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(activity){
                    @Override
                    public void onNext0(Object o) {
                        onPayInfo((HttpResult<PayInfoModel>)o);
                    }

                    @Override
                    public void onError0(Throwable throwable) {
                        ToastUtils.getInstance(activity).showText("",Toast.LENGTH_SHORT);
                        throwable.printStackTrace();
                    }
                    public void onPayInfo(HttpResult<PayInfoModel> payInfoModelHttpResult){
                        if(payInfoModelHttpResult.status==1){
                            PayInfoModel payInfoModel=payInfoModelHttpResult.getRetValue();
                            startAlipay(payInfoModel.reqParam);
                        }else{
                            ToastUtils.getInstance(activity).showText("",Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
    /**
     * payV2 blocks until the payment finishes, so defer creates the PayTask and calls it only when
     * subscribed on the IO scheduler, keeping it off the main thread; the result map is then read
     * on the main thread.
     */
    private void startAlipay(String params){
        Observable.defer(new Func0<Observable<Map<String, String>>>() {
            @Override
            public Observable<Map<String, String>> call() {
                return runAlipay();
            }
            public Observable<Map<String, String>> runAlipay(){
                PayTask alipay = new PayTask(activity);
                Map<String,String> result = alipay.payV2(params, true);
                return Observable.just(result);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String,String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Map<String,String> map) {
                        onAlipayResult(map);
                    }

                    public void onAlipayResult(Map<String,String> map){
                        // Status strings map to the PayResultEvent codes that PayActivity switches
                        // on: 9000 becomes 0 (success screen), 4000 becomes -1 (failure screen)
                        // and 6001 becomes -2 (toast only). 6002 shows a toast here without
                        // posting, and any other status is ignored.
                        String resultStatus = map.get("resultStatus");
                        if (TextUtils.equals(resultStatus, "9000")) {
                            EventBus.getDefault().post(new PayResultEvent(0));
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            EventBus.getDefault().post(new PayResultEvent(-2));
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            EventBus.getDefault().post(new PayResultEvent(-1));
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtils.getInstance(activity).showText("",Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
