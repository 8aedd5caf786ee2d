/*
 * Turns emoji codes in chat text into inline images. A JSON asset lists name/code pairs.
 * parseEmojiConfig resolves each name to a drawable id and fills a shared static list and a
 * code-to-id map, which the two getters load lazily on first use. parseEmoji scans a message for
 * bracketed tokens and puts an ImageSpan over each one found in the map. buildEmoji wraps a single
 * code in an image span.
 */
package com.hyphenate.easeui.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.domain.EaseEmojicon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析类
 *
 */
public class EaseEmojiParser {
    private static final String TAG = EaseEmojiParser.class.getSimpleName();
    /** 正则表达式  */
    public static final String EMOJI_REGEX = "\\[..?.?\\]";

    public static final String DELETE_KEY = "em_delete_delete_expression";

    /**
     * The list and the map are filled together by parseEmojiConfig. A repeated code keeps every
     * entry in the list but only the last id in the map.
     */
    private static List<EaseEmojicon> EMOJI_LIST;

    private static Map<String, Integer> EMOJI_MAP;

    public  static List<EaseEmojicon> getEmojiList(Context context) {
        if(EMOJI_LIST == null)
            parseEmojiConfig(context);
        return EMOJI_LIST;
    }

    public static Map<String, Integer> getEmojiMap(Context context) {
        if(EMOJI_MAP == null)
           parseEmojiConfig(context);
        return EMOJI_MAP;
    }

    /**
     * 解析表情配置文件emoji.cfg
     */
    public static void parseEmojiConfig(Context context) {
        // Both collections are replaced before reading, so a failed read leaves them empty but
        // non-null and the getters do not retry.
        EMOJI_LIST = new ArrayList<>();
        EMOJI_MAP = new HashMap<>();
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("emoji.cfg");
            byte[] buffer = new byte[inputStream.available()];
            int len = inputStream.read(buffer);
            String jsonString = new String(buffer, 0, len, "utf-8");
            List<Emoji> list = JSONObject.parseArray(jsonString, Emoji.class);
            Log.d(TAG, "------json解析出的结果:" + list);
            for (Emoji emoji : list) {
                // Looks up a drawable with the configured name in this app's package. The code
                // string becomes the map key.
                int resId = context.getResources().getIdentifier(emoji.emojiName, "drawable", context.getPackageName());
                EaseEmojicon easeEmojicon = new EaseEmojicon(resId, emoji.emojiCode);
                EMOJI_LIST.add(easeEmojicon);
                EMOJI_MAP.put(emoji.emojiCode, resId);
            }
        } catch (IOException e) {
            Log.e(TAG, "------解析表情配置文件时IOException");
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static SpannableStringBuilder parseEmoji(Context context, String msg) {
        SpannableStringBuilder sss = new SpannableStringBuilder(msg);
        getEmojiList(context);//加载表情
        Pattern patten = Pattern.compile(EMOJI_REGEX);
        Matcher matcher = patten.matcher(msg);
        int from = 0;
        while (matcher.find(from)) {  //此为虚拟机自带的正则匹配类
            String key = matcher.group();  //找到对应的key
            Integer resId = getEmojiMap(context).get(key);  //找到对应的image的id
            // After a hit, the search resumes past the match, so spans do not overlap. After a
            // miss, it retries one character later: in "[[ab]" the unknown "[[ab]" is passed over
            // and "[ab]" is then tried.
            from = resId != null ? matcher.end() : matcher.start() + 1;
            if (resId != null) {
                ImageSpan span = new ImageSpan(context, resId);
                sss.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sss;
    }

    /**
     * 构建表情富文本
     *
     * @param emojiName img占位字符串  "[em_1]"
     * @param resId    图片的资源id
     */
    public static SpannableStringBuilder buildEmoji(Context context, String emojiName, int resId) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(emojiName);
        ImageSpan span = new ImageSpan(context, resId);
        // The span covers the whole string, so the code text stays underneath but is drawn as the
        // image.
        ssb.setSpan(span, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
