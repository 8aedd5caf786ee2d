/*
 * Keeps spaces off the end of a password field and warns when the text reaches 16 characters; only
 * onTextChanged does any work.
 */
package com.norridex.patient.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.R;
import com.norridex.patient.utils.LogUtils;

public class PasswordInputWatcher implements TextWatcher{

    private ToastUtils toast;
    private EditText editText;

    public PasswordInputWatcher(EditText editText){
        this.editText = editText;
        toast = ToastUtils.getInstance(editText.getContext());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        CharSequence str = s;
        if(s.toString().endsWith(" ")){
            toast.showResId(R.string.error_no_space, Toast.LENGTH_SHORT);

            // Only the last character is checked and dropped, so a space typed in the middle of
            // the text stays. Calling setText fires this watcher again with the shortened text,
            // which no longer ends in a space, so the re-entry stops after one round.
            str = str.subSequence(0, s.length() - 1);
            LogUtils.logVerbose("OnPwdChangeListener", "输入了空格，截取后字符串为:"+ str);

            editText.setText(str);
            // setText moves the cursor, so it is put back at the end of the trimmed text.
            editText.setSelection(str.length());
        }

        // The limit only raises a toast and does not cut the text; typing a 16th or 17th character
        // shows it again on every change.
        if (str.length()>=16){
            toast.showResId(R.string.error_password_too_long, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
