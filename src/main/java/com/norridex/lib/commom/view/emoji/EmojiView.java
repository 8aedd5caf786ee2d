/*
 * Builds a paged emoji keyboard inside a given parent and writes the picks into an EditText.
 * attach must be called once after construction. It copies the map's keys into a list, splits the
 * list into pages of twenty codes plus a delete key, and gives each page a grid and a click
 * listener. Clicking an emoji inserts an image span over its code at the cursor. Clicking delete
 * removes the selection, a whole code before the cursor, or one character.
 */
package com.norridex.lib.commom.view.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.norridex.lib.commom.ResourceIds;
import me.relex.circleindicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类的用途: 这里是表情控件
 */
public class EmojiView {
    private static final String TAG = EmojiView.class.getSimpleName();
    /**
     * Three rows of seven cells, with one cell per page kept for the delete key, leaving 20 emoji
     * per page.
     */
    private static final int emoji_line = 3;
    private static final int emoji_column = 7;

    private Context mContext;
    private EditText mEditText;
    private Map<String, Integer> emojiMap;
    private LayoutInflater mInflater;
    private ViewGroup mEmojiView;
    private ViewPager mViewPager;
    private CircleIndicator mIndicator;
    private ArrayList<String> emojiList;

    public EmojiView(Context context, EditText editText, ViewGroup parent, Map<String, Integer> emojiMap) {
        // Only the application context is stored, and it is used for inflating views and building
        // spans.
        this.mContext = context.getApplicationContext();
        this.mEditText = editText;
        this.emojiMap = emojiMap;
        this.mInflater = LayoutInflater.from(mContext);

        // With attachToRoot true, inflate returns the parent itself, so the indicator and the
        // pager are looked up within the parent.
        this.mEmojiView = (ViewGroup) mInflater.inflate(ResourceIds.layout.view_emoji, parent, true);
        mIndicator = mEmojiView.findViewById(ResourceIds.id.indicator_emoji);
        mViewPager = mEmojiView.findViewById(ResourceIds.id.pager_emoji);
    }

    public void attach() {
        initEmojiData();
        initEmojiPager();
    }

    private void initEmojiData() {
        emojiList = new ArrayList<String>();
        Set<String> set = emojiMap.keySet();
        // Page order follows the map's key order; when the map is the parser's LinkedHashMap, that
        // is the config order.
        emojiList.addAll(set);
    }

    private void initEmojiPager() {
        ArrayList<View> emojiViews = new ArrayList<View>();
        int pagerCount = getPagerCount();
        for (int i = 0; i < pagerCount; i++) {
            emojiViews.add(getPagerItem(i));
        }

        EmojiPagerAdapter adapter = new EmojiPagerAdapter(emojiViews);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);

