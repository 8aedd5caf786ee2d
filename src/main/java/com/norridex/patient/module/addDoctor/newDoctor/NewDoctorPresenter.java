/*
 * Feeds the new-doctor screen. loadDoctors reads the list synchronously from a local DAO scoped to
 * the current user. authDoctor fetches a doctor's patient info on an IO thread, behind a progress
 * subscriber, and hands the result to the view on the main thread. refresh cancels a pending fetch
 * and detaches the view.
 */
package com.norridex.patient.module.addDoctor.newDoctor;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.Doctor;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewDoctorPresenter implements NewDoctorContract.Presenter {

    private Context context;
    private NewDoctorContract.View view;
    private DoctorDao dataSource;
    private Subscription authSubscription;

    /**
     * context must implement View, or the cast throws ClassCastException. The user info must
     * already be loaded, because its userId selects this user's doctor records.
     */
    public NewDoctorPresenter(Activity context) {
        this.view = (NewDoctorContract.View) context;
        this.context = context;
        MainApplication app = MainApplication.getInstance();
        dataSource = new DoctorDao(this.context, app.getUserInfo().userId);
    }

    @Override
    public void loadDoctors() {
        // Runs on the caller's thread; the activity calls it from onResume.
        List<Doctor> doctorList = dataSource.getNewDoctors();
        view.showDoctors(doctorList);
    }

    @Override
    public void authDoctor(Doctor doctor) {
        authSubscription = HospitalManager.getPatientInfo2(doctor.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        // Raw types force this cast. A result status of 1 passes its data to
                        // openAuthPage, which copes with null data; any other status does nothing
                        // here.
                        handleResult((HttpResult<JSONObject>) o);
                    }

                    public void handleResult(HttpResult<JSONObject> result) {

                        if (result.status == 1) {
                            JSONObject data = result.getRetValue();
                            view.openAuthPage(data, doctor);
                        }
                    }
                });
    }

    @Override
    public void refresh() {
        // Unsubscribing stops a late response from being delivered once the view reference is
        // cleared below.
        if (authSubscription != null) {
            authSubscription.unsubscribe();
        }
        view = null;
    }
}
