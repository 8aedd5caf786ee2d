package com.norridex.patient.module.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.norridex.lib.commom.callback.RequestCallback;
import com.norridex.lib.commom.model2.Callback;
import com.norridex.lib.commom.model2.Session;
import com.norridex.lib.commom.util.AppUtils;
import com.norridex.lib.commom.view.BadgeView;
import com.norridex.lib.commom.view.GuideDialog;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.module.account.LoginActivity;
import com.norridex.patient.module.main.doctor.DoctorFragment;
import com.norridex.patient.module.main.follow.RecoveryFragment;
import com.norridex.patient.module.main.me.MeFragment;
import com.norridex.patient.module.main.msg.MsgFragment;
import com.norridex.patient.network.httpresult.HttpLoginResult;
import com.norridex.patient.receiver.NetworkChangeCallback;
import com.norridex.patient.receiver.NetworkStatusReceiver;
import com.norridex.patient.utils.LogUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Hosts the four bottom tabs and their unread badges. Also listens for chat messages and network
 * changes while it exists.
 */
public class MainActivity extends BasePatientBackActivity implements View.OnClickListener, MainContract.View {

    private FragmentManager fragmentManager;
    /**
     * Every fragment added by showFragment, so hideFragments can hide all of them before one is
     * shown.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private UserInfo userInfo;
    // 底部导航栏的四个按钮
    private View messageTab;
    private View doctorTab;
    private View followTab;
    private View meTab;
    // 当前切换的tab
    private int currentTabId;
    // 底部标签的图标
    private List<RadioButton> tabButtons = new ArrayList<>();
    private BadgeView doctorBadge;
    private BadgeView messageBadge;
    private MainPresenter messageCounter;
    private NetworkStatusReceiver networkReceiver;
    private NetworkChangeCallback networkCallback;
    private NotificationManager notificationManager;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switchTab(v.getId());
            // The guide dialog appears at most once: the "linker" value goes from 0 to 1 before
            // the dialog is shown. It is only shown when logged in and after the tab has switched.
            if (MainApplication.getInstance().isLogin() && v.getId() == R.id.tab_doctor) {
                int isFirstClick = AppUtils.getFirstRunValue(getApplicationContext(), "linker");
                if (isFirstClick == 0) {
                    AppUtils.setFirstRunValue(getApplicationContext(), "linker", ++isFirstClick);
                    GuideDialog dialog = new GuideDialog(MainActivity.this, R.style.song_option_dialog, "linker");
                    dialog.show();
                }
            }
        }
    };

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // The EaseUI notifier runs on the io thread. The badge update then moves to the main
            // thread because it touches views.
            Observable.just(1).subscribeOn(Schedulers.io()).doOnNext(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    notifyEaseUI(integer);
                }

                public void notifyEaseUI(Integer integer) {
                    EaseUI.getInstance().getNotifier().onNewMesg(messages);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    onMainThreadReceived(integer);
                }

                public void onMainThreadReceived(Integer integer) {
                    updateDoctorBadge();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            LogUtils.logVerbose(tag, "-----收到透传消息-----");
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy.
        EventBus.getDefault().register(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same SDK check in onDestroy picks which of the two to unregister, so both checks
        // must stay in step.
        if (Build.VERSION.SDK_INT < 24) {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkStatusReceiver();
            registerReceiver(networkReceiver, filter);
        } else {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            networkCallback = new NetworkChangeCallback();
            mConnectivityManager.requestNetwork(new NetworkRequest.Builder().build(), networkCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        if (Build.VERSION.SDK_INT < 24)
            unregisterReceiver(networkReceiver);
        else {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            mConnectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    /**
     * Skips super, so no fragment or view state is saved. On re-creation, findFragmentByTag finds
     * nothing and tabs are built fresh through switchTab.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void initView() {
        // A non-null userInfo means logged in. Only then are the counter created and a fast login
        // attempted.
        userInfo = app.getUserInfo();
        // 已登录时初始化角标数据并快速登录
        if (userInfo != null) {
            messageCounter = new MainPresenter(this);
            UserApiManager.fastLogin(new RequestCallback() {

                @Override
                public void onSuccess(Object object) {
                    UserApiManager.getMsgServerInfo(false, null);
                    // Subscribers must match this event string exactly.
                    EventBus.getDefault().post(new EventMessage("FAST_LOST_SUCCESS"));
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savededInstanceState) {
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_main);
        setSwipeEnabled(false);

        fragmentManager = getSupportFragmentManager();

        messageTab = findViewById(R.id.tab_message);
        doctorTab = findViewById(R.id.tab_doctor);
        followTab = findViewById(R.id.tab_follow);
        meTab = findViewById(R.id.tab_me);

        messageTab.setOnClickListener(tabClickListener);
        doctorTab.setOnClickListener(tabClickListener);
        followTab.setOnClickListener(tabClickListener);
        meTab.setOnClickListener(tabClickListener);

        RadioButton btn_message = findViewById(R.id.btn_message);
        RadioButton btn_doctor = findViewById(R.id.btn_doctor);
        RadioButton btn_follow = findViewById(R.id.btn_follow);
        RadioButton btn_me = findViewById(R.id.btn_me);

        tabButtons.add(btn_message);
        tabButtons.add(btn_doctor);
        tabButtons.add(btn_follow);
        tabButtons.add(btn_me);

        // Both badge updates do nothing while messageCounter is null, i.e. when logged out.
        updateDoctorBadge();

        updateMessageBadge();

        switchTab(R.id.tab_message);
    }

    /**
     * Creates the badge on the first call that has a counter; later calls only change the count.
     */
    private void updateDoctorBadge() {
        if (messageCounter != null) {
            int unreadCount = messageCounter.getUnreadCount();
            if (doctorBadge == null)
                doctorBadge = createBadge(doctorTab, unreadCount);
            else {
                doctorBadge.setBadgeCount(unreadCount);
            }
        }
    }

