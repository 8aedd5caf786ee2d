/*
 * Runs the print-setting network calls through HospitalManager, each subscribed on the io
 * scheduler and observed on the Android main thread, and turns each reply into a view callback.
 * The view given to the constructor also serves as the Context for progress dialogs and toasts. A
 * reply counts as success only when its status is 1. On success, calculateFee opens the
 * calculation screen, loadPrintSetting shows the saved setting, and saveSetting and
 * skipPrintSetting finish the page and post refreshOrderList. loadPrintOrderDetail goes to
 * showOrderDetail on success and finishes the page on every failure path.
 */
package com.norridex.patient.module.printerCase.setting;

import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.dto.print.PrintItem;
import com.norridex.patient.model.dto.print.PrintOrderDetail;
import com.norridex.patient.model.dto.print.PrintVal;
import com.norridex.patient.utils.LogUtils;

import java.util.List;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrintSettingPresenterImpl implements PrintSettingContract.PrintSettingPresenter {
    private static final String TAG = PrintSettingPresenterImpl.class.getName();
    private PrintSettingContract.PrintSettingView view;
    private Context context;

    public PrintSettingPresenterImpl(PrintSettingContract.PrintSettingView view) {
        this.view = view;
        // The cast throws ClassCastException unless the view is also a Context.
        context = ((Context) view);
    }

    @Override
    public void refresh() {

    }


    /**
     * detailAddress already holds area plus detail as joined by the activity. A status-1 reply
     * opens the calculation screen and any other status shows a failure toast; errors are left to
     * ProgressSubscriber because no onError0 is overridden here.
     */
    public void calculateFee(Long orderId
            , String isUrgent
            , List<PrintItem> selectedList
            , String receiverName
            , String receiverMobile
            , String province
            , String city
            , String detailAddress
            , Long hospitalId) {


        HospitalManager.calculatePrintBalance2
                (orderId  ,isUrgent,selectedList
                        ,receiverName,receiverMobile
                        ,province
                        ,city
                        ,detailAddress,hospitalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult httpResult) {
                        if(httpResult.status == 1){
                            view.navigateToCalculate();
                        }else {
                            ToastUtils.getInstance(context).showText("计算打印费用失败", Toast.LENGTH_SHORT);
                        }
                    }
                });


    }

    /**
     * loading is handed to ProgressSubscriber, and the shown callers always pass false. A non-1
     * status is ignored, errors are only logged and network errors are swallowed, so the screen
     * keeps whatever it already shows.
     */
    public void loadPrintSetting(Long orderId,Long hospitalId,final boolean loading) {
        HospitalManager.getSettingStatusOrder2(orderId,hospitalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, loading) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult<PrintVal> httpResult) {
                        if (httpResult.status == 1) {
                            PrintVal detail = httpResult.getRetValue();
                            view.showPrintSetting(detail);
                        }
                    }

                    @Override
                    public void onError0(Throwable e) {
                        LogUtils.logErrorWithThrowable(TAG, "--------获取订单详情失败--------", e);
                    }

                    @Override
                    protected void onNetworkError() {
                    }
                });
    }

    /**
     * Backs the activity's back handling, so each outcome must reach the view. Without that, back
     * would neither show the dialog nor close the page.
     */
    public void loadPrintOrderDetail(Long orderId, boolean loading) {
        HospitalManager.getPrintOrderDetail2(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, loading) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // ProgressSubscriber only toasts a status-0 reply and skips onNext0.
                        if (((HttpResult) o).status == 0) {
                            view.finishPage();
                        }
                    }

                    public void handleResult(HttpResult<PrintOrderDetail> httpResult) {
                        // With a non-1 status, the page is finished.
                        if (httpResult.status == 1) {
                            PrintOrderDetail detail = httpResult.getRetValue();
                            view.showOrderDetail(detail);
                        } else {
                            view.finishPage();
                        }
                    }

                    // Logs and then finishes, so a failed lookup still lets back leave the screen.
                    @Override
                    public void onError0(Throwable e) {
                        LogUtils.logErrorWithThrowable(TAG, "--------获取订单详情失败--------", e);
                        view.finishPage();
                    }

                    @Override
                    protected void onNetworkError() {
                        view.finishPage();
                    }
                });
    }

    /**
     * Cancels the order on the server. Only a status-1 reply closes the page and posts
     * refreshOrderList; other statuses leave the page open with no message.
     */
    public void skipPrintSetting(Long orderId) {
        HospitalManager.cancelPrintOrder2(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult httpResult) {
                        if(httpResult.status == 1){
                            view.finishPage();
                            EventBus.getDefault().post(new EventMessage("refreshOrderList"));
                        }
                    }
                });
    }

    /**
     * settingStatusItemId is the comma-separated id string built by the activity, e.g. "3,7", or
     * empty when nothing is checked. On status 1 the page finishes and then refreshOrderList is
     * posted on the default EventBus; otherwise a failure toast shows and the page stays.
     */
    public void saveSetting(Long orderId
            ,String isUrgent
            ,String settingStatusItemId
            ,String receiverName
            ,String receiverMobile
            ,String province
            ,String city
            ,String detailAddress
            ,Long hospitalId) {


        HospitalManager.saveSettingStatusOrder2
                (orderId, isUrgent
                ,settingStatusItemId
                ,receiverName,receiverMobile
                ,province,city
                ,detailAddress,hospitalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult httpResult) {
                        if(httpResult.status == 1){
                            view.finishPage();
                            EventBus.getDefault().post(new EventMessage("refreshOrderList"));
                        }else {
                            ToastUtils.getInstance(context).showText("保存失败", Toast.LENGTH_SHORT);
                        }
                    }
                });


    }
}
