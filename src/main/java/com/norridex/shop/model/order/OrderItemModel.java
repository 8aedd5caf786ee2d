/*
 * One line of an order: a merchandise id and the quantity bought. It is a bean with no logic.
 */
package com.norridex.shop.model.order;

/**
 * 下单的商品项，作为 mList 的元素发送：{id, cnt}
 */
public class OrderItemModel {
    private Long id;    // 商品ID
    private int cnt;    // 购买数量

    public OrderItemModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
