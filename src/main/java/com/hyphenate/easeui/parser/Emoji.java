/*
 * Plain holder that fastjson fills from each object in the emoji config array: a drawable name and
 * its code.
 */
package com.hyphenate.easeui.parser;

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
