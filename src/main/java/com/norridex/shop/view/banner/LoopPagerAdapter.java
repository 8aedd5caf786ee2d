package com.norridex.shop.view.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adds one extra page at each end when there is more than one real item, so the ends mirror the
 * last and first items. With 3 items the pager has 5 positions, which map to real items 2,0,1,2,0.
 */
public class LoopPagerAdapter extends PagerAdapter {

    private PagerAdapter innerAdapter;
    private int cachedCount;

    public LoopPagerAdapter(PagerAdapter adapter){
        this.cachedCount = 0;
        this.innerAdapter = adapter;
    }

    @Override
    public int getCount() {
        // With 0 or 1 items there is no padding, because nothing needs to loop.
        return innerAdapter.getCount() <= 1?
            innerAdapter.getCount():innerAdapter.getCount() + 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return innerAdapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        innerAdapter.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return innerAdapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        innerAdapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        innerAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        innerAdapter.finishUpdate(container);
    }

    @Override
    public void notifyDataSetChanged() {
        cachedCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Causes adapter to reload all Views when
        // 'notifyDataSetChanged()' is called.
        return POSITION_NONE;
    }

    /**
     * Converts a ViewPager position to a real position.
     * @param position The ViewPager position.
     * @return The real position.
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();

        if (realCount == 0) {
            // Avoids modulo by zero when the wrapped adapter is empty.
            return 0;
        }

        // Shifts past the leading padding page. Java % keeps the sign, so with 3 items position 0
        // gives -1, which becomes 2 below.
        int realPosition = (position - 1) % realCount;

        if (realPosition < 0) {
            realPosition += realCount;
        }

        return realPosition;
    }

    /**
     * Converts a real position to a ViewPager position.
     * @param position The real position.
     * @return The ViewPager position.
     */
    public int toPagerPosition(int position) {
        // Inverse of toRealPosition. It only shifts when padding pages exist.
        return getRealCount() > 1 ? position + 1 : position;
    }

    /**
     * Gets the number of items in the wrapped adapter.
     * @return The 'real' count.
     */
    public int getRealCount() {
        return innerAdapter.getCount();
    }
}
