/*
 * Does the network work for the notice page: it fetches the notice text and the user's printable
 * patient record through HospitalManager and reports each outcome to the ExceptionView. Both
 * requests subscribe on the IO scheduler and deliver on the Android main thread, so every view
 * callback runs on the UI thread. The view and context are set at construction and shared by both
 * subscribers. Notice failures go to showError or showNetworkError, while the patient query calls
 * back only when the status is 1.
 */
package com.norridex.patient.module.printerCase.exception;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.R;
import com.norridex.patient.manager.ApiRequestHelper;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.dto.print.PrintPatientInfo;
import com.norridex.patient.network.httpresult.HttpHtmlResult;
import com.norridex.patient.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * ExceptionContract.ExceptionPresenter接口下的实现类.
 * 里这里要做的就是去数据获取数据，然后执行view的操作.
 * 构造的时候会传递相应view实例，然后具体实现中去更改view
 * 主要处理后台交互
 */
public class ExceptionPresenterImpl implements ExceptionContract.ExceptionPresenter {
    public static final String TAG = ExceptionPresenterImpl.class.getName();
    private ExceptionContract.ExceptionView view;
    private Context context;

    public ExceptionPresenterImpl(ExceptionContract.ExceptionView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * 请求须知
     */
    @Override
    public void loadNotice() {
        // printNote is passed to getAgreement2, and delay holds each emission back by 500 ms
        // before it is observed on the main thread.
        HospitalManager.getAgreement2("printNote").delay(500,TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object object) {
                        // The untyped Object is cast to an HttpResult of HttpHtmlResult; a
                        // response of any other type fails with ClassCastException.
                        handleNotice((HttpResult<HttpHtmlResult>) object);
                    }

                    /**
                     * 数据处理并且绑定到前端
                     * @param htmlResultHttpResult
                     */
                    public void handleNotice(HttpResult<HttpHtmlResult> htmlResultHttpResult) {
                        //前端显示返回结果htmlresult：对应各参数见HttpHtmlResult
                        HttpHtmlResult htmlResult = htmlResultHttpResult.getRetValue();
                        // A missing retValue is handled like a failure, so the page shows its
                        // error state instead of empty text.
                        if (htmlResult == null) {
                            view.showError();
                            return;
                        }
                        view.showHtml(htmlResult);
                    }

                    @Override
                    public void onError0(Throwable throwable) {
                        // Other failures are logged, shown as a short toast, and turn the page to
                        // its error state.
                        LogUtils.logErrorWithThrowable(TAG, "------获取条款失败--------", throwable);
                        ToastUtils.getInstance(context).showResId(R.string.error_get_exception, Toast.LENGTH_SHORT);
                        view.showError();
                    }

                    /**
                     * 网络请求失败
                     */
                    @Override
                    protected void onNetworkError() {
                        // A network failure gets its own page state, apart from the generic error.
                        view.showNetworkError();
                    }
                });
    }

    @Override
    public void queryPatientInfo(String userId, String idCard, String hosp_id) {
        // The common parameters from ApiRequestHelper are built first, then the three arguments
        // are added under the keys userId, idcard and entId.
        JSONObject params = ApiRequestHelper.buildCommonParams();
        params.put("userId", userId);
        params.put("idcard", idCard);
        params.put("entId", hosp_id);
        HospitalManager.getPrintPatientInfo2(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object object) {
                        handlePatientInfo((HttpResult<PrintPatientInfo>) object);
                    }

                    public void handlePatientInfo(HttpResult<PrintPatientInfo> patientInfoHttpResult) {
                        // Only status 1 reaches the view, and the retValue is passed on even if it
                        // is null so that showPatientInfo can check it; any other status runs no
                        // view callback.
                        if (patientInfoHttpResult.status == 1) {
                            PrintPatientInfo printPatientInfo = patientInfoHttpResult.getRetValue();
                            view.showPatientInfo(printPatientInfo);
                        }
                    }
                });
    }

    @Override
    public void refresh() {

    }
}
