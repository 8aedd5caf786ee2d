/*
 * Edits the inspection list of one follow-up, received in the "inspectionList" extra, and saves
 * the whole list through the presenter. reloadData fetches the template names, and showTemplates
 * stores them and marks the page loaded. The right title image adds an entry and tapping a row
 * edits it. Both open InspectionEditActivity with request code 1 and the templates, and the result
 * comes back in onActivityResult. Each row's adapter position is written into its entry's id, and
 * that id tells the result handler which row to update.
 */
package com.norridex.patient.module.main.follow.inspection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.model.dto.Hospitalization;
import com.norridex.patient.module.common.CommonNoteActivity;
import com.norridex.patient.view.ChatViewHelper;

import java.util.ArrayList;
import java.util.List;

public class InspectionActivity extends BaseMultiPageActivity implements View.OnClickListener, InspectionContract.InspectionViewContract {
    /**
     * Handed to the adapter in initData. Deletion removes from this list directly, and the same
     * list is sent when saving.
     */
    private List<Hospitalization.Inspection> inspections;
    private RecyclerView recyclerView;//用于显示列表
    /**
     * Built in the constructor. Rows use item_list_inspection, and the delete icon is registered
     * as a child click.
     */
    private BaseQuickAdapter<Hospitalization.Inspection, BaseViewHolder> adapter;//公共适配器

    private Long followupId;
    private InspectionContract.InspectionPresenterContract presenter;
    /**
     * Null until showTemplates runs; passed to the edit screen as "template_list".
     */
    private String[] templates;

    public InspectionActivity() {
        this.adapter = new BaseQuickAdapter<Hospitalization.Inspection, BaseViewHolder>(R.layout.item_list_inspection) {
            @Override
            protected void convert(BaseViewHolder holder, Hospitalization.Inspection item) {
                bindItem(holder, item);
            }

            protected void bindItem(BaseViewHolder helper, Hospitalization.Inspection item) {
                // Each bind overwrites id with the row position and prints it 1-based: the third
                // row gets id 2 and shows "3.name".
                item.id = helper.getAdapterPosition();
                helper.setText(R.id.tv_name, (item.id + 1) + "." + item.name)
                        .setText(R.id.tv_date, item.date)
                        .addOnClickListener(R.id.iv_del);
            }
        };
    }

    /**
     * A row tap sends the entry itself (with its position id) for editing, and a tap on iv_del
     * asks for confirmation before deleting.
     */
    private com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Hospitalization.Inspection inspection = InspectionActivity.this.adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("inspection", inspection);
            bundle.putStringArray("template_list", templates);
            openActivityForResult(InspectionEditActivity.class, 1, bundle);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
            switch (view.getId()) {
                case R.id.iv_del:
                    MessageDialog dialog = new MessageDialog(context);
                    dialog.setTitleText("提示")
                            .setContentText("是否删除该检查项目？")
                            .setCancelButton(R.string.cancel, null)
                            .setOkButton(R.string.confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the position captured when the icon was tapped. A full
                                    // notify follows so the remaining rows rebind and their ids
                                    // and numbers shift down.
                                    inspections.remove(position);
                                    InspectionActivity.this.adapter.notifyDataSetChanged();
                                }
                            });
                    dialog.show();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        presenter = new InspectionPresenter(this);
        // A missing extra gives an empty list, so the empty view invites creating the first entry.
        inspections = getIntent().getParcelableArrayListExtra("inspectionList");
        if (inspections == null) {
            inspections = new ArrayList<>();
        }
        followupId = getIntent().getLongExtra("followupId", 0L);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentLayout(R.layout.activity_inspection);


        //设置标题和左图标
        setTitleText("检查单");
        getLeftImage().setOnClickListener(this);

        //设置右图标
        setRightImage(R.drawable.selector_add).setOnClickListener(this);


        //设置保存按钮
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.tv_alarm).setOnClickListener(this);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.addItemDecoration(new ListDivider(context, 0));

        //设置adapter
        adapter.setEmptyView(ChatViewHelper.createEmptyView(context, "点击右上角的+号创建"));
        //填充数据
        adapter.setNewData(inspections);
        //添加adapter进列表中
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void reloadData() {
        // Only the templates come from the server here; the entries themselves come from the
        // intent.
        presenter.loadTemplates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Sends the entire current list, including additions and deletions made on this
                // screen.
                presenter.saveInspections(followupId,inspections);
                break;
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.img_activity_right:
                Bundle bundle = new Bundle();
                bundle.putStringArray("template_list", templates);
                // No "inspection" is put in the bundle, so the edit screen opens in add mode.
                openActivityForResult(InspectionEditActivity.class, 1, bundle);
                break;
            case R.id.tv_alarm:
                Bundle b = new Bundle();
                b.putString("url", "mattersNeedingAttention");
                openActivity(CommonNoteActivity.class, b);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 200) {
            Hospitalization.Inspection inspection = data.getParcelableExtra("data");

            // A null id marks an entry created in the edit screen, so it is appended as a new row.
            if (inspection.id == null) {
                adapter.addData(inspection);
            } else {
                // Otherwise the id is the row position from bindItem. The stored item is updated
                // in place, and the visible holder gets the same "n.name" text bindItem would
                // write.
                Hospitalization.Inspection item = adapter.getItem(inspection.id);
                item.name = inspection.name;
                item.date = inspection.date;

                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(inspection.id);
                holder.setText(R.id.tv_name, (inspection.id + 1) + "." + inspection.name)
                        .setText(R.id.tv_date, inspection.date);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showTemplates(String[] templates) {
        // Stores the names for later edit screens and marks the page as loaded.
        this.templates = templates;
        multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
    }

    @Override
    public void onSaveSuccess() {
        showToast("保存成功", Toast.LENGTH_SHORT);
        finish();
    }
}
