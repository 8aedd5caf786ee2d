/*
 * Static helpers for chat screens: a centred grey placeholder TextView for empty lists, a run of
 * spaces whose length grows with a voice clip's seconds, and start and stop of the playback
 * animation on a voice bubble. Sent bubbles carry the animation on the right compound drawable and
 * received bubbles on the left.
 */
package com.norridex.patient.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.patient.R;

public class ChatViewHelper {

    /**
     * The view fills its parent so the tip is centred in the whole empty area. The font dimension
     * is converted from px to sp because setTextSize takes sp.
     */
    public static View createEmptyView(Context context, String tips) {
        TextView emptyView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(tips);
        emptyView.setTextColor(context.getResources().getColor(R.color.gray_text));
        emptyView.setTextSize(DensityUtil.pxToSp(context, context.getResources().getDimension(R.dimen.font_large)));
        return emptyView;
    }

    /**
     * 根据语音的秒数动态的创建间隔
     */
    public static String createIndent(int duration) {
        // Up to 10 seconds gives two spaces per second. Longer clips give 20 single spaces plus
        // 0.8 per extra second, truncated. For example, 5 gives 10 spaces, 10 gives 20 and 15
        // gives 24. Zero or negative durations give an empty string.
        StringBuilder indent = new StringBuilder();
        int count = duration;
        if (count <= 10) {
            while (count > 0) {
                indent.append("  ");
                count--;
            }

        } else {
            int high = (int) ((duration - 10) * 0.8);
            count = 20 + high;
            while (count > 0) {
                indent.append(" ");
                count--;
            }
        }
        return indent.toString();
    }

    /**
     * The drawable is set before being read back, so index 2 (right) or 0 (left) holds the
     * AnimationDrawable that gets started.
     */
    public static void startVoiceAnimation(boolean isSend, TextView textVoice) {
        if (isSend == true) {
            textVoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.anim_msg_voice_send_playing, 0);
            AnimationDrawable anim = (AnimationDrawable) textVoice.getCompoundDrawables()[2];
            anim.start();
        } else {
            textVoice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anim_msg_voice_received_playing, 0, 0, 0);
            AnimationDrawable anim = (AnimationDrawable) textVoice.getCompoundDrawables()[0];
            anim.start();
        }
    }

    /**
     * Sets the animated drawable again so there is an AnimationDrawable to stop, then swaps in the
     * static third-frame image so the icon rests on a fixed picture.
     */
    public static void stopVoiceAnimation(boolean isSend, TextView textVoice) {
        if (isSend == true) {
            textVoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.anim_msg_voice_send_playing, 0);
            AnimationDrawable anim = (AnimationDrawable) textVoice.getCompoundDrawables()[2];
            anim.stop();
            textVoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.chat_voice_send_playing_3, 0);
        } else {
            textVoice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anim_msg_voice_received_playing, 0, 0, 0);
            AnimationDrawable anim = (AnimationDrawable) textVoice.getCompoundDrawables()[0];
            anim.stop();
            textVoice.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.chat_voice_received_playing_3, 0, 0, 0);
        }
    }

}
