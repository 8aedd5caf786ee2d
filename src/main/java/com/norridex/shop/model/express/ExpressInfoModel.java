/*
 * Holds one shipment trace entry, a tracking number and a trace time kept as plain strings, and
 * makes it Parcelable. writeToParcel writes expressNo and then traceTime, the Parcel constructor
 * reads them back in that order, and CREATOR hands that constructor to Parcel readers.
 */
package com.norridex.shop.model.express;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpressInfoModel implements Parcelable {
    private String expressNo;
    /**
     * Kept as given; nothing here parses it as a date, so its format is whatever the setter
     * received.
     */
    private String traceTime;

    /**
     * 物流单号
     */
    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getTraceTime() {
        return traceTime;
    }

    public void setTraceTime(String traceTime) {
        this.traceTime = traceTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.expressNo);
        dest.writeString(this.traceTime);
    }

    public ExpressInfoModel() {
    }

    protected ExpressInfoModel(Parcel in) {
        this.expressNo = in.readString();
        this.traceTime = in.readString();
    }

    public static final Parcelable.Creator<ExpressInfoModel> CREATOR = new Parcelable.Creator<ExpressInfoModel>() {
        @Override
        public ExpressInfoModel createFromParcel(Parcel source) {
            return new ExpressInfoModel(source);
        }

        @Override
        public ExpressInfoModel[] newArray(int size) {
            return new ExpressInfoModel[size];
        }
    };
}
