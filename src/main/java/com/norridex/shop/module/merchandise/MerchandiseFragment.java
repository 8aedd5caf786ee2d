/*
 * Shows one merchandise passed in as a Parcelable argument: name, price, favorable tags, attribute
 * rows, and an image banner that opens a full-screen gallery when tapped. The presenter arrives
 * through onResult and must be set before setupView, which asks for the cart count when status is
 * 1. For any other status it hides the bottom bar and shows a dialog whose cancel button finishes
 * the activity. The fragment registers with the default EventBus in initViews and unregisters in
 * onDestroy; while registered, shopCartNumChange messages refresh the cart badge.
 */
package com.norridex.shop.module.merchandise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.activity.ComPhotoGalleryActivity;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.event.EventMessage;
import com.norridex.shop.model.MerchandiseAttrModel;
import com.norridex.shop.model.MerchandiseModel;
import com.norridex.shop.module.buy.init.OrderInitActivity;
import com.norridex.shop.module.shopCart.ShopCartActivity;
import com.norridex.shop.view.ConfirmDialog;
import com.norridex.shop.view.MerchandiseAttrView;
import com.norridex.shop.view.TagGroup;
import com.norridex.shop.view.banner.Banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MerchandiseFragment extends BaseShopFragment implements MerchandiseContract.View, Banner.OnBannerItemClickListener {

    private Banner banner;
    private TextView nameView;
    private TextView priceView;
    private MerchandiseContract.Presenter presenter;
    /**
     * This list is shared with bannerAdapter and filled after the adapter is attached, so any
     * change must be followed by notifiDataHasChanged.
     */
    private List<String> imageUrls;
    private MerchandiseBannerAdapter bannerAdapter;
    private LinearLayout attrsLayout;
    private MerchandiseModel merchandise;
    private TextView cartCountView;

    public static MerchandiseFragment newInstance(MerchandiseModel merchandise) {
        MerchandiseFragment fragment = new MerchandiseFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read back in initViews.
        bundle.putParcelable("merchandise_detail", merchandise);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_commodity, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        merchandise = getArguments().getParcelable("merchandise_detail");
    }

    @Override
    protected void setupView(View rootView) {
        rootView.findViewById(AppResources.IdRes.iv_cart).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.tv_add_cart).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.tv_buy_now).setOnClickListener(this);
        attrsLayout = rootView.findViewById(AppResources.IdRes.layout_attrs);
        nameView = rootView.findViewById(AppResources.IdRes.tv_name);
        priceView = rootView.findViewById(AppResources.IdRes.tv_hui_price);
        cartCountView = rootView.findViewById(AppResources.IdRes.tv_cart_count);
        TagGroup tag_favorable = rootView.findViewById(AppResources.IdRes.tag_favorable);
        tag_favorable.setTags(merchandise.getFavorableList());
        banner = rootView.findViewById(AppResources.IdRes.banner);
        banner.setAutoPlay(false);
        imageUrls = new ArrayList<>();
        bannerAdapter = new MerchandiseBannerAdapter(activity, imageUrls);
        banner.setBannerAdapter(bannerAdapter);
        banner.setOnBannerItemClickListener(this);
        bindMerchandise(merchandise);
        // One MerchandiseAttrView is appended per attribute, in list order.
        for (MerchandiseAttrModel attrModel : merchandise.getAttrList()) {
            MerchandiseAttrView attrView = new MerchandiseAttrView(activity, attrModel);
            attrsLayout.addView(attrView);
        }
        // The images are added after the adapter is set, which is why the banner is told to
        // refresh next.
        imageUrls.addAll(merchandise.getImageList());
        banner.notifiDataHasChanged();

        // Status 1 is the only value treated as on sale. For any other value the off-shelf notice
        // cannot be dismissed by touching outside, its ok button has no listener, and its cancel
        // button closes the hosting activity.
        if (merchandise.getStatus() != 1) {
            rootView.findViewById(AppResources.IdRes.layout_bottom).setVisibility(View.GONE);
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleText("").setContentText("该商品已下架").setOkButton("", null)
                    .setCancelButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }else{
            presenter.refreshCartCount();
        }
    }

    @Override
    public void onResult(MerchandiseContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBannerItemClick(int index) {
        // Full URLs are built by prefixing ShopSession.nickname to each stored path, the same form
        // the banner adapter loads. The tapped index is passed as currentIndex.
        List<String> photoList = new ArrayList<>();
        for (String hisImageUrl : imageUrls) {
            photoList.add(ShopSession.nickname+hisImageUrl);
        }
        Bundle bundle = new Bundle();
        // The cast holds because the list is an ArrayList, which is Serializable.
        bundle.putSerializable("photoList", (Serializable) photoList);
        bundle.putInt("currentIndex", index);
        openActivity(ComPhotoGalleryActivity.class, bundle);
    }

    @Override
    protected void onViewClicked(View view) {

        if (view.getId() == AppResources.IdRes.iv_cart) {
            openActivity(ShopCartActivity.class);
        } else if (view.getId() == AppResources.IdRes.tv_add_cart) {
            presenter.addToCart(merchandise);
            showToast("成功加入购物车", Toast.LENGTH_SHORT);
        } else if (view.getId() == AppResources.IdRes.tv_buy_now) {
            Bundle bundle = new Bundle();
            // The id is sent as a String under merchandise_id, with from_shop_cart set to false.
            bundle.putBoolean("from_shop_cart", false);
            bundle.putString("merchandise_id", String.valueOf(merchandise.getId()));
            openActivity(OrderInitActivity.class, bundle);
        }
    }

    private void bindMerchandise(MerchandiseModel merchandise) {
        if (merchandise != null) {
            nameView.setText(merchandise.getMerchandiseName()+" "+merchandise.getNorm());
            priceView.setText(""+FormatUtils.formatFenAsYuan(merchandise.getSalePrice()));
        }
    }

    /**
     * 显示购物车数量
     *
     * @param num
     */
    @Override
    public void showCartCount(int num) {
        // Caps the badge text: 5 shows "5" and 150 shows "99+". A count of 0 or below hides the
        // badge.
        if (num > 0) {
            if (num > 99) {
                cartCountView.setText("99+");
            } else {
                cartCountView.setText(String.valueOf(num));
            }
            cartCountView.setVisibility(View.VISIBLE);
        } else {
            cartCountView.setVisibility(View.GONE);
        }
    }

    //EventBus事件回调
    public void onEventMainThread(EventMessage message) {
        // EventBus calls this method on the main thread by its name. The presenter posts this
        // message after each add, so the badge ends up showing the total count from the store.
        if ("shopCartNumChange".equals(message.getMessage())) {  //购物车数量改变
            presenter.refreshCartCount();
        }
    }

}
