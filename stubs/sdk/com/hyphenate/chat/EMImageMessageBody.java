// Stand-in for the cloud chat SDK (not served by any registry): a picture message's content (the local
// file it was sent from and the address it can be fetched from).
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {

    private String localUrl;
    private String remoteUrl;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile == null ? null : imageFile.getAbsolutePath();
    }

    /** Without an upload the local file is where the picture is read from. */
    public String getRemoteUrl() {
        return remoteUrl != null ? remoteUrl : localUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    @Override
    public String toString() {
        return "image:" + getRemoteUrl();
    }
}
