// Stand-in for the cloud chat UI kit's new-message notifier (not served by any registry): counts the new
// messages it is told of until reset (the stand-in posts no system notification).
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EaseNotifier {

    private final AtomicInteger notifyNum = new AtomicInteger();

    public void onNewMesg(List<EMMessage> messages) {
        if (messages != null) {
            notifyNum.addAndGet(messages.size());
        }
    }

    public void reset() {
        notifyNum.set(0);
    }

    public int getNotifyNum() {
        return notifyNum.get();
    }
}
