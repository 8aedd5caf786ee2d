/*
 * Parcelable entry for a partner hospital, holding an id, a name and a 0/1 settled flag, with
 * getters and setters for each. The parcel carries the fields in the order id, name, flag in both
 * directions. The id goes through writeValue, so a hospital without an id stays null.
 */
package com.norridex.patient.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医院(合作医院列表项)
 */
public class HospitalItem implements Parcelable {
    private Long hospitalId;    //医院id
    private String hospitalName;    //医院名称
    /**
     * Held as an int rather than a boolean; the class does not check that it is 0 or 1.
     */
    private int isPass;    //是否入驻 0:未入驻 1:入驻

    public HospitalItem() {
    }

    protected HospitalItem(Parcel in) {
        // The boxed id is read with the Long class loader, and the order of reads must match
        // writeToParcel.
        this.hospitalId = (Long) in.readValue(Long.class.getClassLoader());
        this.hospitalName = in.readString();
        this.isPass = in.readInt();
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getIsPass() {
        return isPass;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.hospitalId);
        dest.writeString(this.hospitalName);
        dest.writeInt(this.isPass);
    }

    public static final Creator<HospitalItem> CREATOR = new Creator<HospitalItem>() {
        @Override
        public HospitalItem createFromParcel(Parcel source) {
            return new HospitalItem(source);
        }

        @Override
        public HospitalItem[] newArray(int size) {
            return new HospitalItem[size];
        }
    };
}
