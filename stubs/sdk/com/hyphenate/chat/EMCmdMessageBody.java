// Stand-in for the cloud chat SDK (not served by any registry): a command message's content (an action
// string that is delivered to onCmdMessageReceived and never shown or stored).
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
