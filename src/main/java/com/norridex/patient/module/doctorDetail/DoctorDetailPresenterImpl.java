/*
 * Runs the doctor-detail screen's three server calls and hands their results to the view. Each
 * call is subscribed on the io scheduler and observed on the main thread, so every handler runs on
 * the UI thread. Handlers return early once refresh has cleared view, dropping results that arrive
 * after it. Only loadPatientInfo shows a message for a non-success status; the other two ignore
 * statuses they do not handle.
 */
package com.norridex.patient.module.doctorDetail;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.dto.inquiry.InquiryDTO;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorDetailPresenterImpl implements DoctorDetailContract.DoctorDetailPresenter {

    private final String TAG = DoctorDetailPresenterImpl.class.getSimpleName();
    private DoctorDetailContract.DoctorDetailView view;
    /**
     * Passed to every ProgressSubscriber and used for the error toast; refresh sets it to null.
     */
    private Context context;

    public DoctorDetailPresenterImpl(Activity context, DoctorDetailContract.DoctorDetailView view) {

        this.context = context;
        this.view = view;
    }

    @Override
    public void loadPatientInfo(Long doctorId) {
        HospitalManager.getPatientInfo2(doctorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, true) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<JSONObject>) o);
                    }

                    public void handleResult(HttpResult<JSONObject> result) {
                        // view may have been cleared by refresh while the request was running.
                        if (view == null) return;
                        if(result.status==1){
                            JSONObject patientInfo=result.getRetValue();
                            view.onPatientInfo(patientInfo);
                        }else{
                            // Any status other than 1 shows the server's desc text in a long
                            // toast.
                            ToastUtils.getInstance(DoctorDetailPresenterImpl.this.context).showText(result.desc, Toast.LENGTH_LONG);
                        }

                    }

                    @Override
                    public void onError0(Throwable e) {
                        // Errors are only printed; the view receives no callback.
                        e.printStackTrace();
                    }
                });

    }

    /**
     * doctor is final because the handler passes it back to the view together with the price.
     */
    @Override
    public void submitInquiry(final Doctor doctor, int serviceId) {

        InquiryManager.startInquiry(doctor.userId, serviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, true) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<InquiryDTO>) o);
                    }

                    public void handleResult(HttpResult<InquiryDTO> result) {
                        if (view == null) return;

                        // Status 1 carries the price and alert text; status 92 means an inquiry
                        // already exists and its id arrives in desc; other statuses get no
                        // callback.
                        if (result.status == 1) {   // 可以进行支付
                            InquiryDTO inquiry = result.getRetValue();
                            view.onInquiryPrice(inquiry.price, inquiry.inquiryAlert, doctor);
                        } else if (result.status == 92) {   // 已经存在咨询记录
                            view.onRecordSubmitted(result.desc);
                        }
                    }
                });
    }

    @Override
    public void loadInquirySession(String id) {
        // Long.valueOf parses "1024" to 1024 but throws NumberFormatException for a non-numeric or
        // null id.
        InquiryManager.getInquirySession2(Long.valueOf(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<InquirySessionDTO>) o);
                    }

                    public void handleResult(HttpResult<InquirySessionDTO> result) {
                        if (view == null) return;

                        // Only status 1 reaches the view; other statuses end silently.
                        if (result.status == 1) {   // 会话创建成功
                            InquirySessionDTO newSession = result.getRetValue();
                            view.onSessionReady(newSession);
                        }
                    }
                });

    }

    @Override
    public void refresh() {
        // Clears both references; handlers of requests still in flight then hit their null checks
        // and drop the result.
        context = null;
        view = null;
    }


}
