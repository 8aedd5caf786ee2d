/*
 * Holds one shopping-cart line as a plain bean with no logic: item id, name, unit price, image,
 * quantity and user id, each with a getter and setter. It is not Parcelable, so it cannot be put
 * into an Intent or Bundle as is.
 */
package com.norridex.shop.model;

public class ShopCartModel {

    private Long merchadiseId;
    private String merchadiseName;
    /**
     * For example, 1999 means 19.99 yuan; no setter rejects negative values.
     */
    private int merchadisePrice; // 分为单位
    private String merchadiseImage;

    private int num; //数量

    private Long userId;


    public Long getMerchadiseId() {
        return merchadiseId;
    }

    public void setMerchadiseId(Long merchadiseId) {
        this.merchadiseId = merchadiseId;
    }

    public String getMerchadiseName() {
        return merchadiseName;
    }

    public void setMerchadiseName(String merchadiseName) {
        this.merchadiseName = merchadiseName;
    }

    public int getMerchadisePrice() {
        return merchadisePrice;
    }

    public void setMerchadisePrice(int merchadisePrice) {
        this.merchadisePrice = merchadisePrice;
    }

    public String getMerchadiseImage() {
        return merchadiseImage;
    }

    public void setMerchadiseImage(String merchadiseImage) {
        this.merchadiseImage = merchadiseImage;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