    private void updateMessageBadge() {
        if (messageCounter != null) {
            int unreadCount = messageCounter.getNotificationCount();
            if (messageBadge == null) {
                messageBadge = createBadge(messageTab, unreadCount);
            } else {
                messageBadge.setBadgeCount(unreadCount);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens login only when logged out; otherwise a click does nothing.
        if (!app.isLogin()) {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * By the EventBus naming rule this runs on a background thread.
     */
    public void onEventBackgroundThread(Callback<Session> event) {
        UserApiManager.fastLoginWithSession(event);
    }

    /**
     * 切换tab
     */
    private void switchTab(int toTabId) {
        // Tapping the current tab again does nothing.
        if (toTabId != currentTabId) {
            switch (toTabId) {
                case R.id.tab_message:
                    updateTabButtons(R.id.btn_message);
                    AppUtils.setPressButton(getApplicationContext(), "tab_message");
                    showFragment(MsgFragment.class.getName());
                    break;
                case R.id.tab_doctor:
                    updateTabButtons(R.id.btn_doctor);
                    AppUtils.setPressButton(getApplicationContext(), "tab_doctor");
                    showFragment(DoctorFragment.class.getName());
                    break;
                case R.id.tab_follow:
                    // The follow tab requires login. It returns before currentTabId changes, so
                    // the previous tab stays selected and the tab can be tried again.
                    if (userInfo == null) {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.setContentText("请先登录").setTitleText("提示").setCancelButton(R.string.cancel, null)
                                .setOkButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openActivity(LoginActivity.class);
                                    }
                                });
                        dialog.show();
                        return;
                    }
                    AppUtils.setPressButton(getApplicationContext(), "tab_follow");
                    updateTabButtons(R.id.btn_follow);
                    showFragment(RecoveryFragment.class.getName());
                    break;
                case R.id.tab_me:
                    AppUtils.setPressButton(getApplicationContext(), "tab_me");
                    updateTabButtons(R.id.btn_me);
                    showFragment(MeFragment.class.getName());
                    break;
                default:
                    // do nothing
                    break;
            }
            currentTabId = toTabId;
        }
    }

    /**
     * 选中所点击的按钮
     */
    private void updateTabButtons(int checkBtnId) {
        for (RadioButton button : tabButtons) {
            if (button.getId() == checkBtnId) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }
    }

    /**
     * fragment切换
     */
    private Fragment showFragment(String className) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // The tag is the class name, so each fragment class has at most one instance.
        Fragment fragment = fragmentManager.findFragmentByTag(className);
        LogUtils.logVerbose(tag, "changeFragment--->fragment = " + fragment);
        if (fragment == null) {
            fragment = createFragment(className);
            LogUtils.logVerbose(tag, "new fragment = " + fragment);
            transaction.add(R.id.layout_content, fragment, className);
            fragments.add(fragment);
        } else {
            transaction.show(fragment);
        }
        // commit only schedules the transaction; it is applied later on the main thread.
        transaction.commit();
        return fragment;
    }

