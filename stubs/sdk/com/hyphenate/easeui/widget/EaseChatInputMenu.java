// Stand-in for the cloud chat UI kit's input menu (not served by any registry): the input line, whose send
// button hands the typed text to the listener and empties the box, and one extend item, the picture
// (item id 1).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norridex.patient.R;

public class EaseChatInputMenu extends LinearLayout {

    public static final int ITEM_PICTURE = 1;

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        boolean onExtendMenuItemClick(int itemId, View view);
    }

    private final EaseChatPrimaryMenu primaryMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this, true);
        primaryMenu = (EaseChatPrimaryMenu) findViewById(R.id.ease_primary_menu);
        primaryMenu.getSendButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = primaryMenu.getEditText().getText().toString();
                if (TextUtils.isEmpty(content.trim()) || listener == null) {
                    return;
                }
                primaryMenu.getEditText().setText("");
                listener.onSendMessage(content);
            }
        });
        findViewById(R.id.ease_btn_picture).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExtendMenuItemClick(ITEM_PICTURE, v);
                }
            }
        });
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }
}
