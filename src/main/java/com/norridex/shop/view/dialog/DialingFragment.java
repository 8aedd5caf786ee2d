/*
 * Shows a bottom sheet with a dial button and a cancel button. The creation arguments may carry a
 * merchandise id. Tapping dial sends that id, when present, to the customer-service API in the
 * background. It then opens the phone dialer with the service number from string resources and
 * closes the sheet. Cancel only closes it.
 */
package com.norridex.shop.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.R;
import com.norridex.shop.api.CustomerServiceApi;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DialingFragment extends DialogFragment implements View.OnClickListener {
    private Long merchandiseId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getLong returns 0 when the key is absent, so the id stays null only when no
            // arguments bundle was set.
            merchandiseId=getArguments().getLong("merchandise_id");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);//这里的style使用自己自定义的style
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_dailing);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        // A transparent window background lets only the layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;//必须写，表示对話框处在屏幕的底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Bottom gravity and full width place the dialog as a sheet across the bottom of the
        // screen. setAttributes applies the changed params.
        window.setAttributes(lp);//設置dialog的大小

        //绑定底部点击事件
        bindClickListeners(dialog);

        return dialog;
    }

    /**
     * 绑定底部点击事件
     * @param dialog
     */
    private void bindClickListeners(Dialog dialog) {
        // These lookups find the views only because onCreateDialog sets the content view before
        // calling this method.
        dialog.findViewById(R.id.tv_dialing).setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialing) {
            if(merchandiseId == null) {
            } else {
                // The request runs on an io thread and delivers its callbacks on the main thread.
                // The dialer opens at once without waiting, and the response is not used.
                CustomerServiceApi.callCustomerService(merchandiseId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((HttpResult) o);
                            }

                            public void handleResult(HttpResult httpResult) {
                            }
                        });
            }
            String number = getString(R.string.dialog_service_photo);
            // ACTION_DIAL opens the dialer with the number filled in, and the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            startActivity(intent);
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }
}
