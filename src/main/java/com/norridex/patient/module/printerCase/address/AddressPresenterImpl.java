/*
 * Sends the edited address together with the order's print data through
 * HospitalManager.calculatePrintBalance2, running the request on the IO scheduler and handling the
 * reply on the main thread. A status of 1 is reported to the view as success; any other status
 * only shows a failure toast. The view and its Context are the same object, set once in the
 * constructor.
 */
package com.norridex.patient.module.printerCase.address;

import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.dto.print.PrintItem;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressPresenterImpl implements AddressContract.Presenter {

    private AddressContract.View view;
    private Context context;

    public AddressPresenterImpl(AddressContract.View view) {

        this.view = view;
        // The view must also be a Context; AddressActivity passes itself, and that context drives
        // both the progress subscriber and the failure toast.
        this.context = (Context) view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void saveAddress(Long orderId, String isUrgent, List<PrintItem> selectItems, String name, String mobile, String province, String city, String area, Long orderEnt) {
        HospitalManager.calculatePrintBalance2(orderId, isUrgent, selectItems, name, mobile, province, city, area, orderEnt).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult httpResult) {

                        // Any status other than 1 counts as failure, and the view is told nothing
                        // in that case, so the screen stays open.
                        if (httpResult.status == 1) {
                            view.onSaveSuccess();
                        } else {
                            ToastUtils.getInstance(context).showText("地址修改失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
