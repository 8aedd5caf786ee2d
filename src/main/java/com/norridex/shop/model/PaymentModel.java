/*
 * Payment method choice with an id, a display name and an app id string, made Parcelable so it can
 * be passed between screens. The fields are written and read back in one order: id, payName,
 * appId.
 */
package com.norridex.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式：id 1 = 微信支付，2 = 支付宝
 */
public class PaymentModel implements Parcelable {
    private Long id;
    private String payName;
    private String appId;

    public PaymentModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses writeValue rather than writeLong so a null id is kept; the constructor casts
        // readValue back to Long.
        dest.writeValue(this.id);
        dest.writeString(this.payName);
        dest.writeString(this.appId);
    }

    protected PaymentModel(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.payName = in.readString();
        this.appId = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to unparcel PaymentModel objects.
     */
    public static final Parcelable.Creator<PaymentModel> CREATOR = new Parcelable.Creator<PaymentModel>() {
        @Override
        public PaymentModel createFromParcel(Parcel source) {
            return new PaymentModel(source);
        }

        @Override
        public PaymentModel[] newArray(int size) {
            return new PaymentModel[size];
        }
    };
}
