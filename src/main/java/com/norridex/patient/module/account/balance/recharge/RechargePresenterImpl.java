/*
 * Drives the recharge flow behind RechargeContract.View: it loads the payment platforms, then for
 * a pay request creates an order on the server and launches either the WeChat or the Alipay SDK.
 * The view passed in is cast to Context for network progress and toasts, and to Activity for
 * Alipay's PayTask. Network calls run on the io scheduler; Alipay results are turned into
 * PayResultEvent posts that the activity handles, while failures before launching a payment only
 * produce toasts.
 */
package com.norridex.patient.module.account.balance.recharge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.dto.PayInfoDTO;
import com.norridex.patient.model.dto.PayPlatDTO;
import com.norridex.patient.wxapi.PayResultEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

class RechargePresenterImpl implements RechargeContract.Presenter {

    private static final String TAG = RechargePresenterImpl.class.getName();
    private RechargeContract.View view;
    private Context context;

    public RechargePresenterImpl(RechargeContract.View view) {
        this.view = view;
        // Fails with a ClassCastException unless the view implementation is a Context.
        context = (Context) view;
    }


    @Override
    public void refresh() {

    }

    @Override
    public void loadPayPlatforms() {
        HospitalManager.getPrintPaymentList2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handlePayPlatResult((HttpResult<List<PayPlatDTO>>) o);
                    }

                    public void handlePayPlatResult(HttpResult<List<PayPlatDTO>> httpResult) {
                        // Only status 1 fills the list; any other status leaves the list as it was
                        // with no message.
                        if (httpResult.status == 1) {
                            view.showPayList(httpResult.getRetValue());
                        }
                    }

                    @Override
                    public void onError0(Throwable throwable) {
                        Log.e(TAG, "--------获取支付方式失败---------", throwable);
                        ToastUtils.getInstance(context).showText("获取支付方式失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void onNetworkError() {

                    }
                });
    }

    @Override
    public void pay(PayPlatDTO printPayment, String money) {
        Long payId = printPayment.getId();
        String appId = printPayment.getAppId();
        // Id 1 goes to WeChat and id 2 to Alipay; any other id does nothing.
        if (payId == 1) {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
            wxapi.registerApp(appId);
            boolean flag = wxapi.isWXAppInstalled();
            // WeChat pay needs the WeChat app, so without it no order is created on the server.
            if (!flag) {
                ToastUtils.getInstance(context).showText("请安装微信", Toast.LENGTH_SHORT);
            } else {
                payByWechat(money, payId);
            }
        } else if (payId == 2) {
            createPayOrder(money, payId);
        }
    }

    private void createPayOrder(String money, Long payId) {
        // Asks the server for an Alipay order string for this amount and method; the reply is
        // handled on an io thread, and payByAlipay starts its own io work from there.
        HospitalManager.getRechargeInfo2(money, payId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleAlipayOrderResult((HttpResult<PayInfoDTO>) o);
                    }

                    public void handleAlipayOrderResult(HttpResult<PayInfoDTO> httpResult) {
                        if (httpResult.status == 1) {
                            PayInfoDTO payInfo = httpResult.getRetValue();
                            // reqParam is the signed order string that PayTask.payV2 consumes.
                            payByAlipay(payInfo.reqParam);
                        } else {
                            ToastUtils.getInstance(context).showText("支付订单创建失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError0(Throwable throwable) {
                        ToastUtils.getInstance(context).showText("支付订单创建失败", Toast.LENGTH_SHORT);
                        throwable.printStackTrace();
                    }
                });
    }

    private void payByAlipay(final String params) {
        // defer delays the blocking payV2 call until subscription, so it runs on the io scheduler
        // chosen below instead of on the calling thread.
        Observable.defer(new Func0<Observable<Map<String, String>>>() {
            @Override
            public Observable<Map<String, String>> call() {
                return requestPayV2();
            }

            public Observable<Map<String, String>> requestPayV2() {
                PayTask alipay = new PayTask((Activity) context);
                // Blocks until the user finishes or leaves the Alipay flow; the true flag asks the
                // SDK to show its loading indicator.
                Map<String, String> result = alipay.payV2(params, true);
                return Observable.just(result);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleAlipayResult((Map<String, String>) o);
                    }

                    public void handleAlipayResult(Map<String, String> result) {
                        // Maps Alipay's status to the event codes the activity switches on: "9000"
                        // posts 0, "6001" posts -2, "4000" posts -1. "6002" only toasts a network
                        // error, and any other status is dropped, so the activity gets no event
                        // for those.
                        String resultStatus = result.get("resultStatus");
                        if (TextUtils.equals(resultStatus, "9000")) {
                            EventBus.getDefault().post(new PayResultEvent(0));
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            EventBus.getDefault().post(new PayResultEvent(-2));
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            EventBus.getDefault().post(new PayResultEvent(-1));
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtils.getInstance(context).showText("网络连接出错", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void payByWechat(String money, Long payId) {
        // Uses the same order request as Alipay; the reply here carries the fields of a WeChat app
        // payment request rather than an order string.
        HospitalManager.getRechargeInfo2(money, payId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleWechatOrderResult((HttpResult<PayInfoDTO>) o);
                    }

                    public void handleWechatOrderResult(HttpResult<PayInfoDTO> httpResult) {
                        if (httpResult.status == 1) {
                            PayInfoDTO payInfo = httpResult.getRetValue();
                            // The API is created with the appId from the server reply, not the one
                            // registered in pay.
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, payInfo.appId);
                            PayReq req = new PayReq();
                            req.appId = payInfo.appId;
                            req.partnerId = payInfo.mchId;
                            req.prepayId = payInfo.payId;
                            req.nonceStr = payInfo.noncestr;
                            req.timeStamp = payInfo.timestamp;
                            // Fixed package value the WeChat SDK expects for app payments; the
                            // server's sign must have been computed over it.
                            req.packageValue = "Sign=WXPay";
                            req.sign = payInfo.sign;
                            // Hands the request to the WeChat app; the payment result comes back
                            // outside this class, so nothing here posts a PayResultEvent.
                            wxapi.sendReq(req);
                        } else {
                            ToastUtils.getInstance(context).showText("支付订单创建失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError0(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.getInstance(context).showText("支付订单创建失败", Toast.LENGTH_SHORT);
                    }
                });
    }

}
