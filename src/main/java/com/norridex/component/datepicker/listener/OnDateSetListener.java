/*
 * Receives the confirmed pick as epoch milliseconds, with seconds and milliseconds zeroed.
 */
package com.norridex.component.datepicker.listener;

import com.norridex.component.datepicker.TimePickerDialog;

/**
 * 点击确定后回调选中的时间（毫秒）
 */
public interface OnDateSetListener {

    void onDateSet(TimePickerDialog timePickerDialog, long millseconds);
}