        mIndicator.setViewPager(mViewPager);
    }

    /**
     * 获取ViewPager的page数目
     * 总表情数量 / 每页显示的数量 ==> ViewPager的page数量
     */
    private int getPagerCount() {
        int count = emojiList.size();
        int each = (emoji_line * emoji_column) - 1;
        // Example: 45 codes give 45 / 20 = 2 full pages plus one page for the remaining 5, so 3
        // pages in all; no codes give 0 pages.
        return count % each == 0 ? count / each : count / each + 1;
    }

    /**
     * 获取表情ViewPager指定页面的View
     *
     * @param position 页面的位置,从0开始
     */
    private View getPagerItem(int position) {
        View layout = mInflater.inflate(ResourceIds.layout.view_emoji_gridview,
                mEmojiView,
                false);
        GridView gridview = layout.findViewById(ResourceIds.id.grid_emoji);

        //取部分表情数据用于加载到对应的页面中
        final List<String> enchEmojiList = new ArrayList<String>();
        int each = (emoji_line * emoji_column) - 1;
        // Page i takes codes from index 20i up to min(20i + 20, size), exclusive. Page 2 of 45
        // codes takes indices 40 to 44 and then gets the delete entry.
        enchEmojiList.addAll(emojiList.subList(position * each,
                (position + 1) * each > emojiList.size() ?
                        emojiList.size() : (position + 1) * each));
        enchEmojiList.add("emoji_delete");//添加一个删除按钮

        EmojiGridAdapter adapter = new EmojiGridAdapter(mContext, enchEmojiList);
        gridview.setAdapter(adapter);
        gridview.setNumColumns(emoji_column);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "------gridview.OnItemClickListener--->position = " + position);
                // Only the last cell is delete, which matches the adapter drawing its last item as
                // the delete icon.
                if (position != enchEmojiList.size() - 1) {
                    //正常的表情
                    String emojiCode = (String) view.findViewById(ResourceIds.id.img_picture).getTag();
                    Log.d(TAG, "------insertEmoji.emojiCode = " + emojiCode);

                    insertEmoji(
                            EmojiParser.buildEmoji(mContext, emojiCode, emojiMap.get(emojiCode)),
                            mEditText);
                } else {
                    //删除表情
                    Log.d(TAG, "------deleteEmoji");
                    deleteEmoji(mEditText);
                }
            }
        });
        return gridview;
    }

    private void insertEmoji(CharSequence emoji, EditText edittext) {
        int iCursorStart = Selection.getSelectionStart((edittext.getText()));
        int iCursorEnd = Selection.getSelectionEnd((edittext.getText()));

        // A selection is cleared first so that the emoji replaces it. The selection end is then
        // read again because the removal moved it.
        if (iCursorStart != iCursorEnd) {
            edittext.getText().replace(iCursorStart, iCursorEnd, "");// 删除选中字符
        }
        int iCursor = Selection.getSelectionEnd((edittext.getText()));
        edittext.getText().insert(iCursor, emoji);
    }

    /**
     * 删除表情
     */
    private void deleteEmoji(EditText editText) {
        //当前内容不能为空
        if (editText.getText().length() != 0) {
            int iCursorEnd = Selection.getSelectionEnd(editText.getText());
            int iCursorStart = Selection.getSelectionStart(editText.getText());

            // With the cursor at 0 there is nothing before it, so nothing is removed.
            if (iCursorEnd > 0) {
                //光标结束位置==光标起始位置,说明没有选中任何内容
                if (iCursorEnd == iCursorStart) {
                    // Example: with text "hi[ok]", the cursor at 6 and "[ok]" in the map, isEmoji
                    // returns 4, so indices 2 to 6 are deleted in one step.
                    int ret = isEmoji(iCursorEnd, editText);
                    if (ret != 0) {
                        //删除表情
                        editText.getText().delete(iCursorEnd - ret, iCursorEnd);
                    } else {
                        //普通字符删除一个
                        editText.getText().delete(iCursorEnd - 1, iCursorEnd);
                    }
                } else {
                    //光标位置不相同,说明选中内容了,直接把选中内容删除掉
                    editText.getText().delete(iCursorStart, iCursorEnd);
                }
            }
        }
    }

    /**
     * 判断光标前是否是表情,如果是返回该表情的长度,否则返回0
     */
    private int isEmoji(int cursor, EditText editText) {
        // Only the text before the cursor is checked, and a code counts only if it ends exactly at
        // the cursor and is in the map.
        String text = editText.getText().toString().substring(0, cursor);
        if (text.endsWith("]")) {
            Pattern p = Pattern.compile(EmojiParser.EMOJI_REGEX);
            Matcher m = p.matcher(text);
            int from = 0;
            while (m.find(from)) {
                String emojiCode = m.group();
                if (text.endsWith(emojiCode) && emojiMap.get(emojiCode) != null) {
                    return emojiCode.length();
                }
                // Searching again from one past each match start lets a shorter code inside a
                // longer unknown match be found, such as "[ok]" inside "[[ok]".
                from = m.start() + 1;
            }
        }
        return 0;
    }
}
