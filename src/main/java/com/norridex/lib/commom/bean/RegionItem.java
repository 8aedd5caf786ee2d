/*
 * Read-only after construction: code and name are kept as given, null included, with no setters.
 */
package com.norridex.lib.commom.bean;

/**
 * 地区（省、市、区县）：名称和编码，编码用来查下一级。
 */
public class RegionItem {

    private String code;
    private String name;

    public RegionItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 地区编码
     */
    public String getCode() {
        return code;
    }

    /**
     * 地区名称
     */
    public String getName() {
        return name;
    }
}
