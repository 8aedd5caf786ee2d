/*
 * Parcelable pair of department id and name. The fields are written and read in the same order, so
 * a department can be passed between Android components.
 */
package com.norridex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 科室
 */
public class Department implements Parcelable {
    public Integer deptId;      //科室id
    public String deptName;     //科室名称

    public Department() {
    }

    protected Department(Parcel in) {
        // readValue paired with writeValue lets a null id survive the round trip, which a plain
        // int field could not; the read order must match writeToParcel.
        this.deptId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.deptName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.deptId);
        dest.writeString(this.deptName);
    }

    /**
     * Android looks up this static field to rebuild departments from a parcel.
     */
    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel source) {
            return new Department(source);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    @Override
    public String toString() {
        return "Department{" +
                "deptId=" + deptId +
                ", deptName='" + deptName + '\'' +
                '}';
    }
}
