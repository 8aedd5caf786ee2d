/*
 * Carries a single order id as a public boxed Long that defaults to null.
 */
package com.norridex.shop.model.order;

public class OrderIdModel {
    public Long orderId;
}
