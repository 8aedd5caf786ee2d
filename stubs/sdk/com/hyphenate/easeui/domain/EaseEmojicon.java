// Stand-in for the cloud chat UI kit (not served by any registry): one emoji, its picture and its code.
package com.hyphenate.easeui.domain;

public class EaseEmojicon {

    private int icon;
    private String emojiText;

    public EaseEmojicon() {
    }

    public EaseEmojicon(int icon, String emojiText) {
        this.icon = icon;
        this.emojiText = emojiText;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }
}
