/*
 * Builds a four-row, three-column numeric keypad in code and sends each key press to a single
 * InputReceiver, which PayPwdView sets through setInputMethodView. The rows are stacked vertically
 * and the keys in each row share its width equally by weight. The grey background shows through
 * the one-line margins between keys and rows as grid lines.
 */
package com.norridex.patient.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付密码数字键盘:1-9、0 和删除键,按键交给 PayPwdView
 */
public class PwdInputMethodView extends LinearLayout implements View.OnClickListener {

    /**
     * 接收按键的一方
     */
    public interface InputReceiver {
        void receive(String num);

        void delete();
    }

    /**
     * Serves as the delete key's label and tag; onClick and the text sizing both tell it apart
     * from digit keys by this value.
     */
    private static final String KEY_DELETE = "删除";
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", KEY_DELETE}
    };

    private InputReceiver inputReceiver;

    public PwdInputMethodView(Context context) {
        this(context, null);
    }

    public PwdInputMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#d2d5db"));
        // Divider thickness is half a dp rounded, but never less than 1 px.
        int line = Math.max(1, dp(0.5f));
        int keyHeight = dp(54);
        for (String[] row : KEYS) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight);
            // Every row, including the first, gets a top margin, so a divider also appears above
            // the first row.
            rowParams.topMargin = line;
            addView(rowLayout, rowParams);
            for (int i = 0; i < row.length; i++) {
                String key = row[i];
                TextView keyView = new TextView(context);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextColor(Color.parseColor("#1d202d"));
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, KEY_DELETE.equals(key) ? 16 : 24);
                keyView.setText(key);
                // The blank cell in the last row gets no tag or listener, so tapping it does
                // nothing.
                if (key.length() > 0) {
                    keyView.setBackgroundColor(Color.WHITE);
                    keyView.setTag(key);
                    keyView.setOnClickListener(this);
                } else {
                    keyView.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
                // A zero width with weight 1 splits each row into three equal keys.
                LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                if (i > 0) {
                    // Only keys after the first get a left margin, so there is no divider at a
                    // row's left edge.
                    keyParams.leftMargin = line;
                }
                rowLayout.addView(keyView, keyParams);
            }
        }
    }

    public void setInputReceiver(InputReceiver inputReceiver) {
        this.inputReceiver = inputReceiver;
    }

    @Override
    public void onClick(View v) {
        if (inputReceiver == null) {
            return;
        }
        // The tag holds the key's text; only tagged keys are given this listener.
        String key = (String) v.getTag();
        if (KEY_DELETE.equals(key)) {
            inputReceiver.delete();
        } else {
            inputReceiver.receive(key);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel. At density 1.5, 0.5 dp gives 0.75 + 0.5 = 1.25, which
        // becomes 1 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
