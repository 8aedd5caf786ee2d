/*
 * Turns scanned QR text into a doctor lookup for the scanner screen. `scanImage` first decodes a
 * picture file into text on an IO thread, while `handleScanResult` starts from text already
 * decoded. Both then check the text against a fixed URL prefix and take the character after the
 * last `/` as the code type. Only type `d` with an id after `?` reaches
 * `DoctorManager.loadDoctorById`. Results and errors are switched to the main thread and reported
 * only through `showResult` or `showError`, with parse failures carried as `BusException`
 * messages.
 */
package com.norridex.patient.module.qrCode.qrscan;

import android.content.Context;

import com.norridex.component.qrcode.zxing.QRCodeDecoder;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpContent;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.BusException;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QRScanPresenter implements QRScanContract.Presenter {

    private QRScanContract.View view;
    private Context context;

    public QRScanPresenter(QRScanContract.View view) {
        this.view = view;
        // The view must also be a `Context`, such as `QRScanActivity`; the cast is used for
        // resource strings and the progress subscriber.
        context = (Context) view;
    }


    @Override
    public void refresh() {

    }

    @Override
    public void scanImage(String picPath) {
        // Both decoding and URL parsing run on an IO thread; only the final subscriber runs on the
        // main thread.
        Observable.just(picPath).subscribeOn(Schedulers.io())// 指定 subscribe() 发生在 IO 线程
                .observeOn(Schedulers.io()).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return decodeImage(s);
            }

            public String decodeImage(String photo) {
                // `QRCodeDecoder.decode` turns the image file into the QR text, which the
                // `flatMap` below then parses.
                return QRCodeDecoder.decode(photo);
            }
        }).flatMap(new Func1<String, Observable<HttpResult<HttpContent<HttpSearchDoctorResult>>>>() {
            @Override
            public Observable<HttpResult<HttpContent<HttpSearchDoctorResult>>> call(String s) {
                return fetchDoctor(s);
            }

            public Observable<HttpResult<HttpContent<HttpSearchDoctorResult>>> fetchDoctor(String result) {
                Observable<HttpResult<HttpContent<HttpSearchDoctorResult>>> observable;
                // Text that is empty or does not begin with the fixed prefix becomes an
                // `error_qr_not_scan` `BusException`.
                if (StringUtil.isNotEmpty(result) && result.startsWith("http://v.qrhost.example:8099")) {
                    //取得二维码类型
                    int index = result.lastIndexOf("/") + 1;
                    // For text like the prefix followed by `/d?42`, the last `/` is followed by
                    // `d`, so `type` is `d`; any other character gives `error_qr_scan_doctor`.
                    String type = result.substring(index, index + 1);
                    if ("d".equals(type)) {
                        int idIndex = result.lastIndexOf("?");
                        if (idIndex == -1) {
                            observable = Observable.error(new BusException(context.getString(R.string.error_qr_scan_doctor)));
                        } else {
                            String id = result.substring(idIndex + 1);
                            // For `/d?42`, everything after the last `?` is `42`, which is passed
                            // as `42L`. A non-numeric id makes `Long.valueOf` throw, and Rx routes
                            // that to `onError0` as the generic search-failure message.
                            observable = DoctorManager.loadDoctorById(Long.valueOf(id));
                        }
                    } else {
                        observable = Observable.error(new BusException(context.getString(R.string.error_qr_scan_doctor)));
                    }
                } else {
                    observable = Observable.error(new BusException(context.getString(R.string.error_qr_not_scan)));
                }

                return observable;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context, context.getString(R.string.qr_scan_doing)) {
            @Override
            public void onNext0(Object o) {
                handleResult((HttpResult) o);
            }

            public void handleResult(HttpResult<HttpContent<HttpSearchDoctorResult>> result) {
                // There are two status levels: the outer 1 means the request succeeded, and the
                // inner 1 means the doctor is available. An inner failure maps to
                // `qr_scan_doctor_no_auth`.
                if (result.status == 1) {
                    HttpContent<HttpSearchDoctorResult> httpContent = result.getRetValue();
                    if (httpContent.status == 1) {
                        ArrayList<HttpSearchDoctorResult> httpDoctorList = new ArrayList<>();
                        httpDoctorList.add(httpContent.obj);
                        view.showResult(httpDoctorList);
                    } else {
                        view.showError(context.getString(R.string.qr_scan_doctor_no_auth));
                    }
                } else {
                    String tips = context.getString(R.string.error_search_doctor_failure);
                    // The server's own `desc` replaces the default text only when `isNormalStatus`
                    // accepts the outer status.
                    if (AppUtils.isNormalStatus(result.status)) {
                        tips = result.desc;
                    }
                    view.showError(tips);
                }
            }

            @Override
            public void onError0(Throwable throwable) {
                // `BusException` messages are the parse errors built in `fetchDoctor`; every other
                // throwable becomes `qr_scen_search_fail`.
                if (throwable instanceof BusException) {
                    view.showError(throwable.getMessage());
                } else {
                    view.showError(context.getString(R.string.qr_scen_search_fail));
                }
            }
        });

    }

    @Override
    public void handleScanResult(String result) {
        // Follows the same pipeline as `scanImage` without the decode step, since the camera
        // already supplies the text.
        Observable.just(result).subscribeOn(Schedulers.io())// 指定 subscribe() 发生在 IO 线程
                .observeOn(Schedulers.io()).flatMap(new Func1<String, Observable<HttpResult<HttpContent<HttpSearchDoctorResult>>>>() {
            @Override
            public Observable<HttpResult<HttpContent<HttpSearchDoctorResult>>> call(String s) {
                return fetchDoctor(s);
            }

            public Observable<HttpResult<HttpContent<HttpSearchDoctorResult>>> fetchDoctor(String result) {
                Observable<HttpResult<HttpContent<HttpSearchDoctorResult>>> observable;
                // Applies the same prefix, type and id rules as `scanImage`, with the same error
                // strings.
                if (StringUtil.isNotEmpty(result) && result.startsWith("http://v.qrhost.example:8099")) {
                    //取得二维码类型
                    int index = result.lastIndexOf("/") + 1;
                    String type = result.substring(index, index + 1);
                    if ("d".equals(type)) {
                        int idIndex = result.lastIndexOf("?");
                        if (idIndex == -1) {
                            observable = Observable.error(new BusException(context.getString(R.string.error_qr_scan_doctor)));
                        } else {
                            String id = result.substring(idIndex + 1);
                            observable = DoctorManager.loadDoctorById(Long.valueOf(id));
                        }
                    } else {
                        observable = Observable.error(new BusException(context.getString(R.string.error_qr_scan_doctor)));
                    }
                } else {
                    observable = Observable.error(new BusException(context.getString(R.string.error_qr_not_scan)));
                }

                return observable;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context,
                context.getString(R.string.qr_scan_doing)) {
            @Override
            public void onNext0(Object o) {
                handleResult((HttpResult) o);
            }

            public void handleResult(HttpResult<HttpContent<HttpSearchDoctorResult>> result) {
                // Builds a single-element list from `httpContent.obj`, the form that
                // `QRResultActivity` reads.
                if (result.status == 1) {
                    HttpContent<HttpSearchDoctorResult> httpContent = result.getRetValue();
                    if (httpContent.status == 1) {
                        ArrayList<HttpSearchDoctorResult> httpDoctorList = new ArrayList<>();
                        httpDoctorList.add(httpContent.obj);
                        view.showResult(httpDoctorList);
                    } else {
                        view.showError(context.getString(R.string.qr_scan_doctor_no_auth));
                    }
                } else {
                    String tips = context.getString(R.string.error_search_doctor_failure);
                    if (AppUtils.isNormalStatus(result.status)) {
                        tips = result.desc;
                    }
                    view.showError(tips);
                }
            }

            @Override
            public void onError0(Throwable throwable) {
                // Parse errors show their own message; network or other failures show the generic
                // search-failure text.
                if (throwable instanceof BusException) {
                    view.showError(throwable.getMessage());
                } else {
                    view.showError(context.getString(R.string.qr_scen_search_fail));
                }
            }
        });
    }
}
