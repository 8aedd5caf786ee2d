/*
 * Summary of one order for list display: id, status code, amount paid, item count, the joined
 * merchandise ids and image paths, and the recipient's name, phone and address. It is a plain bean
 * without logic.
 */
package com.norridex.shop.model.order;

/**
 * 订单列表项
 */
public class OrderModel {
    private Long orderId;
    private int orderStatus;        // 见 OrderStatus
    /**
     * In fen, so 19900 shows as 199.00.
     */
    private int orderBalance;       // 实付款（分）
    private int cnt;                // 商品件数
    /**
     * Holds every id in one string, for example "12,15,30" for three ids, with no comma when there
     * is only one.
     */
    private String merchandiseIds;  // 商品ID，以逗号分隔
    /**
     * Uses the same comma-joined form as merchandiseIds.
     */
    private String merchandiseImages;   // 商品图片路径，以逗号分隔
    private String name;            // 收货人
    private String mobile;
    private String address;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderBalance() {
        return orderBalance;
    }

    public void setOrderBalance(int orderBalance) {
        this.orderBalance = orderBalance;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getMerchandiseIds() {
        return merchandiseIds;
    }

    public void setMerchandiseIds(String merchandiseIds) {
        this.merchandiseIds = merchandiseIds;
    }

    public String getMerchandiseImages() {
        return merchandiseImages;
    }

    public void setMerchandiseImages(String merchandiseImages) {
        this.merchandiseImages = merchandiseImages;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
