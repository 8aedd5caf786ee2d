/*
 * One name/value attribute of a merchandise item, made Parcelable so lists of them can travel in
 * an Intent. MerchandiseAttrView renders one as a row.
 */
package com.norridex.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品属性：名称和值
 */
public class MerchandiseAttrModel implements Parcelable {
    private String name;
    private String value;

    public MerchandiseAttrModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, then value. The Parcel constructor reads in the same order, so changing the
        // order on only one side swaps the two strings.
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    protected MerchandiseAttrModel(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    /**
     * The platform uses this to rebuild instances, including the elements of typed lists.
     */
    public static final Creator<MerchandiseAttrModel> CREATOR = new Creator<MerchandiseAttrModel>() {
        @Override
        public MerchandiseAttrModel createFromParcel(Parcel source) {
            return new MerchandiseAttrModel(source);
        }

        @Override
        public MerchandiseAttrModel[] newArray(int size) {
            return new MerchandiseAttrModel[size];
        }
    };
}
