/*
 * Loads and deletes collection records through PushApiManager, running each request on an IO
 * thread and handling the result on the main thread. ProgressSubscriber is given the context, plus
 * a message for loading. A loaded list, possibly null, goes straight to showRecords. A delete
 * reply passes its server status to onDeleteResult, and a failed delete request passes 0, so the
 * view is called back for both outcomes. refresh does nothing, so these requests are never
 * cancelled by the presenter.
 */
package com.norridex.patient.module.account.myCollection;

import android.content.Context;
import android.util.Log;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseResponse;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.PushApiManager;
import com.norridex.patient.model.dto.EnshrineRecord;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Function：我的收藏
 */
public class MyCollectionPresenterImpl implements MyCollectionContract.MyCollectionPresenter {
    private static final String TAG = MyCollectionPresenterImpl.class.getName();

    private final Context context;
    private final MyCollectionContract.MyCollectionView view;

    private DoctorDao recordDao;

    public MyCollectionPresenterImpl(MyCollectionContract.MyCollectionView view){
        this.view = view;
        // The view must also be a Context, as the activity is; any other view fails this cast.
        this.context = (Context) view;
        // Reads userId from the application's user info, so that info must be non-null when the
        // presenter is built or this line throws.
        recordDao = new DoctorDao(context, MainApplication.getInstance().getUserInfo().userId);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadRecords(String userId) {
        Log.i("test","getEnshrineRecordList start--->");
        PushApiManager.getEnshrineRecordList2(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, "更新中..") {
                    @Override
                    public void onNext0(Object value) {
                        // The value is cast unchecked to a result holding a list of records.
                        handleRecords((HttpResult<List<EnshrineRecord>>) value);
                    }

                    public void handleRecords(HttpResult<List<EnshrineRecord>> result) {
                        // The list may be null; the count logged then is 0, and showRecords
                        // ignores null.
                        List<EnshrineRecord> list = result.getRetValue();
                        Log.i("test","getEnshrineRecordList list--->"+(list == null ? 0 : list.size()));
                        view.showRecords(list);
                    }
                });
    }



    @Override
    public void deleteRecords(String userId, String peDeleteIds, String qaTuiDeleteIds, String qaDeleteIds, String qaHistoryDeleteIds) {
        Log.i("test","deleteEnshrineRecordList start--->");
        PushApiManager.deleteHistoryList2(userId, peDeleteIds, qaTuiDeleteIds, qaDeleteIds, qaHistoryDeleteIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object value) {
                        handleDeleteResult((HttpResult<HttpBaseResponse>) value);
                    }

                    public void handleDeleteResult(HttpResult<HttpBaseResponse> result) {
                        Log.i("test","deleteHistoryList --->"+result);
                        // The server status is passed on unchanged; the view treats 1 as success.
                        view.onDeleteResult(result.status);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base class handles the error, 0 is reported so the view drops
                        // its selection and shows the failure toast.
                        view.onDeleteResult(0);
                    }
                });
    }
}
