/*
 * Lists the current user's stored system notifications and handles taps and long presses on them.
 * SysMsgPresenter loads the list from the local DAO and hands it to showNotifications, which sorts
 * it and fills SysNotificationAdapter. Taps on a message body read the "handle" field of its JSON
 * url: they open a question detail screen, check a questionnaire's status through the presenter,
 * or pass the url to UrlHandler. A long press offers deletion. onDestroy marks everything read and
 * then detaches the view from the presenter.
 */
package com.norridex.patient.module.systemNotification;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.SysNotification;
import com.norridex.patient.model.SysNotificationItem;
import com.norridex.patient.model.SysNotificationUrl;
import com.norridex.patient.module.webDetail.MyDetailActivity;
import com.norridex.patient.utils.LogUtils;
import com.norridex.patient.utils.UrlHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

public class SysMsgActivity extends BasePatientBackActivity implements View.OnClickListener, SysMsgContract.View {
    private RecyclerView recyclerView;
    private SysNotificationAdapter adapter;
    private SysMsgContract.Presenter presenter;
    @Override
    protected void initView() {
        // Starts with an empty list, so the adapter can be attached in initData before any data
        // loads.
        adapter = new SysNotificationAdapter(new ArrayList<SysNotification>(0));
        // The activity serves both as the presenter's Context and as its view.
        presenter = new SysMsgPresenter(SysMsgActivity.this, this);
    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_sys_notification);
        setTitleRes(R.string.sys_notify_title);
        getLeftImage().setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        // This listener receives the child clicks and long clicks that the adapter registers on
        // each row.
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Loads synchronously from the DAO, which calls back into showNotifications.
        presenter.loadNotifications();
    }

    @Override
    public void showNotifications(List<SysNotification> list) {
        LogUtils.logVerbose(tag, "----------查询到所有系统通知: " + list);
        if (list != null) {
            // Sorts by SysNotification's natural order; a null list is passed to the adapter
            // unsorted.
            Collections.sort(list);
        }
        adapter.setNewData(list);
        // After the data is replaced, the list returns to the first item.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // close marks all notifications read before refresh clears the presenter's view. Clearing
        // the view stops a questionnaire result that arrives later from calling openLink on this
        // destroyed screen.
        presenter.close();
        presenter.refresh();
    }

    @Override
    public void openLink(String link) {
        UrlHandler.handleUrl(context, link);
    }

    /**
     * Only child clicks and child long clicks do anything; whole-item clicks are ignored.
     */
    private SimpleClickListener itemClickListener = new SimpleClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

        }

        @Override
        public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // Only taps on the content layout are handled; this is the child view the adapter
            // registers for clicks.
            if (view.getId() == R.id.layout_msg_content) {

                SysNotification sn =  adapter.getItem(position);

                try {
                    // The url must be JSON. If parsing fails, the catch below swallows the error
                    // and the tap does nothing.
                    String handle_name = JSONObject.parseObject(sn.url).getString("handle");

                    //如果是推送的消息，跳转到操作的流程之内
                    if (handle_name != null) {
                        // PUSH_MESSAGE: param id becomes question_id, and type "1" gives
                        // detail_type 0, anything else 1. The tap ends once the detail screen
                        // opens.
                        if (handle_name.contains("PUSH_MESSAGE")) {
                            SysNotificationUrl role = JSON.parseObject(sn.url, SysNotificationUrl.class);
                            List<SysNotificationItem> snItemList = role.getParams();
                            Bundle bundle = new Bundle();
                            // If several params share a name, the last one written into the bundle
                            // wins.
                            for (SysNotificationItem snItem : snItemList) {
                                if (snItem.getName().equals("id")) {
                                    bundle.putString("question_id", snItem.getValue());
                                }
                                if (snItem.getName().equals("type")) {
                                    if (snItem.getValue().equals("1")) {
                                        bundle.putInt("detail_type", 0);
                                    } else {
                                        bundle.putInt("detail_type", 1);
                                    }
                                }
                            }
                            openActivity(MyDetailActivity.class, bundle);
                            return;
                        }
                    }
                    // RECOVER_QUEST sends each "id" param to the presenter, which checks the
                    // questionnaire status and opens sn.url only if it is not yet filled in.
                    if (handle_name != null && handle_name.equals("RECOVER_QUEST")) {
                        SysNotificationUrl role = JSON.parseObject(sn.url, SysNotificationUrl.class);
                        List<SysNotificationItem> snItemList = role.getParams();
                        for (SysNotificationItem snItem : snItemList) {
                            if (snItem.getName().equals("id")) {
                                presenter.openQuestionnaire(snItem.getValue(), sn.url);
                            }
                        }
                    } else {
                        //否则直接打开链接
                        UrlHandler.handleUrl(context, sn.url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
            // The item and position are captured when the long press happens, and the delete
            // choice uses them later.
            final SysNotification sn = adapter.getItem(position);
            AlertDialog.Builder builder = DialogHelper.newAlertDialogBuilder(context);
            final String delete = getString(R.string.delete);
            final String[] items = new String[]{delete};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is matched by its label, since the dialog offers only the delete
                    // item.
                    if (items[which].equals(delete)) {
                        // The row is removed and a change event is posted only when the DAO
                        // reports the delete succeeded.
                        if (presenter.removeNotification(sn.id)) {
                            adapter.remove(position);
                            EventBus.getDefault().post(new EventMessage("systemNotificationChanged"));
                        }
                    }
                }
            }).show().setCanceledOnTouchOutside(true);
        }
    };
}
