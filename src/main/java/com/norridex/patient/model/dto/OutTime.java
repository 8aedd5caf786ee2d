/*
 * Models one half-day slot in a week, with an int week code, an int time code, two display strings
 * and a checked flag, and is Parcelable so it can travel between Android components. getInitData
 * builds a fresh grid of fourteen slots: week codes 2 through 7 and then 1, each with time codes 1
 * and 2. It checks those slots whose week and time pair appears in a caller's list.
 */
package com.norridex.patient.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OutTime implements Parcelable {
    private int time;

    private int week;

    private String weekDesc;

    private String timeDesc;

    /**
     * Not set by the four-argument constructor, so grid slots start unchecked; only getInitData or
     * setCheck turns it on.
     */
    private boolean isCheck;

    public OutTime(int time, int week, String weekDesc, String timeDesc) {
        this.time = time;
        this.week = week;
        this.weekDesc = weekDesc;
        this.timeDesc = timeDesc;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getWeekDesc() {
        return weekDesc;
    }

    public void setWeekDesc(String weekDesc) {
        this.weekDesc = weekDesc;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public OutTime() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.time);
        dest.writeInt(this.week);
        dest.writeString(this.weekDesc);
        dest.writeString(this.timeDesc);
        // The flag goes out as one byte, 1 or 0, and the Parcel constructor treats any nonzero
        // byte as true; its place after the two strings must match the read order.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    protected OutTime(Parcel in) {
        this.time = in.readInt();
        this.week = in.readInt();
        this.weekDesc = in.readString();
        this.timeDesc = in.readString();
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OutTime> CREATOR = new Parcelable.Creator<OutTime>() {
        @Override
        public OutTime createFromParcel(Parcel source) {
            return new OutTime(source);
        }

        @Override
        public OutTime[] newArray(int size) {
            return new OutTime[size];
        }
    };

    public static List<OutTime> getInitData(List<OutTime> initList) {
        // Builds a lookup key by concatenating week then time as decimal text: week 3, time 2
        // gives "32". Every grid key is two characters, so it can only match list entries whose
        // week and time are single digits.
        List<String> checkList = new ArrayList<String>();
        if (initList != null) {
            for (OutTime outTime : initList) {
                checkList.add("" + outTime.getWeek() + outTime.getTime());
            }
        }

        // The grid objects are created on each call, so marking them checked never changes the
        // caller's OutTime instances, and the caller's own isCheck values are ignored.
        List<OutTime> data = new ArrayList<>();
        data.add(new OutTime(1, 2, "\u661f\u671f\u4e00", "\u4e0a\u5348"));
        data.add(new OutTime(2, 2, "\u661f\u671f\u4e00", "\u4e0b\u5348"));
        data.add(new OutTime(1, 3, "\u661f\u671f\u4e8c", "\u4e0a\u5348"));
        data.add(new OutTime(2, 3, "\u661f\u671f\u4e8c", "\u4e0b\u5348"));
        data.add(new OutTime(1, 4, "\u661f\u671f\u4e09", "\u4e0a\u5348"));
        data.add(new OutTime(2, 4, "\u661f\u671f\u4e09", "\u4e0b\u5348"));
        data.add(new OutTime(1, 5, "\u661f\u671f\u56db", "\u4e0a\u5348"));
        data.add(new OutTime(2, 5, "\u661f\u671f\u56db", "\u4e0b\u5348"));
        data.add(new OutTime(1, 6, "\u661f\u671f\u4e94", "\u4e0a\u5348"));
        data.add(new OutTime(2, 6, "\u661f\u671f\u4e94", "\u4e0b\u5348"));
        data.add(new OutTime(1, 7, "\u661f\u671f\u516d", "\u4e0a\u5348"));
        data.add(new OutTime(2, 7, "\u661f\u671f\u516d", "\u4e0b\u5348"));
        data.add(new OutTime(1, 1, "\u661f\u671f\u65e5", "\u4e0a\u5348"));
        data.add(new OutTime(2, 1, "\u661f\u671f\u65e5", "\u4e0b\u5348"));
        // A null or empty list leaves all fourteen slots unchecked; duplicates in the list just
        // repeat a key and mark the same slot once.
        if (initList != null && initList.size() > 0) {
            for (OutTime outTime : data) {
                String value = "" + outTime.getWeek() + outTime.getTime();
                if (checkList.contains(value)) {
                    outTime.setCheck(true);
                }
            }
        }

        return data;
    }
}
