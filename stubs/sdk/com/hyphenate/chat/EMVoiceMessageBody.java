// Stand-in for the cloud chat SDK (not served by any registry): a voice message's content (where the
// recording is and how many seconds it lasts).
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMMessageBody {

    private final String remoteUrl;
    private final int length;

    public EMVoiceMessageBody(String remoteUrl, int length) {
        this.remoteUrl = remoteUrl;
        this.length = length;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice:" + remoteUrl;
    }
}
