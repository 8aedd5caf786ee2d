/*
 * Shipping tracking record with the carrier, the tracking number and a list of ExpressInfoModel
 * trace entries. All of it goes through a Parcel, so the whole record can be handed to another
 * screen.
 */
package com.norridex.shop.model.express;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 物流信息：快递公司、快递单号和物流轨迹
 */
public class ExpressModel implements Parcelable {
    private String company;
    private String expressNo;
    private List<ExpressInfoModel> data;

    public ExpressModel() {
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public List<ExpressInfoModel> getData() {
        return data;
    }

    public void setData(List<ExpressInfoModel> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.company);
        dest.writeString(this.expressNo);
        // writeTypedList writes the element count and then each ExpressInfoModel. A null list is
        // written as -1 and comes back as null, not as an empty list.
        dest.writeTypedList(this.data);
    }

    protected ExpressModel(Parcel in) {
        this.company = in.readString();
        this.expressNo = in.readString();
        // Needs ExpressInfoModel.CREATOR to rebuild each element, and must stay after the two
        // strings to match writeToParcel.
        this.data = in.createTypedArrayList(ExpressInfoModel.CREATOR);
    }

    public static final Parcelable.Creator<ExpressModel> CREATOR = new Parcelable.Creator<ExpressModel>() {
        @Override
        public ExpressModel createFromParcel(Parcel source) {
            return new ExpressModel(source);
        }

        @Override
        public ExpressModel[] newArray(int size) {
            return new ExpressModel[size];
        }
    };
}
