// Stand-in for the cloud chat UI kit (not served by any registry): lets the app draw some messages of the
// chat list with rows of its own; the others get the kit's default row.
package com.hyphenate.easeui.widget.chatrow;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {

    /** How many kinds of custom rows there are. */
    int getCustomChatRowTypeCount();

    /** 1..getCustomChatRowTypeCount() for a message drawn by a custom row, 0 for the default row. */
    int getCustomChatRowType(EMMessage message);

    /** The row showing this message (not attached to parent), or null for the default row. */
    View getCustomChatRow(EMMessage message, int position, ViewGroup parent);
}
