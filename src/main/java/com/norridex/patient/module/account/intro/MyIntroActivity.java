/*
 * Shows a list of PropagandaEducation items loaded for the logged-in user and opens the detail
 * screen for a tapped item. initView creates the presenter and, only when a user is logged in,
 * asks it to load items by user ID. The presenter returns them through showList, which appends
 * them to a quick adapter. The adapter binds each item's headline, digest, source, writer and
 * issue date, and shows an empty view when it holds nothing.
 */
package com.norridex.patient.module.account.intro;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.module.webDetail.MyDetailActivity;
import com.norridex.patient.view.ChatViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyIntroActivity extends BasePatientBackActivity implements View.OnClickListener, MyIntroContract.View {
    private MyIntroContract.Presenter presenter;
    private boolean isFirstLoad = true;
    private RecyclerView recyclerView;
    private Map<Integer, Boolean> checkedPositions = new HashMap<>();

    /**
     * Built at field initialization, so it already exists when initData attaches it to the list.
     */
    private BaseQuickAdapter<PropagandaEducation, BaseViewHolder> adapter = new BaseQuickAdapter<PropagandaEducation, BaseViewHolder>(R.layout.item_my_introduct) {
        @Override
        protected void convert(BaseViewHolder helper, PropagandaEducation item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, PropagandaEducation item) {
            // The department text joins entName and deptName with no separator. The issue time
            // keeps only its date part, converted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd".
            helper.setText(R.id.tv_collection_title, item.getPeHeadline())
                    .setText(R.id.tv_collection_content, item.getPeDigest())
                    .setText(R.id.tv_collection_dept, item.getEntName() + item.getDeptName())
                    .setText(R.id.tv_collection_author, item.getPeWriter())
                    .setText(R.id.tv_collection_time, StringUtil.convertDateFormat(item.getIssueTime(), "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
        }
    };

    private OnItemChildClickListener itemClickListener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            PropagandaEducation pe = (PropagandaEducation)adapter.getItem(position);
            Bundle bundle = new Bundle();;
            bundle.putInt("detail_type", 0);
            bundle.putString("question_id", pe.getPeId()); //文章ID
            openActivity(MyDetailActivity.class, bundle);
        }
    };

    @Override
    protected void initView() {
        presenter = new MyIntroPresenterImpl(this);


        // With no logged-in user nothing is requested, and the empty view stays shown.
        if(MainApplication.getInstance().isLogin()){
            UserInfo userInfo = MainApplication.getInstance().getUserInfo();
            // userId is turned into text by string concatenation because loadList takes a String.
            presenter.loadList( "" + userInfo.userId);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_collection);
        setTitleRes(R.string.my_intro_center);
        getLeftImage().setOnClickListener(this);

        recyclerView = findViewById(R.id.list_my_collection);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDivider(context, 0));
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        View emptyView = ChatViewHelper.createEmptyView(context, getString(R.string.no_introduct));
        // The adapter shows this whenever it holds no data, including before any results arrive.
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_activity_left:
                finish();
                break;
        }
    }

    @Override
    public void showList(List<PropagandaEducation> list) {
        // Null or empty results are ignored; non-empty ones are appended rather than replacing the
        // list, so each load adds to what is already shown.
        if(null != list && list.size() > 0){
            adapter.addData(list);
        }
    }
}
