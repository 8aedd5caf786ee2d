/*
 * Runs the network calls behind the print-order list and passes the results to the view. Each
 * method subscribes to a HospitalManager observable on the io scheduler and handles the result on
 * the Android main thread through a ProgressSubscriber, so view callbacks run on the UI thread.
 * Results are acted on only when their status is 1, except after a delete, which refreshes
 * regardless. Confirming receipt chains a second request that fetches the updated order list.
 */
package com.norridex.patient.module.printerCase.enter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.dto.HospitalItem;
import com.norridex.patient.model.dto.print.PrintOrderDetail;
import com.norridex.patient.model.dto.print.PrintOrderList;
import com.norridex.patient.model.dto.print.PrintSubmitDTO;
import com.norridex.patient.utils.BusException;
import com.norridex.patient.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PrintEnterPresenterImpl implements PrintEnterContract.PrintEnterPresenter {
    private Context context;
    private final static String TAG = PrintEnterPresenterImpl.class.getName();
    private PrintEnterContract.PrintEnterView view;

    PrintEnterPresenterImpl(PrintEnterContract.PrintEnterView view) {
        this.view = view;
        // The view must also be a Context; the cast result feeds every ProgressSubscriber and
        // throws ClassCastException for any other view.
        this.context = ((Context) view);
    }

    /**
     * Required by Refreshable but empty; loadOrders is the actual reload entry point.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void loadOrders(boolean loading) {
        // The delay holds back delivery of the list result by 500 ms; the loading flag decides
        // whether ProgressSubscriber shows progress.
        HospitalManager.getPrintOrderList2().delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context, loading) {
            @Override
            public void onNext0(Object data) {
                handleOrders((HttpResult<List<PrintOrderList>>) data);
            }

            protected void handleOrders(HttpResult<List<PrintOrderList>> result) {
                // Any status other than 1 leaves both the list and the page state unchanged.
                if (result.status == 1) {
                    view.showOrders(result.getRetValue());
                }
            }

            @Override
            public void onError0(Throwable e) {
                LogUtils.logErrorWithThrowable(TAG, "--------获取打印订单失败---------", e);
                // Errors switch the page to its error state; onNetworkError gives the no-network
                // state instead.
                view.showLoadError();
            }

            @Override
            protected void onNetworkError() {
                view.showNetworkError();
            }
        });
    }

    @Override
    public void confirmReceive(Long orderId) {
        // The confirm call and the list fetch run as one chain. A status-1 reply is swapped for a
        // fresh list request, and any other status becomes a BusException error, so the list step
        // is skipped.
        HospitalManager.confirmPrintOrderEnd2(orderId).subscribeOn(Schedulers.io()).flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                HttpResult result = (HttpResult) o;
                return checkStatus(result);
            }

            protected Observable<?> checkStatus(HttpResult result) {
                if (result.status == 1) {
                    return HospitalManager.getPrintOrderList2();
                } else {
                    return Observable.error(new BusException());
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context) {
            @Override
            public void onNext0(Object data) {
                handleOrders((HttpResult<List<PrintOrderList>>) data);
            }

            protected void handleOrders(HttpResult<List<PrintOrderList>> result) {
                if (result.status == 1) {
                    view.showOrders(result.getRetValue());
                }
            }
        });
    }

    @Override
    public void loadHospitals() {
        // Shows progress while fetching; on failure only the stack trace is printed, so
        // hospitalDialog stays null and the next tap asks again.
        HospitalManager.getPrintHospitalList2().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context, true) {
            @Override
            public void onNext0(Object data) {
                handleHospitals((HttpResult<JSONArray>) data);
            }

            void handleHospitals(HttpResult<JSONArray> result) {
                if (result.status == 1) {
                    JSONArray hospitals = result.getRetValue();
                    List<HospitalItem> hospitalItemList = new ArrayList<>();
                    for (int i = 0; i < hospitals.size(); i++) {
                        JSONObject object = hospitals.getJSONObject(i);
                        HospitalItem item = new HospitalItem();
                        // Each JSON entry maps entName to the name and entId to the id; the
                        // activity displays only the names.
                        item.setHospitalName(object.getString("entName"));
                        item.setHospitalId(object.getLong("entId"));
                        hospitalItemList.add(item);
                    }
                    view.showHospitals(hospitalItemList);
                }
            }

            @Override
            public void onError0(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void deleteOrder(Long orderId) {
        HospitalManager.cancelPrintOrder2(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context, false) {

            @Override
            public void onNext0(Object data) {
                handleResult((HttpResult<Object>) data);
            }

            protected void handleResult(HttpResult<Object> result) {
                // Calls refreshOrders whatever the status in the reply.
                view.refreshOrders();
            }

            @Override
            public void onError0(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void loadOrderDetail(final Long orderId) {
        // orderId is final so the subscriber can copy it into the DTO.
        HospitalManager.getPrintOrderDetail2(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context, true) {
            @Override
            public void onNext0(Object data) {
                handleDetail((HttpResult<PrintOrderDetail>) data);
            }

            protected void handleDetail(HttpResult<PrintOrderDetail> result) {
                if (result.status == 1) {
                    PrintOrderDetail printOrderDetail = result.getRetValue();
                    // Copies the saved application fields into a new submit DTO so the form can
                    // open pre-filled; the order id comes from the argument, not from the detail
                    // reply.
                    PrintSubmitDTO printSubmitDTO = new PrintSubmitDTO();
                    printSubmitDTO.setEntName(printOrderDetail.getEntName());
                    printSubmitDTO.setPatientName(printOrderDetail.getPatientName());
                    printSubmitDTO.setDepartName(printOrderDetail.getDepartmentName());
                    printSubmitDTO.setAdmitNo(printOrderDetail.getAdmitNo());
                    printSubmitDTO.setWardName(printOrderDetail.getWardName());
                    printSubmitDTO.setBed(printOrderDetail.getBed());
                    printSubmitDTO.setAdmissionTime(printOrderDetail.getAdmissionTime());
                    printSubmitDTO.setIdcardFront(printOrderDetail.getIdcardFront());
                    printSubmitDTO.setIdcardBack(printOrderDetail.getIdcardBack());
                    printSubmitDTO.setPowerOfAttorney(printOrderDetail.getPowerOfAttorney());
                    printSubmitDTO.setOrderId(orderId);
                    printSubmitDTO.setVerifyInfo(printOrderDetail.getVerifyInfo());
                    view.openFillApply(printSubmitDTO);
                }
            }

            @Override
            public void onError0(Throwable e) {
                e.printStackTrace();
            }
        });
    }
}
