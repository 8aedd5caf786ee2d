/*
 * Image carousel built from a ViewPager and a title bar along the bottom. setBannerAdapter wraps
 * an ImagePagerAdapter, whose pages come from the BannerAdapter's data, in a LoopPagerAdapter.
 * When paging settles on page 0 or the last page, fixLoopPosition jumps without animation to the
 * matching inner page, so swiping appears endless. Auto-play posts playTask on the main-thread
 * handler every 3 seconds while the view is attached and there are at least two images, and each
 * page change refreshes the title through bindText.
 */
package com.norridex.shop.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 轮播图：ViewPager 显示 BannerAdapter 绑定的图片，首尾循环，可自动播放；
 * 底部显示当前图片的标题，点击图片回调 OnBannerItemClickListener
 */
public class Banner extends FrameLayout {

    /**
     * 轮播图点击
     */
    public interface OnBannerItemClickListener {
        /**
         * @param position 在 BannerAdapter 数据里的位置
         */
        void onBannerItemClick(int position);
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private ViewPager viewPager;
    private TextView titleView;
    private BannerAdapter bannerAdapter;
    private LoopPagerAdapter loopAdapter;
    private OnBannerItemClickListener listener;
    private boolean autoPlay = true;
    /**
     * True while a playTask is posted; it stops startPlay from queuing a second one.
     */
    private boolean playing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Cleared first so the startPlay call at the end can post the next turn.
            playing = false;
            if (loopAdapter != null && loopAdapter.getRealCount() > 1) {
                // Jumps off a mirror page before advancing, so the +1 never runs past the last
                // page.
                fixLoopPosition();
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                startPlay();
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Translucent black behind white text keeps the title readable over any image.
        titleView.setBackgroundColor(0x66000000);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding / 2, padding, padding / 2);
        titleView.setVisibility(View.GONE);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.BOTTOM;
        addView(titleView, titleParams);

        // 点击标题或整个轮播图，等同点击当前图片
        OnClickListener clickCurrent = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && loopAdapter != null && loopAdapter.getRealCount() > 0) {
                    listener.onBannerItemClick(loopAdapter.toRealPosition(viewPager.getCurrentItem()));
                }
            }
        };
        titleView.setOnClickListener(clickCurrent);
        setOnClickListener(clickCurrent);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions include the mirror pages, so they are mapped to data positions
                // before the title is bound.
                showTitle(loopAdapter.toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Correcting only after scrolling stops avoids cutting a swipe or an animation
                    // short.
                    fixLoopPosition();
                }
            }
        });
    }

    public void setBannerAdapter(BannerAdapter adapter) {
        this.bannerAdapter = adapter;
        // Each call creates a new loop adapter, so the pager restarts with the new data.
        loopAdapter = new LoopPagerAdapter(new ImagePagerAdapter());
        viewPager.setAdapter(loopAdapter);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 是否自动播放，默认播放
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            startPlay();
        } else {
            stopPlay();
        }
    }

    /**
     * BannerAdapter 的数据改变后调用，回到第一张
     */
    public void notifiDataHasChanged() {
        if (loopAdapter == null) {
            return;
        }
        loopAdapter.notifyDataSetChanged();
        // Moves to the pager page for data index 0 without animation and shows its title. stopPlay
        // followed by startPlay then restarts the 3-second countdown from now.
        viewPager.setCurrentItem(loopAdapter.toPagerPosition(0), false);
        showTitle(0);
        stopPlay();
        startPlay();
    }

    private void showTitle(int realPosition) {
        if (bannerAdapter == null || loopAdapter.getRealCount() == 0) {
            titleView.setVisibility(View.GONE);
            return;
        }
        // Cleared first so that a bindText call that sets no text hides the bar instead of leaving
        // the previous title.
        titleView.setText("");
        bannerAdapter.bindText(titleView, realPosition);
        titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 停在首尾的镜像页时，不带动画跳到对应的真实页
     */
    private void fixLoopPosition() {
        // Example: if getCount() is 5, resting on page 0 moves to page 3 and resting on page 4
        // moves to page 1; other pages stay where they are.
        int count = loopAdapter.getCount();
        // With one image or none, nothing is corrected, and playTask does not advance either.
        if (loopAdapter.getRealCount() <= 1) {
            return;
        }
        int current = viewPager.getCurrentItem();
        if (current == 0) {
            viewPager.setCurrentItem(count - 2, false);
        } else if (current == count - 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private void startPlay() {
        // getWindowToken is null while the view is detached, so play starts only once it is
        // attached; onAttachedToWindow tries again.
        if (autoPlay && !playing && loopAdapter != null && loopAdapter.getRealCount() > 1 && getWindowToken() != null) {
            playing = true;
            handler.postDelayed(playTask, AUTO_PLAY_INTERVAL);
        }
    }

    private void stopPlay() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn so the handler holds no task for a detached view.
        stopPlay();
        super.onDetachedFromWindow();
    }

    /**
     * 每页一张图片，由 BannerAdapter 绑定
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // No adapter or null data gives zero pages instead of an exception.
            if (bannerAdapter == null || bannerAdapter.getDatas() == null) {
                return 0;
            }
            return bannerAdapter.getDatas().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the position this inner adapter was given, which ranges over the
                        // size of the BannerAdapter data and so indexes it directly.
                        listener.onBannerItemClick(position);
                    }
                }
            });
            // BannerAdapter does the binding; this method only sets crop scaling and click
            // handling.
            bannerAdapter.bindImage(imageView, position);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
