/*
 * Immutable payload for a cart change, holding a merchandise id and its new count. The no-arg
 * constructor leaves both at 0.
 */
package com.norridex.shop.model.event;

/**
 * 购物车数量改变事件，随 EventMessage("shopCartNumChange") 发送
 * 无参构造表示购物车已清空
 */
public class ShopCartEvent {
    private long id;    // 商品ID
    private int num;    // 改变后的数量，0 表示已删除

    public ShopCartEvent() {
    }

    public ShopCartEvent(long id, int num) {
        this.id = id;
        this.num = num;
    }

    public long getId() {
        return id;
    }

    public int getNum() {
        return num;
    }
}
