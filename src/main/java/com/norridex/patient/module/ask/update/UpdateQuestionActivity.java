/*
 * Lets the user type a health question, prefilled with the search text passed in, and upload it
 * through the presenter. onUploadResult shows a notice dialog for two seconds. On success the
 * screen then closes; on failure it stays open with the text kept, so the user can try again.
 */
package com.norridex.patient.module.ask.update;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norridex.lib.commom.view.NoticeDialog;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;

/**
 * 上传提问
 */
public class UpdateQuestionActivity extends BasePatientBackActivity implements View.OnClickListener, UpdateQuestionContract.View {

    private Button submitButton;
    /**
     * Read in initView, which dereferences getUserInfo, so a user must be logged in before this
     * screen opens.
     */
    private String userId;
    private UpdateQuestionContract.Presenter presenter;
    private EditText contentEdit;
    private String searchContent;

    @Override
    protected void initView() {
        // The starting Intent must carry extras. If the "searchcontent" key is absent, the result
        // is an empty string.
        searchContent = getIntent().getExtras().getString("searchcontent", "");
        presenter = new UpdateQuestionPresenter(this);
        userId = "" + MainApplication.getInstance().getUserInfo().userId;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_question);
        submitButton = findViewById(R.id.btn_update);
        submitButton.setOnClickListener(this);
        contentEdit = findViewById(R.id.ed_update);
        if (searchContent != null) {
            contentEdit.setText(searchContent);
            // Places the cursor after the prefilled text so that typing continues from its end.
            contentEdit.setSelection(searchContent.length());
        }
        setTitleText("健康问问");
        getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.btn_update:
                // Concatenating with "" turns the Editable into a String. Only a completely empty
                // field is rejected, so whitespace alone is still uploaded.
                String content = "" + contentEdit.getText();
                if (content.equals("")) {
                    Toast.makeText(this, "您还没有输入您的问题", Toast.LENGTH_SHORT).show();
                } else {
                    presenter.uploadQuestion(userId, content);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadResult(int status) {
        if (status == 1) {
            final NoticeDialog dialog = new NoticeDialog(this, R.style.song_option_dialog, "upload_success");
            dialog.show();
            // The Handler posts to the current thread's looper and runs after 2000 ms, dismissing
            // the dialog before the activity finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    finish();
                }
            }, 2000);
        } else {
            final NoticeDialog dialog = new NoticeDialog(this, R.style.song_option_dialog, "upload_fail");
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 2000);
        }
    }
}
