/*
 * Describes one merchandise entry under favorable rules: an id, price, status, name, image, num,
 * sum and base balance, plus the merchandise it covers and the RuleModel rules attached to it.
 * Parceling nests: merchandiseList goes through MerchandiseModel.CREATOR and favorableRuleList
 * through RuleModel.CREATOR, and RuleModel itself carries MerchandiseModel entries, so a change to
 * either class's parcel layout changes this one's. All scalars go first and both lists last, an
 * order that does not follow the field declarations.
 */
package com.norridex.shop.model.favorable;

import android.os.Parcel;
import android.os.Parcelable;

import com.norridex.shop.model.MerchandiseModel;

import java.util.List;

public class MerchandiseRuleModel implements Parcelable {
    /**
     * Boxed, so a missing id parcels and unparcels as null through writeValue and readValue.
     */
    private Long id;
    private int salePrice;
    private int status;
    private List<MerchandiseModel> merchandiseList;

    private String name;
    private String mainImage;
    private int num;
    private int sum;
    private List<RuleModel> favorableRuleList;
    private int baseBalance;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBaseBalance() {
        return baseBalance;
    }

    public void setBaseBalance(int baseBalance) {
        this.baseBalance = baseBalance;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MerchandiseModel> getMerchandiseList() {
        return merchandiseList;
    }

    public void setMerchandiseList(List<MerchandiseModel> merchandiseList) {
        this.merchandiseList = merchandiseList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public List<RuleModel> getFavorableRuleList() {
        return favorableRuleList;
    }

    public void setFavorableRuleList(List<RuleModel> favorableRuleList) {
        this.favorableRuleList = favorableRuleList;
    }

    /**
     * Leaves both lists null and every int at 0.
     */
    public MerchandiseRuleModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeInt(this.salePrice);
        dest.writeInt(this.status);
        dest.writeString(this.name);
        dest.writeString(this.mainImage);
        dest.writeInt(this.num);
        dest.writeInt(this.sum);
        dest.writeInt(this.baseBalance);
        // Both lists come after every scalar; the constructor also reads them last,
        // merchandiseList before favorableRuleList.
        dest.writeTypedList(this.merchandiseList);
        dest.writeTypedList(this.favorableRuleList);
    }

    /**
     * Mirrors writeToParcel step for step; reading any field out of place would shift all the
     * fields after it.
     */
    protected MerchandiseRuleModel(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.salePrice = in.readInt();
        this.status = in.readInt();
        this.name = in.readString();
        this.mainImage = in.readString();
        this.num = in.readInt();
        this.sum = in.readInt();
        this.baseBalance = in.readInt();
        // A list written as null, with length -1, comes back null, not empty.
        this.merchandiseList = in.createTypedArrayList(MerchandiseModel.CREATOR);
        this.favorableRuleList = in.createTypedArrayList(RuleModel.CREATOR);
    }

    public static final Parcelable.Creator<MerchandiseRuleModel> CREATOR = new Parcelable.Creator<MerchandiseRuleModel>() {
        @Override
        public MerchandiseRuleModel createFromParcel(Parcel source) {
            return new MerchandiseRuleModel(source);
        }

        @Override
        public MerchandiseRuleModel[] newArray(int size) {
            return new MerchandiseRuleModel[size];
        }
    };
}
