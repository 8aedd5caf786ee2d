/*
 * Shows the settings screen and wires its rows to screen navigation, the update check and logout.
 * The update check and logout go through SettingPresenter, which reports back through showMessage
 * or showUpdateInfo. Clicks for all rows, and for the title bar's back image, come into the single
 * onClick switch. The update dialog is built here from the returned AppUpdateInfo, and its buttons
 * either start the download service or, for a mandatory update, exit the app.
 */
package com.norridex.patient.module.setting.setMain;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.base.ActivityStack;
import com.norridex.lib.commom.click.ThrottleClicks;
import com.norridex.lib.commom.util.AppUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.module.setting.feedback.FeedbackActivity;
import com.norridex.patient.module.setting.AboutUsActivity;
import com.norridex.patient.module.setting.ModifyPwdActivity;
import com.norridex.patient.network.httpresult.AppUpdateInfo;
import com.norridex.patient.service.AppDownloadService;

/**
 * 设置中心
 */
public class SettingActivity extends BasePatientBackActivity implements View.OnClickListener, SettingContract.View {
    /**
     * Created in initView, which runs before initData binds any click that reaches it.
     */
    private SettingContract.Presenter presenter;
    /**
     * Passes this activity as the presenter's view; the presenter also casts it to Context, so the
     * view must be an Activity.
     */
    @Override
    protected void initView() {
        presenter = new SettingPresenter(SettingActivity.this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout has to be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_setting);

        ImageView img_back = getLeftImage();
        img_back.setOnClickListener(this);
        setTitleRes(R.string.setting);

        // The three rows that open other screens are bound through ThrottleClicks; the update and
        // logout rows get a plain listener.
        ThrottleClicks.bind(findViewById(R.id.tv_setting_modify_pwd), this);
        ThrottleClicks.bind(findViewById(R.id.tv_setting_about_us), this);
        ThrottleClicks.bind(findViewById(R.id.tv_feedback), this); //感谢反馈、意见箱
        findViewById(R.id.layout_update).setOnClickListener(this);
        findViewById(R.id.tv_setting_logout).setOnClickListener(this);

        TextView tv_version = findViewById(R.id.tv_version);
        // Shows the installed app's version name.
        tv_version.setText(AppUtils.getVersionName(context));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; an id not listed here is ignored.
        switch (v.getId()) {
            case R.id.img_activity_left:
                super.finish();
                break;
            case R.id.tv_feedback:
                openActivity(FeedbackActivity.class);
                break;
            case R.id.tv_setting_modify_pwd:
                openActivity(ModifyPwdActivity.class);
                break;
            case R.id.layout_update:
                // The result comes back asynchronously, through showMessage when there is no newer
                // version or through showUpdateInfo when there is.
                presenter.checkUpdate();
                break;
            case R.id.tv_setting_about_us:
                openActivity(AboutUsActivity.class);
                break;
            case R.id.tv_setting_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Asks for confirmation before logging out; back or a touch outside the dialog dismisses it
     * without logging out.
     */
    private void showLogoutDialog() {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(R.string.alert_tips_title);
        dialog.setContentText(getString(R.string.alert_logout_confirm))
                .setOkButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.logout();
                        // The screen closes right away without waiting for the asynchronous logout
                        // result; the presenter shows any failure itself.
                        SettingActivity.this.finish();
                    }
                }).setCancelButton(R.string.cancel, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void showMessage(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    @Override
    public void showUpdateInfo(final AppUpdateInfo updateInfo) {
        MessageDialog dialog = DialogHelper.newLoadingDialog(context);
        dialog.setContentGravity(Gravity.START);
        // A null result only shows the already-latest toast; the dialog built above is never shown
        // in that case.
        if (updateInfo == null) {
            showToast(R.string.update_lastest_version, Toast.LENGTH_SHORT);
        } else {
            String newLine = "\n";
            StringBuilder msg = new StringBuilder();
            // Builds the message as version, formatted size and release date, then a blank line,
            // then the description lines. The date keeps only the day part, going from "yyyy-MM-dd
            // HH:mm:ss" to "yyyy-MM-dd".
            msg.append(getString(R.string.update_info_version, updateInfo.clientVersion)).append(newLine);
            msg.append(getString(R.string.update_info_length, StringUtil.formatFileSize((long) updateInfo.size))).append(newLine);
            msg.append(getString(R.string.update_info_date, StringUtil.convertDateFormat(updateInfo.distributeTime,
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))).append(newLine);
            msg.append(newLine);
            // The pipe is escaped because split takes a regex, and empty pieces are skipped. For
            // example, "Fix A||Fix B|" splits into "Fix A", "" and "Fix B", so the dialog gets two
            // lines.
            String[] strs = updateInfo.desc.split("\\|");
            for (String info : strs) {
                if (StringUtil.isNotEmpty(info)) {
                    msg.append(info).append(newLine);
                }
            }
            dialog.setTitleText(R.string.alert_update_title).setContentMaxLines(10)
                    .setContentText(msg.toString())
                    .setCancelButton(updateInfo.mustUpdate == 1 ? R.string.exit : R.string.cancel,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(updateInfo.mustUpdate == 1) {
                                ActivityStack.exitApp(context);
                            }
                        }
                    })
                    .setOkButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the application context, which outlives this activity, to start
                            // the download of updateInfo.url.
                            AppDownloadService.start(context.getApplicationContext(), updateInfo.url);
                            ToastUtils.getInstance(context).showResId(R.string.toast_downloading_version, Toast.LENGTH_SHORT);
                        }
                    });
            // Back cannot dismiss the dialog, so the user has to pick one of the two buttons; for
            // a mandatory update, that means updating or exiting.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
