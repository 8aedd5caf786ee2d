package com.norridex.component.datepicker.data;

/**
 * 选择器显示的列
 */
public enum Type {
    /** 年、月、日 */
    YEAR_MONTH_DAY,
    /** 时、分 */
    HOURS_MINS
}
