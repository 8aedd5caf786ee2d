/*
 * Pairs a code with a display name, used for regions and for hospitals alike, and can be passed
 * through a Parcel between Android components.
 */
package com.norridex.patient.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地区/医院(code + name)
 */
public class Region implements Parcelable {
    private String code;    //编码(医院时为医院id)
    private String name;    //名称

    public Region() {
    }

    /**
     * Must read code and then name, the order writeToParcel uses. Both go through readString and
     * writeString, so a null in either field survives the round trip.
     */
    protected Region(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    /**
     * The platform looks up this static CREATOR field by name to rebuild Region objects and arrays
     * from a Parcel.
     */
    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return new Region(source);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
