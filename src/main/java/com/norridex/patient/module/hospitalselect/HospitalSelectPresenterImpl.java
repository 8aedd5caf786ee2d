/*
 * Loads the region list off the main thread and hands it to the view. The request runs on the io
 * scheduler and results come back on the main thread. Only a response whose status is 1 reaches
 * showRegions; other statuses and errors leave the list as it was.
 */
package com.norridex.patient.module.hospitalselect;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.dto.Region;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HospitalSelectPresenterImpl implements HospitalSelectContract.HospitalSelectPresenter {
    private static final String TAG = HospitalSelectPresenterImpl.class.getName();
    private final HospitalSelectContract.HospitalSelectView view;
    private final Context context;

    public HospitalSelectPresenterImpl(HospitalSelectContract.HospitalSelectView view) {
        this.view = view;
        // The view must itself be a Context, because this cast fails otherwise and the progress
        // subscriber is built with it.
        context = (Context) view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadRegions() {
        HospitalManager.getHotHospitalList2().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressSubscriber<HttpResult<List<Region>>> (context,true) {
                    @Override
                    public void onNext0(HttpResult<List<Region>> listHttpResult) {
                        handleResult(listHttpResult);
                    }

                    public void handleResult(HttpResult<List<Region>> result) {
                        // Any status other than 1 is dropped without telling the view.
                        if (result.status == 1)
                            view.showRegions(result.getRetValue());
                    }

                    @Override
                    public void onError0(Throwable e) {
                        e.printStackTrace();
                    }
                });


    }



}
