/*
 * Loads data for the recovery view. Medicine reminders come synchronously from a local store,
 * while follow-up records come from a network call whose result arrives on the main thread. Both
 * stores and the follow-up request use the user id read once in the constructor, so a presenter
 * serves one user. Deleting a medicine calls the server first, then changes the local stores
 * according to the outcome, and reloads the list in onFinish.
 */
package com.norridex.patient.module.main.follow;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.OffLineSubscriber;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.AlarmDao;
import com.norridex.patient.dao.MedicineDao;
import com.norridex.patient.manager.FollowManager;
import com.norridex.patient.manager.MedicineManager;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.Hospitalization;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 康复管理功能实现类
 */
public class RecoveryPresenter implements RecoveryContract.Presenter {
    private final static String TAG = RecoveryPresenter.class.getName();
    private final RecoveryContract.View view;
    private final Context context;

    private UserInfo userInfo;
    private MedicineDao medicineStore;
    private AlarmDao backupStore;

    public RecoveryPresenter(RecoveryContract.View view, Context context) {
        this.view = view;
        this.context = context;
        // getUserInfo must return a value here, because its userId is read at once for both
        // stores.
        userInfo = MainApplication.getInstance().getUserInfo();
        medicineStore = new MedicineDao(context, userInfo.userId);
        // Both stores stay bound to this user id for the presenter's life; the fragment builds a
        // new presenter after login.
        backupStore = new AlarmDao(context, userInfo.userId);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadMedicines() {
        // Rows come straight from the local store through queryNotDeleted, with no network call,
        // and go to the view on the calling thread.
        view.showMedicines(medicineStore.queryNotDeleted());
    }

    /**
     * 加载随访信息
     */
    @Override
    public void loadFollowUps() {
        // The request runs on the io scheduler and its result is delivered on the Android main
        // thread, where showFollowUps can touch views.
        FollowManager.getFollowUpList(userInfo.userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<List<Hospitalization>>) o);
                    }

                    public void handleResult(HttpResult<List<Hospitalization>> listHttpResult) {
                        // Only status 1 updates the view; any other status leaves the current
                        // pages unchanged. Each hospitalization record becomes one page, in the
                        // order the server returned them. An empty list reaches the view as empty
                        // and shows the no-doctor layout.
                        if (listHttpResult.status == 1) {
                            List<FollowUpFragment> followUpFragments = new ArrayList<>();
                            for (Hospitalization hos : listHttpResult.getRetValue()) {
                                followUpFragments.add(FollowUpFragment.newInstance(hos));
                            }
                            view.showFollowUps(followUpFragments);
                        }
                    }
                });
    }

    /**
     * 删除用药提醒
     */
    @Override
    public void deleteMedicine(final int id, final int position) {
        // The server is asked first; the local stores change only after a success or an error
        // comes back.
        MedicineManager.deleteDrugSetup(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OffLineSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult baseBeanHttpResult) {
                        if (baseBeanHttpResult.status == 1) {
                            // Only status 1 removes the local row.
                            medicineStore.deleteMedicine(Integer.valueOf(id));
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e) {
                        // On an error the row is kept but set to sync status 2, and its entries in
                        // the alarm store are deleted by medicine id.
                        medicineStore.updateSyncStatus(id, 2);
                        backupStore.deleteByMedicineId(id);
                    }

                    @Override
                    protected void onFinish() {
                        // The list is reloaded from the store: a deleted or pending row is gone,
                        // a row the server refused stays.
                        loadMedicines();
                    }
                });
    }
}
