/*
 * Shows one hospitalization's follow-up state: a previous-visit block, a next-visit block and a
 * questionnaire button, with visibility and labels chosen from the Hospitalization fields.
 * initData chooses which views show and wires their click listeners. It also shows guide dialogs,
 * each at most once, using AppUtils first-run counters keyed by a name. onClick either opens the
 * appointment or inspection activity with a Bundle, or appends a page and query onto an H5 base
 * URL and opens it in FollowWebViewActivity. The hospitalization has to be set through newInstance
 * before the view is built.
 */
package com.norridex.patient.module.main.follow;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.norridex.lib.commom.base.BaseFragment;
import com.norridex.lib.commom.util.AppUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.GuideDialog;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.Hospitalization;
import com.norridex.patient.module.follow.FollowWebViewActivity;
import com.norridex.patient.module.main.follow.appointment.AppointmentActivity;
import com.norridex.patient.module.main.follow.inspection.InspectionActivity;

import java.util.ArrayList;

public class FollowUpFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned only in newInstance and not stored in the fragment arguments, so an instance
     * created through the no-arg constructor, as on system re-creation, has it null.
     */
    private Hospitalization hospitalization;

    public static FollowUpFragment newInstance(Hospitalization hospitalization) {
        FollowUpFragment fragment = new FollowUpFragment();
        fragment.hospitalization = hospitalization;
        return fragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_follow_up, null);
    }

    @Override
    protected void initData(View fragmentView) {
        Hospitalization.Follow last = hospitalization.lastFollow;
        questionView = fragmentView.findViewById(R.id.tv_question);
        fillQuestionView = fragmentView.findViewById(R.id.tv_fill_question);
        questionView.setOnClickListener(this);
        fillQuestionView.setOnClickListener(this);
        // isTemplate 0 with a next follow-up id shows the fill-in label, isTemplate 1 shows the
        // view label, and a missing next follow-up or id hides the button. A null or other
        // isTemplate with an id present leaves the view as laid out. onClick compares this text to
        // choose the page, so labels here and there must match.
        if (hospitalization.isTemplate != null && hospitalization.isTemplate == 0 && hospitalization.nextFollow != null && hospitalization.nextFollow.id != null) {
            fillQuestionView.setVisibility(View.VISIBLE);
            fillQuestionView.setText("填写问卷");
        } else if (hospitalization.isTemplate != null && hospitalization.isTemplate == 1 && hospitalization.nextFollow != null && hospitalization.nextFollow.id != null) {
            fillQuestionView.setVisibility(View.VISIBLE);
            fillQuestionView.setText("查看问卷");
        } else if (hospitalization.nextFollow == null || hospitalization.nextFollow.id == null) {
            fillQuestionView.setVisibility(View.GONE);
        }
        // The history, report and last-suggestion listeners are set only in this branch, so their
        // click handlers, which read lastFollow, are reached only when lastFollow exists.
        if (last != null) {
            fragmentView.findViewById(R.id.layout_last).setVisibility(View.VISIBLE);
            TextView tv_last_date = fragmentView.findViewById(R.id.tv_last_date);
            tv_last_date.setText(last.recordDay);
            questionView.setVisibility(View.VISIBLE);
            TextView tv_last_doctor = fragmentView.findViewById(R.id.tv_last_doctor);
            tv_last_doctor.setText(last.accountName);
            TextView tv_last_suggest = fragmentView.findViewById(R.id.tv_last_suggest);
            tv_last_suggest.setText(StringUtil.valueOrDefault(last.diagnosisResult, "无"));
            tv_last_suggest.setOnClickListener(this);
            TextView tv_last_info = fragmentView.findViewById(R.id.tv_last_info);
            tv_last_info.setText(last.entName + " " + last.deptName);

            fragmentView.findViewById(R.id.tv_follow_history).setOnClickListener(this);
            fragmentView.findViewById(R.id.tv_report).setOnClickListener(this);
        } else {
            // With no earlier visit, the next-date tag is relabeled so the date reads as the
            // current visit.
            TextView tv_next_date_tag = fragmentView.findViewById(R.id.tv_next_date_tag);
            tv_next_date_tag.setText("本次随访日期：");
        }

        Hospitalization.Follow next = hospitalization.nextFollow;
        // The next block stays hidden when there is no next follow-up, unless followUpStatus is 2
        // or followupPlan is 0. Example: next null, status 1, plan 1 returns here.
        if (next == null && hospitalization.followUpStatus != 2 && hospitalization.followupPlan != 0) {
            return;
        }
        fragmentView.findViewById(R.id.layout_next).setVisibility(View.VISIBLE);
        TextView tv_next_date = fragmentView.findViewById(R.id.tv_next_date);
        TextView tv_next_doctor = fragmentView.findViewById(R.id.tv_next_doctor);
        TextView tv_next_outTime = fragmentView.findViewById(R.id.tv_next_outTime);
        TextView tv_alert_tag = fragmentView.findViewById(R.id.tv_alert_tag);
        TextView tv_tips = fragmentView.findViewById(R.id.tv_tips);
        TextView tv_upload_report = fragmentView.findViewById(R.id.tv_upload_report);
        TextView tv_appoint = fragmentView.findViewById(R.id.tv_appoint);
        TextView tv_register = fragmentView.findViewById(R.id.tv_register);
        View layout_inspection = fragmentView.findViewById(R.id.layout_inspection);
        View layout_tips = fragmentView.findViewById(R.id.layout_tips);
        View layout_suggest = fragmentView.findViewById(R.id.layout_suggest);
        // These three listeners are always set once the block shows; the no-next branch below
        // hides the buttons instead.
        tv_upload_report.setOnClickListener(this);
        tv_appoint.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        if (next != null) {
            tv_next_date.setText(next.recordDay);
            tv_next_doctor.setText(next.accountName);
            tv_next_outTime.setText(StringUtil.valueOrDefault(next.outpatientTime, "无"));
            // questionStatus null, 1 and 2 show the register guide; 0 hides all three action
            // buttons and shows the fill guide; 1 also hides upload; 3 hides only register. Each
            // guide reads its counter and, when it is 0, stores 1 and shows the dialog. Example:
            // the first visit with status 2 reads 0, stores 1 and shows the dialog; later visits
            // read 1 and skip it.
            if (next.questionStatus == null) {
                int count = AppUtils.getFirstRunValue(getActivity(), "have_doctor_register");
                if (count == 0) {
                    AppUtils.setFirstRunValue(getActivity(), "have_doctor_register", ++count);
                    GuideDialog guideDialog = new GuideDialog(getActivity(), R.style.song_option_dialog, "have_doctor_register");
                    guideDialog.show();
                }
            } else if (next.questionStatus == 0) {
                tv_upload_report.setVisibility(View.GONE);
                tv_appoint.setVisibility(View.GONE);
                tv_register.setVisibility(View.GONE);
                int count = AppUtils.getFirstRunValue(getActivity(), "have_doctor_fill");
                if (count == 0) {
                    AppUtils.setFirstRunValue(getActivity(), "have_doctor_fill", ++count);
                    GuideDialog guideDialog = new GuideDialog(getActivity(), R.style.song_option_dialog, "have_doctor_fill");
                    guideDialog.show();
                }
            } else if (next.questionStatus == 2) {
                int count = AppUtils.getFirstRunValue(getActivity(), "have_doctor_register");
                if (count == 0) {
                    AppUtils.setFirstRunValue(getActivity(), "have_doctor_register", ++count);
                    GuideDialog guideDialog = new GuideDialog(getActivity(), R.style.song_option_dialog, "have_doctor_register");
                    guideDialog.show();
                }
            } else if (next.questionStatus == 1) {
                tv_upload_report.setVisibility(View.GONE);
                int count = AppUtils.getFirstRunValue(getActivity(), "have_doctor_register");
                if (count == 0) {
                    AppUtils.setFirstRunValue(getActivity(), "have_doctor_register", ++count);
                    GuideDialog guideDialog = new GuideDialog(getActivity(), R.style.song_option_dialog, "have_doctor_register");
                    guideDialog.show();
                }
            } else if (next.questionStatus == 3) {
                tv_register.setVisibility(View.GONE);
            }

            // Status 0 shows the tips text, 1 a tappable inspection block, 2 a tappable suggestion
            // block. Their listeners are set only here, so onClick's nextFollow reads for them
            // always have a next follow-up.
            if (next.inspectionStatus == 0) {
                layout_tips.setVisibility(View.VISIBLE);
                tv_tips.setText(next.tips);
            } else if (next.inspectionStatus == 1) {
                layout_inspection.setVisibility(View.VISIBLE);
                layout_inspection.setOnClickListener(this);
                final TextView tv_inspection_info = fragmentView.findViewById(R.id.tv_inspection_info);
                tv_inspection_info.setText(next.tips);
                // Waits for layout so getLineCount reflects the wrapped text. Multi-line text gets
                // no padding and single-line text gets 8dp top and bottom. The listener removes
                // itself after the first pass so the relayout from setPadding does not run it
                // again.
                tv_inspection_info.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        if (tv_inspection_info.getLineCount() > 1) {
                            tv_inspection_info.setPadding(0, 0, 0, 0);
                        } else {
                            tv_inspection_info.setPadding(0, com.norridex.patient.utils.AppUtils.dipToPx(activity, 8.0F), 0, com.norridex.patient.utils.AppUtils.dipToPx(activity, 8.0F));
                        }
                        tv_inspection_info.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                // The check-item guide appears only when the tips equal this exact fixed text;
                // null tips skip it.
                if (next.tips != null && next.tips.equals("请录入门诊所开的检查单")) {
                    int count = AppUtils.getFirstRunValue(getActivity(), "have_doctor_check_item");
                    if (count == 0) {
                        AppUtils.setFirstRunValue(getActivity(), "have_doctor_check_item", ++count);
                        GuideDialog guideDialog = new GuideDialog(getActivity(), R.style.song_option_dialog, "have_doctor_check_item");
                        guideDialog.show();
                    }
                }
            } else if (next.inspectionStatus == 2) {
                layout_suggest.setVisibility(View.VISIBLE);
                layout_suggest.setOnClickListener(this);
                int count = AppUtils.getFirstRunValue(getActivity(), "have_doctor_advice");
                if (count == 0) {
                    AppUtils.setFirstRunValue(getActivity(), "have_doctor_advice", ++count);
                    GuideDialog guideDialog = new GuideDialog(getActivity(), R.style.song_option_dialog, "have_doctor_advice");
                    guideDialog.show();
                }
            }
        } else {
            // Reaching here with next null means followUpStatus is 2 or followupPlan is 0. Status
            // 2 is checked first, so when both hold the waiting message wins and no plan button
            // appears.
            if(hospitalization.followUpStatus == 2){
                tv_alert_tag.setText("待接受");
                tv_tips.setText("请等待医生接受随访报到");
            }else if(hospitalization.followupPlan == 0){
                String inType = AppUtils.getPressButton(getActivity());
                int count = AppUtils.getFirstRunValue(getActivity(), "have_doctor_plan");
                // The plan guide needs both an unused counter and the stored last-pressed value
                // equal to tab_follow.
                if (count == 0&&inType.equals("tab_follow")) {
                    AppUtils.setFirstRunValue(getActivity(), "have_doctor_plan", ++count);
                    GuideDialog guideDialog = new GuideDialog(getActivity(), R.style.song_option_dialog, "have_doctor_plan");
                    guideDialog.show();
                }
                tv_alert_tag.setText("随访计划");
                tv_tips.setText("请遵医嘱创建随访计划");
                TextView tv_follow_up = fragmentView.findViewById(R.id.tv_follow_up);
                tv_follow_up.setVisibility(View.VISIBLE);
                // The create-plan listener is set only in this branch, where nextFollow is null.
                tv_follow_up.setOnClickListener(this);
            }
            // Placeholder date and hospitalization-level doctor and outpatient time stand in for
            // the missing next follow-up; the action buttons are hidden because they need a
            // nextFollow id.
            tv_next_date.setText("无");
            tv_next_doctor.setText(hospitalization.accountName);
            tv_next_outTime.setText(StringUtil.valueOrDefault(hospitalization.outpatientTime, "无"));
            tv_alert_tag.setVisibility(View.VISIBLE);
            layout_tips.setVisibility(View.VISIBLE);
            tv_upload_report.setVisibility(View.GONE);
            tv_appoint.setVisibility(View.GONE);
            tv_register.setVisibility(View.GONE);
        }
    }

    TextView questionView;
    TextView fillQuestionView;

    public String getFirstDiagnosis() {
        // Falls back to a default label through valueOrDefault when firstDiagnosis is not set.
        return StringUtil.valueOrDefault(hospitalization.firstDiagnosis, "无");
    }

    @Override
    public void onClick(View view) {
        StringBuilder sb;
        // The three native targets return before any URL is built. Every other id that initData
        // registers matches a switch case below, each of which drops repeated taps via
        // isDoubleClick.
        if (view.getId() == R.id.tv_appoint) {
            Bundle bundle = new Bundle();
            // Type 2 for appoint and type 1 for register tell AppointmentActivity which entry was
            // used. Both unbox nextFollow.id, so it must be non-null.
            bundle.putInt("type", 2);
            bundle.putLong("followupId", hospitalization.nextFollow.id);
            openActivity(AppointmentActivity.class, bundle);
            return;
        } else if (view.getId() == R.id.tv_register) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putLong("followupId", hospitalization.nextFollow.id);
            openActivity(AppointmentActivity.class, bundle);
            return;
        } else if (view.getId() == R.id.layout_inspection) {
            Bundle bundle = new Bundle();
            bundle.putLong("followupId", hospitalization.nextFollow.id);
            // The cast needs inspectionsList to actually be an ArrayList of Parcelable items, or
            // it throws ClassCastException.
            bundle.putParcelableArrayList("inspectionList", (ArrayList<? extends Parcelable>) hospitalization.nextFollow.inspectionsList);
            openActivity(InspectionActivity.class, bundle);
            return;
        }
        // Each case appends a page name and query string onto this base builder.
        sb = com.norridex.patient.utils.AppUtils.buildH5Url(MainApplication.getInstance().getServerInfo());
        switch (view.getId()) {
            case R.id.tv_follow_up:
                if (com.norridex.patient.utils.AppUtils.isDoubleClick()) {
                    return;
                }
                // Example: relation 5, hospitalization 7, doctor 9 gives
                // new_flup?rid=5&hosId=7&did=9 after the base.
                sb.append("new_flup").append("?rid=").append(hospitalization.followupRelationId)
                        .append("&hosId=").append(hospitalization.id).append("&did=").append(hospitalization.drId);
                break;
            case R.id.tv_question:
                if (com.norridex.patient.utils.AppUtils.isDoubleClick()) {
                    return;
                }
                sb.append("flup_detail").append("?id=")
                        .append(hospitalization.lastFollow.id).append("&type=1")
                        .append("&hosId=").append(hospitalization.id).append("&ishis=1")
                        .append("&pid=").append(hospitalization.patientId);
                break;
            case R.id.tv_fill_question:
                if (com.norridex.patient.utils.AppUtils.isDoubleClick()) {
                    return;
                }
                // The label set in initData decides the page. The fill-in label opens the feedback
                // page with the logged-in user's id as pid; otherwise the detail page opens with
                // the patient id.
                if (fillQuestionView.getText().equals("填写问卷")) {
                    sb.append("flup_feedback").append("?id=")
                            .append(hospitalization.nextFollow.id)
                            .append("&hosId=").append(hospitalization.id)
                            .append("&pid=").append(MainApplication.getInstance().getUserInfo().userId);
                } else {
                    sb.append("flup_detail").append("?id=")
                            .append(hospitalization.nextFollow.id).append("&type=1")
                            .append("&hosId=").append(hospitalization.id).append("&ishis=1")
                            .append("&pid=").append(hospitalization.patientId);
                }
                break;
            case R.id.tv_follow_history:
                if (com.norridex.patient.utils.AppUtils.isDoubleClick()) {
                    return;
                }
                sb.append("flup_history").append("?id=")
                        .append(hospitalization.followupRelationId).append("&hosId=").append(hospitalization.id)
                        .append("&pid=").append(hospitalization.patientId);
                break;
            case R.id.tv_report:
                if (com.norridex.patient.utils.AppUtils.isDoubleClick()) {
                    return;
                }
                // Same detail page as the question button but with type=2 and no hosId.
                sb.append("flup_detail").append("?id=")
                        .append(hospitalization.lastFollow.id).append("&type=2")
                        .append("&pid=").append(hospitalization.patientId);
                break;
            case R.id.layout_suggest:
                if (com.norridex.patient.utils.AppUtils.isDoubleClick()) {
                    return;
                }
                // doctor_feedback uses type=1 with the next follow-up id here and type=0 with the
                // last follow-up id for the last suggestion.
                sb.append("doctor_feedback").append("?id=")
                        .append(hospitalization.nextFollow.id).append("&type=1");
                break;
            case R.id.tv_last_suggest:
                if (com.norridex.patient.utils.AppUtils.isDoubleClick()) {
                    return;
                }
                sb.append("doctor_feedback").append("?id=")
                        .append(hospitalization.lastFollow.id).append("&type=0");
                break;
            case R.id.tv_upload_report:
                if (com.norridex.patient.utils.AppUtils.isDoubleClick()) {
                    return;
                }
                sb.append("report_commit").append("?id=")
                        .append(hospitalization.nextFollow.id);
                break;
        }
        Bundle bundle = new Bundle();
        // Every switch case that does not return ends here, passing the built URL under the
        // webViewUrl key.
        bundle.putString("webViewUrl", sb.toString());
        openActivity(FollowWebViewActivity.class, bundle);
    }
}
