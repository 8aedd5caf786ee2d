/*
 * Runs doctor searches against the server and turns a picked result into a Doctor for the detail
 * screen. searchDoctor sends the keyword through DoctorManager on an IO thread and delivers the
 * outcome to the view on the main thread, either as a list or as a tip. onDoctorSelected prefers a
 * copy stored in the local DAO over the search result itself. The view and context stay held until
 * refresh clears them.
 */
package com.norridex.patient.module.addDoctor.fromServer;

import android.app.Activity;
import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddDoctorPresenter implements AddDoctorContract.Presenter {

    private final String TAG = AddDoctorPresenter.class.getSimpleName();

    private Context context;
    private AddDoctorContract.View view;
    private DoctorDao doctorDao;
    private Subscription searchSubscription;

    /**
     * This needs user info in MainApplication, because the DAO is created with that user's id.
     */
    public AddDoctorPresenter(Activity activity, AddDoctorContract.View view) {
        this.context = activity;
        this.view = view;

        MainApplication app = MainApplication.getInstance();
        doctorDao = new DoctorDao(context, app.getUserInfo().userId);

    }

    @Override
    public void searchDoctor(String keyword) {
        // An empty keyword skips the network and clears the list by showing an empty result.
        if (StringUtil.isEmpty(keyword)) {
            view.showSearchResult(new ArrayList<HttpSearchDoctorResult>(0));
        } else {
            Observable<HttpResult<List<HttpSearchDoctorResult>>> observable;

            // The first "dr" in any letter case is removed wherever it occurs, so "Dr Lee" becomes
            // " Lee". That leading space is sent as is, because the activity trimmed the keyword
            // before this call.
            observable = DoctorManager.searchDoctors(keyword.replaceFirst("dr|dR|DR|Dr", ""));
            ProgressSubscriber subscriber = new ProgressSubscriber(context, true) {
                @Override
                public void onNext0(Object o) {
                    handleResult((HttpResult<List<HttpSearchDoctorResult>>) o);
                }

                // Status 1 means success, and the returned list goes to the view. Any other status
                // shows a tip instead.
                public void handleResult(HttpResult<List<HttpSearchDoctorResult>> result) {
                    if (result.status == 1) {
                        List<HttpSearchDoctorResult> httpDoctorList = result.getRetValue();
                        AddDoctorPresenter.this.view.showSearchResult(httpDoctorList);
                    } else {
                        String tips = AddDoctorPresenter.this.context.getString(R.string.error_search_doctor_failure);
                        // 部分状态码直接显示服务端返回的描述
                        if (AppUtils.isNormalStatus(result.status)) {
                            tips = result.desc;
                        }
                        AddDoctorPresenter.this.view.showTips(tips);
                    }
                }

                @Override
                public void onError0(Throwable e) {
                    LogUtils.logVerboseWithThrowable(AddDoctorPresenter.this.TAG, "----------搜索医生时抛异常：", e);
                }
            };

            // The subscription is kept so that refresh can cancel it.
            searchSubscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }

    @Override
    public void onDoctorSelected(HttpSearchDoctorResult httpDoctor) {
        // A doctor already stored locally under this id is used first. Otherwise a new Doctor is
        // filled from the search result's fields.
        Doctor doctor = doctorDao.getDoctor(httpDoctor.id);
        if (doctor == null) {
            doctor = new Doctor();
            AppUtils.copyDoctorInfo(httpDoctor, doctor);
        }
        view.openDoctorDetail(doctor);
    }

    @Override
    public void refresh() {
        // After this the presenter holds no view or context and must not be used for another
        // search or selection. A search still in flight is dropped.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        this.context = null;
        this.view = null;
    }
}
