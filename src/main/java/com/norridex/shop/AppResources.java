/*
 * Exposes the shop module's generated resource ids under grouped constant names, one field per R
 * field of the same name and kind. Each nested class mirrors one R inner class: view ids, layouts,
 * strings, colors, a dimension and drawables. Code that reads AppResources.IdRes.tv_title gets
 * exactly the value of R.id.tv_title; nothing here computes or checks anything.
 */
package com.norridex.shop;

/**
 * 商城资源ID别名，每个字段即同名的R字段
 */
public final class AppResources {

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private AppResources() {
    }

    /**
     * View ids read straight from R.id. Renaming or removing an id in the resources breaks
     * compilation here, so this list must change along with the resources.
     */
    public static final class IdRes {
        public static final int banner = R.id.banner;
        public static final int btn_all = R.id.btn_all;
        public static final int btn_bug_again = R.id.btn_bug_again;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_confirm_receive = R.id.btn_confirm_receive;
        public static final int btn_express = R.id.btn_express;
        public static final int btn_pay = R.id.btn_pay;
        public static final int btn_retry = R.id.btn_retry;
        public static final int btn_save = R.id.btn_save;
        public static final int btn_unpay = R.id.btn_unpay;
        public static final int btn_unreceive = R.id.btn_unreceive;
        public static final int content = R.id.content;
        public static final int contentFrame = R.id.contentFrame;
        public static final int et_address = R.id.et_address;
        public static final int et_mobile = R.id.et_mobile;
        public static final int et_name = R.id.et_name;
        public static final int favorableView = R.id.favorableView;
        public static final int fragmentContent = R.id.fragmentContent;
        public static final int icon_select = R.id.icon_select;
        public static final int image = R.id.image;
        public static final int image_list = R.id.image_list;
        public static final int img_back = R.id.img_back;
        public static final int iv_call = R.id.iv_call;
        public static final int iv_cart = R.id.iv_cart;
        public static final int iv_edit = R.id.iv_edit;
        public static final int iv_flag = R.id.iv_flag;
        public static final int iv_gift = R.id.iv_gift;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_menu = R.id.iv_menu;
        public static final int iv_merchandise = R.id.iv_merchandise;
        public static final int iv_num_add = R.id.iv_num_add;
        public static final int iv_num_reduce = R.id.iv_num_reduce;
        public static final int iv_photo = R.id.iv_photo;
        public static final int layout_address = R.id.layout_address;
        public static final int layout_amount = R.id.layout_amount;
        public static final int layout_attrs = R.id.layout_attrs;
        public static final int layout_bottom = R.id.layout_bottom;
        public static final int layout_commodity = R.id.layout_commodity;
        public static final int layout_content = R.id.layout_content;
        public static final int layout_error = R.id.layout_error;
        public static final int layout_num = R.id.layout_num;
        public static final int layout_pull_refresh = R.id.layout_pull_refresh;
        public static final int layout_root = R.id.layout_root;
        public static final int list = R.id.list;
        public static final int menu_group = R.id.menu_group;
        public static final int merchandiseList = R.id.merchandiseList;
        public static final int recyclerView = R.id.recyclerView;
        public static final int tag_favorable = R.id.tag_favorable;
        public static final int tv_activity_title = R.id.tv_activity_title;
        public static final int tv_add_addr = R.id.tv_add_addr;
        public static final int tv_add_cart = R.id.tv_add_cart;
        public static final int tv_addr_mobile = R.id.tv_addr_mobile;
        public static final int tv_addr_name = R.id.tv_addr_name;
        public static final int tv_address = R.id.tv_address;
        public static final int tv_amount = R.id.tv_amount;
        public static final int tv_buy_now = R.id.tv_buy_now;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_cart_count = R.id.tv_cart_count;
        public static final int tv_company = R.id.tv_company;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_continue = R.id.tv_continue;
        public static final int tv_count = R.id.tv_count;
        public static final int tv_countdown = R.id.tv_countdown;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_express = R.id.tv_express;
        public static final int tv_express_no = R.id.tv_express_no;
        public static final int tv_favorable = R.id.tv_favorable;
        public static final int tv_hui_price = R.id.tv_hui_price;
        public static final int tv_info = R.id.tv_info;
        public static final int tv_integral_reduce = R.id.tv_integral_reduce;
        public static final int tv_invoice = R.id.tv_invoice;
        public static final int tv_item = R.id.tv_item;
        public static final int tv_mobile = R.id.tv_mobile;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_num = R.id.tv_num;
        public static final int tv_ok = R.id.tv_ok;
        public static final int tv_order = R.id.tv_order;
        public static final int tv_order_no = R.id.tv_order_no;
        public static final int tv_outstock = R.id.tv_outstock;
        public static final int tv_price = R.id.tv_price;
        public static final int tv_region = R.id.tv_region;
        public static final int tv_service_phone = R.id.tv_service_phone;
        public static final int tv_shopping = R.id.tv_shopping;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_sum = R.id.tv_sum;
        public static final int tv_tag = R.id.tv_tag;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_whole = R.id.tv_whole;
        public static final int whole_view = R.id.whole_view;
    }

