/*
 * Parcelable medication reminder holding a drug name, a dose, comma-separated alarm times, an hour
 * interval, a daily count and a sync state. Fields travel through the parcel in one fixed order in
 * both directions. The id is boxed so that it may be null, and the int fields default to 0 when
 * unset.
 */
package com.norridex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用药提醒设置
 */
public class Medicine implements Parcelable {
    public Integer id;                 //用药提醒ID(客户端生成)
    public String medicineName;        //药物名称
    public String amount;              //每次剂量
    public String alarmTimes;          //提醒时间,如"08:00,20:00"
    public int interval;               //间隔小时数,0表示不按间隔
    public int times;                  //每天次数
    public int syncStatus;             //0,未同步;1,已同步;2,已删除待同步

    public Medicine() {
    }

    protected Medicine(Parcel in) {
        // The read sequence mirrors writeToParcel field by field, so a new field must be added at
        // the same position in both.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.medicineName = in.readString();
        this.amount = in.readString();
        this.alarmTimes = in.readString();
        this.interval = in.readInt();
        this.times = in.readInt();
        this.syncStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type marker along with the value, so a reminder that has no id yet
        // keeps its null id after the round trip.
        dest.writeValue(this.id);
        dest.writeString(this.medicineName);
        dest.writeString(this.amount);
        dest.writeString(this.alarmTimes);
        dest.writeInt(this.interval);
        dest.writeInt(this.times);
        dest.writeInt(this.syncStatus);
    }

    /**
     * Android uses this to rebuild reminders passed between components.
     */
    public static final Creator<Medicine> CREATOR = new Creator<Medicine>() {
        @Override
        public Medicine createFromParcel(Parcel source) {
            return new Medicine(source);
        }

        @Override
        public Medicine[] newArray(int size) {
            return new Medicine[size];
        }
    };

    @Override
    public String toString() {
        return "Medicine{" +
                "id=" + id +
                ", medicineName='" + medicineName + '\'' +
                ", amount='" + amount + '\'' +
                ", alarmTimes='" + alarmTimes + '\'' +
                ", interval=" + interval +
                ", times=" + times +
                ", syncStatus=" + syncStatus +
                '}';
    }
}
