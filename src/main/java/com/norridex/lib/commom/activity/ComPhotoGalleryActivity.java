/*
 * Swipeable image gallery: onCreate reads a list of image paths or URLs, a start index and an
 * optional function-button icon from the intent extras, hands the same list to PhotoPagerAdapter
 * for a HackyViewPager, and keeps a one-based "page/total" label in step with the selected page.
 * Each page is a zoomable PhotoView loaded by Glide, and tapping on or beside the photo closes the
 * gallery. The back icon just finishes, while the function button and the header's right text
 * finish with result code 200 and the currently shown list entry as an extra.
 */
package com.norridex.lib.commom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norridex.lib.commom.R;
import com.norridex.lib.commom.view.photoview.PhotoView;
import com.norridex.lib.commom.view.photoview.PhotoViewAttacher;
import com.norridex.lib.commom.view.photoview.viewpager.HackyViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

public class ComPhotoGalleryActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView pageText;
    private HackyViewPager viewPager;
    /**
     * The adapter pages through this same list instance, so a ViewPager position indexes it
     * directly when a result is returned.
     */
    private List<String> photoList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        // Expected extras: photoList as a serialized List<String>, currentIndex (default 0) and
        // funcBtnRes (default 0, meaning no function button).
        Bundle bundle = getIntent().getExtras();
        // 图片列表
        photoList = (List<String>) bundle.getSerializable("photoList");
        // 选中图片的位置
        int currentIndex = bundle.getInt("currentIndex", 0);
        // 功能按钮资源ID
        final int funcBtnResId = bundle.getInt("funcBtnRes");
        // 是否全屏，读取后未使用
        bundle.getBoolean("full_screen", true);
        initHeader ();
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PhotoPagerAdapter(this, photoList));
        pageText = findViewById(R.id.tv_page);
        // The label starts at 1/N. The listener is attached before setCurrentItem below, so a
        // nonzero start index fires onPageSelected and corrects the label.
        pageText.setText(1 + "/" + photoList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so selecting position 2 of a 5-item list shows 3/5.
                pageText.setText((position + 1) + "/" + photoList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentIndex);

        // The button is only shown and wired up when a nonzero drawable ID was passed.
        if(funcBtnResId != 0) {
            ImageView iv_func_btn = findViewById(R.id.iv_func_btn);
            iv_func_btn.setImageResource(funcBtnResId);
            iv_func_btn.setVisibility(View.VISIBLE);
            iv_func_btn.setOnClickListener(this);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initHeader() {
        findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_activity_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The function button and the right header text both return the photoList entry at the
        // current pager position with result code 200; they differ only in the extra key,
        // intentExtra_data versus picturePath.
        if(v.getId() == R.id.iv_back) { // 返回
            finish();
        } else if(v.getId() == R.id.iv_func_btn) { // 功能按钮
            String data = photoList.get(viewPager.getCurrentItem());
            Intent intent = new Intent();
            intent.putExtra("intentExtra_data", data);
            setResult(200, intent);
            finish();
        } else if(v.getId() == R.id.tv_activity_right) {
            String data = photoList.get(viewPager.getCurrentItem());
            Intent intent = new Intent();
            intent.putExtra("picturePath", data);
            setResult(200, intent);
            finish();
        }
    }

    /**
     * Builds one page per list entry; the activity is held through a WeakReference so the adapter
     * does not itself keep it strongly reachable.
     */
    static class PhotoPagerAdapter extends PagerAdapter {
        private List<String> photoList;
        private LayoutInflater inflater;
        private WeakReference<Activity> activityRef;

        public PhotoPagerAdapter(Activity mActivity, List<String> photoList) {
            activityRef = new WeakReference<Activity>(mActivity);
            this.photoList = photoList;
            inflater = LayoutInflater.from(activityRef.get());
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, matching the identity check in
            // isViewFromObject and the view removal in destroyItem.
            View page = createPage(container, position);
            return page;
        }

        public View createPage(final ViewGroup container, int position) {
            // Inflated without a parent; it is attached below with MATCH_PARENT size in both
            // directions.
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_photo_view, null);
            PhotoView photoView = layout.findViewById(R.id.photo_view);
            String url = photoList.get(position);

            DrawableRequestBuilder<String> toLoadBuilder = Glide.with(activityRef.get())
                    .load(photoList.get(position))
                    .fitCenter()
                    .error(R.drawable.default_error);

            // Only remote entries, strings starting with http (which covers https), get a spinning
            // loading indicator; local paths load without one.
            if (url.startsWith("http") || url.startsWith("https")) {
                final ImageView ivLoading = layout.findViewById(R.id.iv_loading);
                Animation finalLoadAnim = AnimationUtils.loadAnimation(activityRef.get(), R.anim.anim_dialog_load);
                ivLoading.startAnimation(finalLoadAnim);
                ivLoading.setVisibility(View.VISIBLE);

                // Both callbacks return false so Glide still puts the loaded image or the
                // default_error drawable into the PhotoView; the listener only stops the spinner.
                toLoadBuilder.listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        ivLoading.clearAnimation();
                        ivLoading.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        ivLoading.clearAnimation();
                        ivLoading.setVisibility(View.GONE);
                        return false;
                    }
                });
            }

            toLoadBuilder.into(photoView);

            // Any tap on the photo or the area around it closes the whole gallery through the
            // weakly held activity.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    activityRef.get().finish();
                }

                @Override
                public void onOutsidePhotoTap() {
                    activityRef.get().finish();
                }
            });

            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
