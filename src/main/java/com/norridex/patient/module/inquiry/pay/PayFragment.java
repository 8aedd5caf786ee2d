/*
 * Shows a bottom sheet where the user types a payment password, with the amount text taken from
 * the fragment arguments. PayPwdView gathers the input with the PwdInputMethodView from the same
 * layout and calls onInputFinish when it is complete. The fragment then dismisses itself and
 * passes the AES-encrypted password to the listener set by the paying screen. Tapping cancel only
 * dismisses; the listener is not told.
 */
package com.norridex.patient.module.inquiry.pay;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norridex.lib.commom.util.AesCipher;
import com.norridex.patient.R;
import com.norridex.patient.base.Constants;
import com.norridex.patient.view.PayPwdView;
import com.norridex.patient.view.PwdInputMethodView;

/**
 * 余额支付时输入6位交易密码的底部弹框。参数 Constants.DataKeys.textKey 为显示的支付金额文字。
 * 输满6位后关闭,并把加密后的密码(与设置、验证交易密码时相同的 AES 密文)交给 OnPasswordInputListener。
 */
public class PayFragment extends DialogFragment implements View.OnClickListener, PayPwdView.InputCallBack {

    /**
     * Implemented by the screen that pays (ConsultPayActivity).
     */
    public interface OnPasswordInputListener {
        /**
         * @param pwd 加密后的交易密码
         */
        void onPasswordInput(String pwd);

        /**
         * 交易密码错误时的提示
         */
        void showPwdError();
    }

    /**
     * May stay null; onInputFinish checks it, so finishing input with no listener set just closes
     * the sheet.
     */
    private OnPasswordInputListener onPasswordInputListener;
    private PayPwdView payPwdView;

    public void setOnPasswordInputListener(OnPasswordInputListener onPasswordInputListener) {
        this.onPasswordInputListener = onPasswordInputListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view is set on a plain Dialog, so its look and position are controlled
        // through the dialog's window below.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pay_password, null);
        dialog.setContentView(view);
        // Touching outside does not close the sheet, so a stray tap does not throw away a partly
        // typed password.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background shows the layout's own shape instead of the default
            // dialog frame. The MATCH_PARENT width below stretches the sheet across the bottom of
            // the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        Bundle bundle = getArguments();
        TextView contentText = view.findViewById(R.id.tv_pay_content);
        // Without arguments the amount text keeps whatever the layout defines.
        if (bundle != null) {
            contentText.setText(bundle.getString(Constants.DataKeys.textKey));
        }
        view.findViewById(R.id.tv_pay_cancel).setOnClickListener(this);

        payPwdView = view.findViewById(R.id.psw_input);
        PwdInputMethodView inputMethodView = view.findViewById(R.id.inputView);
        payPwdView.setInputCallBack(this);
        // Both views are looked up in fragment_pay_password. If either id were missing,
        // findViewById would return null and these calls would throw.
        payPwdView.setInputMethodView(inputMethodView);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pay_cancel) {
            dismiss();
        }
    }

    @Override
    public void onInputFinish(String result) {
        // Dismisses before calling the listener, so the sheet is already closing when the paying
        // screen sends its request or shows an error.
        dismiss();
        if (onPasswordInputListener != null) {
            // Only the encrypted text leaves the fragment; the plain digits in result are not kept
            // in any field.
            onPasswordInputListener.onPasswordInput(AesCipher.getInstance().encrypt(result));
        }
    }
}
