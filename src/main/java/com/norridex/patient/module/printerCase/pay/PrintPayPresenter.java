/*
 * Loads the available payment platforms and starts payment for a print order through either the
 * WeChat or the Alipay SDK, chosen by the platform id. Network calls run on the io scheduler and
 * deliver on the main thread, where results go to the view or appear as toasts. Both payment paths
 * first ask the server to create a pay order, which returns the parameters the SDK needs. Only the
 * Alipay path turns its outcome into a PayResultEvent on the EventBus; the WeChat path ends once
 * the request is sent to the WeChat app.
 */
package com.norridex.patient.module.printerCase.pay;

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

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class PrintPayPresenter implements PrintPayContract.PayPresenter {
    private static final String TAG = PrintPayPresenter.class.getName();
    private Context context;

    private PrintPayContract.PayView view;

    public PrintPayPresenter(PrintPayContract.PayView view) {
        this.view = view;
        // The view is cast to Context, so it must be a Context, and for the Alipay path an
        // Activity, because PayTask casts this reference again. Toasts and progress subscribers
        // also use it.
        this.context = (Context) view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadPayMethods() {
        HospitalManager.getPrintPaymentList2().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new ProgressSubscriber(context, false) {
            @Override
            public void onNext0(Object o) {
                HttpResult<List<PayPlatDTO>> result = (HttpResult<List<PayPlatDTO>>) o;
                handlePayMethods(result);
            }


            public void handlePayMethods(HttpResult<List<PayPlatDTO>> result) {
                // Any status other than 1 leaves the view unchanged: no list is shown and no error
                // state is set.
                if (result.status == 1) {
                    view.showPayMethods(result.getRetValue());
                }
            }

            @Override
            public void onError0(Throwable e) {
                Log.e(TAG, "--------获取支付方式失败---------", e);
                ToastUtils.getInstance(PrintPayPresenter.this.context).showText("获取支付方式失败", Toast.LENGTH_SHORT);
                view.showLoadError();
            }

            @Override
            protected void onNetworkError() {
                view.showNetworkError();
            }
        });
    }

    @Override
    public void pay(PayPlatDTO printPayment, Long orderId) {
        // Id 1 selects WeChat and id 2 selects Alipay; any other id does nothing.
        Long payId = printPayment.getId();
        String appId = printPayment.getAppId();
        if (payId == 1) {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
            iwxapi.registerApp(appId);
            // When WeChat is not installed, only a toast is shown and no pay order is created on
            // the server.
            if (!iwxapi.isWXAppInstalled()) {
                ToastUtils.getInstance(context).showText("请安装微信", Toast.LENGTH_SHORT);
            } else {
                requestWechatPay(orderId, payId);
            }
        } else if (payId == 2) {
            requestAlipayParams(orderId, payId);
        }
    }

    private void requestAlipayParams(final Long orderId, Long payId) {
        // Asks the server to create a pay order for this order and platform. On status 1 its
        // reqParam string is handed to the Alipay SDK. Any other status, or an error, shows the
        // same creation-failed toast.
        HospitalManager.createPayPrintOrder2(orderId, payId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new ProgressSubscriber(context) {
            @Override
            public void onNext0(Object o) {
                HttpResult<PayInfoDTO> result = (HttpResult<PayInfoDTO>) o;
                handlePayInfo(result);
            }

            public void handlePayInfo(HttpResult<PayInfoDTO> result) {
                if (result.status == 1) {
                    PayInfoDTO payInfo = result.getRetValue();
                    payByAlipay(payInfo.reqParam);
                } else {
                    ToastUtils.getInstance(PrintPayPresenter.this.context).showText("支付订单创建失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError0(Throwable e) {
                ToastUtils.getInstance(PrintPayPresenter.this.context).showText("支付订单创建失败", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        });
    }

    private void payByAlipay(final String params) {
        // defer makes payV2 run at subscription time, and subscribeOn puts that on the io thread.
        // Building the Observable as just(payV2(...)) directly would call the SDK on the calling
        // main thread instead. The result map is then delivered back on the main thread.
        Observable.defer(new Func0<Observable<Map<String, String>>>() {
            @Override
            public Observable<Map<String, String>> call() {
                return payAsync();
            }

            public Observable<Map<String, String>> payAsync() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(params, true);
                return Observable.just(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Map<String,String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An SDK or thread error is only printed and no event is posted, so the screen
                // shows nothing new.
                e.printStackTrace();
            }

            @Override
            public void onNext(Map<String, String> map) {
                handleAlipayResult(map);
            }
            // Maps the SDK's resultStatus to the codes PrintPayActivity handles. 9000 posts 0
            // (success screen), 6001 posts -2 (cancelled toast) and 4000 posts -1 (failure
            // screen), while 6002 only shows a network error toast. Any other or missing status
            // posts nothing, so the user stays on the payment screen.
            public void handleAlipayResult(Map<String, String> result) {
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

    private void requestWechatPay(Long orderId, Long payId) {
        HospitalManager.createPayPrintOrder2(orderId, payId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new ProgressSubscriber(context) {
            @Override
            public void onNext0(Object o) {
                HttpResult<PayInfoDTO> result = (HttpResult<PayInfoDTO>) o;
                handleWechatPayInfo(result);
            }

            // Fills a WeChat PayReq from the server's pay info: the partner and prepay ids come
            // from mchId and payId, and the package value is the fixed string Sign=WXPay. sendReq
            // hands the request to the WeChat app, and this presenter posts no event for its
            // outcome.
            public void handleWechatPayInfo(HttpResult<PayInfoDTO> result) {
                if (result.status == 1) {
                    PayInfoDTO payInfo = result.getRetValue();
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(PrintPayPresenter.this.context, payInfo.appId);
                    PayReq req = new PayReq();
                    req.appId = payInfo.appId;
                    req.partnerId = payInfo.mchId;
                    req.prepayId = payInfo.payId;
                    req.nonceStr = payInfo.noncestr;
                    req.timeStamp = payInfo.timestamp;
                    req.packageValue = "Sign=WXPay";
                    req.sign = payInfo.sign;
                    iwxapi.sendReq(req);
                } else {
                    ToastUtils.getInstance(PrintPayPresenter.this.context).showText("支付订单创建失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError0(Throwable e) {
                e.printStackTrace();
                ToastUtils.getInstance(PrintPayPresenter.this.context).showText("支付订单创建失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
