/*
 * Drives the patient app's message tab: a list of inquiry sessions with doctors, the two newest
 * system notices, a health-education banner and a Q&A list, plus status-bar notifications for
 * pending push notices. Lifecycle callbacks, pull-to-refresh and EventBus login events create a
 * SessionPresenter and ask it to load data. The presenter answers through the SessionContract.View
 * callbacks, such as showSessions, showSession, showInquiryFee, showPropagandaEducation,
 * showQuestionsAnswers and setPropagandaFlag. A Hyphenate chat listener, registered in onCreate
 * and removed in onDestroy, refreshes the sessions when messages arrive. Data loads only while the
 * app reports a logged-in user, and view callbacks rely on initData having bound the views.
 */
package com.norridex.patient.module.main.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.click.ThrottleClicks;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.BadgeView;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientFragment;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.SysNotification;
import com.norridex.patient.model.SysNotificationItem;
import com.norridex.patient.model.SysNotificationUrl;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.model.dto.QuestionsAnswers;
import com.norridex.patient.model.dto.inquiry.InquiryOrderStatus;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;
import com.norridex.patient.module.account.LoginActivity;
import com.norridex.patient.module.account.intro.MyIntroActivity;
import com.norridex.patient.module.ask.search.AskSearchActivity;
import com.norridex.patient.module.inquiry.ConsultPay.ConsultPayActivity;
import com.norridex.patient.module.inquiry.chat.EChatActivity;
import com.norridex.patient.module.inquiry.consultDoctor.ConsultDoctorActivity;
import com.norridex.patient.module.systemNotification.SysMsgActivity;
import com.norridex.patient.module.webDetail.MyDetailActivity;
import com.norridex.patient.utils.ImageLoadUtils;
import com.norridex.patient.utils.LogUtils;
import com.norridex.patient.view.ChatViewHelper;
import com.norridex.patient.view.FullyLinearLayoutManager;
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

/**
 * Also acts as the click listener for every throttled header and shortcut view, and dispatches on
 * the view id in onClick.
 */
public class MsgFragment extends BasePatientFragment implements View.OnClickListener, SessionContract.View {

    private ImageView notificationIcon;
    private ImageView questionIcon;
    private ImageView consultIcon;
    private ImageView bottomPoint;
    private ImageView topPoint;
    private TextView topMsg;
    private TextView bottomMsg;
    private RelativeLayout msgLayout;
    private RecyclerView msgInfoList;
    private TextView introSection;
    private TextView introTitle;
    private TextView introContent;
    private RelativeLayout introLayout;
    private RelativeLayout topLayout;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView consultList;
    private SessionAdapter consultAdapter;
    private SessionContract.Presenter presenter;
    private UserInfo userInfo;
    private ImageView redPoint;
    private NotificationManager notificationManager;
    private BadgeView badgeView;
    /**
     * Scrolled back to the top in initData and again whenever the fragment is shown after being
     * hidden.
     */
    public NestedScrollView msgScrollView;
    /**
     * Written only by setPropagandaFlag. It gates the question and consult shortcuts and stays
     * false until the presenter reports a visit record.
     */
    private Boolean permitted = false;
    /**
     * Holds the last non-empty Q&A list from showQuestionsAnswers. It is handed whole to the
     * detail screen on a row click.
     */
    private List<QuestionsAnswers> questionsAnswersList;
    /**
     * Holds the banner currently delivered, or null when there is none. It is read when the banner
     * is clicked.
     */
    private PropagandaEducation propagandaEducation;
    private View centerLine;

