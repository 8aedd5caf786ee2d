/*
 * A bottom-anchored dialog fragment for picking either a date (year, month, day) or a time (hour,
 * minute), configured through Builder before it is shown. onCreateView hides the unused columns
 * and seeds the pickers from currentMillis. In date mode it also raises the start to the minimum
 * date and wires year and month changes to updateDateRanges, which narrows the month and day
 * ranges. On confirm, selectedMillis rebuilds a timestamp from the pickers, and the listener gets
 * it after dismiss.
 */
package com.norridex.component.datepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norridex.component.datepicker.data.Type;
import com.norridex.component.datepicker.listener.OnDateSetListener;
import com.norridex.lib.commom.R;

import java.util.Calendar;

/**
 * 日期 / 时间选择对话框（从底部弹出），点击确定后把选中的时间回调给 OnDateSetListener。
 * 用 TimePickerDialog.Builder 创建。
 */
public class TimePickerDialog extends DialogFragment implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    /** 未设置最小值时年份的下限 */
    private static final int DEFAULT_MIN_YEAR = 1900;

    /** 年份上限：当前年份与选中年份中较大者之后的年数 */
    private static final int YEARS_AHEAD = 20;

    private Type type = Type.YEAR_MONTH_DAY;
    private long currentMillis = System.currentTimeMillis();
    /**
     * Long.MIN_VALUE marks that no minimum was set; the floor is then 1 January of
     * DEFAULT_MIN_YEAR.
     */
    private long minMillis = Long.MIN_VALUE;
    /**
     * Zero for either color means the layout's own color is kept.
     */
    private int themeColor;
    private int selectedTextColor;
    private OnDateSetListener callBack;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    /** 最小可选日期（只对年月日有效） */
    private Calendar minDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_time_picker, container, false);
        View bar = view.findViewById(R.id.layout_picker_bar);
        if (themeColor != 0) {
            bar.setBackgroundColor(themeColor);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        TextView title = view.findViewById(R.id.tv_title);

        yearPicker = view.findViewById(R.id.picker_year);
        monthPicker = view.findViewById(R.id.picker_month);
        dayPicker = view.findViewById(R.id.picker_day);
        hourPicker = view.findViewById(R.id.picker_hour);
        minutePicker = view.findViewById(R.id.picker_minute);
        if (selectedTextColor != 0) {
            int[] units = {R.id.tv_unit_year, R.id.tv_unit_month, R.id.tv_unit_day, R.id.tv_unit_hour, R.id.tv_unit_minute};
            for (int id : units) {
                ((TextView) view.findViewById(id)).setTextColor(selectedTextColor);
            }
        }
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads single digits, so 5 shows as "05".
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        };

        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(currentMillis);
        // Any type other than HOURS_MINS is handled as date mode.
        if (type == Type.HOURS_MINS) {
            title.setText("选择时间");
            int[] dateViews = {R.id.picker_year, R.id.tv_unit_year, R.id.picker_month, R.id.tv_unit_month,
                    R.id.picker_day, R.id.tv_unit_day};
            for (int id : dateViews) {
                view.findViewById(id).setVisibility(View.GONE);
            }
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setFormatter(twoDigits);
            hourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);
            minutePicker.setFormatter(twoDigits);
            minutePicker.setValue(selected.get(Calendar.MINUTE));
        } else {
            title.setText("选择日期");
            int[] timeViews = {R.id.picker_hour, R.id.tv_unit_hour, R.id.picker_minute, R.id.tv_unit_minute};
            for (int id : timeViews) {
                view.findViewById(id).setVisibility(View.GONE);
            }
            // minDate is built only in date mode. updateDateRanges, which reads it, is reached
            // only from date mode, because the listeners are attached only there.
            minDate = Calendar.getInstance();
            if (minMillis != Long.MIN_VALUE) {
                minDate.setTimeInMillis(minMillis);
            } else {
                // clear() zeroes the time fields, so the default floor is exactly midnight on that
                // day.
                minDate.clear();
                minDate.set(DEFAULT_MIN_YEAR, Calendar.JANUARY, 1);
            }
            // A start earlier than the minimum is moved up to it, so the pickers never open on a
            // day the ranges would exclude.
            if (selected.before(minDate)) {
                selected.setTimeInMillis(minDate.getTimeInMillis());
            }
            int thisYear = Calendar.getInstance().get(Calendar.YEAR);
            yearPicker.setMinValue(minDate.get(Calendar.YEAR));
            // The upper year is 20 past the later of this year and the start year. For example, a
            // start 10 years ahead allows up to 30 years past the current year.
            yearPicker.setMaxValue(Math.max(thisYear, selected.get(Calendar.YEAR)) + YEARS_AHEAD);
            yearPicker.setWrapSelectorWheel(false);
            yearPicker.setValue(selected.get(Calendar.YEAR));
            monthPicker.setFormatter(twoDigits);
            dayPicker.setFormatter(twoDigits);
            // Called twice: first so the month range admits the start month before it is set, then
            // again so the day range matches that month before the day is set. NumberPicker clamps
            // a value to its current range, so setting the day under the wrong month length could
            // cut 31 down to 30.
            updateDateRanges();
            monthPicker.setValue(selected.get(Calendar.MONTH) + 1);
            updateDateRanges();
            dayPicker.setValue(selected.get(Calendar.DAY_OF_MONTH));
            yearPicker.setOnValueChangedListener(this);
            monthPicker.setOnValueChangedListener(this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Fired for both year and month, since either can change the month floor or the day count.
        updateDateRanges();
    }

    /** 按选中的年、月和最小日期调整月、日的可选范围 */
    private void updateDateRanges() {
        int year = yearPicker.getValue();
        // The floor applies only in the minimum's own year. For example, with a minimum of 15
        // March, months run 3 to 12 in that year, and days run 15 to 31 in March but 1 to 30 in
        // April; later years start at month 1, day 1.
        boolean atMinYear = year == minDate.get(Calendar.YEAR);
        int minMonth = atMinYear ? minDate.get(Calendar.MONTH) + 1 : 1;
        // NumberPicker moves a current value that falls below the new minimum up to it, so the
        // month read back below is already within range.
        monthPicker.setMinValue(minMonth);
        monthPicker.setMaxValue(12);
        int month = monthPicker.getValue();

        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // getActualMaximum gives the real month length, including 29 for February in leap years.
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int minDay = atMinYear && month == minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        dayPicker.setMinValue(minDay);
        dayPicker.setMaxValue(maxDay);
    }

    /** 当前选中的时间（毫秒） */
    private long selectedMillis() {
        Calendar c = Calendar.getInstance();
        // Time mode keeps the date part of currentMillis and replaces only the hour and minute.
        c.setTimeInMillis(currentMillis);
        if (type == Type.HOURS_MINS) {
            c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            c.set(Calendar.MINUTE, minutePicker.getValue());
        } else {
            // Date mode clears everything first, so the result is midnight of the picked day.
            c.clear();
            c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            // The value is read before dismiss, and the listener is called after it; with no
            // listener set, confirm only closes the dialog.
            long millis = selectedMillis();
            dismiss();
            if (callBack != null) {
                callBack.onDateSet(this, millis);
            }
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    public static class Builder {

        /**
         * One dialog per Builder: the setters write its fields directly and build returns that
         * same instance, so reusing a Builder alters an already built dialog.
         */
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setCurrentMillis(long millis) {
            dialog.currentMillis = millis;
            return this;
        }

        public Builder setMinMillis(long millis) {
            dialog.minMillis = millis;
            return this;
        }

        /** 标题栏颜色 */
        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        /** 单位文字颜色 */
        public Builder setSelectedTextColor(int color) {
            dialog.selectedTextColor = color;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
