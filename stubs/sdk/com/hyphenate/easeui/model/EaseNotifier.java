// Stand-in for the cloud chat UI kit's new-message notifier (not served by any registry): the phone
// stand-in has no notification shade, so it posts nothing.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public class EaseNotifier {

    public void onNewMesg(List<EMMessage> messages) {
    }

    public void reset() {
    }
}
