// Stand-in for the cloud chat UI kit (not served by any registry): one emoji, its picture and its code.
package com.hyphenate.easeui.domain;

public class EaseEmojicon {

    public EaseEmojicon(int icon, String emojiText) {
    }
}
