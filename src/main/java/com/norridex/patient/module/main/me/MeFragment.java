/*
 * Shows the personal tab: a header with the user's name, id, avatar and balance, plus rows that
 * open other screens. Login state is read from the application in initView and then updated by
 * EventBus messages, which create or drop the MePresenterImpl and redraw the header through
 * refreshView. The presenter calls back into the MeView methods with the balance, the print order
 * list and the new avatar. While logged out, every click opens the login screen. refreshView,
 * called from initData, needs the presenter that initView creates for a logged-in user.
 */
package com.norridex.patient.module.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.lib.commom.click.ThrottleClicks;
import com.norridex.lib.commom.util.MoneyFormatter;
import com.norridex.lib.commom.util.ThumbnailPaths;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientFragment;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.inquiry.AccountDTO;
import com.norridex.patient.model.dto.print.PrintOrderList;
import com.norridex.patient.module.account.LoginActivity;
import com.norridex.patient.module.account.MyInfo.MyInfoActivity;
import com.norridex.patient.module.account.balance.AccountBalanceActivity;
import com.norridex.patient.module.account.intro.MyIntroActivity;
import com.norridex.patient.module.account.myCollection.MyCollectionActivity;
import com.norridex.patient.module.doctorDetail.setting.ComplaintActivity;
import com.norridex.patient.module.follow.FollowWebViewActivity;
import com.norridex.patient.module.inquiry.consultRecord.ConsultRecordActivity;
import com.norridex.patient.module.printerCase.enter.PrintEnterActivity;
import com.norridex.patient.module.printerCase.exception.ExceptionActivity;
import com.norridex.patient.module.qrCode.QRCodeActivity;
import com.norridex.patient.module.setting.setMain.SettingActivity;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.ImageLoadUtils;
import com.norridex.patient.utils.LogUtils;
import com.norridex.shop.module.main.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MeFragment extends BasePatientFragment implements View.OnClickListener, MeContract.MeView {

    /**
     * Header views filled by refreshView; noticeText shows either the complete-profile prompt or
     * the go-to-login prompt.
     */
    private TextView notLoginText, nameText, huiNoText, balanceText, noticeText;
    private ImageView headImageView;
    /**
     * Cached login state, set in initView and by the login and logout events, and checked first in
     * onClick.
     */
    private boolean loggedIn;
    /**
     * The same UserInfo instance is handed to the presenter, so avatar changes made there are
     * visible here.
     */
    private UserInfo userInfo;
    /**
     * Last balance from showBalance; it stays null until the first balance result arrives and is
     * passed unchanged to the balance screen.
     */
    private AccountDTO account;
    /**
     * Request code matched in onActivityResult for the picture result.
     */
    public final int pictureRequestCode = 2;
    /**
     * Null while logged out; created on login and set to null on logout.
     */
    private MePresenterImpl presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy, so both span the fragment's lifetime rather than
        // its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        return view;
    }

    @Override
    protected void initView() {
        // Only a logged-in user gets a presenter, and refreshView's logged-in branch relies on it
        // to call refreshAccount.
        loggedIn = app.isLogin();
        if (loggedIn) {
            userInfo = app.getUserInfo();
            this.presenter = new MePresenterImpl(this, getActivity(), userInfo);
        }
    }

    @Override
    protected void initData(View view) {
        //标题栏
        TextView title = view.findViewById(R.id.tv_activity_title);
        title.setText(R.string.tab_me);
        ImageView img_qrcode = view.findViewById(R.id.img_activity_right);
        img_qrcode.setImageResource(R.mipmap.icon_qrcode);
        // Registers this fragment as the listener, so taps end up in onClick.
        ThrottleClicks.bind(img_qrcode, this);
        //信息栏
        notLoginText = view.findViewById(R.id.tv_me_not_login);
        noticeText = view.findViewById(R.id.tv_notice);
        ThrottleClicks.bind(noticeText, this);
        ThrottleClicks.bind(view.findViewById(R.id.layout_info), this);
        headImageView = view.findViewById(R.id.iv_head);
        nameText = view.findViewById(R.id.tv_name);
        huiNoText = view.findViewById(R.id.tv_hui_no);
        balanceText = view.findViewById(R.id.accountbalance_text);
        ThrottleClicks.bind(headImageView, this);
        // Runs only after every header view is found, because refreshView writes to all of them.
        refreshView();

        ThrottleClicks.bind(view.findViewById(R.id.img_activity_right), this);
        //健康档案
        ThrottleClicks.bind(view.findViewById(R.id.layout_health), this);
        //意见反馈
        ThrottleClicks.bind(view.findViewById(R.id.layout_feedback), this);
        //设置
        ThrottleClicks.bind(view.findViewById(R.id.layout_setting), this);
        //医院商城
        ThrottleClicks.bind(view.findViewById(R.id.layout_shop), this);
        //问诊记录
        ThrottleClicks.bind(view.findViewById(R.id.layout_record), this);
        //账户余额
        ThrottleClicks.bind(view.findViewById(R.id.layout_accountbalance), this);
        //我的收藏
        ThrottleClicks.bind(view.findViewById(R.id.layout_collect), this);
        //推广赚钱
        ThrottleClicks.bind(view.findViewById(R.id.layout_introduct), this);
        //院外打印
        ThrottleClicks.bind(view.findViewById(R.id.layout_print), this);
    }

    /**
     * Redraws the header from loggedIn and userInfo. When logged in, it shows the name and id,
     * loads the avatar thumbnail, starts a balance fetch, and shows the complete-profile notice
     * only when authStatus is 0. When logged out, it hides the name, id and balance, shows the
     * default avatar and shows the login prompt.
     */
    private void refreshView() {
        if (loggedIn) {
            // authStatus 0 is also checked in onClick, where it sends the print and health record
            // entries to MyInfoActivity instead.
            if (userInfo.authStatus == 0) {
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText("完善资料");
            } else {
                noticeText.setVisibility(View.GONE);
            }
            notLoginText.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            huiNoText.setVisibility(View.VISIBLE);
            nameText.setText(userInfo.name);
            huiNoText.setText(getString(R.string.norridex_id_p, userInfo.userId));

            // Loads the thumbnail form of headUrl, with default_photo_circle as the placeholder.
            ImageLoadUtils.loadHeadImage(activity, headImageView, ThumbnailPaths.getThumbnailUrl(userInfo.headUrl), R.drawable.default_photo_circle, true);

            // The balance arrives later through showBalance, so balanceText is made visible now
            // and keeps its previous text until then.
            presenter.refreshAccount();
            balanceText.setVisibility(View.VISIBLE);
        } else {
            notLoginText.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText("去登录");
            nameText.setVisibility(View.GONE);
            huiNoText.setVisibility(View.GONE);
            // Replaces any loaded avatar, so the logged-out header shows no previous user's
            // picture.
            headImageView.setImageResource(R.drawable.default_photo_circle);
            balanceText.setVisibility(View.GONE);
        }
    }


    /**
     * 隐藏该fragemt会被触发
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // presenter is null while logged out, so the balance is reloaded only when the tab becomes
        // visible again for a logged-in user.
        if (!hidden && presenter != null) {
            presenter.refreshAccount();
        }
    }

    /**
     * Under greenrobot EventBus naming, onEventMainThread is delivered on the main thread, so
     * views can be changed directly; the message string picks the action.
     */
    public void onEventMainThread(EventMessage event) {
        // 退出登录
        if ("logoutSuccess".equals(event.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->退出登录");
            // The presenter is released before it is set to null, and refreshView then runs with
            // loggedIn false, so it never touches the presenter.
            loggedIn = false;
            if(presenter!=null) {
                presenter.refresh();
            }
            presenter = null;
            refreshView();
        } else if ("loginGetDataSuccess".equals(event.getMessage())) {
            // Re-reads the user and builds a fresh presenter before refreshView, whose logged-in
            // branch calls presenter.refreshAccount.
            loggedIn = true;
            userInfo = app.getUserInfo();
            this.presenter = new MePresenterImpl(this, getActivity(), userInfo);
            refreshView();
        } else if ("personInfoChange".equals(event.getMessage())) {
            // Redraws from the current userInfo reference; no new user object is read here.
            refreshView();
        } else if ("account_update".equals(event.getMessage())) {
            // Reloads only the balance, which reaches the header through showBalance.
            presenter.refreshAccount();
        }
    }


    @Override
    public void onClick(View v) {
        // While logged out, any tapped view opens LoginActivity; otherwise the view id picks the
        // target.
        if (!loggedIn) {
            openActivity(LoginActivity.class);
        } else {
            switch (v.getId()) {
                case R.id.img_activity_right:
                    openActivity(QRCodeActivity.class);
                    break;
                case R.id.iv_head:
                    openActivity(MyInfoActivity.class);
                    break;
                case R.id.tv_notice:
                    if (loggedIn) {
                        Bundle bundle = new Bundle();
                        // whereFrom 1 is the extra passed to MyInfoActivity on every path here
                        // that asks the user to complete the profile first.
                        bundle.putInt("whereFrom", 1);
                        openActivity(MyInfoActivity.class, bundle);
                    } else {
                        openActivity(LoginActivity.class);
                    }
                    break;
                case R.id.layout_info://个人信息布局
                    openActivity(MyInfoActivity.class);
                    break;
                case R.id.layout_accountbalance://账户余额
                    Bundle bindBundle = new Bundle();
                    // account is whatever showBalance last stored and may still be null if no
                    // balance response has arrived yet.
                    bindBundle.putParcelable("account", account);
                    openActivity(AccountBalanceActivity.class, bindBundle);
                    break;
                case R.id.layout_print://院外打印
                    // Users with authStatus 0 go to the profile screen; otherwise a print-order
                    // lookup starts, and showPrintOrders picks the next screen from its result.
                    if (userInfo.authStatus == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("whereFrom", 1);
                        openActivity(MyInfoActivity.class, bundle);
                    } else {
                        presenter.loadPrintOrders(false);
                    }
                    break;
                case R.id.layout_shop://医院商城
                    // Passes the mall address, file host and current user id as extras to the shop
                    // module's MainActivity.
                    ServerInfo serverInfo = app.getServerInfo();
                    Bundle bundle = new Bundle();
                    bundle.putString("mall_url", serverInfo.mallUrl);
                    bundle.putString("mall_file_url", serverInfo.getFileAccessHost());
                    bundle.putLong("auth_user_id", app.getUserInfo().userId);
                    openActivity(MainActivity.class, bundle);
                    break;
                case R.id.layout_record://问诊记录
                    openActivity(ConsultRecordActivity.class);
                    break;
                case R.id.layout_introduct://推广赚钱
                    openActivity(MyIntroActivity.class);
                    break;
                case R.id.layout_collect://我的收藏
                    openActivity(MyCollectionActivity.class);
                    break;
                case R.id.layout_health://健康档案
                    if (userInfo.authStatus == 0) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("whereFrom", 1);
                        openActivity(MyInfoActivity.class, bundle1);
                    } else {
                        // The health record page address is the base from AppUtils.buildH5Url with
                        // health_record appended.
                        StringBuilder h5Url = AppUtils.buildH5Url(MainApplication.getInstance().getServerInfo());
                        h5Url.append("health_record");
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("webViewUrl", h5Url.toString());
                        openActivity(FollowWebViewActivity.class, bundle1);
                    }
                    break;
                case R.id.layout_feedback://意见反馈
                    // Started with a plain Intent instead of openActivity, so the ENTER_FLAG
                    // string extra can be set.
                    Intent intent = new Intent(getActivity(), ComplaintActivity.class);
                    intent.putExtra("ENTER_FLAG", "meFrag");
                    startActivity(intent);
                    break;
                case R.id.layout_setting://设置
                    openActivity(SettingActivity.class);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with result code 200 is handled; the chosen file path comes in
        // the picturePath extra and the presenter uploads it.
        if (requestCode == pictureRequestCode && resultCode == 200) {
            String tempPicPath = data.getStringExtra("picturePath");
            presenter.uploadHeadImage(tempPicPath);
        }
    }

    @Override
    public void showHeadUrl(String headUrl) {
        // Reads userInfo.headUrl rather than the argument; saveHeadUrl has already set that field
        // on the shared UserInfo object to the same uploaded path.
        ImageLoadUtils.loadHeadImage(getActivity(), headImageView, ThumbnailPaths.getThumbnailUrl(userInfo.headUrl), R.drawable.default_photo_circle, true);
    }

    @Override
    public void showPrintOrders(List<PrintOrderList> printActivities) {
        // A non-empty list opens the print entry screen; a null or empty list opens
        // ExceptionActivity.
        if (printActivities != null && printActivities.size() > 0) {
            openActivity(PrintEnterActivity.class);
        } else {
            openActivity(ExceptionActivity.class);
        }
    }

    @Override
    public void showBalance(AccountDTO account) {
        // Stores the DTO for the balance screen, then shows the currency symbol followed by the
        // formatted balance.
        this.account = account;
        balanceText.setText(getString(R.string.symbol) + MoneyFormatter.format(account.balance));
    }
}
