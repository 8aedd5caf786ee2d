/*
 * Shows a text document fetched from the server inside the base multi-page layout. initView takes
 * the document address from the "url" extra, and initData installs the content layout and the back
 * button. reloadData requests the document; on status 1 it sets the screen title and renders the
 * HTML body into a TextView, then switches the layout to its success state, while a network error
 * switches it to the no-network state.
 */
package com.norridex.patient.module.common;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.network.httpresult.HttpHtmlResult;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 一般文档页面
 */
public class CommonNoteActivity extends BaseMultiPageActivity {

    private TextView contentView;
    private String url;

    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentLayout(R.layout.activity_common_note);
        contentView = findViewById(R.id.tv_content);

        getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void reloadData() {
        HospitalManager.getAgreement2(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<HttpHtmlResult>) o);
                    }

                    public void handleResult(HttpResult<HttpHtmlResult> result) {
                        // Any status other than 1 leaves the layout in whatever state it already
                        // shows.
                        if (result.status == 1) {

                            HttpHtmlResult note = result.getRetValue();
                            setTitleText(note.title);
                            // Html.fromHtml turns the markup into styled text; the TextView
                            // displays it but runs no scripts.
                            contentView.setText(Html.fromHtml(note.content));

                            // 显示内容
                            multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
                        }
                    }

                    @Override
                    protected void onNetworkError() {
                        // 显示网络错误
                        multiPageLayout.setStatus(MultiPageLayout.STATE_NO_NETWORK);
                    }
                });
    }


}