    /**
     * 将fragment 列表中的fragment 全部隐藏
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragments != null) {
            int size = fragments.size();
            for (int i = 0; i < size; i++) {
                transaction.hide(fragments.get(i));
            }
        }
    }

    /**
     * 实例化 fragment
     *
     * @param className fragment 名
     */
    private Fragment createFragment(String className) {
        // Returns null if the class cannot be loaded or instantiated. newInstance needs an
        // accessible no-argument constructor.
        Fragment fragment = null;
        try {
            Class<?> clazz = Class.forName(className);
            fragment = (Fragment) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            LogUtils.logError(tag, "没有此类:" + className);
        } catch (InstantiationException e) {
            LogUtils.logError(tag, "实例化类:" + className + " 出错:" + e);
        } catch (IllegalAccessException e) {
            LogUtils.logError(tag, "实例化类:" + className + " 出错:" + e);
        }
        return fragment;
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.alert_tips_loading));
    }

    @Override
    public void goToMain() {
        dismissLoading();
    }

    @Override
    public void onLoginFailed() {
        dismissLoading();
        showToast(R.string.error_loading_failure, Toast.LENGTH_SHORT);
        openActivity(LoginActivity.class);
    }

    private BadgeView createBadge(View target, int count) {
        BadgeView badgeView = BadgeView.attachUnreadCount(target, count);
        badgeView.setBadgeMargin(0, 4, 22, 0);
        return badgeView;
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing the activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state can change while other screens are shown, so the user is read again here.
        userInfo = app.getUserInfo();
        EaseUI.getInstance().getNotifier().reset();
        // Clears this app's notifications and resets the EaseUI notifier each time the screen is
        // visible.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // changeTab codes: 101 message, 102 doctor, 103 follow, 104 me. Any other value, including
        // a missing extra, is ignored. The follow tab is still gated by login.
        int flag = intent.getIntExtra("changeTab", 0);
        if (flag == 101) {
            switchTab(R.id.tab_message);
        } else if (flag == 102) {
            switchTab(R.id.tab_doctor);
        } else if (flag == 103) {
            switchTab(R.id.tab_follow);
        } else if (flag == 104) {
            switchTab(R.id.tab_me);
        }
    }

    /**
     * By the EventBus naming rule this runs on the main thread.
     */
    public void onEventMainThread(EventMessage msg) {
        if ("loginHttpSuccess".equals(msg.getMessage())) {
            HttpLoginResult resultInfo = (HttpLoginResult) msg.getData();
            // Each login result replaces the counter with a new presenter.
            messageCounter = new MainPresenter(this);
            messageCounter.onLoginResult(resultInfo);
        }
        // Not chained to the check above, so every event is also tested against this chain.
        if ("logoutSuccess".equals(msg.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->退出登录");
            if (doctorBadge != null) {
                doctorBadge.setBadgeCount(0);
            }
            if (messageBadge != null) {
                messageBadge.setBadgeCount(0);
            }
            // With the counter gone, later badge updates do nothing until the next login.
            messageCounter = null;
            userInfo = null;
        } else if ("loginGetDataSuccess".equals(msg.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->登录成功");
            // Re-reads the user and refreshes both badges once login data has arrived.
            userInfo = app.getUserInfo();
            updateMessageBadge();
            updateDoctorBadge();
        } else if ("newDoctorsCountChanged".equals(msg.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->新的医生未读数有改变");
            updateDoctorBadge();
        } else if ("systemNotificationCountChanged".equals(msg.getMessage())) {
            updateMessageBadge();
        } else if ("serviceMsgCountChanged".equals(msg.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->服务消息数变化");
            updateMessageBadge();
            updateDoctorBadge();
        } else if ("systemPushMsg".equals(msg.getMessage())) {

        }
    }
}
