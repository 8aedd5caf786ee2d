/*
 * Feeds one page of the emoji grid, where each item is an emoji code string whose drawable id
 * comes from the shared map in EmojiParser. The last item is always drawn as the delete button,
 * whatever its string. Every image view carries its code as a tag so that the page's click
 * listener can read it back.
 */
package com.norridex.lib.commom.view.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norridex.lib.commom.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类的用途: 表情页面gridView的图片适配器
 */
public class EmojiGridAdapter extends BaseAdapter {

    private Map<String, Integer> emojiMap;
    private LayoutInflater mInflater;
    private List<String> emojiList;

    public EmojiGridAdapter(Context context, List<String> data) {
        this.emojiMap = EmojiParser.getEmojiMap(context);
        this.mInflater = LayoutInflater.from(context);
        // A null list gives an empty grid instead of failing in getCount.
        this.emojiList = (data == null ? new ArrayList<String>() : data);
    }

    @Override
    public int getCount() {
        return emojiList.size();
    }

    @Override
    public Object getItem(int position) {
        return emojiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are recycled: a new cell is inflated only when convertView is null, and otherwise
        // the cached holder is reused.
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(ResourceIds.layout.item_grid_emoji, parent, false);
            holder.img_picture = convertView.findViewById(ResourceIds.id.img_picture);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String emojiCode = emojiList.get(position);
        // Position is checked before the map lookup. For a page of [a], [b] and the delete entry,
        // position 2 shows the delete icon without touching the map.
        if(position == getCount() - 1){
            //由于每个pager末尾都会添加一个删除按钮,所以这里特殊处理一下
            holder.img_picture.setImageResource(ResourceIds.drawable.emoji_delete);
        }else{
            int rId = emojiMap.get(emojiCode);
            holder.img_picture.setImageResource(rId);
        }

        holder.img_picture.setTag(emojiCode);//给imageView对象添加一个tag,便于点击监听时获取到emojiCode

        return convertView;
    }

    /**
     * 优化效率而封装起来的对象类
     */
    private class ViewHolder {
        ImageView img_picture;
    }

}
