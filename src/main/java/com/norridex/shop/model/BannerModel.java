/*
 * Home page banner entry holding a title, an image URL, a link target and the type that decides
 * how linkUrl is read. It implements Serializable, so it can be put whole into an Intent extra or
 * a Bundle, and it has only getters and setters.
 */
package com.norridex.shop.model;

import java.io.Serializable;

/**
 * 首页广告图
 * type：0、1 = linkUrl为商城内的页面路径，2 = linkUrl为完整网址，3 = linkUrl为商品ID
 */
public class BannerModel implements Serializable {
    private String title;
    private String imageUrl;
    private String linkUrl;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
