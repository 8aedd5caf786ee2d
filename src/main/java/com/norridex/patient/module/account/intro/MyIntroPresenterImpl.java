/*
 * Fetches the item history for a user ID on an IO thread and hands the returned list to the view
 * on the main thread. A progress subscriber shows progress while the request runs. The view is
 * cast to Context for that progress display.
 */
package com.norridex.patient.module.account.intro;

import android.content.Context;
import android.util.Log;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.PushApiManager;
import com.norridex.patient.model.dto.PropagandaEducation;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyIntroPresenterImpl implements MyIntroContract.Presenter {

    private static final String TAG = MyIntroPresenterImpl.class.getName();
    private final Context context;
    private final MyIntroContract.View view;

    public MyIntroPresenterImpl(MyIntroContract.View view) {
        this.view = view;
        this.context = (Context) view;
    }

    /**
     * No subscription is held here, so there is nothing for refresh to cancel.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void loadList(String id) {
        Log.i("test", "getEnshrineRecordList start--->");
        PushApiManager.getPropagandaEducationHistory2(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) .subscribe(new ProgressSubscriber(context, "正在更新") {
            @Override
            public void onNext0(Object result) {
                handleResult((HttpResult<List<PropagandaEducation>>) result);
            }

            private void handleResult(HttpResult<List<PropagandaEducation>> result) {
                // The list is passed on unchecked; MyIntroActivity.showList is what ignores a null
                // or empty result.
                List<PropagandaEducation> list = result.getRetValue();
                Log.i("test", "getPropagandaEducationHistory list--->" + result);
                view.showList(list);
            }
        });
    }

}
