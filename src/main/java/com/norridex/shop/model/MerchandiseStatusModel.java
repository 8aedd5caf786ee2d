/*
 * Pairs a merchandise id with its sale status code. It is a plain bean with getters and setters
 * and no other behavior.
 */
package com.norridex.shop.model;

/**
 * 商品状态：status 1 = 在售
 */
public class MerchandiseStatusModel {
    private Long id;
    private int status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
