/*
 * Turns the emoji config asset into a map from code to drawable id, then uses it to put image
 * spans over emoji codes in text. getEmojiMap parses the config once and keeps the result in a
 * static field shared by all callers. parseEmoji marks each known code in a string, and buildEmoji
 * shows a whole string as one image.
 */
package com.norridex.lib.commom.view.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类的用途: 表情解析
 */
public class EmojiParser {
    private static final String TAG = EmojiParser.class.getSimpleName();
    /**
     * Filled on the first getEmojiMap call and kept afterwards; later calls ignore their context.
     */
    private static Map<String, Integer> EMOJI_MAP;
    /**
     * 表情正则表达式
     */
    public static final String EMOJI_REGEX = "\\[..?.?\\]";

    public static Map<String, Integer> getEmojiMap(Context context) {
        //避免重复解析表情配置表
        if (EMOJI_MAP == null) {
            EMOJI_MAP = parseEmojiConfig(context);
        }
        return EMOJI_MAP;
    }

    /**
     * 解析表情配置文件, 将表情转义符保存到key值
     * 表情图片资源id保存到value值
     */
    public static HashMap<String, Integer> parseEmojiConfig(Context context) {
        InputStream in = null;
        try {
            //打开配置文件输入流
            in = context.getResources().getAssets().open("emoji.cfg");

            //构建byte数组对象
            byte[] buffer = new byte[in.available()];

            //读数据
            int len = in.read(buffer);

            //将数据转字符串
            String content = new String(buffer, 0, len, "utf-8");

            // The config is a JSON array of objects with emojiName and emojiCode fields.
            List<Emoji> emojiList = JSONObject.parseArray(content, Emoji.class);
            Log.d(TAG, "------json解析出的结果:" + emojiList);

            //表情对应图片标识符映射Map
            HashMap<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();
            int size = emojiList.size();
            for (int i = 0; i < size; i++) {
                Emoji emoji = emojiList.get(i);
                // getIdentifier gives 0 when no drawable has that name, so such a code maps to 0.
                int resId = context.getResources().getIdentifier(emoji.emojiName, "drawable", context.getPackageName());
                // A repeated code overwrites the earlier id but keeps its first place in the
                // LinkedHashMap order.
                emojiMap.put(emoji.emojiCode, resId);
            }
            Log.d(TAG, "------emojiMap = " + emojiMap);
            return emojiMap;

        } catch (IOException e) {
            Log.e(TAG, "------解析表情配置文件时IOException");
            // On a read failure callers get an empty map, and getEmojiMap caches that empty map
            // too.
            return new HashMap<String, Integer>();
        } finally {
            //关闭流
            FileUtils.closeQuietly(in);
        }
    }

    /**
     * 解析表情字符串,转换成emoji表情
     *
     * @param context 上下文
     * @param content 表情字符串
     */
    public static SpannableStringBuilder parseEmoji(Context context, String content) {
        //根据传入的指定字符串构建一个【可变的】字符序列
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);

        //获取表情的Map
        Map<String, Integer> emojiMap = EmojiParser.getEmojiMap(context);

        //利用正则表达式去寻找特定字符串
        Pattern p = Pattern.compile(EMOJI_REGEX);
        Matcher m = p.matcher(content);
        int from = 0;
        // Example with "[ok]" in the map: in "[[ok]" the first match is "[[ok]", which is 5
        // characters and unknown, so the next search starts at index 1 and finds "[ok]". After a
        // known match, the search goes on from that match's end.
        while (m.find(from)) {
            String str = m.group();
            Integer resId = emojiMap.get(str);
            // After an unknown match the search goes on from its next character, so a stray "[" before a code
            // doesn't hide it.
            from = resId != null ? m.end() : m.start() + 1;
            if (resId != null) {
                //找到特定字符串,开始替换
                spannableString.setSpan(new ImageSpan(context,
                                resId),
                        m.start(),
                        m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置表情
            }
        }
        return spannableString;
    }

    /**
     * 构建整段显示为表情图片的字符序列
     */
    public static SpannableStringBuilder buildEmoji(Context context, String content, int resId) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        ImageSpan imgSpan = new ImageSpan(context, resId);
        // The span covers all of content, so none of the text shows as characters.
        sb.setSpan(imgSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
