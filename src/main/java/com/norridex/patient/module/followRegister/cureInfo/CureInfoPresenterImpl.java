/*
 * Backs the visit-information screen by showing a date picker and submitting the entered visit
 * details. The picker limits choices to the last twenty years and writes the picked day into the
 * TextView it is given. Submission runs HospitalManager.applyCopyCaseHistory on an IO thread and
 * handles the result on the main thread. On status 1 it marks the doctor, saves it through a
 * DoctorDao bound to the current user, and tells the view to navigate on. Any other status shows
 * the server's desc as a toast.
 */
package com.norridex.patient.module.followRegister.cureInfo;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.component.datepicker.TimePickerDialog;
import com.norridex.component.datepicker.data.Type;
import com.norridex.component.datepicker.listener.OnDateSetListener;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.Doctor;

import java.util.Calendar;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CureInfoPresenterImpl implements CureInfoContract.CureInfoPresenter {

    private static final String TAG = CureInfoPresenterImpl.class.getName();

    private CureInfoContract.CureInfoView view;
    private Context context;

    private DoctorDao doctorDao;

    public CureInfoPresenterImpl(CureInfoContract.CureInfoView view) {
        this.view = view;
        // The view is cast to Context here and to FragmentActivity in showDatePicker, so only an
        // activity implementing the view can be passed in.
        this.context = (Context) view;

        MainApplication application = MainApplication.getInstance();
        // userId is read from the application's user info at construction, so that info has to be
        // set before this screen opens; the DAO is scoped to that user.
        doctorDao = new DoctorDao(context, application.getUserInfo().userId);

    }

    /**
     * 选择门诊/住院时间,20年以前的时间不可选
     *
     * @param tv_date
     */
    @Override
    public void showDatePicker(final TextView tv_date) {


        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Only the year field drops by 20, so month and day stay the same: the earliest selectable
        // day is today's calendar day twenty years back.
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 20);
        Date minDate = cal.getTime();

        String checkedDate = tv_date.getText().toString();
        Long selectedDate;
        // With no date yet the picker opens on today; otherwise it parses the shown text with the
        // same pattern the callback writes, so a previous choice reopens where it was.
        if (StringUtil.isEmpty(checkedDate)) {
            selectedDate = System.currentTimeMillis();
        } else {
            selectedDate = StringUtil.dateToMillis(checkedDate, "yyyy-MM-dd");
        }
        TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCurrentMillis(selectedDate)
                .setThemeColor(context.getResources().getColor(R.color.main_blue))
                .setMinMillis(minDate.getTime())//最小可选日期
                .setSelectedTextColor(context.getResources().getColor(R.color.colorPrimary))
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog dialog, long millseconds) {
                        String typeStr = StringUtil.formatDate(millseconds, "yyyy-MM-dd");
                        tv_date.setText(typeStr);//显示选择的日期
                    }
                }).build();
        // The dialog needs the activity's support FragmentManager, which is why context has to be
        // a FragmentActivity.
        mDialogYearMonthDay.show(((FragmentActivity) context).getSupportFragmentManager(), "year_month_day");
    }


    /**
     * @param doctor
     * @param name         患者姓名
     * @param idcard       患者身份证号码
     * @param date         门诊/住院日期
     * @param visitingType 0:门诊；1：住院
     *                     提交复诊/住院登记信息
     */
    @Override
    public void submitCureInfo(final Doctor doctor, String name, String idcard, String date, int visitingType) {
        // HospitalManager takes the date before the ID card number, unlike this method's own
        // parameter order, so keep them straight when editing.
        HospitalManager.applyCopyCaseHistory(doctor.userId, doctor.hospitalId, name, date, idcard, visitingType, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object object) {
                        handleSubmitResult((HttpResult) object);
                    }

                    public void handleSubmitResult(HttpResult result) {
                        // Status 1 is success; anything else carries a server message in desc.
                        if (result.status == 1) {
                            // This changes the Doctor instance the activity passed in, so the
                            // activity's copy sees status 2 as well, and the change is saved
                            // before navigating.
                            doctor.status =  2;
                            doctorDao.saveDoctorWithReadFlag(doctor, true);
                            view.navigateToFinish();
                        } else {
                            ToastUtils.getInstance(CureInfoPresenterImpl.this.context).showText(result.desc, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    public void refresh() {

    }
}