    /**
     * 就诊记录的Item监听:查看聊天,查看费用,长按删除记录
     */
    private OnItemClickListener consultItemListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Rows come from consultAdapter, which showSessions fills. An order still awaiting
            // payment goes back to payment through loadInquiryFee, which answers with
            // showInquiryFee. Any other status opens the chat through loadSession, which answers
            // with showSession.
            InquirySessionDTO session = (InquirySessionDTO) consultAdapter.getItem(position);
            if (session.status == InquiryOrderStatus.ORDER_STATUS_PAY.getValue()) {
                presenter.loadInquiryFee(session.drId, Constants.Defaults.initial, session.intro);
            } else {
                presenter.loadSession(session.inquiryId);
            }
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            // 如果是已支付或者已接单，则长按不处理
            InquirySessionDTO session = (InquirySessionDTO) consultAdapter.getItem(position);
            // Deletion is offered only for orders at or past FINISH and for orders awaiting
            // payment. Any other status ignores the long press.
            if (session.status >= InquiryOrderStatus.ORDER_STATUS_FINISH.getValue() || session.status == InquiryOrderStatus.ORDER_STATUS_PAY.getValue()) {
                new MessageDialog(activity).setTitleText("提示").setContentText("是否删除该记录？").setCancelButton(R.string.cancel, null).setOkButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked position is captured when the dialog opens, and the
                        // presenter later hands it to removeSessionAt to drop that adapter row.
                        presenter.removeSession(session.inquiryId, position);
                    }
                }).show();
            }
        }
    };

    /**
     * 问答列表的Item监听.
     */
    private OnItemClickListener msgItemListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Stops clicks on the empty view from reaching getItem before any Q&A list has been
            // stored.
            if (questionsAnswersList == null || questionsAnswersList.size() == 0) {
                return;
            }
            QuestionsAnswers question = (QuestionsAnswers) adapter.getItem(position);
            Bundle bundle = new Bundle();
            // detail_type 1 marks a Q&A detail. openPropagandaDetail uses 0 for the banner, and
            // pushNotifications picks one of the two from the push type.
            bundle.putInt("detail_type", 1);
            bundle.putString("question_id", "" + question.getQaId());
            bundle.putInt("info_position", position);
            // The detail screen gets the full list together with the clicked index, not only the
            // single item.
            bundle.putSerializable("info_list", (Serializable) questionsAnswersList);
            openActivity(MyDetailActivity.class, bundle);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        EventBus.getDefault().register(this);
        // Paired with the removal in onDestroy, so the chat SDK stops calling this fragment once
        // it is destroyed. EventBus registration is paired the same way.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_new, container, false);
    }

    @Override
    protected void initView() {
        // A presenter exists only for a logged-in user. Otherwise it stays null until a login
        // event, and refreshUnreadCount and handleSystemNotifications then do nothing.
        if (MainApplication.getInstance().isLogin()) {
            presenter = new SessionPresenter(this, activity);
            if (MainApplication.getInstance().isLogin()) {
                userInfo = app.getUserInfo();
                presenter = new SessionPresenter(this, activity);
                // The user id is turned into a string by concatenation. The reply arrives in
                // showPropagandaEducation.
                presenter.loadPropaganda("" + userInfo.userId);
            }
        }
    }

    @Override
    protected void initData(final View parent) {
        ((TextView) parent.findViewById(R.id.tv_activity_title)).setText(R.string.tab_msg);
        notificationIcon = parent.findViewById(R.id.iv_notification);
        consultIcon = parent.findViewById(R.id.img_msg_consult);
        questionIcon = parent.findViewById(R.id.img_msg_question);
        msgLayout = parent.findViewById(R.id.rl_msg);
        // The notice area and the banner start hidden and become visible only when data arrives.
        msgLayout.setVisibility(View.GONE);
        introLayout = parent.findViewById(R.id.rl_introduct);
        introLayout.setVisibility(View.GONE);
        topLayout = parent.findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);
        msgScrollView = parent.findViewById(R.id.sc_msg);
        msgScrollView.scrollTo(0, 0);
        bottomMsg = parent.findViewById(R.id.tv_bottom_msg);
        topMsg = parent.findViewById(R.id.tv_top_msg);
        topPoint = parent.findViewById(R.id.img_top_point);
        bottomPoint = parent.findViewById(R.id.img_bottom_point);
        introSection = parent.findViewById(R.id.tv_introduct_section);
        introTitle = parent.findViewById(R.id.tv_introduct_title);
        introContent = parent.findViewById(R.id.tv_introduct_content);
        redPoint = parent.findViewById(R.id.img_red_point);
        redPoint.setVisibility(View.GONE);
        centerLine = parent.findViewById(R.id.view_line_center);

        // Each of these views reaches this fragment's onClick through ThrottleClicks.
        ThrottleClicks.bind(introLayout, this);
        ThrottleClicks.bind(notificationIcon, this);
        ThrottleClicks.bind(parent.findViewById(R.id.layout_question), this);
        ThrottleClicks.bind(consultIcon, this);
        ThrottleClicks.bind(questionIcon, this);
        ThrottleClicks.bind(msgLayout, this);

        msgInfoList = parent.findViewById(R.id.list_msg_info);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(activity);
        // The Q&A list sits inside msgScrollView. Its own scrolling is turned off so the outer
        // scroll view moves the whole page.
        linearLayoutManager.setScrollEnabled(false);
        msgInfoList.setLayoutManager(linearLayoutManager);
        msgInfoList.setNestedScrollingEnabled(false);
        msgInfoList.addItemDecoration(new ListDivider(activity, LinearLayoutManager.HORIZONTAL, DensityUtil.dp2px(activity, 10.0F), Color.parseColor("#ebebeb")));
        msgInfoList.addOnItemTouchListener(msgItemListener);
        // qaAdapter is created by its field initializer, so it already exists when initData runs.
        qaAdapter.setEmptyView(ChatViewHelper.createEmptyView(activity, getString(R.string.empty_view_no_info)));
        msgInfoList.setAdapter(qaAdapter);

        consultList = parent.findViewById(R.id.list);
        consultList.setLayoutManager(new LinearLayoutManager(activity));
        consultList.addItemDecoration(new ListDivider(activity, LinearLayoutManager.HORIZONTAL));
        consultList.addOnItemTouchListener(consultItemListener);

        refreshLayout = parent.findViewById(R.id.layout_pull_refresh);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // loadData asks the presenter for sessions. showSessions or showLoadError then
                // ends the refresh animation.
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the user is logged in, a network is available
                // and the content is scrolled to its top.
                return app.isLogin() && NetworkUtils.isNetworkAvailable(activity) && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // 初始化空数据适配器,显示然后刷新数据
        consultAdapter = new SessionAdapter(null);
        // The adapter starts with no data and shows the empty view until showSessions supplies a
        // list.
        consultAdapter.setEmptyView(ChatViewHelper.createEmptyView(activity, getString(R.string.empty_view_no_consult)));
        consultList.setAdapter(consultAdapter);
        // Both calls read cached state from the presenter and do nothing while it is null.
        refreshUnreadCount();
        handleSystemNotifications();
    }

    @Override
    public void onClick(View v) {
        // Every target needs a login. While logged out, any click opens the login screen instead.
        if (!app.isLogin()) {
            openActivity(LoginActivity.class);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_notification: // 系统消息点击
                openActivity(SysMsgActivity.class);
                break;
            case R.id.layout_question: // 点击问号
                // The same permitted check guards the header question mark, the lower question
                // icon and the consult icon.
                if (permitted) {
                    openActivity(AskSearchActivity.class);
                } else {
                    ToastUtils.getInstance(getActivity()).showText("未匹配到您的就诊记录，暂无权限使用此功能", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.rl_introduct: // 点击宣教广告条
                // The banner layout is visible only after showPropagandaEducation received a
                // non-null value, so the stored banner is normally set when this is clicked.
                openPropagandaDetail(propagandaEducation);
                break;
            case R.id.rl_top:
                openActivity(MyIntroActivity.class);
                break;
            case R.id.img_msg_question: // 点击左下方问号
                if (permitted) {
                    openActivity(AskSearchActivity.class);
                } else {
                    ToastUtils.getInstance(getActivity()).showText("未匹配到您的就诊记录，暂无权限使用此功能", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.img_msg_consult: // 点击消息左下方加号
                if (permitted) {
                    openActivity(ConsultDoctorActivity.class);
                } else {
                    ToastUtils.getInstance(getActivity()).showText("未匹配到您的就诊记录，暂无权限使用此功能", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.rl_msg:
                openActivity(SysMsgActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while visible. Each resume replaces the presenter and requests the banner
        // again for a logged-in user.
        if (isVisible()) {
            if (MainApplication.getInstance().isLogin()) {
                presenter = new SessionPresenter(this, activity);
                userInfo = app.getUserInfo();
                presenter.loadPropaganda("" + userInfo.userId);
            }
            // loadData checks the login state itself.
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 显示时回到顶部
            msgScrollView.scrollTo(0, 0);
            // The banner is requested again with a new presenter, as in onResume.
            if (MainApplication.getInstance().isLogin()) {
                UserInfo mUserInfo = app.getUserInfo();
                presenter = new SessionPresenter(this, activity);
                presenter.loadPropaganda("" + mUserInfo.userId);
            }
            loadData();
        }
    }

    /**
     * Reloads only the session list. The banner, the notices and the unread dot are refreshed
     * elsewhere.
     */
    private void loadData() {
        if (app.isLogin()) {
            presenter.loadSessions();
        }
    }

    /**
     * 将已结束咨询的会话消息及不在列表中的会话标记为已读.
     */
    public void markConversationsRead() {
        // Works in two passes. First, for each listed session at or past FINISH, it clears the
        // unread flag on that doctor's chat messages whose inquiryId attribute matches the
        // session. Messages for other inquiries with the same doctor stay unread. Second, it marks
        // as fully read each conversation whose user name belongs to no listed doctor.
        List<InquirySessionDTO> list = consultAdapter.getData();
        List<String> unameList = new ArrayList<>();
        for (InquirySessionDTO apply : list) {
            // Conversations are keyed by the chat user name derived from drId, so several sessions
            // with one doctor share one conversation.
            String uname = StringUtil.toImUserName(String.valueOf(apply.drId), false);
            unameList.add(uname);
            if (apply.status >= InquiryOrderStatus.ORDER_STATUS_FINISH.getValue()) {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(uname);
                // Conversations with nothing unread are skipped, which avoids walking their
                // messages.
                if (conversation != null && conversation.getUnreadMsgCount() > 0) {
                    List<EMMessage> msgList = conversation.getAllMessages();
                    for (EMMessage message : msgList) {
                        try {
                            // Reading the attribute may throw HyphenateException. The catch sits
                            // inside the loop, so the remaining messages are still checked.
                            Long inquiryId = message.getLongAttribute("inquiryId");
                            if (apply.inquiryId.longValue() == inquiryId.longValue()) {
                                message.setUnread(false);
                                // Writes the changed message back into its conversation.
                                conversation.updateMessage(message);
                            }
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        Set<String> keySet = map.keySet();
        for (String uname : keySet) {
            // unameList holds one name per listed session. Any conversation outside it is cleared
            // in full.
            if (!unameList.contains(uname)) {
                map.get(uname).markAllMessagesAsRead();
            }
        }
        // 通知会话消息未读数已变化
        EventBus.getDefault().post(new EventMessage("serviceMsgCountChanged"));
    }

    @Override
    public void showSessions(List<InquirySessionDTO> list) {
        // The adapter must hold the new list before markConversationsRead reads
        // consultAdapter.getData().
        consultAdapter.setNewData(list);
        refreshLayout.refreshComplete();
        markConversationsRead();
    }

    @Override
    public void showLoadError() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void removeSessionAt(int position) {
        // Called back by the presenter after removeSession, using the position captured by the
        // long-press dialog.
        consultAdapter.remove(position);
    }

    @Override
    public void showSession(InquirySessionDTO session) {
        ServerInfo serverInfo = app.getServerInfo();
        Bundle bundle = new Bundle();
        bundle.putLong("receiverId", session.drId);
        bundle.putString("receiverName", session.drName);
        // Photo URLs join the file access host and the stored relative path with a slash.
        bundle.putString("receiverPhoto", serverInfo.getFileAccessHost() + "/" + session.photo);
        bundle.putLong("inquiryId", session.inquiryId);
        bundle.putInt("inquiryStatus", session.status);
        bundle.putString("serviceName", "图文咨询");
        // The sender photo is built the same way from the logged-in user's headUrl.
        bundle.putString("senderHeadPhoto", serverInfo.getFileAccessHost() + "/" + app.getUserInfo().headUrl);
        openActivity(EChatActivity.class, bundle);
    }

    @Override
    public void showInquiryFee(int price, String inquiryAlert, Long drId, String content) {
        Bundle bundle = new Bundle();
        bundle.putLong("doctorId", drId);
        bundle.putString(Constants.DataKeys.textKey, content);
        bundle.putString(Constants.DataKeys.alertTextKey, inquiryAlert);
        bundle.putInt("price", price);
        // The fee screen receives the doctor, the session intro text passed to loadInquiryFee, the
        // alert text and the price.
        openActivity(ConsultPayActivity.class, bundle);

    }

    /**
     * Shows the red dot when the presenter reports unread notices. A non-zero count also makes the
     * notice area visible, while zero only hides the dot.
     */
    private void refreshUnreadCount() {
        if (presenter != null) {
            int unreadCount = presenter.getUnreadCount();
            if (unreadCount == 0) {
                redPoint.setVisibility(View.GONE);
            } else {
                redPoint.setVisibility(View.VISIBLE);
                msgLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示系统通知,并为尚未推送的 PUSH_MESSAGE 通知弹出通知栏消息,点击后进入详情.
     */
    private void handleSystemNotifications() {
        if (presenter != null) {
            // Each notice not yet pushed is checked: if the handle field in its url JSON contains
            // PUSH_MESSAGE, the url is parsed into a SysNotificationUrl that keeps the notice id.
            // That entry is queued for a status-bar notification and the notice is deleted through
            // the presenter. Malformed JSON or a failed parse is caught and that notice is
            // skipped.
            List<SysNotification> snList = presenter.getNotifications();
            List<SysNotificationUrl> snUrlList = new ArrayList<>();
            for (SysNotification sn : snList) {
                if (!sn.isPush) {    // 尚未推送的通知
                    try {
                        String handle_name = JSONObject.parseObject(sn.url).getString("handle");
                        if (handle_name != null) {
                            if (handle_name.contains("PUSH_MESSAGE")) {
                                SysNotificationUrl role = JSON.parseObject(sn.url, SysNotificationUrl.class);
                                role.setId(sn.id);
                                snUrlList.add(role);
                                presenter.deleteNotification(sn.id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // snList is passed as fetched, so queued notices also feed the notice lines.
            showSystemNotice(snList);

            // Once notifications have been posted, the banner is requested again for the current
            // user.
            if (snUrlList.size() != 0) {
                pushNotifications(snUrlList);
                userInfo = app.getUserInfo();
                presenter.loadPropaganda("" + userInfo.userId);
            }
        }
    }

    /**
     * Shows at most two notices, taken from the end of the list. With one item only the top line
     * is used. With more, the top line shows the last item and the bottom line the one before it;
     * for 5 notices, indexes 4 and 3 are shown.
     */
    public void showSystemNotice(List<SysNotification> list) {
        if (list == null || list.size() == 0) {
            msgLayout.setVisibility(View.GONE);
            topMsg.setVisibility(View.GONE);
            bottomMsg.setVisibility(View.GONE);
            bottomPoint.setVisibility(View.GONE);
            topPoint.setVisibility(View.GONE);
        }
        if (list != null && list.size() > 0) {
            msgLayout.setVisibility(View.VISIBLE);
            if (list.size() == 1) {
                bottomMsg.setVisibility(View.GONE);
                bottomPoint.setVisibility(View.GONE);
                topMsg.setVisibility(View.VISIBLE);
                topPoint.setVisibility(View.VISIBLE);
                topMsg.setText(buildTimeSpan(list.get(0).time, StringUtil.filterText(list.get(0).content)));
            } else {
                topMsg.setVisibility(View.VISIBLE);
                topPoint.setVisibility(View.VISIBLE);
                bottomMsg.setVisibility(View.VISIBLE);
                bottomPoint.setVisibility(View.VISIBLE);
                topMsg.setText(buildTimeSpan(list.get(list.size() - 1).time, StringUtil.filterText(list.get(list.size() - 1).content)));
                bottomMsg.setText(buildTimeSpan(list.get(list.size() - 2).time, StringUtil.filterText(list.get(list.size() - 2).content)));
            }
        }
    }

    @Override
    public void showPropagandaEducation(PropagandaEducation propagandaEducation) {
        // Stored even when null, so a later banner click sees the current value.
        this.propagandaEducation = propagandaEducation;
        if (propagandaEducation == null) {
            introLayout.setVisibility(View.GONE);
            centerLine.setVisibility(View.GONE);
        } else {
            introLayout.setVisibility(View.VISIBLE);
            introTitle.setText(propagandaEducation.getPeHeadline());
            centerLine.setVisibility(View.VISIBLE);
            // Two placeholder characters are put in front and colored with color 0, which is fully
            // transparent. The digest therefore looks indented by two characters.
            SpannableStringBuilder span = new SpannableStringBuilder("缩进" + propagandaEducation.getPeDigest());
            span.setSpan(new ForegroundColorSpan(0), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            introContent.setText(span);
        }
    }

    @Override
    public void showQuestionsAnswers(List<QuestionsAnswers> questionsAnswersList) {
        // An empty list clears the adapter but keeps the stored questionsAnswersList. A null or
        // non-empty list replaces both.
        if (questionsAnswersList != null && questionsAnswersList.size() == 0) {
            qaAdapter.setNewData(null);
        } else {
            this.questionsAnswersList = questionsAnswersList;
            qaAdapter.setNewData(questionsAnswersList);
        }
    }

    /**
     * Each row shows the headline, the collection count, the stick time, the digest and an image,
     * with a default picture as fallback.
     */
    private BaseQuickAdapter<QuestionsAnswers, BaseViewHolder> qaAdapter = new BaseQuickAdapter<QuestionsAnswers, BaseViewHolder>(R.layout.item_msg_qalist) {
        @Override
        protected void convert(BaseViewHolder helper, QuestionsAnswers item) {
            helper.setText(R.id.tv_title, item.getHeadline())
                    .setText(R.id.tv_collect_count, "收藏量  " + item.getRecordCount())
                    .setText(R.id.tv_msg_date, item.getStickTime())
                    .setText(R.id.tv_collect_digest, item.getQaDigest());
            ImageLoadUtils.loadHeadImageWithDefault(mContext, (ImageView) helper.getView(R.id.img_info), item.getQaDigestImg(), R.mipmap.img_news_default);
        }
    };

    /**
     * 进入宣教详情.
     */
    private void openPropagandaDetail(PropagandaEducation pe) {
        Bundle bundle = new Bundle();
        // detail_type 0 opens a propaganda item, whose id travels under the same question_id key
        // that Q&A details use.
        bundle.putInt("detail_type", 0);
        bundle.putString("question_id", pe.getPeId());
        openActivity(MyDetailActivity.class, bundle);
    }


    /**
     * 为每条推送通知发出一条通知栏消息,点击进入详情.
     */
    private void pushNotifications(List<SysNotificationUrl> snUrlList) {
        // Params are name/value pairs. id becomes question_id; a type of "1" gives detail_type 0
        // and any other type gives 1; headline and digest become the notification title and text.
        int index = 0;
        for (SysNotificationUrl snUrl : snUrlList) {
            Intent intent = new Intent(getActivity(), MyDetailActivity.class);
            Bundle bundle = new Bundle();
            Notification.Builder builder = new Notification.Builder(getActivity());
            builder.setSmallIcon(R.mipmap.logo);
            builder.setWhen(System.currentTimeMillis());
            List<SysNotificationItem> snItemList = snUrl.getParams();
            // The notice id travels with the intent under push_notice_id.
            bundle.putInt("push_notice_id", snUrl.getId());
            if (snItemList != null && snItemList.size() != 0) {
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
                    if (snItem.getName().equals("headline")) {
                        builder.setContentTitle(snItem.getValue());
                    }
                    if (snItem.getName().equals("digest")) {
                        builder.setContentText(snItem.getValue());
                    }
                }
            }
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Adding the loop index keeps ids distinct within one call even inside a single
            // millisecond: three items at time T get T, T+1 and T+2. The long is cast to int for
            // use as the request code and the notification id.
            long currentTime_rid = System.currentTimeMillis() + index++;
            // FLAG_UPDATE_CURRENT with a distinct request code gives each notification its own
            // PendingIntent with its own extras.
            PendingIntent pand = PendingIntent.getActivity(getActivity(), (int) currentTime_rid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pand);
            builder.setDefaults(Notification.DEFAULT_ALL);    // 设置声音震动方式
            Notification notification = builder.getNotification();
            // FLAG_AUTO_CANCEL removes the notification from the status bar once it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            long currentTime_nid = currentTime_rid;
            // Uses the same int id, so each notification is posted as a separate entry.
            notificationManager.notify((int) currentTime_nid, notification);
        }
    }

    /**
     * EventBus calls this on the main thread because the fragment registered in onCreate. Events
     * are matched by their message string.
     */
    public void onEventMainThread(EventMessage event) {
        if ("logoutSuccess".equals(event.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->退出登录");

            // On logout the lists are emptied and the notice area and banner are hidden. The
            // existing presenter is kept.
            consultAdapter.setNewData(null);
            msgLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.GONE);
            centerLine.setVisibility(View.VISIBLE);
            qaAdapter.setNewData(null);
            if (badgeView != null) {
                badgeView.setBadgeCount(0);
            }
        } else if ("loginGetDataSuccess".equals(event.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->登录成功");
            // A new presenter is built first, so refreshUnreadCount and handleSystemNotifications,
            // which skip a null presenter, have one to use.
            presenter = new SessionPresenter(this, activity);
            loadData();
            refreshUnreadCount();
            handleSystemNotifications();
        } else if ("FAST_LOST_SUCCESS".equals(event.getMessage())) { //用于快速登录
            LogUtils.logVerbose(tag, "onEventMainThread--->快速登录成功");
            // Quick login takes the same path as a normal login.
            presenter = new SessionPresenter(this, activity);
            loadData();
            refreshUnreadCount();
            handleSystemNotifications();
        } else if ("systemNotificationChanged".equals(event.getMessage())) {
            // Both notification events run the same refresh of the red dot and the notice lines.
            refreshUnreadCount();
            handleSystemNotifications();
        } else if ("systemNotificationCountChanged".equals(event.getMessage())) {
            refreshUnreadCount();
            handleSystemNotifications();
        } else if ("systemPushMsg".equals(event.getMessage())) {
        }
    }

    /**
     * 默认false，true是指有就诊记录
     */
    @Override
    public void setPropagandaFlag(Boolean right) {
        // Called by the presenter. The value drives the permitted checks in onClick.
        this.permitted = right;
    }

    /**
     * 环信消息监听
     */
    private EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            LogUtils.logVerbose(tag, "-----收到消息-----");
            // The refresh is moved onto the Android main thread through a one-item Observable. The
            // emitted value 1 is not used.
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    refreshAfterMessage(integer);
                }

                private void refreshAfterMessage(Integer integer) {
                    // The presenter receives the list currently held by the adapter.
                    presenter.refreshSessions(consultAdapter.getData());
                    refreshUnreadCount();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            LogUtils.logVerbose(tag, "-----收到透传消息-----");
            // Command messages trigger a full session reload through the presenter, which still
            // needs a login.
            loadData();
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


    /**
     * 固定显示形式：内容  时间
     */
    private SpannableStringBuilder buildTimeSpan(long time, String content) {
        // now is the current time in seconds, parsed from a formatted timestamp. time is in
        // milliseconds and is divided by 1000 to match.
        String str = null;
        long now = StringUtil.parseSeconds(StringUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss")).intValue();
        long timeSec = time / 1000;
        long diff = now - timeSec;
        try {
            // Under 24 hours: more than 60 whole minutes shows hours, zero or negative minutes
            // shows 刚刚, anything else shows minutes. So 5400 s gives 90 minutes and then 1小时前,
            // 1800 s gives 30分钟前, 59 s gives 刚刚, and 3650 s gives 60 minutes, which is not above
            // 60, so 60分钟前. From 86400 s on, days are shown: 200000 s gives 55 hours and then 2天前.
            if (diff / 3600 < 24) {
                if (diff / 60 > 60) {
                    str = (now - timeSec) / 60 / 60 + "小时前";
                } else if (diff / 60 == 0 || diff / 60 < 0) {
                    str = "刚刚";
                } else {
                    str = (now - timeSec) / 60 + "分钟前";
                }
            } else {
                str = diff / 3600 / 24 + "天前";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Content and time are joined by four spaces. The content gets the dark color, and
        // everything from content.length()+1 gets the grey, which is the last three spaces plus
        // the time.
        String mStr = content + "    " + str;
        SpannableStringBuilder mSpannable = new SpannableStringBuilder(mStr);
        mSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d202d")), 0, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#9699a4")), content.length() + 1, mStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return mSpannable;
    }
}
