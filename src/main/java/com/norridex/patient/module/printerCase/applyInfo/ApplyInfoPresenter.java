/*
 * Turns the apply-info screen's requests into HospitalManager calls and passes the results back to
 * the view. Each request is subscribed on an IO thread and observed on the Android main thread.
 * Only a result with status 1 reaches the view; any other status produces no view callback. The
 * view must also be a Context, because it is cast to one to drive the progress subscribers. The
 * hospital list set by the activity is kept only so its first entry can be offered as the selected
 * hospital.
 */
package com.norridex.patient.module.printerCase.applyInfo;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.patient.MainApplication;
import com.norridex.patient.manager.ApiRequestHelper;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.HospitalItem;
import com.norridex.patient.model.dto.print.PrintSubmitDTO;
import com.norridex.patient.model.dto.print.PrintVal;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplyInfoPresenter implements ApplyInfoContract.Presenter {
    private static final String TAG = ApplyInfoPresenter.class.getName();
    private ApplyInfoContract.View view;
    private Context context;

    private List<HospitalItem> hospitalList;
    private AlertDialog loadingDialog;
    private UserInfo userInfo;

    public ApplyInfoPresenter(ApplyInfoContract.View view) {
        this.view = view;
        // The cast throws ClassCastException if the view passed in is not a Context.
        this.context = (Context) view;
        MainApplication application = MainApplication.getInstance();
        userInfo = application.getUserInfo();
    }

    @Override
    public void refresh() {
        DialogHelper.dismissDialog(loadingDialog);
    }

    @Override
    public void setHospitalList(List<HospitalItem> hospitalList) {
        this.hospitalList = hospitalList;
    }

    @Override
    public HospitalItem getSelectedHospital() {
        // Returns the first entry, or null when the list was never set or is empty.
        return hospitalList != null && hospitalList.size() > 0 ? hospitalList.get(0) : null;
    }

    @Override
    public void loadSubmitInfo() {
        //获取当前订单
        HospitalManager.getCurrentPrintOrder2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, true) {
                    @Override
                    public void onNext0(Object o) {
                        // The unchecked cast assumes the stream emits an HttpResult carrying a
                        // PrintSubmitDTO.
                        handleResult((HttpResult<PrintSubmitDTO>) o);
                    }

                    @Override
                    public void onError0(Throwable e) {
                        // Errors are only printed, so the view gets no callback and the form stays
                        // as it was.
                        e.printStackTrace();
                    }

                    public void handleResult(HttpResult<PrintSubmitDTO> httpResult) {
                        // Status 1 means success, but the DTO may still be null or have no
                        // entName; showSubmitInfo checks both before using it.
                        if (httpResult.status == 1) {
                            view.showSubmitInfo(httpResult.getRetValue());
                        }
                    }
                });
    }

    @Override
    public void submitApplyInfo(final PrintSubmitDTO printSubmit) {
        // The request map starts from the common parameters and adds the submission fields. The ID
        // number is sent under idcard and the patient name under accountName.
        JSONObject param = ApiRequestHelper.buildCommonParams();
        param.put("entId", printSubmit.getEntId());
        param.put("admitNo", printSubmit.getAdmitNo());
        param.put("admissionTime", printSubmit.getAdmissionTime());
        param.put("departName", printSubmit.getDepartName());
        param.put("wardName", printSubmit.getWardName());
        param.put("bed", printSubmit.getBed());
        param.put("idcard", printSubmit.getIdCardNum());
        param.put("idcardFront", printSubmit.getIdcardFront());//身份证正照
        param.put("idcardBack", printSubmit.getIdcardBack());//身份证反照
        param.put("powerOfAttorney", printSubmit.getPowerOfAttorney());
        param.put("accountName", printSubmit.getPatientName());
        param.put("userId", printSubmit.getUserId());
        // Only onNext0 is overridden on this subscriber.
        HospitalManager.generatePrintOrder2(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<PrintVal>) o);
                    }

                    public void handleResult(HttpResult<PrintVal> httpResult) {
                        if (httpResult.status == 1) {
                            // The entId passed on is the one that was submitted, not a value read
                            // from the response.
                            view.navigateToPrintSetting(httpResult.getRetValue(), printSubmit.getEntId());
                        }
                    }
                });
    }

    @Override
    public void resubmitApplyInfo(final PrintSubmitDTO printSubmit) {
        JSONObject param = ApiRequestHelper.buildCommonParams();
        // A resubmission sends only the order id and the three document paths; the patient record
        // fields are not resent.
        param.put("orderId", printSubmit.getOrderId());
        param.put("idcardFront", printSubmit.getIdcardFront());//身份证正照
        param.put("idcardBack", printSubmit.getIdcardBack());//身份证反照
        param.put("powerOfAttorney", printSubmit.getPowerOfAttorney());
        HospitalManager.printRecommit2(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult httpResult) {
                        if (httpResult.status == 1) {
                            view.onSubmitSuccess();
                            // Posted after the view callback, so any subscriber to the default
                            // EventBus receives refreshOrderList only once the screen has handled
                            // the success.
                            EventBus.getDefault().post(new EventMessage("refreshOrderList"));
                        }
                    }
                });
    }
}
