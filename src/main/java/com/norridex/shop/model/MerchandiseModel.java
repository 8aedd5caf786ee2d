/*
 * Carries one merchandise item's data (names, prices, images, attribute and favorable lists, type
 * and status codes, a chosen count and a base balance) and lets it travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor work as a pair: the
 * constructor reads exactly the sequence the writer emits, and CREATOR hands that constructor to
 * Parcel and Bundle readers. Attribute entries are parceled through MerchandiseAttrModel's own
 * CREATOR, so that class's layout becomes part of this one.
 */
package com.norridex.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MerchandiseModel implements Parcelable {

    /**
     * Int codes 0 through 4 for the type field; setType accepts any int, and nothing here checks
     * type against these values.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_PART = 1;
    public static final int TYPE_GIFT = 2;
    public static final int TYPE_REDUCE = 3;
    public static final int TYPE_DISCOUNT = 4;
    /**
     * Boxed, so an absent id stays null rather than becoming 0; the parcel code carries that null
     * through writeValue and readValue.
     */
    private Long id;
    private String merchandiseName;
    private String brands;
    private String norm;
    private String description;
    private int salePrice;
    private int marketPrice;
    private String mainImage;
    private String saleFlag;
    private List<String> imageList;
    private List<MerchandiseAttrModel> attrList;
    private List<String> favorableList;
    private int type;
    private int status;
    /**
     * Starts at 1 for objects built with the no-arg constructor; the Parcel constructor overwrites
     * it with whatever was written, so a parceled 0 comes back as 0.
     */
    private int cnt=1;//选择数量
    private int baseBalance;

    @Override
    public String toString() {
        // Prints every field except favorableList; a null list shows as null.
        return "MerchandiseModel{" +
                "id=" + id +
                ", merchandiseName='" + merchandiseName + '\'' +
                ", brands='" + brands + '\'' +
                ", norm='" + norm + '\'' +
                ", description='" + description + '\'' +
                ", salePrice=" + salePrice +
                ", marketPrice=" + marketPrice +
                ", mainImage='" + mainImage + '\'' +
                ", saleFlag='" + saleFlag + '\'' +
                ", imageList=" + imageList +
                ", attrList=" + attrList +
                ", type=" + type +
                ", status=" + status +
                ", cnt=" + cnt +
                ", baseBalance=" + baseBalance +
                '}';
    }

    public int getBaseBalance() {
        return baseBalance;
    }

    public void setBaseBalance(int baseBalance) {
        this.baseBalance = baseBalance;
    }

    /**
     * Leaves references null and ints at 0, except cnt, which keeps its initializer of 1.
     */
    public MerchandiseModel(){}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMerchandiseName() {
        return merchandiseName;
    }

    public void setMerchandiseName(String merchandiseName) {
        this.merchandiseName = merchandiseName;
    }

    public String getBrands() {
        return brands;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getSaleFlag() {
        return saleFlag;
    }

    public void setSaleFlag(String saleFlag) {
        this.saleFlag = saleFlag;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<MerchandiseAttrModel> getAttrList() {
        return attrList;
    }

    public void setAttrList(List<MerchandiseAttrModel> attrList) {
        this.attrList = attrList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getFavorableList() {
        return favorableList;
    }

    public void setFavorableList(List<String> favorableList) {
        this.favorableList = favorableList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null id is written and read back as null,
        // which writeLong could not do. The order of writes from here down is the wire format.
        dest.writeValue(this.id);
        dest.writeString(this.merchandiseName);
        dest.writeString(this.brands);
        dest.writeString(this.norm);
        dest.writeString(this.description);
        dest.writeInt(this.salePrice);
        dest.writeInt(this.marketPrice);
        dest.writeString(this.mainImage);
        dest.writeString(this.saleFlag);
        // favorableList goes before imageList, unlike the field declarations; the constructor
        // reads in this same order, and changing only one side would load each list into the
        // other.
        dest.writeStringList(this.favorableList);
        dest.writeStringList(this.imageList);
        // Each attribute entry writes itself; a null list is written as a length of -1.
        dest.writeTypedList(this.attrList);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeInt(this.cnt);
        dest.writeInt(this.baseBalance);
    }

    /**
     * Must read in the exact order writeToParcel writes; an added field needs a write and a read
     * at the same position, or every later field shifts.
     */
    protected MerchandiseModel(Parcel in) {
        // readValue returns Object; the cast holds because only a Long or null was written.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.merchandiseName = in.readString();
        this.brands = in.readString();
        this.norm = in.readString();
        this.description = in.readString();
        this.salePrice = in.readInt();
        this.marketPrice = in.readInt();
        this.mainImage = in.readString();
        this.saleFlag = in.readString();
        // createStringArrayList returns null for a list written as null, so callers still have to
        // handle null lists after unparceling.
        this.favorableList = in.createStringArrayList();
        this.imageList = in.createStringArrayList();
        this.attrList = in.createTypedArrayList(MerchandiseAttrModel.CREATOR);
        this.type = in.readInt();
        this.status = in.readInt();
        this.cnt = in.readInt();
        this.baseBalance = in.readInt();
    }

    /**
     * Parcel and Bundle readers look up this static field by name to rebuild instances; newArray
     * serves typed-array reads.
     */
    public static final Parcelable.Creator<MerchandiseModel> CREATOR = new Parcelable.Creator<MerchandiseModel>() {
        public MerchandiseModel createFromParcel(Parcel source) {
            return new MerchandiseModel(source);
        }

        public MerchandiseModel[] newArray(int size) {
            return new MerchandiseModel[size];
        }
    };
}
