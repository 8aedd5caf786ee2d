/*
 * Loads the payment methods together with the account balance, and runs the order-and-pay sequence
 * for a consultation. loadPayPlats chains the method-list request into a balance request, adds a
 * locally built balance entry with id 0 and shows the combined list. createOrderAndPay first
 * applies for the inquiry, then checks payment for that inquiry with the chosen method and
 * password. Balance payments finish there, while WeChat and Alipay payments continue in startPay.
 * Outcomes reach the view through its callbacks or, for Alipay, as a PayResultEvent on the
 * EventBus.
 */
package com.norridex.patient.module.inquiry.ConsultPay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.dto.PayInfoDTO;
import com.norridex.patient.model.dto.PayPlatDTO;
import com.norridex.patient.model.dto.inquiry.AccountDTO;
import com.norridex.patient.model.dto.inquiry.InquiryDTO;
import com.norridex.patient.utils.BusException;
import com.norridex.patient.wxapi.PayResultEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ConsultPayPresenterImpl implements ConsultPayContract.ConsultPayPresenter {
    private static final String TAG = ConsultPayPresenterImpl.class.getName();

    private final ConsultPayContract.ConsultPayView view;

    private final Context context;

    /**
     * Holds the method list from the first request of loadPayPlats so the balance step can append
     * to it. Each load replaces it.
     */
    private List<PayPlatDTO> payPlats;

    private PayPlatDTO balancePay;

    public ConsultPayPresenterImpl(ConsultPayContract.ConsultPayView view) {
        this.view = view;
        // The view must be a Context; startPay also casts it to Activity for the Alipay task.
        context = (Context) view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadPayPlats() {
        InquiryManager.getPayInfoList2().subscribeOn(Schedulers.io()).
                flatMap(new Func1<HttpResult<List<PayPlatDTO>>, Observable<HttpResult<AccountDTO>>>() {
                    @Override
                    public Observable<HttpResult<AccountDTO>> call(HttpResult<List<PayPlatDTO>> resultHttpResult) {
                        return mapToBalance(resultHttpResult);
                    }


                    public Observable<HttpResult<AccountDTO>> mapToBalance(HttpResult<List<PayPlatDTO>> listHttpResult) {
                        // A failed method list becomes an error, so the balance request never runs
                        // and the subscriber's onNext is skipped.
                        if (listHttpResult.status == 1) {
                            payPlats = listHttpResult.getRetValue();
                            return UserApiManager.obtainBalance2();
                        } else {
                            return Observable.error(new BusException("失败"));
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressSubscriber<HttpResult<AccountDTO>>(context, false) {
                    @Override
                    public void onNext0(HttpResult<AccountDTO> account) {
                        handleBalance(account);
                    }

                    public void handleBalance(HttpResult<AccountDTO> result) {
                        if (result.status == 1) {
                            AccountDTO account = result.getRetValue();
                            // payPlats is null when the server returned no list, and then nothing
                            // is shown.
                            if(payPlats != null) {
                                balancePay = new PayPlatDTO();
                                balancePay.setPayName("余额支付");
                                balancePay.setPayType(0);
                                balancePay.setId(Long.parseLong("0"));
                                balancePay.setAccount(account.balance);
                                // The balance entry is appended and the list then reversed, so
                                // balance lands at position 0 and the server's methods follow in
                                // reverse order. For example, [WeChat, Alipay] becomes [balance,
                                // Alipay, WeChat]. PayPlatAdapter relies on the balance row being
                                // at position 0.
                                payPlats.add(balancePay);
                                Collections.reverse(payPlats);
                                view.showPayPlats(payPlats);
                                // showAccount runs after showPayPlats, so hasPayPwd is updated
                                // once the list is visible.
                                view.showAccount(account);
                            }
                        }
                    }
                });
    }


    @Override
    public void createOrderAndPay(final PayPlatDTO payDTO, int price, String content,
                                  Long doctorId, int serviceId, final String encrypt) {
        final Long payId = payDTO.getId();
        String appId = payDTO.getAppId();
        // Id 1 is WeChat: if the WeChat app is not installed, the order is not created at all.
        if (payId == 1) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            api.registerApp(appId);
            if (!api.isWXAppInstalled()) {
                ToastUtils.getInstance(context).showText("请安装微信", Toast.LENGTH_SHORT);
                return;
            }
        }
        // serviceId goes to the inquiry application. encrypt is the pay password, which is empty
        // for external methods.
        InquiryManager.applyInquiry2(content, doctorId, serviceId).
                subscribeOn(Schedulers.io()).
                flatMap(new Func1<HttpResult<InquiryDTO>, Observable<HttpResult<PayInfoDTO>>>() {
                    @Override
                    public Observable<HttpResult<PayInfoDTO>> call(HttpResult<InquiryDTO> inquiryDTOHttpResult) {
                        return mapToPayInfo(inquiryDTOHttpResult);
                    }

                    public Observable<HttpResult<PayInfoDTO>> mapToPayInfo(HttpResult<InquiryDTO> result) {
                        if (result.status == 1) {
                            Long inquiryId = result.getRetValue().inquiryId;
                            // The id is handed to the view before payment is checked, so
                            // onPaySuccess can tag the chat message with it.
                            view.setInquiryId(inquiryId);
                            return (InquiryManager.checkInquiryPayResult(payId, inquiryId, encrypt));
                        } else {
                            return Observable.error(new BusException("咨询申请失败"));
                        }
                    }
                }).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressSubscriber<HttpResult<PayInfoDTO>>(context, true) {
                    @Override
                    public void onNext0(HttpResult<PayInfoDTO> httpResult) {
                        handlePayResult(httpResult);
                    }


                    public void handlePayResult(HttpResult<PayInfoDTO> payResult) {
                        if (payResult.status == 1) {
                            // A balance payment (id 0) is complete once the server accepts it.
                            // Other methods only have pay parameters at this point and hand off to
                            // startPay.
                            if (payId == 0) {
                                view.onPaySuccess();
                            } else {
                                startPay(payResult.getRetValue());
                            }
                            // The method list, including the balance row, is reloaded after any
                            // accepted payment.
                            view.refreshPayList();
                        } else {
                            // Statuses other than 1 are passed on so the view can tell password
                            // retry, missing password and other cases apart.
                            view.showPayError(payResult.status, payResult.desc);
                        }
                    }

                    @Override
                    public void onError0(Throwable e) {
                        // Any error shows one generic toast.
                        ToastUtils.getInstance(context).showText("支付订单创建失败", Toast.LENGTH_SHORT);
                    }
                });
    }


    private void startPay(final PayInfoDTO payInfo) {
        // payInfoId picks the app: 1 sends a WeChat PayReq built from the server's fields, and 2
        // runs the Alipay SDK. Any other value does nothing.
        if (payInfo.payInfoId == 1) {
            //调取微信支付;
            IWXAPI apPayInfo = WXAPIFactory.createWXAPI(context, payInfo.appId);
            PayReq req = new PayReq();
            req.appId = payInfo.appId;
            req.partnerId = payInfo.mchId;
            req.prepayId = payInfo.payId;
            req.nonceStr = payInfo.noncestr;
            req.timeStamp = payInfo.timestamp;
            // WeChat requires this fixed package value for app payments.
            req.packageValue = "Sign=WXPay";
            req.sign = payInfo.sign;
            apPayInfo.sendReq(req);
        } else if (payInfo.payInfoId == 2) {
            //调取支付宝;
            Observable.defer(new Func0<Observable<Map<String, String>>>() {
                @Override
                public Observable<Map<String, String>> call() {
                    return payAlipay();
                }

                public Observable<Map<String, String>> payAlipay() {
                    PayTask alipay = new PayTask((Activity) context);
                    // payV2 blocks until the Alipay flow returns its result map.
                    Map<String, String> result = alipay.payV2(payInfo.reqParam, true);
                    return Observable.just(result);
                }
            }).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<Map<String, String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors from the Alipay call are only printed, and no event is
                            // posted.
                            e.printStackTrace();
                        }


                        @Override
                        public void onNext(Map<String, String> result) {
                            handleAlipayResult(result);
                        }

                        public void handleAlipayResult(Map<String, String> result) {
                            String retVal = result.get("resultStatus");
                            // Status strings map to the PayResultEvent codes that
                            // ConsultPayActivity reads. 9000 posts 0 (success), 6001 posts -2
                            // (cancel) and 4000 posts -1 (failure). 6002 only shows a toast, and
                            // any other status is dropped.
                            if (TextUtils.equals(retVal, "9000")) {
                                EventBus.getDefault().post(new PayResultEvent(0));
                            } else if (TextUtils.equals(retVal, "6001")) {
                                EventBus.getDefault().post(new PayResultEvent(-2));
                            } else if (TextUtils.equals(retVal, "4000")) {
                                EventBus.getDefault().post(new PayResultEvent(-1));
                            } else if (TextUtils.equals(retVal, "6002")) {
                                ToastUtils.getInstance(context).showText("网络连接出错", Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }
}
