/*
 * Shows a swipeable, zoomable gallery of image URLs passed in the launching intent, with a
 * "current/total" page label, and hands choices back to the caller. onCreate reads the lists and
 * options from the extras, builds a PhotoPagerAdapter over photoList, and wires up the header and
 * the optional function button. onClick turns a press into a result with code 200 and the current
 * item's data, or opens a web comparison page. reportList and photoTypeList are read at the same
 * pager index as photoList, so all three lists must line up entry for entry.
 */
package com.norridex.patient.module.reportpic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norridex.lib.commom.view.photoview.PhotoView;
import com.norridex.lib.commom.view.photoview.PhotoViewAttacher;
import com.norridex.lib.commom.view.photoview.viewpager.HackyViewPager;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.module.follow.FollowWebViewActivity;
import com.norridex.patient.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class PhotoGalleryActivity extends AppCompatActivity implements View.OnClickListener {
    private HackyViewPager viewPager;
    private TextView pageIndicator;
    private List<String> photoList;
    /**
     * Report ids kept in step with photoList by index; read only when the header's right text is
     * clicked.
     */
    private List<String> reportList;
    private List<String> photoTypeList;
    /**
     * Header right label; when empty, a right click returns the report id to the caller instead of
     * opening the comparison page.
     */
    private String rightText ;
    /**
     * Defaults to empty when absent; an empty id blocks the comparison page with a toast.
     */
    private String patientId ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        Bundle data = getIntent().getExtras();
        photoList = (List<String>) data.getSerializable("photoList");
        reportList =(List<String>) data.getSerializable("reportList");
        photoTypeList = (List<String>)data.getSerializable("photoTypeList");
        rightText =  data.getString("rightText", "");
        patientId = data.getString("patientId", "");
        int currentIndex = data.getInt("currentIndex", 0);
        // No default is given, so a missing extra reads as 0, which leaves the function button
        // hidden.
        int funcBtnResId = data.getInt("funcBtnRes");
        // Defaults to full screen; the header and the back and right-text listeners are set up
        // only when this is false.
        boolean isFullScreen = data.getBoolean("full_screen", true);

        // 是否全屏
        if (isFullScreen){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams .FLAG_FULLSCREEN);
        } else {
            findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_back).setOnClickListener(this);
            findViewById(R.id.tv_activity_right).setOnClickListener(this);
        }
        viewPager = findViewById(R.id.view_pager);
        TextView tv_right = findViewById(R.id.tv_activity_right);
        if(rightText!=null && !(rightText.equals(""))){
            tv_right.setText(rightText);
        }
        viewPager.setAdapter(new PhotoPagerAdapter(this, photoList));
        pageIndicator = findViewById(R.id.tv_page);
        // Starts at "1/N" regardless of currentIndex; for example, 4 photos show "1/4".
        pageIndicator.setText("1/" + photoList.size());
        // The listener is registered before setCurrentItem, so a jump to a non-zero start index
        // fires onPageSelected and corrects the label; for example, currentIndex 2 of 4 shows
        // "3/4".
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pageIndicator.setText((position + 1) + "/" + photoList.size());
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewPager.setCurrentItem(currentIndex);

        if(funcBtnResId != 0){
            ImageView iv_func_btn = findViewById(R.id.iv_func_btn);
            iv_func_btn.setImageResource(funcBtnResId);
            iv_func_btn.setVisibility(View.VISIBLE);
            iv_func_btn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            finish();

        } else if(v.getId() == R.id.iv_func_btn){
            // Gives the caller the URL of the photo on screen plus a delete flag, under result
            // code 200, and closes the gallery.
            String data = photoList.get(viewPager.getCurrentItem());
            Intent intent = new Intent();
            intent.putExtra("intentExtra_data", data);
            intent.putExtra("deletePhoto", "true");
            setResult(200, intent);
            finish();
        } else if(v.getId() == R.id.tv_activity_right){
            // With empty right text, the right action picks the current report: its id and
            // patientId go back as a code 200 result.
            if(rightText.equals("")){
            String data = reportList.get(viewPager.getCurrentItem());
            Intent intent = new Intent();
            intent.putExtra("intentExtra_data", data);
            intent.putExtra("intentExtra_content", patientId);
            setResult(200, intent);
            finish();
            } else{
                // Without a patient id the comparison page is refused with a toast, and the
                // gallery stays open.
                if(patientId.equals("")){
                    Toast.makeText(getApplicationContext(), "患者还未随访报道，您还不能查看数据", Toast.LENGTH_SHORT).show();
                } else {
                    String data = reportList.get(viewPager.getCurrentItem());
                    String photoType = photoTypeList.get(viewPager.getCurrentItem());
                    // Builds the page URL from the server info, then appends the current report
                    // id, patient id and report type, e.g.
                    // "inspect_contrast?rid=R1&pid=P1&reportType=T1".
                    StringBuilder htmlUrl = AppUtils.buildH5Url(MainApplication.getInstance().getServerInfo());
                    htmlUrl.append("inspect_contrast?rid=").append(data).append("&pid=").append(patientId).append("&reportType=").append(photoType);
                    Bundle bundle = new Bundle();
                    bundle.putString("webViewUrl", htmlUrl.toString());
                    bundle.putString("webViewTitle", "检查单比对值");
                    Intent intent = new Intent(getApplicationContext(), FollowWebViewActivity.class);
                    // NEW_TASK goes with launching through the application context rather than
                    // through the activity itself.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Pager adapter whose page object is the inflated layout itself; it holds the activity only
     * weakly and reaches it for Glide, the animation and closing on tap.
     */
    static class PhotoPagerAdapter extends PagerAdapter {

        private List<String> photoList;
        private LayoutInflater inflater;
        private WeakReference<Activity> activityRef;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container,position);
        }

        public PhotoPagerAdapter(Activity activity, List<String> photoList) {
            activityRef = new WeakReference<Activity>(activity);
            this.photoList = photoList;
            inflater = LayoutInflater.from(activityRef.get());
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        public View createPageView(ViewGroup container, int position){
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_photo_view, null);
            PhotoView photoView = layout.findViewById(R.id.photo_view);
            String url = photoList.get(position);
            // Each page loads its URL through Glide with a cross-fade and falls back to
            // default_error if loading fails.
            final DrawableRequestBuilder<String> builder = Glide.with(activityRef.get()).load(photoList.get(position)).crossFade().error(R.drawable.default_error);
            // Only URLs starting with "http" get the spinning loading indicator; any other string
            // loads with no spinner.
            if (url.startsWith("http") || url.startsWith("https")) {
                final ImageView ivLoading = layout.findViewById(R.id.iv_loading);
                Animation animation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.anim_dialog_load);
                ivLoading.startAnimation(animation);
                ivLoading.setVisibility(View.VISIBLE);
                // Both callbacks stop and hide the spinner; returning false leaves Glide to put
                // the image or the error drawable into the view as usual.
                builder.listener(new RequestListener<String, GlideDrawable>() {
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
            builder.into(photoView);
            // A tap on the photo or outside it closes the whole gallery.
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
            // The page is attached at full size before it is returned, as instantiateItem must add
            // its view to the container.
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Casting works because instantiateItem returned the page view itself.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check matches the page view to the object that instantiateItem returned.
            return view == object;
        }
    }
}
