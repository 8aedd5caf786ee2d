/*
 * Runs the FollowManager inspection calls on the io scheduler and observes them on the main
 * thread, forwarding status-1 results to the view. Responses with any other status are ignored.
 * Neither subscriber overrides the error callbacks, so failures are left to ProgressSubscriber's
 * own handling.
 */
package com.norridex.patient.module.main.follow.inspection;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.FollowManager;
import com.norridex.patient.model.dto.Hospitalization;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InspectionPresenter implements InspectionContract.InspectionPresenterContract {

    private final static String TAG = InspectionPresenter.class.getName();

    private final InspectionContract.InspectionViewContract view;
    private final Context context;

    public InspectionPresenter(InspectionContract.InspectionViewContract view) {
        this.view = view;
        // The view must be a Context; the cast fails otherwise, and the context is needed by each
        // ProgressSubscriber.
        this.context = (Context) this.view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadTemplates() {
        // Template names are expected as a String array. The view only leaves its loading state
        // when showTemplates is called on status 1.
        FollowManager.getTemplateList2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<String[]>) o);
                    }

                    public void handleResult(HttpResult<String[]> httpResult) {
                        if (httpResult.status == 1) {
                            view.showTemplates(httpResult.getRetValue());
                        }
                    }
                });
    }


    @Override
    public void saveInspections(Long mFollowId, List<Hospitalization.Inspection> mData) {
        // Sends the follow-up id with the full list. On status 1 the view shows a toast and
        // closes; otherwise it stays open.
        FollowManager.updateInspection(mFollowId, mData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult httpResult) {
                        if (httpResult.status == 1) {
                            view.onSaveSuccess();
                        }
                    }
                });

    }
}
