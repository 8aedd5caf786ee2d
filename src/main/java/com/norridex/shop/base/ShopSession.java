/*
 * Static fields hold the current user's token, nickname and id.
 */
package com.norridex.shop.base;

/**
 * 当前用户的会话信息
 */
public class ShopSession {
    public static String token = "";
    public static String nickname = "";
    public static Long userId;
}
