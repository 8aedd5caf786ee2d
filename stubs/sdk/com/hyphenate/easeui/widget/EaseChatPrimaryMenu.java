// Stand-in for the cloud chat UI kit's input line (not served by any registry): the text box and its send
// button.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norridex.patient.R;

public class EaseChatPrimaryMenu extends LinearLayout {

    private final EditText editText;
    private final Button sendButton;

    public EaseChatPrimaryMenu(Context context) {
        this(context, null);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu, this, true);
        editText = (EditText) findViewById(R.id.ease_et_sendmessage);
        sendButton = (Button) findViewById(R.id.ease_btn_send);
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getSendButton() {
        return sendButton;
    }
}
