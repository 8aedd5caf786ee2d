/*
 * Builds the flat cell list for a weekly outpatient grid of 24 cells. The list holds an empty
 * corner cell and seven weekday headers, then a morning row and an afternoon row. Each row starts
 * with a label cell and holds seven checkbox cells whose value is a two-digit day/period code.
 * buildTimeSlots parses the schedule string, turns each entry into that code with toSlotCode, and
 * marks the matching checkbox cells checked. The checked flag stays mutable so a list adapter can
 * write the user's toggles back into the same objects.
 */
package com.norridex.patient.module.doctorDetail.schedule;

import com.norridex.lib.commom.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间表数据实体
 */
public class TimeSlot {
    /**
     * Drives how TimeSlotAdapter renders the cell; the no-arg constructor leaves it at 0.
     */
    private int type;  //类型1，纯文字，2为CheckBox,0为空
    private String text;
    private String value;

    private boolean checked;
    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    /**
     * Label cell: only text is set, so value stays null and never matches a schedule code.
     */
    public TimeSlot(String text, int type) {
        this.text = text;
        this.type = type;
    }
    /**
     * Checkbox cell: value carries the day/period code and text stays null.
     */
    public TimeSlot(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getValue() {
        return value;
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean check) {
        checked = check;
    }

    /**
     * Leaves type at 0, which buildTimeSlots uses for the empty top-left corner.
     */
    public TimeSlot() {
    }

    /**
     * 转换成时间表
     */
    public static List<TimeSlot> buildTimeSlots(String outpatientTime){
        List<TimeSlot> data = new ArrayList<>();
        /*
         * 第一位为星期，值1-7，1为星期日，2为星期一，……，7为星期六
         * 第二位为时间，值1为上午，值2为下午
         * 例如21代表：星期一上午
         */
        data.add(new TimeSlot());
        // Columns run Monday to Sunday, so in each row below the Sunday code (1x) comes last, not
        // first.
        data.add(new TimeSlot("周一",1));
        data.add(new TimeSlot("周二",1));
        data.add(new TimeSlot("周三",1));
        data.add(new TimeSlot("周四",1));
        data.add(new TimeSlot("周五",1));
        data.add(new TimeSlot("周六",1));
        data.add(new TimeSlot("周日",1));

        data.add(new TimeSlot("上午",1));
        // Row cells follow the header order, so the Monday morning cell is "21" and the Sunday
        // morning cell is "11".
        data.add(new TimeSlot(2,"21"));
        data.add(new TimeSlot(2,"31"));
        data.add(new TimeSlot(2,"41"));
        data.add(new TimeSlot(2,"51"));
        data.add(new TimeSlot(2,"61"));
        data.add(new TimeSlot(2,"71"));
        data.add(new TimeSlot(2,"11"));


        data.add(new TimeSlot("下午",1));
        data.add(new TimeSlot(2,"22"));
        data.add(new TimeSlot(2,"32"));
        data.add(new TimeSlot(2,"42"));
        data.add(new TimeSlot(2,"52"));
        data.add(new TimeSlot(2,"62"));
        data.add(new TimeSlot(2,"72"));
        data.add(new TimeSlot(2,"12"));

        List<String> filter = new ArrayList<>();
        if(StringUtil.isNotEmpty(outpatientTime)){
            // Each comma-separated entry must contain '-', because index 1 is read
            // unconditionally; for example "星期三-下午" becomes code "42".
            String[] array = outpatientTime.split(",");
            for(String s : array){
                String[] timeArray = s.split("-");
                filter.add(toSlotCode(timeArray[0],timeArray[1]));
            }
        }

        for (TimeSlot model : data){
            if(model.getType() == 2){
                // Only checkbox cells are tested, so label and empty cells are never checked;
                // duplicate entries in filter do no harm.
                if(filter.contains(model.getValue())){
                    model.setChecked(true);
                }
            }
        }
        return data;
    }

    /**
     * 根据星期和时间转换成时间表TimeSlot中的value值
     */
    private static String toSlotCode(String week,String time){
        // Defaults apply when nothing matches: an unknown weekday gives 0 and an unknown period
        // gives 1. For example ("abc","下午") gives "02", which matches no cell.
        int weekInt = 0 , timeInt = 1;
        if(week.equals("星期日")){
            weekInt = 1;
        }else if(week.equals("星期一")){
            weekInt = 2;
        }else if(week.equals("星期二")){
            weekInt = 3;
        }else if(week.equals("星期三")){
            weekInt = 4;
        }else if(week.equals("星期四")){
            weekInt = 5;
        }else if(week.equals("星期五")){
            weekInt = 6;
        }else if(week.equals("星期六")){
            weekInt = 7;
        }

        if(time.equals("上午")){
            timeInt = 1;
        }else if(time.equals("下午")){
            timeInt = 2;
        }

        // The empty string forces string concatenation instead of integer addition, so 7 and 2
        // give "72" rather than 9.
        return "" + weekInt + timeInt;
    }
}
