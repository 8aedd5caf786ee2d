/*
 * Fetches a user's question history and sends history deletions through PushApiManager. Each
 * request runs on the IO scheduler, and its result is delivered on the main thread to the view the
 * presenter was built with. The view must also be a Context, because the constructor casts it, and
 * a user must be logged in at construction, because the DoctorDao reads the current user id.
 * Loaded lists go to showHistory, and delete outcomes go to onDeleteResult as the server status,
 * or as 0 when the request fails.
 */
package com.norridex.patient.module.ask.searchHistory;

import android.content.Context;
import android.util.Log;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseResponse;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.PushApiManager;
import com.norridex.patient.model.dto.QuestionsAnswersDTO;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchHistoryPresenter implements SearchHistoryContract.Presenter {
    private final Context context;
    private final SearchHistoryContract.View view;
    private static final String TAG = SearchHistoryPresenter.class.getName();
    private DoctorDao store;

    public SearchHistoryPresenter(SearchHistoryContract.View view) {
        this.view = view;
        // This context is what each ProgressSubscriber below is created with.
        context = (Context) view;
        store = new DoctorDao(context, MainApplication.getInstance().getUserInfo().userId);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadHistory(String userId) {
        Log.i("test","getQuestionsAnswersHistory start--->");
        PushApiManager.getQuestionsAnswersHistory(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        // The response is cast without a check, on the assumption that it is an
                        // HttpResult holding a list of DTOs.
                        onHistoryLoaded((HttpResult<List<QuestionsAnswersDTO>>) o);
                    }

                    public void onHistoryLoaded(HttpResult<List<QuestionsAnswersDTO>> httpResult) {
                        // The list may be null. It is passed on as is, and showHistory ignores a
                        // null or empty list.
                        List<QuestionsAnswersDTO> list = httpResult.getRetValue();
                        Log.i("test","getQuestionsAnswersHistory httpResult--->"+httpResult);
                        Log.i("test","getQuestionsAnswersHistory list--->"+(list == null ? 0 : list.size()));
                        Log.i("test","getQuestionsAnswersHistory list--->"+list);
                        view.showHistory(list);
                    }
                });
    }

    @Override
    public void deleteHistory(String userId, String peDeleteIds, String qaDeleteIds, String qaTuiDeleteIds, String qaHistoryDeleteIds) {
        Log.i("test","deleteEnshrineRecordList start--->");
        PushApiManager.deleteHistoryList2(userId, peDeleteIds, qaTuiDeleteIds, qaDeleteIds, qaHistoryDeleteIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        onDeleteResponse((HttpResult<HttpBaseResponse>) o);
                    }

                    public void onDeleteResponse(HttpResult<HttpBaseResponse> httpResult) {
                        Log.i("test","deleteHistoryList --->"+httpResult);
                        // The status is forwarded unchanged, and the activity treats only 1 as
                        // success.
                        view.onDeleteResult(httpResult.status);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view hears 0 before the base error handling runs, so its checks are
                        // cleared and a toast is shown.
                        view.onDeleteResult(0);
                        super.onError(e);
                    }
                });
    }
}
