package com.norridex.lib.commom.bean;

/**
 * 地区（省、市、区县）：名称和编码，编码用来查下一级。
 */
public class UserInfo2 {

    private String userId;
    private String userName;

    public UserInfo2(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    /**
     * 地区编码
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 地区名称
     */
    public String getUserName() {
        return userName;
    }
}
