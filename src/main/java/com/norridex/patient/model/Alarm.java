/*
 * Models one medicine reminder alarm: the time, drug name, dose, its take and delay states, and
 * flags for whether it is the next alarm and whether more reminders follow. It can be passed
 * between Android components as a Parcelable, and getItemType picks its row layout in a multi-type
 * list adapter.
 */
package com.norridex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 闹钟
 */

public class Alarm implements Parcelable, MultiItemEntity {
    public Long id;                    //闹钟的ID
    public Long medicineId;            //对应的药品提醒ID
    public String alarmTime;           //闹钟的时间（如：20:00）
    public String medicineName;        //药物名称
    public String amount;              //剂量
    public int takeStatus;             //-1，未使用；0，未服用；1，已服用；2，已超时
    public int delayStatus;            //0,未延时；1,延时中；2,已被延时
    public boolean isNextAlarm;        //是否是下一次的闹钟
    public boolean hasMore;            //后面是否还有用药提醒

    /**
     * 未使用（已暂停）
     */
    public static final int TAKE_STATUS_UNUSE = -1;
    /**
     * 未服用
     */
    public static final int TAKE_STATUS_NORMAL = 0;
    /**
     * 已服用
     */
    public static final int TAKE_STATUS_TAKED = 1;
    /**
     * 已超时
     */
    public static final int TAKE_STATUS_OVERTIME = 2;

    /**
     * 未延时
     */
    public static final int DELAY_STATUS_NORMAL = 0;
    /**
     * 延时中
     */
    public static final int DELAY_STATUS_DELAYING = 1;
    /**
     * 已被延时
     */
    public static final int DELAY_STATUS_BE_DELAY = 2;


    @Override
    public int getItemType() {
        // The next-alarm flag wins over status. isNextAlarm gives 1. Otherwise an untaken alarm
        // (takeStatus 0) gives 0, and any other status, whether paused, taken or overtime, gives
        // 2. For example, takeStatus 1 with isNextAlarm false returns 2.
        return isNextAlarm ? 1 : TAKE_STATUS_NORMAL == takeStatus ? 0 : 2;
    }

    public Alarm() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back in the
        // same order. The two Long ids go through writeValue so a null id survives the trip.
        dest.writeValue(this.id);
        dest.writeValue(this.medicineId);
        dest.writeString(this.alarmTime);
        dest.writeString(this.medicineName);
        dest.writeString(this.amount);
        dest.writeInt(this.takeStatus);
        dest.writeInt(this.delayStatus);
        // Booleans travel as one byte, 1 or 0, and are restored by testing for non-zero.
        dest.writeByte(this.isNextAlarm ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
    }

    protected Alarm(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.medicineId = (Long) in.readValue(Long.class.getClassLoader());
        this.alarmTime = in.readString();
        this.medicineName = in.readString();
        this.amount = in.readString();
        this.takeStatus = in.readInt();
        this.delayStatus = in.readInt();
        this.isNextAlarm = in.readByte() != 0;
        this.hasMore = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel source) {
            return new Alarm(source);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
