/*
 * Shows a notice the user must accept before requesting a copy of their case, then looks up their
 * printable patient record and moves on to the application form. The activity creates an
 * ExceptionPresenterImpl, asks it for the notice in reloadData, and gets results back through the
 * ExceptionView callbacks, which switch the multi-page layout between its success, error and
 * no-network states. Pressing next queries patient info, and only a record with a non-empty
 * admission time opens FillApplyInfoActivity.
 */
package com.norridex.patient.module.printerCase.exception;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import com.norridex.lib.commom.view.MultiPageLayout;

import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.model.dto.print.PrintPatientInfo;
import com.norridex.patient.module.printerCase.applyInfo.FillApplyInfoActivity;
import com.norridex.patient.network.httpresult.HttpHtmlResult;

public class ExceptionActivity extends BaseMultiPageActivity implements View.OnClickListener, ExceptionContract.ExceptionView {
    private ExceptionContract.ExceptionPresenter presenter;
    private Button nextButton;
    private TextView contentView, titleView;

    @Override
    protected void initView() {
        // The activity passes itself both as the view that receives callbacks and as the Context
        // the presenter hands to its subscribers and toasts.
        presenter = new ExceptionPresenterImpl(this, this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentLayout(R.layout.activity_print_exception);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.print_case_title);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setText(R.string.next_step);
        nextButton.setOnClickListener(this);
        // Disabled at start so the query cannot be sent before the agreement is ticked; within
        // this class only the checkbox listener below enables it.
        nextButton.setEnabled(false);
        contentView = findViewById(R.id.tv_content);
        titleView = findViewById(R.id.tv_title);
        CheckBox cb = findViewById(R.id.cb_agree);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box enables the button, and unticking disables it again.
                if (isChecked) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void reloadData() {
        presenter.loadNotice();//加载须知
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Each id is turned into a string by concatenating it with an empty string; the
                // third argument is a fixed value that the presenter sends as entId.
                presenter.queryPatientInfo("" + app.getUserInfo().userId, "" + app.getUserInfo().idCard, "201331164");
                break;
            case R.id.img_activity_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showHtml(HttpHtmlResult html) {
        titleView.setText(html.title);
        contentView.setText(Html.fromHtml(html.content));
        multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
    }

    @Override
    public void showNetworkError() {
        multiPageLayout.setStatus(MultiPageLayout.STATE_NO_NETWORK);
    }

    @Override
    public void showError() {
        multiPageLayout.setStatus(MultiPageLayout.STATE_ERROR);
    }

    @Override
    public void showPatientInfo(PrintPatientInfo printPatientInfo) {
        // A null record, a null admission time and an empty admission time all count as having no
        // printable history, and each leads to the toast.
        if (printPatientInfo != null && printPatientInfo.getAdmissionTime() != null && !printPatientInfo.getAdmissionTime().equals("")) {
            Bundle bundle = new Bundle();
            // FillApplyInfoActivity receives whereFrom 1 and the serialized record; finish then
            // closes this page, so going back does not return to the notice.
            bundle.putInt("whereFrom", 1);
            bundle.putSerializable("printPatientInfo", printPatientInfo);
            openActivity(FillApplyInfoActivity.class, bundle);
            finish();
        } else {
            showToast("暂时未获取到您可以复印的病史，请稍后重试！", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ExceptionPresenterImpl gives refresh an empty body, so this call has no effect there.
        presenter.refresh();
    }
}
