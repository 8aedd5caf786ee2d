/*
 * Changes the signed-in user's password. initView caches the user info and a single callback, and
 * initData wires up the three fields and the confirm button. onClick checks the old password
 * against the cached copy, validates the new pair with checkPasswords, and only then calls
 * AccountApiManager. PasswordChangeCallback handles the reply: on success it writes the new
 * password to the local database and to the cached UserInfo, so later old-password checks match
 * it.
 */
package com.norridex.patient.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.network.http.StringHttpResultCallback;
import com.norridex.lib.commom.network.http.result.HttpBasePostResponse;
import com.norridex.patient.R;
import com.norridex.patient.dao.UserInfoDao;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.listener.PasswordInputWatcher;
import com.norridex.patient.manager.AccountApiManager;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.utils.LogUtils;

import java.lang.ref.WeakReference;

import okhttp3.Request;

/**
 * 修改密码界面
 */
public class ModifyPwdActivity extends BasePatientBackActivity implements View.OnClickListener {
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    private UserInfo userInfo;
    /**
     * One callback instance is reused for every request and holds the activity weakly.
     */
    private PasswordChangeCallback passwordCallback;

    /*********************************
     * ----------覆写的方法-----------*
     *********************************/
    @Override
    protected void initView() {
        userInfo = app.getUserInfo();
        passwordCallback = new PasswordChangeCallback(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify);

        ImageView img_back = getLeftImage();
        img_back.setOnClickListener(this);
        setTitleRes(R.string.setting_modify_pwd);

        oldPwdEdit = findViewById(R.id.et_modify_pwd_old);
        newPwdEdit = findViewById(R.id.et_modify_pwd_new);
        newPwdEdit.addTextChangedListener(new PasswordInputWatcher(newPwdEdit));
        confirmPwdEdit = findViewById(R.id.et_modify_pwd_confirm);
        findViewById(R.id.btn_modify_confirm).setOnClickListener(this);
    }

    /*********************************
     * ------------按钮事件-----------*
     *********************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                super.finish();
                break;
            case R.id.btn_modify_confirm:
                String oldPwd = oldPwdEdit.getText().toString();
                // The old password is checked locally against the cached user info, so a wrong
                // entry never reaches the server.
                if (!userInfo.password.equals(oldPwd)) {
                    oldPwdEdit.requestFocus();
                    showToast(R.string.error_old_pwd_error, Toast.LENGTH_SHORT);
                    break;
                }

                String newPwd = newPwdEdit.getText().toString();
                String pwdConfirm = confirmPwdEdit.getText().toString();
                if (checkPasswords(newPwd, pwdConfirm)) {
                    // An unchanged password counts as success, and the screen closes without
                    // sending a request.
                    if (oldPwd.equals(newPwd)) {
                        showToast(R.string.alert_modifying_pwd_success, Toast.LENGTH_SHORT);
                        super.finish();
                        break;
                    }
                    // Connectivity is checked only after validation, so input errors are still
                    // reported while offline.
                    if (!NetworkUtils.isNetworkAvailable(context)){
                        showToast(R.string.error_no_network, Toast.LENGTH_SHORT);
                        break;
                    }
                    showLoading(getString(R.string.alert_tips_loading));
                    // The loading dialog shown above is dismissed in both onFailure and
                    // onResponse.
                    AccountApiManager.modifyPassword(userInfo.mobile, oldPwd, newPwd, passwordCallback);
                }
                break;
        }
    }
    /*********************************
     * ----------内部类&接口---------*
     *********************************/
    static class PasswordChangeCallback extends StringHttpResultCallback {
        private WeakReference<ModifyPwdActivity> activityRef;

        public PasswordChangeCallback(ModifyPwdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFailure(Request request, Exception e) {
            // The activity may be gone when the reply arrives; a cleared reference means the
            // result is dropped silently.
            ModifyPwdActivity act = activityRef.get();
            if (act != null) {
                LogUtils.logVerbose(act.tag, "------onFailure.e = " + e.getMessage());
                act.dismissLoading();
                act.showToast(R.string.error_modify_pwd_failure, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onResponse(HttpBasePostResponse response) {
            ModifyPwdActivity act = activityRef.get();
            if (act != null) {
                LogUtils.logVerbose(act.tag, "------onResponse.response = " + response);
                act.dismissLoading();
                // Status 1 is the only success path.
                if (response.status == 1) {
                    act.showToast(R.string.alert_modifying_pwd_success, Toast.LENGTH_SHORT);
                    // 更新本地数据库
                    UserInfoDao infoDao = new UserInfoDao(act);
                    UserInfo info = new UserInfo();
                    info.mobile = act.userInfo.mobile;
                    info.password = act.newPwdEdit.getText().toString();
                    infoDao.updateByMobile(info);
                    // Keeps the in-memory copy in step, so the next old-password check compares
                    // against the new value.
                    act.userInfo.password = info.password;
                    act.finish();
                } else {
                    String errorInfo = response.desc;
                    // For status 2 or 5 the server's description is replaced by the generic
                    // failure text; any other status shows desc as sent.
                    if (response.status == 2
                            || response.status == 5){
                        errorInfo = act.getString(R.string.error_modify_pwd_failure);
                    }
                    act.showToast(errorInfo, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /*********************************
     * -----------内部方法-----------*
     *********************************/
    private boolean checkPasswords(String pwd, String pwdConfirm) {
        // Checks run in a fixed order and stop at the first failure, which shows its toast and
        // focuses the field at fault; e.g. "abc12" twice passes both empty checks but fails the
        // six-character minimum.
        boolean check = false;
        if (StringUtil.isEmpty(pwd)) {
            showToast(R.string.error_password_null, Toast.LENGTH_SHORT);
            newPwdEdit.requestFocus();
        } else if (StringUtil.isEmpty(pwdConfirm)) {
            showToast(R.string.error_password_null, Toast.LENGTH_SHORT);
            confirmPwdEdit.requestFocus();
        } else if (pwd.length() < 6) {
            showToast(R.string.error_password_too_short, Toast.LENGTH_SHORT);
            newPwdEdit.requestFocus();
        } else if (!pwd.equals(pwdConfirm)) {
            showToast(R.string.error_modify_pwd_not_one, Toast.LENGTH_SHORT);
            confirmPwdEdit.requestFocus();
        } else {
            check = true;
        }
        return check;
    }
}
