/*
 * Submits a new payment password to the server for SetPayPwdActivity. Only the new password is
 * encrypted here with AesCipher; oldPwd and code are sent as passed, and either may be null
 * depending on which extras the screen received. The result is delayed by 500 ms and delivered on
 * the main thread. Status 1 is mapped to onPayPwdSet, and any other status to onPayPwdError with
 * the server's desc.
 */
package com.norridex.patient.module.account.balance.password;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.AesCipher;
import com.norridex.patient.manager.InquiryManager;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayPwdPresenter implements PayPwdContract.PayPwdPresenterApi {

  private PayPwdContract.PayPwdViewApi view;
  private Context context;

  public PayPwdPresenter(PayPwdContract.PayPwdViewApi view) {
    // The cast requires the view to be a Context, which SetPayPwdActivity is.
    this.context = (Context) view;
    this.view = view;
  }

  @Override public void refresh() {
  }

  @Override public void submitPayPwd(String password, String oldPwd, String code) {
    String encrypt = AesCipher.getInstance().encrypt(password);
    InquiryManager.setPayPassword(encrypt, oldPwd, code)
        .delay(500, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber(context) {
          @Override public void onNext0(Object obj) {
            handleResult((HttpResult) obj);
          }

          void handleResult(HttpResult httpResult) {
            if (httpResult.status == 1) {
              view.onPayPwdSet();
            } else {
              view.onPayPwdError(httpResult.desc);
            }
          }
        });
  }

}
