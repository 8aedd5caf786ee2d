/*
 * Carries out the notification screen's work through a SystemNotificationDao tied to the logged-in
 * user's id. Loading, deleting and marking notifications read all run synchronously against the
 * DAO. openQuestionnaire asks the server for a questionnaire's status and either shows a toast or
 * tells the view to open the fallback link. refresh clears the view, so a result that arrives
 * later cannot reach a closed screen.
 */
package com.norridex.patient.module.systemNotification;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.SystemNotificationDao;
import com.norridex.patient.manager.FollowManager;
import com.norridex.patient.model.SysNotification;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SysMsgPresenter implements SysMsgContract.Presenter {
    private SysMsgContract.View view;
    private Context context;
    private SystemNotificationDao dao;

    public SysMsgPresenter(Activity context, SysMsgContract.View view) {
        this.context = context;
        this.view = view;

        MainApplication app = MainApplication.getInstance();
        // Requires a logged-in user, because the DAO is bound to getUserInfo().userId when the
        // presenter is built.
        this.dao = new SystemNotificationDao(this.context, app.getUserInfo().userId);
    }

    @Override
    public void loadNotifications() {
        // The DAO is read on the calling thread, and the view gets whatever list it returns,
        // including null.
        List<SysNotification> snList = dao.getAllNotifications();
        view.showNotifications(snList);
    }

    @Override
    public void close() {
        dao.markAllRead();
    }

    @Override
    public boolean removeNotification(int id) {
        return dao.deleteNotification(id);
    }

    @Override
    public void openQuestionnaire(final String reportId, final String link) {
        // The status request runs on the IO scheduler and its result is handled on the main
        // thread.
        FollowManager.getQuestionnaireStatus(reportId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        HttpResult httpResult = (HttpResult) o;
                        handleQuestionnaireResult(httpResult);
                    }

                    public void handleQuestionnaireResult(HttpResult httpResult) {
                        // Results whose status is not 1 are ignored without any message.
                        if (httpResult.status == 1) {
                            Map<String,Double> map = (Map<String,Double>)httpResult.getRetValue();
                            if(map != null){
                                Double status =  map.get("questionnaireStauts");
                                if(status != null){
                                    // A value of 1 means the questionnaire is already filled in,
                                    // so only a toast is shown. Any other value opens the link,
                                    // but only while a view is still attached. A missing value
                                    // does nothing.
                                    if(status.doubleValue()==1){
                                        ToastUtils.getInstance(context).showText("随访问卷已填写", Toast.LENGTH_SHORT);
                                    } else if (view != null) {
                                        view.openLink(link);
                                    }
                                }
                            } else{
                                // This branch runs only when the result has no retValue map.
                                ToastUtils.getInstance(context).showText("数据异常，请稍后再试", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
    }

    @Override
    public void refresh() {
        // Detaches the view so that late questionnaire results skip openLink.
        view = null;
    }
}
