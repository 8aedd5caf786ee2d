/*
 * Pairs an emoji's display name with its text code, and prints both quoted for logging.
 */
package com.norridex.patient.model;

public class Emoji {
    public String emojiName;//表情名字
    public String emojiCode;//表情的文本表示

    @Override
    public String toString() {
        return "Emoji{" +
                "emojiName='" + emojiName + '\'' +
                ", emojiCode='" + emojiCode + '\'' +
                '}';
    }
}
