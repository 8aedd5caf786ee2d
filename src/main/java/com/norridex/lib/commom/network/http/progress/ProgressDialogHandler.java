/*
 * Android Handler that owns one LoadingDialog and shows or stops it on messages 1 (show) and 2
 * (dismiss). Subscribers toggle the dialog by posting to the thread whose Looper this Handler was
 * created on. The constructors fix the tip text and, for the search variant, a cancel listener.
 * initProgressDialog builds the dialog lazily, and dismissal nulls both the dialog and the
 * context.
 */
package com.norridex.lib.commom.network.http.progress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.norridex.lib.commom.ResourceIds;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.LoadingDialog;

public class ProgressDialogHandler extends Handler {
    public static final int DISMISS_PROGRESS_DIALOG = 2;
    public static final int SHOW_PROGRESS_DIALOG = 1;
    private LoadingDialog pd;
    private Context context;
    private boolean mIsSearch;
    private String mContent;
    private ProgressCancelListener mCancelListener;

    public ProgressDialogHandler(Context context) {
        this.context = context;
        mContent = context.getString(ResourceIds.Strings.alert_processing);
    }

    /**
     * Only this constructor sets a cancel listener, and it is attached to the dialog only when
     * isSearch is true.
     */
    public ProgressDialogHandler(Context context, boolean isSearch, ProgressCancelListener cancelListener) {
        this.context = context;
        this.mIsSearch = isSearch;
        mContent = context.getString(ResourceIds.Strings.alert_processing);
        mCancelListener = cancelListener;
    }

    public ProgressDialogHandler(Context context, String mContent) {
        this.context = context;
        // Content that StringUtil.isEmpty rejects falls back to the default processing text.
        if (StringUtil.isEmpty(mContent)) {
            this.mContent = context.getString(ResourceIds.Strings.alert_processing);
        } else {
            this.mContent = mContent;
        }
    }

    private void initProgressDialog() {
        // Repeated show messages are ignored while a dialog already exists.
        if (pd == null) {
            pd = new LoadingDialog(context);
            pd.setCanceledOnTouchOutside(false);
            pd.setSearchable(mIsSearch);
            pd.setTip(mContent);
            if (mIsSearch) {
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mCancelListener.onCancelProgress();
                    }
                });
            }
            if (!pd.isShowing()) {
                pd.startLoading();
            }
        }
    }

    private void dismissProgressDialog() {
        if (pd != null) {
            pd.stopLoading();
            pd = null;
        }
        // Clearing the context drops the reference to the caller's Context once the dialog is
        // gone.
        this.context = null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

}
