/*
 * Fragment base that asks for runtime permissions and reports to one PermissionHandler, following
 * the same result rules as XPermissionActivity. It has no API-level check and no explanatory
 * dialog. It requests through the fragment so the result returns here, and it stores the handler
 * only when a request is made. Its settings message names no specific permission.
 */
package com.norridex.lib.commom.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;

import com.norridex.lib.commom.base.BaseFragment;
import com.norridex.lib.commom.util.PermissionUtil;
import com.norridex.lib.commom.view.MessageDialog;

/**
 * 动态权限申请
 */
public abstract class XPermissionFragment extends BaseFragment {
    private PermissionHandler permissionHandler;

    protected void checkPermissions(String[] permissions, PermissionHandler handler) {
        // On an immediate grant the handler is not stored, so any earlier handler stays in the
        // field.
        if (PermissionUtil.hasPermissions(activity, permissions)) {
            handler.onGranted();
            return;
        }

        permissionHandler = handler;
        // Fragment.requestPermissions routes the result back to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is ignored, and a result with no stored handler returns before reaching
        // super.
        if (permissionHandler == null) {
            return;
        }

        if (PermissionUtil.verifyPermissions(grantResults)) {
            // 用户授权了权限
            permissionHandler.onGranted();
        } else if (!PermissionUtil.shouldShowRationale(activity, permissions)) {
            // 用户禁止权限时，不再显示系统提示框
            if (permissionHandler.shouldShowSettingsDialog()) {
                // The settings dialog is shown only when shouldShowSettingsDialog returns true,
                // which is the default.
                showSettingsDialog();
            } else {
                permissionHandler.onCancelled();
            }
        } else {
            // 取消
            permissionHandler.onCancelled();
        }
        // super runs only after the handler has been notified.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showSettingsDialog() {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText("权限申请")
                .setContentText("在设置-应用-云诊助手-权限中开启相应权限，以正常使用云诊功能")
                .setOkButton("去开启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到应用界面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI opens this app's details page in system settings.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks for a stored handler before reporting cancellation when the
                        // cancel button is tapped.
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
         * Returning false skips the settings dialog and calls onCancelled directly.
         */
        public boolean shouldShowSettingsDialog() {
            return true;
        }
    }


}
