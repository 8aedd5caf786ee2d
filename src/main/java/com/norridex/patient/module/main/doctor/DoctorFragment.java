package com.norridex.patient.module.main.doctor;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.norridex.lib.commom.click.ThrottleClicks;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientFragment;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;
import com.norridex.patient.module.account.LoginActivity;
import com.norridex.patient.module.addDoctor.AddContactEntryActivity;
import com.norridex.patient.module.addDoctor.newDoctor.NewDoctorActivity;
import com.norridex.patient.module.doctorDetail.DoctorDetailActivity;
import com.norridex.patient.module.inquiry.ConsultSubmit.ConsultSubmitActivity;
import com.norridex.patient.module.inquiry.chat.EChatActivity;
import com.norridex.patient.module.inquiry.myConsult.MyConsultActivity;
import com.norridex.patient.utils.ImageLoadUtils;
import com.norridex.patient.utils.LogUtils;
import com.norridex.patient.view.ChatViewHelper;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 医生标签页:我的医生列表、新的医生(未读角标)、我的咨询(未读消息数),从列表向医生发起咨询。
 */
public class DoctorFragment extends BasePatientFragment implements View.OnClickListener, DoctorContract.DoctorView {

    private DoctorContract.DoctorPresenterApi presenter;
    private TextView notLoginText;
    private View contentLayout;
    private TextView newDoctorUnreadText;
    private TextView consultUnreadText;
    private RecyclerView doctorList;
    /**
     * 是否有就诊记录,有才可以发起咨询(与消息页的咨询入口一致)
     */
    private boolean hasConsultRecord = false;

    private BaseQuickAdapter<Doctor, BaseViewHolder> doctorAdapter = new BaseQuickAdapter<Doctor, BaseViewHolder>(R.layout.item_list_doctor) {
        @Override
        protected void convert(BaseViewHolder helper, Doctor item) {
            helper.setText(R.id.tv_name, item.name)
                    .setText(R.id.tv_position, StringUtil.isEmpty(item.position) ? "" : item.position)
                    .setText(R.id.tv_dept, (StringUtil.isEmpty(item.hospitalName) ? "" : item.hospitalName + " ")
                            + (StringUtil.isEmpty(item.deptName) ? "" : item.deptName))
                    .setVisible(R.id.tv_consult, item.serviceIsOpen != null && item.serviceIsOpen == 1)
                    .addOnClickListener(R.id.tv_consult);
            ImageLoadUtils.loadHeadImageWithDefault(mContext, (ImageView) helper.getView(R.id.iv_head),
                    item.headUrl, R.drawable.default_head);
        }
    };

