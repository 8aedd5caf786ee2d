/*
 * Shows the logged-in patient's consultation sessions in a pull-to-refresh list and hands all
 * server and IM work to a MyConsultPresenter, which reports back through the MyConsultView
 * callbacks. Sessions reload on every resume, on a pull, on IM command messages and after a login
 * event, while plain incoming chat messages only re-merge and re-sort the rows already shown. The
 * presenter exists only once a login has been seen, and it is built in initView or rebuilt by the
 * login events. EventBus and the IM message listener are registered in onCreate and removed in
 * onDestroy. After each list display, finished sessions and unlisted conversations are marked read
 * locally, and a count-change event is broadcast.
 */
package com.norridex.patient.module.inquiry.myConsult;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.click.ThrottleClicks;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.BadgeView;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.dto.CheckQuestionDTO;
import com.norridex.patient.model.dto.inquiry.InquiryOrderStatus;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;
import com.norridex.patient.module.account.LoginActivity;
import com.norridex.patient.module.addDoctor.AddContactEntryActivity;
import com.norridex.patient.module.ask.search.AskSearchActivity;
import com.norridex.patient.module.inquiry.ConsultPay.ConsultPayActivity;
import com.norridex.patient.module.inquiry.chat.EChatActivity;
import com.norridex.patient.module.main.msg.SessionAdapter;
import com.norridex.patient.module.systemNotification.SysMsgActivity;
import com.norridex.patient.utils.LogUtils;
import com.norridex.patient.view.ChatViewHelper;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MyConsultActivity extends BasePatientBackActivity implements View.OnClickListener, MyConsultContract.MyConsultView {
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private SessionAdapter adapter;
    private BadgeView badgeView;
    private ImageView notificationIcon;

    /**
     * Null until a login is seen; refreshBadge checks for null, and loadInquiries only uses it
     * when the app reports a login.
     */
    private MyConsultContract.MyConsultPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registrations made here are undone in onDestroy, so the EventBus and the IM chat manager
        // drop this activity when it is destroyed.
        EventBus.getDefault().register(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    protected void initView() {
        // The presenter constructor reads the current user's id, so it is built only when someone
        // is logged in.
        if (MainApplication.getInstance().isLogin()) {
            presenter = new MyConsultPresenterImpl(this, this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_consult);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made in the chat or pay screens; loadInquiries
        // does nothing while logged out.
        loadInquiries();
    }

    protected void initViews() {
        setTitleText("我的咨询");
        getLeftImage().setOnClickListener(this);

        notificationIcon = findViewById(R.id.iv_notification);
        ThrottleClicks.bind(notificationIcon, this);
        ThrottleClicks.bind(findViewById(R.id.layout_question), this);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDivider(this, 0));
        recyclerView.addOnItemTouchListener(itemClickListener);

        refreshLayout = findViewById(R.id.layout_pull_refresh);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadInquiries();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when logged in, online, and with the list scrolled to
                // the top, so no request starts without a presenter or a network.
                return app.isLogin() && NetworkUtils.isNetworkAvailable(getApplicationContext()) && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The adapter starts with no data, so the "no consult" empty view shows until showSessions
        // supplies a list.
        adapter = new SessionAdapter(null);
        adapter.setEmptyView(ChatViewHelper.createEmptyView(this, getString(R.string.empty_view_no_consult)));
        recyclerView.setAdapter(adapter);

        // When nobody is logged in this does nothing, and the badge is first created later by a
        // login event.
        refreshBadge();
    }

    @Override
    public void onClick(View v) {
        // Every click while logged out, including the back arrow, opens the login screen instead
        // of acting.
        if (!app.isLogin()) {
            openActivity(LoginActivity.class);
            return;
        }
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.iv_notification:
                openActivity(SysMsgActivity.class);
                break;
            case R.id.layout_question:
                // The result comes back through showQuestionSearch.
                presenter.loadQuestion();
                break;
            default:
                break;
        }
    }

    private void loadInquiries() {
        if (app.isLogin()) {
            presenter.loadSessions();
        }
    }

    /**
     * For each listed session with status at or past finished, only the messages in that doctor's
     * conversation tagged with the session's inquiryId are marked read. Conversations whose user
     * name matches no listed doctor are marked read entirely. For example, if doctor 7 has
     * finished inquiry 100 and an unread message tagged 101, only the 100 messages clear, and a
     * conversation with doctor 12, who is not listed, clears completely.
     */
    public void markConversationsRead() {
        List<InquirySessionDTO> list = adapter.getData();
        List<String> unameList = new ArrayList<String>();
        for (InquirySessionDTO apply : list) {
            // The same drId-to-IM-name conversion is used in the presenter's sortSessions, so both
            // look up the same conversation.
            String uname = StringUtil.toImUserName(String.valueOf(apply.drId), false);
            unameList.add(uname);
            if (apply.status >= InquiryOrderStatus.ORDER_STATUS_FINISH.getValue()) {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(uname);
                // Conversations with no unread messages are skipped, since there is nothing to
                // clear.
                if (conversation != null && conversation.getUnreadMsgCount() > 0) {
                    List<EMMessage> msgList = conversation.getAllMessages();
                    for (EMMessage message : msgList) {
                        try {
                            // A message without an inquiryId attribute throws HyphenateException;
                            // the exception is caught and only that message is skipped.
                            Long inquiryId = message.getLongAttribute("inquiryId");
                            if(apply.inquiryId.longValue() == inquiryId.longValue()){
                                message.setUnread(false);
                                conversation.updateMessage(message);
                            }
                        }catch (HyphenateException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // conversations without a listed inquiry are marked read entirely
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        Set<String> keySet = map.keySet();
        for (String uname : keySet) {
            if (!unameList.contains(uname)) {
                map.get(uname).markAllMessagesAsRead();
            }
        }
        // This event lets other screens that show message counts recompute them after the read
        // flags changed.
        EventBus.getDefault().post(new EventMessage("serviceMsgCountChanged"));
    }

    /**
     * The EventBus invokes this method on the main thread because of its onEventMainThread name,
     * so it can touch views directly.
     */
    public void onEventMainThread(EventMessage event) {
        if ("logoutSuccess".equals(event.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->退出登录");
            adapter.setNewData(null);
            if (badgeView != null) {
                badgeView.setBadgeCount(0);
            }
        } else if ("loginGetDataSuccess".equals(event.getMessage())) { //登录成功
            LogUtils.logVerbose(tag, "onEventMainThread--->登录成功");
            // A new presenter is created so that its unread store is keyed to the user who just
            // logged in.
            presenter = new MyConsultPresenterImpl(this, this);
            loadInquiries();
            refreshBadge();
        } else if ("FAST_LOST_SUCCESS".equals(event.getMessage())) { //快速登录成功
            LogUtils.logVerbose(tag, "onEventMainThread--->快速登录成功");
            presenter = new MyConsultPresenterImpl(this, this);
            loadInquiries();
            refreshBadge();
        } else if ("systemNotificationChanged".equals(event.getMessage())) {
            refreshBadge();
        } else if ("systemNotificationCountChanged".equals(event.getMessage())) {
            refreshBadge();
        }
    }

    /**
     * A session whose status equals PAY starts a consultation, which leads to the pay page. Any
     * other status fetches the session from the server and opens the chat.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            InquirySessionDTO session = (InquirySessionDTO) MyConsultActivity.this.adapter.getItem(position);
            if (session.status == InquiryOrderStatus.ORDER_STATUS_PAY.getValue()) {//开启开始咨询
                presenter.startConsult(session.drId, Constants.Defaults.initial, session.intro);
            } else {
                presenter.openInquiry(session.inquiryId);
            }
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
            final InquirySessionDTO session = (InquirySessionDTO) MyConsultActivity.this.adapter.getItem(position);
            // Deletion is offered only for sessions at or past finished, or in the PAY state; long
            // presses on other rows do nothing.
            if (session.status >= InquiryOrderStatus.ORDER_STATUS_FINISH.getValue() || session.status == InquiryOrderStatus.ORDER_STATUS_PAY.getValue()) {
                MessageDialog dialog = new MessageDialog(MyConsultActivity.this);
                dialog.setTitleText("提示").setContentText("是否删除该记录？")
                        .setCancelButton(R.string.cancel, null)
                        .setOkButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The session's current position is looked up at confirm time and
                                // removed after the server confirms.
                                int current = indexOfSession(session.inquiryId);
                                // If a reload removed the row while the dialog was open, the index
                                // is -1 and no delete request is sent.
                                if (current >= 0) {
                                    presenter.deleteSession(session.inquiryId, current);
                                }
                            }
                        }).show();
            }
        }
    };

    /**
     * The listener is added in onCreate and reacts to IM traffic while the activity is alive.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            LogUtils.logVerbose(tag, "-----收到消息-----");
            // The emitted 1 is only a trigger. observeOn moves the work to the main thread,
            // because sortSessions ends in showSessions, which updates the adapter and views.
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    refreshSessions((Integer) o);
                }

                public void refreshSessions(Integer integer) {
                    // The adapter's own list is re-merged with the latest IM messages and
                    // re-sorted in place, without calling the server.
                    presenter.sortSessions(adapter.getData());
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            LogUtils.logVerbose(tag, "-----收到透传消息-----");
            // Command messages trigger a full server reload; the presenter's request already
            // delivers its result on the main thread.
            loadInquiries();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            LogUtils.logVerbose(tag, "-----收到已读回执-----");
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            LogUtils.logVerbose(tag, "-----收到已送达回执-----");
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            LogUtils.logVerbose(tag, "-----消息状态变动-----");
        }
    };

    @Override
    public void showSessions(List<InquirySessionDTO> list) {
        // Sessions arrive already sorted newest first, so scrolling to position 0 shows the
        // latest. The pull header is closed here because this is the success path of a load.
        adapter.setNewData(list);
        adapter.notifyDataSetChanged();
        refreshLayout.refreshComplete();
        recyclerView.smoothScrollToPosition(0);
        // This runs after every display, including re-sorts caused by incoming messages, so read
        // flags track the list as currently shown.
        markConversationsRead();
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void removeSession(int position) {
        // The position was fixed by indexOfSession when the user confirmed the delete.
        adapter.remove(position);
    }

    /**
     * Linear search by inquiryId that returns -1 when the id is absent. equals is called on the
     * argument, so it must not be null.
     */
    private int indexOfSession(Long inquiryId) {
        List<InquirySessionDTO> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            if (inquiryId.equals(list.get(i).inquiryId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void openChat(InquirySessionDTO session) {
        ServerInfo serverInfo = app.getServerInfo();
        Bundle bundle = new Bundle();
        bundle.putLong("receiverId", session.drId);
        bundle.putString("receiverName", session.drName);
        // Photo URLs are built by joining the server's file host and the relative path with "/".
        bundle.putString("receiverPhoto", serverInfo.getFileAccessHost() + "/" + session.photo);
        bundle.putLong("inquiryId", session.inquiryId);
        bundle.putInt("inquiryStatus", session.status);
        bundle.putString("serviceName", "图文咨询");
        bundle.putString("senderHeadPhoto", serverInfo.getFileAccessHost() + "/" +  app.getUserInfo().headUrl);
        openActivity(EChatActivity.class, bundle);
    }

    @Override
    public void showPayPage(int price, String inquiryAlert, Long drId, String content) {
        Bundle bundle = new Bundle();
        bundle.putLong("doctorId", drId);
        bundle.putString(Constants.DataKeys.textKey, content);
        bundle.putString(Constants.DataKeys.alertTextKey, inquiryAlert);
        bundle.putInt("price", price);
        openActivity(ConsultPayActivity.class, bundle);
    }

    @Override
    public void showQuestionSearch(CheckQuestionDTO questionDTO) {
        // With flag true, the user goes to the question search with the returned list. With flag
        // false, a dialog offers to open AddContactEntryActivity first.
        if (questionDTO.flag) { // 已随访，进入随访搜索界面
            Bundle bundle = new Bundle();
            // The cast requires the runtime list type to implement Serializable; otherwise it
            // throws ClassCastException.
            bundle.putSerializable("question_list", (Serializable) questionDTO.questionsAnswersList);
            openActivity(AskSearchActivity.class, bundle);
        } else { // 未随访，提示随访
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setContentText("您需要完成随访报到后使用此功能\n是否立即随访报到？")
                    .setCancelButton(R.string.cancel, null)
                    .setOkButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(AddContactEntryActivity.class);
                        }
                    });
            dialog.show();
        }
    }

    /**
     * The badge is created on the first call that has a presenter, and later calls only update its
     * count.
     */
    private void refreshBadge() {
        if (presenter != null) {
            int unreadCount = presenter.getUnreadCount();
            if (badgeView == null) {
                badgeView = createBadge(notificationIcon, unreadCount);
            } else {
                badgeView.setBadgeCount(unreadCount);
            }
        }
    }

    private BadgeView createBadge(View target, int count) {
        BadgeView badgeView = BadgeView.attachUnreadCount(target, count);
        badgeView.setBadgeMargin(0, 4, 22, 0);
        return badgeView;
    }
}
