/*
 * Shop home screen with a banner carousel, a paged merchandise list, a cart badge, and a photo
 * copy that flies to the cart when an item is added. The presenter arrives through onResult before
 * setupView, which requests page 1. Each page that reaches showMerchandises is appended and
 * advances pageNum, and the first page also fetches the cart count. An EventBus subscription, held
 * between initViews and onDestroy, refreshes that count when the cart changes elsewhere.
 */
package com.norridex.shop.module.main;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.event.EventMessage;
import com.norridex.shop.model.BannerModel;
import com.norridex.shop.model.MerchandiseModel;
import com.norridex.shop.module.common.WebLinkActivity;
import com.norridex.shop.module.merchandise.MerchandiseActivity;
import com.norridex.shop.module.shopCart.ShopCartActivity;
import com.norridex.shop.view.banner.Banner;
import com.norridex.shop.view.banner.BannerAdapter;
import com.norridex.shop.view.dialog.DialingFragment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MainFragment extends BaseShopFragment implements BaseQuickAdapter.RequestLoadMoreListener, MainContract.MainView, Banner.OnBannerItemClickListener {

    /**
     * Holds the next page to request. It starts at 1 and grows only in showMerchandises, so a
     * failed load leaves it unchanged for the next request.
     */
    private int pageNum = 1;

    private LinearLayout cartLayout;
    private TextView cartCountView;
    private RelativeLayout contentLayout;

    /**
     * Kept in a field so the update listener of the running animation can read the path. Each
     * flyToCart call replaces it.
     */
    private PathMeasure pathMeasure;

    private Banner banner;
    private BannerAdapter bannerAdapter;
    private List<BannerModel> bannerList;

    private RecyclerView merchandiseList;
    private MerchandiseListAdapter merchandiseAdapter;
    private List<MerchandiseModel> merchandises;

    /**
     * Set only by onResult, and it must be set before setupView runs, because setupView calls it
     * at once.
     */
    private MainContract.MainPresenter presenter;

    /**
     * The list is cast to ArrayList to store it as a Serializable, so callers must pass an
     * ArrayList or the cast throws.
     */
    public static MainFragment newInstance(List<BannerModel> bannerModelList) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("banner_list", (ArrayList<BannerModel>) bannerModelList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_main, container, false);
    }

    @Override
    protected void initViews() {
        //greenrobot-EventBus 订阅者
        EventBus.getDefault().register(this);
        bannerList = (List<BannerModel>) getArguments().getSerializable("banner_list");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //greenrobot-EventBus 注销订阅者
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupView(View parent) {

        cartLayout = parent.findViewById(R.id.btn_shopping_car);
        cartLayout.setOnClickListener(this);
        cartCountView = parent.findViewById(R.id.tv_cart_count);
        contentLayout = parent.findViewById(R.id.layout_content);

        //设置banner
        banner = parent.findViewById(R.id.banner);
        // The adapter starts on its own empty list, which is filled from bannerList below.
        // onBannerItemClick indexes bannerList, so both lists hold the same items in the same order.
        List<BannerModel> bannerModelList = new ArrayList<>();
        bannerAdapter = new MainBannerAdapter(activity, bannerModelList);
        banner.setBannerAdapter(bannerAdapter);
        banner.setOnBannerItemClickListener(this);

        //设置商品列表
        merchandiseList = parent.findViewById(R.id.merchandise_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        merchandiseList.setLayoutManager(layoutManager);
        merchandiseList.addOnItemTouchListener(getItemClickListener());
        merchandises = new ArrayList<>();
        merchandiseAdapter = new MerchandiseListAdapter(merchandises);
        merchandiseAdapter.setOnLoadMoreListener(this);
        // The footer's loading, failed and ended states use the views named in LoadMoreFooterView.
        merchandiseAdapter.setLoadMoreView(new LoadMoreFooterView());
        merchandiseList.setAdapter(merchandiseAdapter);

        //初始化banner数据
        bannerModelList.addAll(bannerList);
        // The carousel is told to redraw only after the adapter's list is filled, since the
        // adapter was created empty.
        banner.notifiDataHasChanged();

        // The first page is requested with no delay, and later pages go through
        // onLoadMoreRequested.
        presenter.loadMerchandises(pageNum, 0);
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == R.id.btn_shopping_car) {
            openActivity(ShopCartActivity.class);
        }
    }

    @Override
    protected void onItemChildClick2(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Each branch acts on the tapped row's model. The counter buttons change cnt on the model
        // itself, and tv_add_cart later sends that cnt as the quantity.
        MerchandiseModel merchandise = (MerchandiseModel) baseQuickAdapter.getItem(position);
        if (view.getId() == R.id.layout_commodity) {
            //进入商品详情界面.
            Bundle bundle = new Bundle();
            bundle.putLong("merchandise_id", merchandise.getId());
            openActivity(MerchandiseActivity.class, bundle);
        } else if (view.getId() == R.id.tv_add_cart) {
            //添加商品到购物车
            int num = merchandise.getCnt();
            // Adds the row's current count to the cart, then animates a copy of the row's photo
            // toward the cart button.
            presenter.addToCart(merchandise, num);
            BaseViewHolder viewHolder = (BaseViewHolder) merchandiseList.findViewHolderForAdapterPosition(position);
            ImageView merchandiseImage = viewHolder.getView(R.id.iv_photo);
            flyToCart(merchandiseImage);
        } else if (view.getId() == R.id.iv_call) {
            //拨打电话
            DialingFragment fragment = (DialingFragment) activity.getSupportFragmentManager().findFragmentByTag("DialingFragment");
            // A dialog already registered under this tag is reused and shown as it is. Only a
            // newly created one receives this merchandise's id.
            if (fragment == null) {
                fragment = new DialingFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("merchandise_id", merchandise.getId());
                fragment.setArguments(bundle);
            }
            fragment.show(activity.getSupportFragmentManager(), "DialingFragment");
        } else if (view.getId() == R.id.iv_num_add) {
            //添加商品数量
            int num = merchandise.getCnt();
            // Any increase enables reduce again, undoing the disable applied at 1.
            num++;
            merchandise.setCnt(num);
            BaseViewHolder viewHolder = (BaseViewHolder) merchandiseList.findViewHolderForAdapterPosition(position);
            viewHolder.setText(R.id.tv_num, String.valueOf(num));
            viewHolder.getView(R.id.iv_num_reduce).setEnabled(true);
        } else if (view.getId() == R.id.iv_num_reduce) {
            //减少商品数量
            BaseViewHolder viewHolder = (BaseViewHolder) merchandiseList.findViewHolderForAdapterPosition(position);
            int num = merchandise.getCnt();
            num--;
            merchandise.setCnt(num);
            viewHolder.setText(R.id.tv_num, String.valueOf(num));
            // At 1 or below the reduce button is disabled. For example, going from 2 to 1 stops
            // further taps from going lower.
            if (num <= 1) {
                viewHolder.getView(R.id.iv_num_reduce).setEnabled(false);
            }
        }
    }

    @Override
    public void onResult(MainContract.MainPresenter presenter) {
        // Stores the presenter that every later load, cart call and refresh goes through.
        this.presenter = presenter;
    }

    @Override
    public void showMerchandises(PageModel<MerchandiseModel> pageModel) {
        merchandiseAdapter.addData(pageModel.getQueryList());
        // For example, with pcount 3, pages 1 and 2 call loadMoreComplete, page 3 calls
        // loadMoreEnd, and pageNum ends at 4. A pcount of 0 ends the list at once.
        if (pageNum >= pageModel.getPcount()) {
            merchandiseAdapter.loadMoreEnd();
        } else {
            merchandiseAdapter.loadMoreComplete();
        }
        pageNum++;

        // The cart count is fetched once, after the first page. Later updates come from the
        // shopCartNumChange event.
        if (!hasLoadedCart) {
            presenter.refreshCartCount();
            hasLoadedCart = true;
        }
    }

    private boolean hasLoadedCart = false;

    @Override
    public void showCartCount(int count) {
        // For example, 150 shows 99+ and 7 shows 7. Zero or a negative count hides the layout with
        // INVISIBLE, which keeps its place as the target for flyToCart.
        if (count > 0) {
            cartLayout.setVisibility(View.VISIBLE);
            if (count > 99) {
                cartCountView.setText("99+");
            } else {
                cartCountView.setText(String.valueOf(count));
            }
        } else {
            cartLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showLoadMoreFail() {
        merchandiseAdapter.loadMoreFail();
    }

    @Override
    public void onBannerItemClick(int position) {
        BannerModel banner = bannerList.get(position);
        // Type 3 means linkUrl holds a merchandise id, and Long.valueOf throws
        // NumberFormatException if it is not a number.
        if (banner.getType() == 3) {
            //商品详情界面
            String id = banner.getLinkUrl();
            Bundle bundle = new Bundle();
            bundle.putLong("merchandise_id", Long.valueOf(id));
            openActivity(MerchandiseActivity.class, bundle);
        } else if (banner.getType() == 2) {
            Bundle bundle = new Bundle();
            // Type 2 loads linkUrl as a complete address.
            bundle.putString("web_url", banner.getLinkUrl());
            bundle.putString("web_title", banner.getTitle());
            openActivity(WebLinkActivity.class, bundle);
        } else if (banner.getType() == 0 || banner.getType() == 1) {
            // Types 0 and 1 append linkUrl to ShopSession.token, which MainActivity sets from
            // mall_url. Any other type ignores the click.
            String host = new StringBuffer(ShopSession.token).append(banner.getLinkUrl()).toString();
            Bundle bundle = new Bundle();
            bundle.putString("web_url", host);
            bundle.putString("web_title", banner.getTitle());
            openActivity(WebLinkActivity.class, bundle);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Later pages pass a delay of 500 instead of the first page's 0, and pageNum already
        // points past the last page shown.
        presenter.loadMerchandises(pageNum, 500);
    }

    /**
     * 刷新购物车
     */
    public void onEventMainThread(EventMessage event) {
        // Only shopCartNumChange messages refresh the badge. Because of the onEventMainThread
        // name, EventBus calls this on the main thread, and only while the fragment is registered.
        if ("shopCartNumChange".equals(event.getMessage())) {
            presenter.refreshCartCount();
        }
    }

    /**
     * A reused buffer that getPosTan fills with the x and y of the current point on every frame.
     */
    private float[] tempPosition = new float[2];

    private void flyToCart(ImageView goodsImg) {

        // A 50 dp copy of the photo is added without position rules, so it sits at contentLayout's
        // top-left and its translations count from there.
        final ImageView goods = new ImageView(activity);
        goods.setImageDrawable(goodsImg.getDrawable());
        int width = DensityUtil.dp2px(activity, 50.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        contentLayout.addView(goods, params);

        int[] parentLocation = new int[2];
        // Window positions of the layout, the photo and the cart are turned into contentLayout
        // coordinates by subtracting the layout's own window position.
        contentLayout.getLocationInWindow(parentLocation);

        int startLoc[] = new int[2];
        goodsImg.getLocationInWindow(startLoc);

        int[] endLoc = new int[2];
        cartLayout.getLocationInWindow(endLoc);

        // The start is the photo's center, worked out with integer halves. For example, a photo at
        // window (40, 600), 100 px square, inside a layout at (0, 200) gives startX = 90 and
        // startY = 450.
        float startX = startLoc[0] - parentLocation[0] + goodsImg.getWidth() / 2;
        float startY = startLoc[1] - parentLocation[1] + goodsImg.getHeight() / 2;

        // The end is one third of the way across the cart layout and 50 px above its top edge.
        float toX = endLoc[0] - parentLocation[0] + cartLayout.getWidth() / 3;
        float toY = endLoc[1] - parentLocation[1] - 50;

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point takes the midpoint's x and the start's y. For example, a start of (90,
        // 450) and an end of (300, 60) give a control point of (195, 450).
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        pathMeasure = new PathMeasure(path, false);
        // Animates the distance along the path from 0 to its full length over 500 ms at constant
        // speed.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Each frame maps the distance to a point on the path and places the copy's
                // top-left corner on that point.
                pathMeasure.getPosTan(value, tempPosition, null);
                goods.setTranslationX(tempPosition[0]);
                goods.setTranslationY(tempPosition[1]);
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The copy is removed when the animation ends, so each flight leaves no extra view
                // behind.
                contentLayout.removeView(goods);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Footer for the list's load-more states. Each id names the view in view_load_more that is
     * shown for loading, for failure and at the end of the list.
     */
    public final class LoadMoreFooterView extends LoadMoreView {
        @Override
        public int getLayoutId() {
            return R.layout.view_load_more;
        }

        @Override
        protected int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }

        @Override
        protected int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        protected int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
        }
    }


}