    /**
     * 点击医生进入医生详情,点击"咨询"发起咨询
     */
    private OnItemChildClickListener doctorClickListener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.tv_consult && presenter != null) {
                if (hasConsultRecord) {
                    presenter.loadInquiry(doctorAdapter.getItem(position), Constants.Defaults.initial);
                } else {
                    ToastUtils.getInstance(getActivity()).showText("未匹配到您的就诊记录，暂无权限使用此功能", Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("doctor", doctorAdapter.getItem(position));
            bundle.putBoolean("doctorDetailListDoctor", true);
            openActivity(DoctorDetailActivity.class, bundle);
        }
    };

    /**
     * 收到咨询消息时刷新"我的咨询"的未读数
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    if (presenter != null) {
                        presenter.refreshUnreadCount();
                    }
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        if (presenter != null) {
            presenter.refresh();
            presenter = null;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor, container, false);
    }

    @Override
    protected void initView() {
        // 医生数据在当前用户的数据库中,只有登录后才创建 presenter
        if (app.isLogin() && app.getUserInfo() != null) {
            presenter = new DoctorPresenter(this, activity);
        }
    }

    @Override
    protected void initData(View parent) {
        ((TextView) parent.findViewById(R.id.tv_activity_title)).setText("医生");
        parent.findViewById(R.id.img_activity_left).setVisibility(View.GONE);
        ImageView addImage = parent.findViewById(R.id.img_activity_right);
        addImage.setImageResource(R.drawable.selector_add);
        addImage.setVisibility(View.VISIBLE);
        ThrottleClicks.bind(addImage, this);

        notLoginText = parent.findViewById(R.id.tv_doctor_not_login);
        notLoginText.setOnClickListener(this);
        contentLayout = parent.findViewById(R.id.layout_doctor_content);
        newDoctorUnreadText = parent.findViewById(R.id.tv_new_doctor_unread);
        consultUnreadText = parent.findViewById(R.id.tv_my_consult_unread);
        ThrottleClicks.bind(parent.findViewById(R.id.layout_new_doctor), this);
        ThrottleClicks.bind(parent.findViewById(R.id.layout_my_consult), this);

        doctorList = parent.findViewById(R.id.list_doctor);
        doctorList.setLayoutManager(new LinearLayoutManager(activity));
        doctorList.addItemDecoration(new ListDivider(activity, LinearLayoutManager.HORIZONTAL));
        doctorList.addOnItemTouchListener(doctorClickListener);
        doctorAdapter.setEmptyView(ChatViewHelper.createEmptyView(activity, getString(R.string.no_doctor)));
        doctorList.setAdapter(doctorAdapter);

        loadData();
    }

    /**
     * 按登录状态切换界面,已登录时加载医生列表和两个未读数
     */
    private void loadData() {
        if (presenter == null) {
            notLoginText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            doctorAdapter.setNewData(null);
            setNewDoctorUnread(0);
            setMyConsultUnread(0);
            return;
        }
        notLoginText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        presenter.loadDoctors();
        presenter.loadDoctorCount();
        presenter.refreshUnreadCount();
        presenter.loadPropagandaFlag("" + app.getUserInfo().userId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从新的医生、咨询等界面返回时刷新未读数
        if (isVisible() && presenter != null) {
            presenter.loadDoctorCount();
            presenter.refreshUnreadCount();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        // 未登录时任何点击都先去登录
        if (!app.isLogin()) {
            openActivity(LoginActivity.class);
            return;
        }
        switch (v.getId()) {
            case R.id.img_activity_right: // 添加医生
                openActivity(AddContactEntryActivity.class);
                break;
            case R.id.layout_new_doctor: // 新的医生,进入即视为已读
                if (presenter != null) {
                    presenter.clearData();
                }
                setNewDoctorUnread(0);
                openActivity(NewDoctorActivity.class);
                break;
            case R.id.layout_my_consult:
                openActivity(MyConsultActivity.class);
                break;
            case R.id.tv_doctor_not_login:
                // 已登录但界面尚未刷新
                loadData();
                break;
        }
    }

    @Override
    public void onDoctorsLoaded(List<Doctor> doctors) {
        doctorAdapter.setNewData(doctors);
    }

    @Override
    public void setNewDoctorUnread(int count) {
        showUnread(newDoctorUnreadText, count);
    }

    @Override
    public void setMyConsultUnread(int count) {
        showUnread(consultUnreadText, count);
    }

    private void showUnread(TextView view, int count) {
        if (view == null) {
            return;
        }
        if (count > 0) {
            view.setText(count > 99 ? "99+" : String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void startInquiry(int price, String alert, Doctor doctor) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("doctor", doctor);
        bundle.putInt("price", price);
        bundle.putString(Constants.DataKeys.alertTextKey, alert);
        openActivity(ConsultSubmitActivity.class, bundle);
    }

    @Override
    public void openConsultRecord(String recordId) {
        // 已有进行中的咨询(id 在 desc 中),直接打开该咨询的会话
        if (presenter != null) {
            presenter.loadInquirySession(recordId);
        }
    }

    @Override
    public void openChat(InquirySessionDTO session) {
        ServerInfo serverInfo = app.getServerInfo();
        Bundle bundle = new Bundle();
        bundle.putLong("receiverId", session.drId);
        bundle.putString("receiverName", session.drName);
        bundle.putString("receiverPhoto", serverInfo.getFileAccessHost() + "/" + session.photo);
        bundle.putLong("inquiryId", session.inquiryId);
        bundle.putInt("inquiryStatus", session.status);
        bundle.putString("serviceName", "图文咨询");
        bundle.putString("senderHeadPhoto", serverInfo.getFileAccessHost() + "/" + app.getUserInfo().headUrl);
        openActivity(EChatActivity.class, bundle);
    }

    @Override
    public void setHasConsultRecord(boolean hasRecord) {
        this.hasConsultRecord = hasRecord;
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread.
     */
    public void onEventMainThread(EventMessage event) {
        if ("loginGetDataSuccess".equals(event.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->登录成功");
            if (presenter != null) {
                presenter.refresh();
            }
            presenter = new DoctorPresenter(this, activity);
            loadData();
        } else if ("logoutSuccess".equals(event.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->退出登录");
            if (presenter != null) {
                presenter.refresh();
            }
            presenter = null;
            hasConsultRecord = false;
            loadData();
        } else if (presenter == null) {
            return;
        } else if ("doctorsChanged".equals(event.getMessage()) || "doctorsHeadChanged".equals(event.getMessage())) {
            presenter.loadDoctors();
        } else if ("newDoctorsCountChanged".equals(event.getMessage())) {
            presenter.loadDoctorCount();
        } else if ("serviceMsgCountChanged".equals(event.getMessage())) {
            presenter.refreshUnreadCount();
        }
    }
}
