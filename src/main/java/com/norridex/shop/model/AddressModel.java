/*
 * Shipping address with recipient, phone, province, city, county, street line and freight amount,
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor move
 * the fields in one fixed order, and CREATOR lets the platform rebuild instances from that stream.
 */
package com.norridex.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址
 */
public class AddressModel implements Parcelable {
    private Long addrId;
    private String name;
    private String mobile;
    private String province;
    private String city;
    private String county;
    private String address;
    /**
     * Kept as an int in fen, so 1250 stands for 12.50 yuan.
     */
    private int expressBalance;//运费（分）

    public AddressModel() {
    }

    public Long getAddrId() {
        return addrId;
    }

    public void setAddrId(Long addrId) {
        this.addrId = addrId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getExpressBalance() {
        return expressBalance;
    }

    public void setExpressBalance(int expressBalance) {
        this.expressBalance = expressBalance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the Long with its type, so a null addrId survives the round trip;
        // writeLong could not carry it.
        dest.writeValue(this.addrId);
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.address);
        dest.writeInt(this.expressBalance);
    }

    protected AddressModel(Parcel in) {
        // Reads must follow the write order above exactly. A new field has to go at the same
        // position in both places, or every later field is read from the wrong bytes.
        this.addrId = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.mobile = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.address = in.readString();
        this.expressBalance = in.readInt();
    }

    /**
     * This static field is required by the Parcelable contract; newArray only allocates an empty
     * array.
     */
    public static final Parcelable.Creator<AddressModel> CREATOR = new Parcelable.Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel source) {
            return new AddressModel(source);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };
}
