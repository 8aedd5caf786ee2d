/*
 * Describes one favorable rule: a name, a description, an int rule type, a base point and a
 * reduction amount, and the merchandise the rule lists. It parcels its fields in declaration
 * order, with the merchandise list last, and the Parcel constructor reads them back in that same
 * order. List entries are parceled through MerchandiseModel.CREATOR.
 */
package com.norridex.shop.model.favorable;

import android.os.Parcel;
import android.os.Parcelable;

import com.norridex.shop.model.MerchandiseModel;

import java.util.List;

public class RuleModel implements Parcelable {
    /**
     * Int codes 0 to 2 for ruleType; setRuleType accepts any int, and nothing here checks it
     * against these values.
     */
    public static final int TYPE_FREE_EXPRESS = 0;
    public static final int TYPE_REDUCE = 1;
    public static final int TYPE_FIRST_BUY = 2;

    private String ruleName;
    private String ruleDesc;
    private int ruleType;
    private int baseBalance;  //基准点 分为单位
    private int reduceBalance; //优惠金额
    private List<MerchandiseModel> merchandeseList;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getReduceBalance() {
        return reduceBalance;
    }

    public void setReduceBalance(int reduceBalance) {
        this.reduceBalance = reduceBalance;
    }

    public List<MerchandiseModel> getMerchandeseList() {
        return merchandeseList;
    }

    public void setMerchandeseList(List<MerchandiseModel> merchandeseList) {
        this.merchandeseList = merchandeseList;
    }

    public RuleModel() {
    }

    public int getBaseBalance() {
        return baseBalance;
    }

    public void setBaseBalance(int baseBalance) {
        this.baseBalance = baseBalance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ruleName);
        dest.writeString(this.ruleDesc);
        dest.writeInt(this.ruleType);
        dest.writeInt(this.baseBalance);
        dest.writeInt(this.reduceBalance);
        // Written last; the constructor also reads it last, after the three ints.
        dest.writeTypedList(this.merchandeseList);
    }

    /**
     * Reads in writeToParcel's order; a merchandise list written as null comes back null.
     */
    protected RuleModel(Parcel in) {
        this.ruleName = in.readString();
        this.ruleDesc = in.readString();
        this.ruleType = in.readInt();
        this.baseBalance = in.readInt();
        this.reduceBalance = in.readInt();
        this.merchandeseList = in.createTypedArrayList(MerchandiseModel.CREATOR);
    }

    /**
     * MerchandiseRuleModel passes this CREATOR to createTypedArrayList to rebuild its
     * favorableRuleList.
     */
    public static final Parcelable.Creator<RuleModel> CREATOR = new Parcelable.Creator<RuleModel>() {
        @Override
        public RuleModel createFromParcel(Parcel source) {
            return new RuleModel(source);
        }

        @Override
        public RuleModel[] newArray(int size) {
            return new RuleModel[size];
        }
    };
}
