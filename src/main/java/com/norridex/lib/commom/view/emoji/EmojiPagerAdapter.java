/*
 * Serves a fixed list of page views that are already built to a ViewPager. Each position adds its
 * stored view to the container and returns that same view, and destroying a page only detaches the
 * view, so no page is ever re-created.
 */
package com.norridex.lib.commom.view.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 表情面板的分页，每页是一个已经建好的 View。
 */
public class EmojiPagerAdapter extends PagerAdapter {

    private ArrayList<View> pages;

    public EmojiPagerAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough to match a key to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
