/*
 * Groups the favorable rules for an order: a list of per-merchandise rule entries and a list of
 * whole-order rules held only as strings. Parceling writes the typed list and then the string
 * list, and the Parcel constructor reads them in that order. Each MerchandiseRuleModel in turn
 * parcels its own merchandise and rule lists, so one write carries the whole nested tree.
 */
package com.norridex.shop.model.favorable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FavorableRuleModel implements Parcelable {

    private List<MerchandiseRuleModel> merchandiseRule;

    /**
     * Plain text only, with no amounts or type codes, unlike the per-merchandise entries.
     */
    private List<String> wholeRule;

    public List<MerchandiseRuleModel> getMerchandiseRule() {
        return merchandiseRule;
    }

    public void setMerchandiseRule(List<MerchandiseRuleModel> merchandiseRule) {
        this.merchandiseRule = merchandiseRule;
    }

    public List<String> getWholeRule() {
        return wholeRule;
    }

    public void setWholeRule(List<String> wholeRule) {
        this.wholeRule = wholeRule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.merchandiseRule);
        dest.writeStringList(this.wholeRule);
    }

    public FavorableRuleModel() {
    }

    protected FavorableRuleModel(Parcel in) {
        this.merchandiseRule = in.createTypedArrayList(MerchandiseRuleModel.CREATOR);
        this.wholeRule = in.createStringArrayList();
    }

    public static final Parcelable.Creator<FavorableRuleModel> CREATOR = new Parcelable.Creator<FavorableRuleModel>() {
        @Override
        public FavorableRuleModel createFromParcel(Parcel source) {
            return new FavorableRuleModel(source);
        }

        @Override
        public FavorableRuleModel[] newArray(int size) {
            return new FavorableRuleModel[size];
        }
    };
}
