/*
 * Holds the data an order confirmation starts from: invoice type and title, the user's point
 * total, a default address, and lists of gift merchandise, merchandise paired with rules, and
 * whole-order rules. It implements Parcelable. writeToParcel and the protected Parcel constructor
 * handle the seven fields in the same order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.norridex.shop.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.norridex.shop.model.AddressModel;
import com.norridex.shop.model.MerchandiseModel;
import com.norridex.shop.model.favorable.MerchandiseRuleModel;
import com.norridex.shop.model.favorable.RuleModel;

import java.util.List;

public class OrderInitModel implements Parcelable {
    private int invoiceType;//0= 不需要 1=普通发票
    private String invoiceHead;//发票抬头
    private int userIntegral;//用户已有积分
    private AddressModel address;//默认地址
    private List<MerchandiseModel> sendMerchandiseList;//赠品列表
    private List<MerchandiseRuleModel> merchandiseList;//商品列表
    private List<RuleModel> wholeRuleList;//整单优惠列表

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceHead() {
        return invoiceHead;
    }

    public void setInvoiceHead(String invoiceHead) {
        this.invoiceHead = invoiceHead;
    }

    public int getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(int userIntegral) {
        this.userIntegral = userIntegral;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public List<MerchandiseModel> getSendMerchandiseList() {
        return sendMerchandiseList;
    }

    public void setSendMerchandiseList(List<MerchandiseModel> sendMerchandiseList) {
        this.sendMerchandiseList = sendMerchandiseList;
    }

    public List<MerchandiseRuleModel> getMerchandiseList() {
        return merchandiseList;
    }

    public void setMerchandiseList(List<MerchandiseRuleModel> merchandiseList) {
        this.merchandiseList = merchandiseList;
    }

    public List<RuleModel> getWholeRuleList() {
        return wholeRuleList;
    }

    public void setWholeRuleList(List<RuleModel> wholeRuleList) {
        this.wholeRuleList = wholeRuleList;
    }

    /**
     * Leaves lists and address null and the ints 0 until the setters fill them.
     */
    public OrderInitModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes must match the Parcel constructor's reads one for one. Reordering either
     * side makes every later field read the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.invoiceType);
        dest.writeString(this.invoiceHead);
        dest.writeInt(this.userIntegral);
        // writeParcelable stores the address's class name before its content, so a null address
        // survives. The constructor reads it back with readParcelable and a class loader that can
        // find AddressModel.
        dest.writeParcelable(this.address, flags);
        // Each typed list is written as a count (-1 for null) followed by its elements.
        // MerchandiseModel, MerchandiseRuleModel and RuleModel therefore all need a CREATOR, which
        // the read side uses.
        dest.writeTypedList(this.sendMerchandiseList);
        dest.writeTypedList(this.merchandiseList);
        dest.writeTypedList(this.wholeRuleList);
    }

    /**
     * Restores an instance from a parcel written by writeToParcel. It is reached through CREATOR.
     */
    protected OrderInitModel(Parcel in) {
        this.invoiceType = in.readInt();
        this.invoiceHead = in.readString();
        this.userIntegral = in.readInt();
        this.address = in.readParcelable(AddressModel.class.getClassLoader());
        // A list written as null is recreated as null, not as an empty list, so callers should
        // check before iterating.
        this.sendMerchandiseList = in.createTypedArrayList(MerchandiseModel.CREATOR);
        this.merchandiseList = in.createTypedArrayList(MerchandiseRuleModel.CREATOR);
        this.wholeRuleList = in.createTypedArrayList(RuleModel.CREATOR);
    }

    /**
     * Android finds this public static field by name to unparcel OrderInitModel, so it must keep
     * the name CREATOR.
     */
    public static final Creator<OrderInitModel> CREATOR = new Creator<OrderInitModel>() {
        @Override
        public OrderInitModel createFromParcel(Parcel source) {
            return new OrderInitModel(source);
        }

        @Override
        public OrderInitModel[] newArray(int size) {
            return new OrderInitModel[size];
        }
    };
}