    /**
     * Layout ids read from R.layout. Each alias has the same name as its layout resource, so
     * renaming a layout means renaming the alias here too.
     */
    public static final class LayoutRes {
        public static final int activity_shop_common = R.layout.activity_shop_common;
        public static final int dialog_view = R.layout.dialog_view;
        public static final int empty_view_order = R.layout.empty_view_order;
        public static final int empty_view_shop_cart = R.layout.empty_view_shop_cart;
        public static final int fragment_address_detail = R.layout.fragment_address_detail;
        public static final int fragment_address_list = R.layout.fragment_address_list;
        public static final int fragment_commodity = R.layout.fragment_commodity;
        public static final int fragment_express = R.layout.fragment_express;
        public static final int fragment_list = R.layout.fragment_list;
        public static final int fragment_loading = R.layout.fragment_loading;
        public static final int fragment_order_detail = R.layout.fragment_order_detail;
        public static final int fragment_order_list = R.layout.fragment_order_list;
        public static final int fragment_shop_cart = R.layout.fragment_shop_cart;
        public static final int item_iamge_view = R.layout.item_iamge_view;
        public static final int item_list_address = R.layout.item_list_address;
        public static final int item_list_express_info = R.layout.item_list_express_info;
        public static final int item_list_favorable = R.layout.item_list_favorable;
        public static final int item_list_merchandise = R.layout.item_list_merchandise;
        public static final int item_list_order_commodity = R.layout.item_list_order_commodity;
        public static final int item_list_order_common = R.layout.item_list_order_common;
        public static final int item_list_shop_cart = R.layout.item_list_shop_cart;
        public static final int item_list_whole_favorable = R.layout.item_list_whole_favorable;
        public static final int view_pop_shop_menu = R.layout.view_pop_shop_menu;
    }

    /**
     * String ids read from R.string; the text itself is resolved at runtime from these ids and is
     * not held here.
     */
    public static final class StringRes {
        public static final int address_limit = R.string.address_limit;
        public static final int address_no_address = R.string.address_no_address;
        public static final int address_no_mobile = R.string.address_no_mobile;
        public static final int address_no_mobile2 = R.string.address_no_mobile2;
        public static final int address_no_name = R.string.address_no_name;
        public static final int address_no_region = R.string.address_no_region;
        public static final int botton_sum = R.string.botton_sum;
        public static final int express_info_company = R.string.express_info_company;
        public static final int express_info_no = R.string.express_info_no;
        public static final int font_cancel = R.string.font_cancel;
        public static final int font_delete = R.string.font_delete;
        public static final int font_ok = R.string.font_ok;
        public static final int font_tip = R.string.font_tip;
        public static final int order_address_fee = R.string.order_address_fee;
        public static final int order_bugagain_all_outstock = R.string.order_bugagain_all_outstock;
        public static final int order_bugagain_part_outstock = R.string.order_bugagain_part_outstock;
        public static final int order_comfirn_cancel_tip = R.string.order_comfirn_cancel_tip;
        public static final int order_comfirn_receive_tip = R.string.order_comfirn_receive_tip;
        public static final int order_integral_reduce = R.string.order_integral_reduce;
        public static final int order_merchandise_count = R.string.order_merchandise_count;
        public static final int order_no = R.string.order_no;
        public static final int order_sync_merchandise_info_fail = R.string.order_sync_merchandise_info_fail;
        public static final int shop_add_address = R.string.shop_add_address;
        public static final int shop_cart_delete = R.string.shop_cart_delete;
        public static final int shop_commodity_title = R.string.shop_commodity_title;
        public static final int shop_edit_address = R.string.shop_edit_address;
        public static final int shop_express_info = R.string.shop_express_info;
        public static final int shop_order_detail = R.string.shop_order_detail;
        public static final int shop_order_list = R.string.shop_order_list;
        public static final int shop_select_address = R.string.shop_select_address;
        public static final int shop_shop_cart = R.string.shop_shop_cart;
        public static final int toast_no_connection = R.string.toast_no_connection;
    }

    /**
     * Color ids read from R.color. These are resource ids, not ARGB values, so they must be
     * resolved through the resources before they are used as colors.
     */
    public static final class ColorRes {
        public static final int devide_span = R.color.devide_span;
        public static final int main_red = R.color.main_red;
        public static final int merchandise_outstock_bg = R.color.merchandise_outstock_bg;
        public static final int merchandise_placeholder = R.color.merchandise_placeholder;
        public static final int transparency = R.color.transparency;
        public static final int white = R.color.white;
    }

    /**
     * The only dimension alias, read from R.dimen. Like the others it is an id, not a pixel size.
     */
    public static final class DimenRes {
        public static final int list_menu_height = R.dimen.list_menu_height;
    }

    /**
     * Drawable ids read from R.drawable. They have the same names as their drawable resources and
     * are resolved at runtime.
     */
    public static final class DrawableRes {
        public static final int icon_addr_list_selected = R.drawable.icon_addr_list_selected;
        public static final int icon_addr_list_unselect = R.drawable.icon_addr_list_unselect;
        public static final int icon_express_first = R.drawable.icon_express_first;
        public static final int icon_express_flag = R.drawable.icon_express_flag;
        public static final int icon_menu = R.drawable.icon_menu;
        public static final int icon_shop_discount = R.drawable.icon_shop_discount;
        public static final int icon_shop_gift = R.drawable.icon_shop_gift;
        public static final int icon_shop_reduce = R.drawable.icon_shop_reduce;
    }
}
