/*
 * Static helpers for dialogs and popup windows. dismissDialog closes a dialog only if there is one
 * showing. The new* methods return a fresh AlertDialog.Builder or MessageDialog, and the two popup
 * factories configure a PopupWindow around a caller-supplied content view. Every method is
 * synchronized on the class, so calls from different threads run one at a time.
 */
package com.norridex.lib.commom.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.norridex.lib.commom.ResourceIds;

public class DialogHelper {

    public static synchronized void dismissDialog(Dialog dialog) {
        // The guard makes the call harmless when the dialog is null, was never shown, or was
        // already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static synchronized AlertDialog.Builder newAlertDialogBuilder(
            Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder;
    }

    public static synchronized MessageDialog newLoadingDialog(Context context) {
        MessageDialog loadingDialog = new MessageDialog(context);
        return loadingDialog;
    }

    public static synchronized MessageDialog newCancelableLoadingDialog(
            Context context) {
        // The only difference from newLoadingDialog is the extra true argument passed to the
        // MessageDialog constructor.
        MessageDialog loadingDialog = new MessageDialog(context, true);
        return loadingDialog;
    }

    public static synchronized PopupWindow createPopupWindow(View contentView) {
        PopupWindow mPopupWindow = new PopupWindow(contentView);
        // Colour value 0 is fully transparent, so only the content view's own background shows;
        // the bottom variant below sets no background drawable.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(ResourceIds.style.PopupWindowLoadAnimation);
        return mPopupWindow;
    }

    public static synchronized PopupWindow createBottomPopupWindow(View contentView) {
        PopupWindow mPopupWindow = new PopupWindow(contentView);
        // Spans the full parent width instead of wrapping its content, and uses the bottom
        // animation style rather than the load animation.
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(ResourceIds.style.AnimBottom);
        return mPopupWindow;
    }
}
