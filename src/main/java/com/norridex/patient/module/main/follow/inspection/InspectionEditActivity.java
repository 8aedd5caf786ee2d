/*
 * Edits one inspection entry: the name comes from the template list passed in, and the date comes
 * from a year-month-day picker. Without an "inspection" extra the screen adds a new entry; with
 * one, it prefills the form and returns that same object. On save it validates both fields and
 * returns the entry under "data" with result code 200, which is what InspectionActivity waits for.
 */
package com.norridex.patient.module.main.follow.inspection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.component.datepicker.TimePickerDialog;
import com.norridex.component.datepicker.data.Type;
import com.norridex.component.datepicker.listener.OnDateSetListener;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.dto.Hospitalization;
import com.norridex.patient.module.common.CommonNoteActivity;

public class InspectionEditActivity extends BasePatientBackActivity implements View.OnClickListener {

    /**
     * Null in add mode. In edit mode it carries the id that the caller uses to find the row.
     */
    private Hospitalization.Inspection inspection;

    private TextView nameView;
    private TextView dateView;

    /**
     * Choices for pickName, received from the caller as "template_list".
     */
    String[] templates;

    @Override
    protected void initView() {
        inspection = getIntent().getParcelableExtra("inspection");
        templates = getIntent().getStringArrayExtra("template_list");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_inspection_edit);

        getLeftImage().setOnClickListener(this);
        setTitleText(inspection == null ? "新增检查单" : "修改检查单");

        nameView = findViewById(R.id.tv_name);
        nameView.setOnClickListener(this);
        dateView = findViewById(R.id.tv_date);
        dateView.setOnClickListener(this);

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.tv_alarm).setOnClickListener(this);

        if (inspection != null) {
            nameView.setText(inspection.name);
            dateView.setText(inspection.date);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
            case R.id.tv_name:
                pickName();
                break;
            case R.id.tv_date:
                pickDate();
                break;
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.tv_alarm:
                Bundle b = new Bundle();
                b.putString("url", "mattersNeedingAttention");
                openActivity(CommonNoteActivity.class, b);
                break;
        }
    }

    /**
     * Checks the name first and then the date, stopping at the first empty one with a toast.
     */
    private void save() {
        String name = nameView.getText().toString();
        if (StringUtil.isEmpty(name)) {
            showToast("请选择检查项目", Toast.LENGTH_SHORT);
            return;
        }

        String date = dateView.getText().toString();
        if (StringUtil.isEmpty(date)) {
            showToast("请选择检查日期", Toast.LENGTH_SHORT);
            return;
        }


        // Only a new entry is created here, and its id is left unset, which the caller reads as an
        // addition.
        if (inspection == null) {
            inspection = new Hospitalization.Inspection();
        }

        inspection.name = name;
        inspection.date = date;

        Intent intent = new Intent();
        intent.putExtra("data", inspection);
        // Result code 200 matches the check in InspectionActivity.onActivityResult.
        setResult(200, intent);
        finish();
    }

    /**
     * The picker opens at today, or at the date already in the field, parsed with the same
     * yyyy-MM-dd pattern used when writing it back.
     */
    private void pickDate() {
        long selectMillis = System.currentTimeMillis();
        String date = dateView.getText().toString();
        if (StringUtil.isNotEmpty(date)) {
            selectMillis = StringUtil.parseDate(date, "yyyy-MM-dd");
        }

        TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCurrentMillis(selectMillis)
                .setThemeColor(context.getResources().getColor(R.color.main_blue))
                .setSelectedTextColor(context.getResources().getColor(R.color.colorPrimary))
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
                        String date = StringUtil.formatDate(millSeconds, "yyyy-MM-dd");
                        dateView.setText(date);
                    }
                }).build();
        mDialogYearMonthDay.show(((FragmentActivity) context).getSupportFragmentManager(), "year_month_day");
    }

    /**
     * A single-choice list with the first template preselected. Tapping an item sets the name and
     * closes the dialog at once, with no separate confirm.
     */
    private void pickName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择检查项目");

        builder.setSingleChoiceItems(templates, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                nameView.setText(templates[which]);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
