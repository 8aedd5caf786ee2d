/*
 * Activity base that asks for runtime permissions and reports the outcome to one
 * PermissionHandler. checkPermissions stores the handler. It then grants at once, shows an
 * explanatory dialog before the system request, or requests directly, always with request code 1.
 * onRequestPermissionsResult sends full grants to onGranted. A denial the system will no longer
 * prompt for leads to an app-settings dialog or onCancelled, and any other denial goes to
 * onCancelled. PermissionHandler is an inner class, so each handler is created against an activity
 * instance.
 */
package com.norridex.lib.commom.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norridex.lib.commom.util.PermissionUtil;
import com.norridex.lib.commom.view.MessageDialog;

/**
 * 动态权限申请
 */
public class XPermissionActivity extends AppCompatActivity {

    private XPermissionActivity.PermissionHandler permissionHandler;

    /**
     * The handler is stored before any early return and replaces any earlier one, so the result
     * callback reports to the latest caller.
     */
    protected void checkPermissions(boolean isTip, final String[] permissions, PermissionHandler handler) {
        permissionHandler = handler;

        // Below API 23 permissions are granted at install time, so there is nothing to request.
        if (PermissionUtil.getSdkInt(this) < 23 || PermissionUtil.hasPermissions(this, permissions)) {
            handler.onGranted();
            return;
        }
        if (isTip) {
            final MessageDialog dialog = new MessageDialog(XPermissionActivity.this);
            dialog.setTitleText("权限申请")
                    .setContentText("为了您能正常使用云诊App功能，\n请同意以下权限请求")
                    .setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(XPermissionActivity.this, permissions, 1);
                            dialog.dismiss();
                        }
                    });
            // Not cancelable, so the user must tap OK, and the request then follows.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, so any permission result reaching this activity goes to the
        // stored handler.
        if (permissionHandler == null) {
            return;
        }

        if (PermissionUtil.verifyPermissions(grantResults)) {
            // 用户授予了权限
            permissionHandler.onGranted();
        } else if (!PermissionUtil.shouldShowRationale(this, permissions)) {
            // 用户禁止权限时，不再显示系统提示框
            if (permissionHandler.shouldShowSettingsDialog()) {
                // The settings dialog appears only when shouldShowSettingsDialog returns true,
                // which is the default. In that path onCancelled fires only if the user taps
                // cancel.
                showSettingsDialog();
            } else {
                // A handler that opts out of the settings dialog gets onCancelled straight away.
                permissionHandler.onCancelled();
            }
        } else {
            // 取消
            permissionHandler.onCancelled();
        }
    }

    public void showSettingsDialog() {
        final MessageDialog dialog = new MessageDialog(XPermissionActivity.this);
        // The handler's getPermissionName is spliced into the message text; by default it is
        // empty.
        dialog.setTitleText("权限申请")
                .setContentText("在设置-应用-云诊助手-权限中开启" + permissionHandler.getPermissionName() + "权限，以正常使用云诊功能")
                .setOkButton("去开启", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 跳转到应用界面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI makes the settings screen open this app's details page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (permissionHandler != null) {
                            permissionHandler.onCancelled();
                        }
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 权限状态处理
     */
    public abstract class PermissionHandler {
        public abstract void onGranted();

        public void onCancelled() {
        }

        /**
         * Defaults to true, so permanently denied permissions lead to the settings dialog unless a
         * subclass overrides this.
         */
        public boolean shouldShowSettingsDialog() {
            return true;
        }

        public String getPermissionName() {
            return "";
        }
    }


}
