/*
 * Shows the patient's paged consultation records and opens the chat for the one that is tapped.
 * Rows show date, service, doctor, a price or free label, and the suggestion text. On a tap, the
 * presenter checks whether the IM store already holds messages tagged with that inquiry. If so the
 * chat opens at once; if not, openRecord first imports the record's history and then calls back
 * openChat.
 */
package com.norridex.patient.module.inquiry.consultRecord;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.base.BaseListActivity;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.MoneyFormatter;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.dto.inquiry.ConsultRecordDTO;
import com.norridex.patient.module.inquiry.chat.EChatActivity;
import com.norridex.patient.view.ChatViewHelper;

public class ConsultRecordActivity extends BaseListActivity<ConsultRecordDTO> implements View.OnClickListener, ConsultRecordContract.ConsultRecordViewContract<ConsultRecordDTO> {
    private ConsultRecordPresenter presenter;
    /**
     * Cached at init so openChat can read the server file host and the user's head photo.
     */
    private MainApplication application;

    @Override
    protected void initView() {
        presenter = new ConsultRecordPresenter(this);
        application = MainApplication.getInstance();
        setRefreshEnabled(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleRes(R.string.consult_record);
        getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
        }
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The divider is 15dp tall in the gray background colour, and it is also drawn after the
        // last row.
        ListDivider viewDivider = new ListDivider(context, 0,
                DensityUtil.dp2px(context, 15.0F),
                getResources().getColor(R.color.gray_bg));
        viewDivider.setShowLastDivider(true);
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.addItemDecoration(viewDivider);

        View emptyView = ChatViewHelper.createEmptyView(context, getString(R.string.no_consult_record));
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected BaseQuickAdapter<ConsultRecordDTO, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<ConsultRecordDTO, BaseViewHolder>(R.layout.item_consult_record) {
            @Override
            protected void convert(BaseViewHolder holder, ConsultRecordDTO item) {
                bindRecord(holder, item);
            }

            protected void bindRecord(BaseViewHolder helper, ConsultRecordDTO item) {
                helper.setText(R.id.tv_date, item.getApplyTime())
                        .setText(R.id.tv_service, item.getServiceName())
                        .setText(R.id.tv_doctor, item.getDrName())
                        .setText(R.id.tv_balance, item.getBalance() > 0 ? "¥" + MoneyFormatter.format(Integer.valueOf(item.getBalance())) : "免费")
                        .setText(R.id.tv_diagnosis, "建议：" + (StringUtil.isEmpty(item.getSuggest()) ? "无" : item.getSuggest()));
            }
        };
    }

    // Opens the chat directly when its messages are already stored locally, otherwise loads the record first
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            ConsultRecordDTO order = (ConsultRecordDTO) ConsultRecordActivity.this.adapter.getItem(position);
            // The local check is a synchronous scan of the doctor's IM conversation on the UI
            // thread.
            if (ConsultRecordActivity.this.presenter.hasLocalMessages(order.getInquiryId(), order.getDrId())) {
                ConsultRecordActivity.this.openChat(order);
            } else {
                ConsultRecordActivity.this.presenter.openRecord(order);
            }
        }
    };

    @Override
    protected void loadData(int page) {
        presenter.loadPage(page, 10);
    }

    @Override
    public void openChat(ConsultRecordDTO order) {
        ServerInfo serverInfo = application.getServerInfo();
        Bundle bundle = new Bundle();
        bundle.putLong("receiverId", order.getDrId());
        bundle.putString("receiverName", order.getDrName());
        bundle.putString("receiverPhoto", serverInfo.getFileAccessHost() + "/" + order.getPhoto());
        bundle.putLong("inquiryId", order.getInquiryId());
        bundle.putInt("inquiryStatus", order.getStatus());
        bundle.putString("serviceName", order.getServiceName());
        bundle.putString("senderHeadPhoto", serverInfo.getFileAccessHost() + "/" + application.getUserInfo().headUrl);
        openActivity(EChatActivity.class, bundle);
    }
}
