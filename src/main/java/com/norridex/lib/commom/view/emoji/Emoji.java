/*
 * Holder filled by fastjson from each config object; emojiCode keys the map and emojiName names
 * the drawable.
 */
package com.norridex.lib.commom.view.emoji;

/**
 * 类的用途: 表情对象,用于接收Json解析后的结果
 */
public class Emoji {
    public String emojiName;
    public String emojiCode;

    @Override
    public String toString() {
        return "Emoji{" +
                "emojiName='" + emojiName + '\'' +
                ", emojiCode='" + emojiCode + '\'' +
                '}';
    }

}
