/*
 * Drives the recovery tab, which shows a list of medicine reminders and a tabbed pager of
 * follow-up records. A More popup opens the follow-up plan and health record web pages. The
 * presenter built in initView fills both through showMedicines and showFollowUps. Follow-ups
 * reload on every resume or unhide and on EventBus refresh messages, while edits from the medicine
 * dialog come back through onSave. Logging out drops the presenter and clears both lists, and a
 * login message builds a new presenter for the new user. One-time guide dialogs are gated by
 * counters stored under "recovery_thr" and "no_doctor".
 */
package com.norridex.patient.module.main.follow;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.GuideDialog;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientFragment;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.Medicine;
import com.norridex.patient.module.account.MyInfo.MyInfoActivity;
import com.norridex.patient.module.addDoctor.AddContactEntryActivity;
import com.norridex.patient.module.follow.FollowWebViewActivity;
import com.norridex.patient.module.medicine.AlarmManagerActivity;
import com.norridex.patient.module.medicine.edit.MedicineEditDialog;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 康复管理模块
 */
public class RecoveryFragment extends BasePatientFragment
        implements View.OnClickListener, RecoveryContract.View, MedicineEditDialog.OnMedicineSavedListener {

    /**
     * Null from a logout message until the next login message, so the resume, unhide and refresh
     * paths check it before loading.
     */
    private RecoveryContract.Presenter presenter;
    private View emptyView;
    private SlidingTabLayout tabLayout;
    private FollowUpPagerAdapter pagerAdapter;
    /**
     * Shared by reference with pagerAdapter, so each change to it is followed by
     * pagerAdapter.notifyDataSetChanged and then a tab refresh.
     */
    private ArrayList<FollowUpFragment> followUpFragments = new ArrayList<>();
    private MedicineAdapter medicineAdapter;
    private RecyclerView medicineList;
    private ImageView rightButton;
    /**
     * Replaced on every showMorePopup call. The two menu handlers dismiss it, and they can only
     * fire once it is set, because their views live in popupView.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated and wired once, then reused by each new popup window.
     */
    private View popupView;
    /**
     * Host activity window; showMorePopup dims it and the popup's dismiss listener restores it.
     */
    private Window window;
    private FrameLayout guideLayout;
    private ScrollView scrollView;
    private ImageView guideImage;
    /**
     * Working copy of the counter stored under "no_doctor"; showFollowUps reads it and writes it
     * back.
     */
    private int noDoctorFlag;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recovery, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and unregistered in onDestroy, so messages
        // arrive even while the fragment is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // The presenter reads the current user once when it is built. initData calls
        // presenter.loadMedicines right away, so this must already have run.
        presenter = new RecoveryPresenter(RecoveryFragment.this, activity);
        window = activity.getWindow();

    }

    @Override
    protected void initData(final View contentView) {
        TextView title = contentView.findViewById(R.id.tv_activity_title);
        title.setText(R.string.tab_follow);
        rightButton = contentView.findViewById(R.id.img_activity_right);
        rightButton.setImageResource(R.drawable.selector_more);
        rightButton.setOnClickListener(this);
        scrollView = contentView.findViewById(R.id.sc_recovery);
        guideLayout = contentView.findViewById(R.id.activity_guide_layout);
        guideLayout.setVisibility(View.GONE);
        guideLayout.setOnClickListener(this);
        guideImage = contentView.findViewById(R.id.img_guide_recovery);
        // 住院
        ViewPager pager = contentView.findViewById(R.id.viewPager);
        // The pager and tab strip start with no pages; showFollowUps fills followUpFragments
        // later.
        pagerAdapter = new FollowUpPagerAdapter(getFragmentManager(), followUpFragments);
        pager.setAdapter(pagerAdapter);
        tabLayout = contentView.findViewById(R.id.tab);
        tabLayout.setViewPager(pager);
        //无医生
        emptyView = contentView.findViewById(R.id.layout_empty);
        contentView.findViewById(R.id.btn_add_doctor).setOnClickListener(this);
        // 服药
        medicineAdapter = new MedicineAdapter(null);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View headerView = inflater.inflate(R.layout.view_header_medicine, null);
        headerView.findViewById(R.id.tv_detail).setOnClickListener(this);
        medicineAdapter.setHeaderView(headerView);
        View footView = inflater.inflate(R.layout.view_footer_medicine, null);
        footView.findViewById(R.id.btn_add).setOnClickListener(this);
        medicineAdapter.setFooterView(footView);
        medicineList = contentView.findViewById(R.id.medicine_list);
        medicineList.setHasFixedSize(true);
        medicineList.setNestedScrollingEnabled(false);
        medicineList.addItemDecoration(new ListDivider(activity, 0));
        medicineList.setLayoutManager(new LinearLayoutManager(activity));
        medicineList.setAdapter(medicineAdapter);
        // Header and footer buttons have their own click listeners above; this listener handles
        // taps and long presses on medicine rows.
        medicineList.addOnItemTouchListener(itemClickListener);
        // Only medicines load here; follow-ups load in onResume, so they are fetched again each
        // time the fragment resumes.
        presenter.loadMedicines();
    }

    // 重新显示时刷新随访数据
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter is null between logout and login, so nothing loads in that gap.
        if (!hidden && presenter != null) {
            presenter.loadFollowUps();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.loadFollowUps();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // A dialog already attached under the class-name tag is shown again as it is. A
                // new one gets no arguments, unlike the edit path in onSimpleItemClick, which
                // passes the medicine and its position.
                MedicineEditDialog fragment1 = (MedicineEditDialog) getFragmentManager().findFragmentByTag(MedicineEditDialog.class.getSimpleName());
                if (fragment1 == null) {
                    fragment1 = new MedicineEditDialog();
                    fragment1.setSaveListener(this);
                }
                fragment1.show(getFragmentManager(), MedicineEditDialog.class.getSimpleName());
                break;

            case R.id.tv_detail:
                openActivity(AlarmManagerActivity.class);
                break;

            case R.id.img_activity_right:
                showMorePopup();
                // The guide shows only while the stored "recovery_thr" counter is 0. The counter
                // is raised to 1 before the dialog opens, so the guide appears once.
                if (MainApplication.getInstance().isLogin()) {
                    int index= com.norridex.lib.commom.util.AppUtils.getFirstRunValue(getActivity(),"recovery_thr");
                    if (index==0&&MainApplication.getInstance().isLogin()){
                        com.norridex.lib.commom.util.AppUtils.setFirstRunValue(getActivity(),"recovery_thr",++index);
                        final GuideDialog thridGuideDialog=new GuideDialog(getActivity(),R.style.song_option_dialog,"recovery_thr");
                        thridGuideDialog.show();
                    }
                }
                break;

            case R.id.menu_follow_plan:
                popupWindow.dismiss();
                // A page count above zero means there is at least one follow-up record. With none,
                // a toast tells the user to add a doctor first, and no page opens.
                if (pagerAdapter.getCount() > 0) {
                    StringBuilder builder = AppUtils.buildH5Url(app.getServerInfo());
                    builder.append("plan_list");

                    Bundle params = new Bundle();
                    params.putString("webViewUrl", builder.toString());
                    openActivity(FollowWebViewActivity.class, params);
                } else
                    ToastUtils.getInstance(activity).showText("请先添加医生", Toast.LENGTH_SHORT);
                break;

            case R.id.menu_health:
                popupWindow.dismiss();
                if (app.getUserInfo().authStatus == 0) { //个人信息未完善，去完善
                    Bundle quickParam = new Bundle();
                    quickParam.putInt("whereFrom", 1);
                    openActivity(MyInfoActivity.class, quickParam);
                } else {
                    StringBuilder builder = AppUtils.buildH5Url(MainApplication.getInstance().getServerInfo());
                    builder.append("health_record");

                    Bundle params = new Bundle();
                    params.putString("webViewUrl", builder.toString());
                    openActivity(FollowWebViewActivity.class, params);
                }
                break;
            case R.id.btn_add_doctor:
                openActivity(AddContactEntryActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 服药提醒列表：长按删除，单击编辑
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemLongClick(final BaseQuickAdapter adapter, View view, final int position) {
            // The medicine is captured when the long press happens, so confirming deletes that
            // row's id.
            final Medicine medicine = (Medicine) adapter.getItem(position);
            final MessageDialog dialog = DialogHelper.newLoadingDialog(getContext());
            dialog.setTitleText("提醒").setContentText("是否删除该服药提醒？")
                    .setCancelButton(R.string.cancel, null)
                    .setOkButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // id identifies the stored reminder; the list is then reloaded.
                            presenter.deleteMedicine(medicine.id, position);
                        }
                    });
            dialog.show();
        }

        @Override
        public void onSimpleItemClick(final BaseQuickAdapter adapter, View view, final int position) {
            final Medicine medicine = (Medicine) adapter.getItem(position);
            // An attached dialog with this tag is reused as it is, without the new medicine or
            // position.
            MedicineEditDialog fragment = (MedicineEditDialog) getFragmentManager().findFragmentByTag(MedicineEditDialog.class.getSimpleName());
            if (fragment == null) {
                Bundle param = new Bundle();
                param.putParcelable("medicine", medicine);
                // The row position travels with the medicine. onSave replaces the row at the
                // position it receives and treats -1 as a new medicine.
                param.putInt("position", position);

                fragment = new MedicineEditDialog();
                fragment.setArguments(param);
                fragment.setSaveListener(RecoveryFragment.this);
            }
            fragment.show(getFragmentManager(), MedicineEditDialog.class.getSimpleName());
        }
    };

    private int[] doctorImages = new int[]{R.mipmap.img_doctor1, R.mipmap.img_doctor2, R.mipmap.img_doctor3,
            R.mipmap.img_doctor4, R.mipmap.img_doctor5};
    private int doctorImageIndex = 0;
    /**
     * 弹出更多
     */
    private void showMorePopup() {
        // The menu view is built once, but a fresh PopupWindow wraps it on every call.
        if (popupView == null) {
            popupView = LayoutInflater.from(activity).inflate(R.layout.view_pop_recovery, null);
            popupView.findViewById(R.id.menu_follow_plan).setOnClickListener(this);
            popupView.findViewById(R.id.menu_health).setOnClickListener(this);
        }

        popupWindow = DialogHelper.createPopupWindow(popupView);
        // Anchored to the window's top end, 8 px in and rightButton.getBottom() * 3 / 2 + 10 px
        // down. For example, a button bottom of 96 gives 96 * 3 / 2 + 10 = 154.
        popupWindow.showAtLocation(rightButton, Gravity.TOP | Gravity.END, 8, rightButton.getBottom() * 3 / 2 + 10);
        // Dismissing restores full alpha and clears the dim flag, which undoes the dimming applied
        // at the end of this method.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setAttributes(lp);
            }
        });

        // 创建背景
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the whole activity window while the popup is open; an alpha of 0.7 leaves it 70%
        // opaque.
        lp.alpha = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    private boolean hasDoctors = false;
    @Override
    public void showMedicines(List<Medicine> medicines) {
        medicineAdapter.setNewData(medicines);
    }

    @Override
    public void showFollowUps(List<FollowUpFragment> fragments) {
        // The counter is read on every call and stored again, one higher, at the end. So the
        // no-doctor guide can appear only on the first call, and only if that call finds no
        // follow-ups. Example: the first call is empty, the counter is 0, the guide shows and 1 is
        // stored; every later call reads at least 1.
        noDoctorFlag= com.norridex.lib.commom.util.AppUtils.getFirstRunValue(getActivity(),"no_doctor");
        // An empty result shows emptyView and removes any pages already in followUpFragments.
        if (fragments.isEmpty()) {
            hasDoctors = false;
            followUpFragments.clear();
            pagerAdapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            if (noDoctorFlag==0&&MainApplication.getInstance().isLogin()){
                final GuideDialog noDoctorGuideDialog=new GuideDialog(getActivity(),R.style.song_option_dialog,"recovery_no_doctor");
                noDoctorGuideDialog.show();
            }
        } else {
            // Emptying and notifying before refilling makes getItemPosition return POSITION_NONE,
            // so the state adapter discards the old pages. Refilling without that step would leave
            // old page fragments in their slots.
            followUpFragments.clear();
            pagerAdapter.notifyDataSetChanged();
            followUpFragments.addAll(fragments);
            pagerAdapter.notifyDataSetChanged();
            // The tab strip is rebuilt only after the adapter holds its final pages.
            tabLayout.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }
        noDoctorFlag++;
        com.norridex.lib.commom.util.AppUtils.setFirstRunValue(getActivity(),"no_doctor",noDoctorFlag);

    }

    @Override
    public void removeMedicine(int position) {
        medicineAdapter.remove(position);
        // Asks for a new layout pass so the list's size follows the removed row.
        medicineList.requestLayout();
    }

    @Override
    public void onSave(Medicine medicine, int position) {
        // -1 marks a new medicine, which is appended at the end. Any other value replaces the row
        // at that index. For example, position 2 removes the third item and inserts the edited one
        // there, so the list length stays the same.
        if (position == -1) {
            medicineAdapter.getData().add(medicine);
            medicineAdapter.notifyDataSetChanged();
        } else {
            List<Medicine> medicines = medicineAdapter.getData();
            medicines.remove(position);
            medicines.add(position, medicine);
            medicineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * EventBus delivers this on the main thread. Messages are matched by their text, and any other
     * text is ignored.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        if ("logoutSuccess".equals(eventMessage.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->退出登录");
            // refresh is called before the presenter is dropped. After that, loads from resume,
            // unhide and refresh messages are skipped until login.
            presenter.refresh();
            presenter = null;
            medicineAdapter.setNewData(null);
            followUpFragments.clear();
            pagerAdapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
        }else if ("loginGetDataSuccess".equals(eventMessage.getMessage())) {
            LogUtils.logVerbose(tag, "onEventMainThread--->登录成功");
            // The presenter binds to a user id when it is built, so a new one is made for the
            // newly logged-in user, and both lists load at once.
            presenter = new RecoveryPresenter(RecoveryFragment.this, activity);
            presenter.loadMedicines();
            presenter.loadFollowUps();
        } else if ("refresh_follow_list".equals(eventMessage.getMessage())) {
            // Refresh messages that arrive while logged out are dropped, because presenter is null
            // then.
            if (presenter != null) {
                presenter.loadFollowUps();
            }
        } else if ("refresh_medicine_list".equals(eventMessage.getMessage())) {
            if (presenter != null) {
                presenter.loadMedicines();
            }
        }
    }
}
