/*
 * Carries one bank's id, name and image addresses as public fields and can be sent through a
 * Parcel.
 */
package com.norridex.patient.model.dto.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行
 */
public class BankDTO implements Parcelable {
    public Long id;    //银行id
    public String name;    //银行名称
    public String logo;    //银行图标地址
    public String backgroup;    //背景图地址

    public BankDTO() {
    }

    /**
     * The read order id, name, logo, backgroup must match writeToParcel. The id uses readValue
     * because it was written with writeValue, which keeps a null Long as null rather than turning
     * it into 0.
     */
    protected BankDTO(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.logo = in.readString();
        this.backgroup = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.backgroup);
    }

    public static final Creator<BankDTO> CREATOR = new Creator<BankDTO>() {
        @Override
        public BankDTO createFromParcel(Parcel source) {
            return new BankDTO(source);
        }

        @Override
        public BankDTO[] newArray(int size) {
            return new BankDTO[size];
        }
    };
}
