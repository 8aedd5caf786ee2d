/*
 * Gives the library's resource ids a second, fixed place to be read from, split into nested
 * holders like R's own. Each constant copies the R field of the same name when the class loads, so
 * nothing here holds a value of its own. A renamed or removed resource makes the matching line
 * fail to build. Callers use these holders instead of R, so an entry must be added here before
 * other code can reach a new resource this way.
 */
package com.norridex.lib.commom;

/**
 * 公共库资源ID别名，每个字段即同名的R字段
 */
public final class ResourceIds {

    /**
     * Private so the class is never instantiated; only its static holders are used.
     */
    private ResourceIds() {
    }

    /**
     * Named Strings, unlike R's lower-case string, so callers must write ResourceIds.Strings and
     * not ResourceIds.string. Its four entries are the processing prompt and the three server
     * error texts.
     */
    public static final class Strings {
        public static final int alert_processing = R.string.alert_processing;
        public static final int error_server = R.string.error_server;
        public static final int error_server_connect = R.string.error_server_connect;
        public static final int error_server_overtime = R.string.error_server_overtime;
    }

    /**
     * Layout ids for the library's screens, dialogs, emoji panel and swipe-back wrapper.
     * activity_guide_layout here is the layout file, a different R entry with its own value from
     * the view id of the same name in the id holder.
     */
    public static final class layout {
        public static final int activity_default = R.layout.activity_default;
        public static final int activity_guide_layout = R.layout.activity_guide_layout;
        public static final int dialog_exit_pay_layout = R.layout.dialog_exit_pay_layout;
        public static final int dialog_notice_layout = R.layout.dialog_notice_layout;
        public static final int item_grid_emoji = R.layout.item_grid_emoji;
        public static final int layout_swipeback = R.layout.layout_swipeback;
        public static final int view_dialog = R.layout.view_dialog;
        public static final int view_emoji = R.layout.view_emoji;
        public static final int view_emoji_gridview = R.layout.view_emoji_gridview;
        public static final int view_loading_dialog = R.layout.view_loading_dialog;
    }

    /**
     * View ids that the library layouts declare. An id alone does not say which layout holds the
     * view; findViewById returns null when the current content lacks it.
     */
    public static final class id {
        public static final int activity_guide_layout = R.id.activity_guide_layout;
        public static final int grid_emoji = R.id.grid_emoji;
        public static final int image_grid = R.id.image_grid;
        public static final int img = R.id.img;
        public static final int img_close = R.id.img_close;
        public static final int img_dialog_notice = R.id.img_dialog_notice;
        public static final int img_guide_recovery = R.id.img_guide_recovery;
        public static final int img_picture = R.id.img_picture;
        public static final int indicator_emoji = R.id.indicator_emoji;
        public static final int iv_back = R.id.iv_back;
        public static final int pager_emoji = R.id.pager_emoji;
        public static final int rl_upload = R.id.rl_upload;
        public static final int tv_1 = R.id.tv_1;
        public static final int tv_2 = R.id.tv_2;
        public static final int tv_activity_title = R.id.tv_activity_title;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_ok = R.id.tv_ok;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_title = R.id.tv_title;
    }

    /**
     * Drawable ids used by the library's screens. They are plain integers, so a wrong holder (for
     * example passing a layout id where a drawable is expected) is not caught at build time.
     */
    public static final class drawable {
        public static final int emoji_delete = R.drawable.emoji_delete;
        public static final int img_doctor_advice = R.drawable.img_doctor_advice;
        public static final int img_doctor_check = R.drawable.img_doctor_check;
        public static final int img_doctor_check_report = R.drawable.img_doctor_check_report;
        public static final int img_doctor_fill = R.drawable.img_doctor_fill;
        public static final int img_doctor_follow = R.drawable.img_doctor_follow;
        public static final int img_doctor_me_cert = R.drawable.img_doctor_me_cert;
        public static final int img_doctor_me_nocert = R.drawable.img_doctor_me_nocert;
        public static final int img_doctor_operation = R.drawable.img_doctor_operation;
        public static final int img_doctor_p1 = R.drawable.img_doctor_p1;
        public static final int img_doctor_p2 = R.drawable.img_doctor_p2;
        public static final int img_doctor_plan = R.drawable.img_doctor_plan;
        public static final int img_doctor_register = R.drawable.img_doctor_register;
        public static final int img_health_care = R.drawable.img_health_care;
        public static final int img_linker = R.drawable.img_linker;
        public static final int img_no_doctor = R.drawable.img_no_doctor;
        public static final int img_no_doctor_drug = R.drawable.img_no_doctor_drug;
        public static final int img_print_record = R.drawable.img_print_record;
        public static final int img_recovery_thr = R.drawable.img_recovery_thr;
        public static final int img_select_way = R.drawable.img_select_way;
    }

    /**
     * Style ids keep R's capitalised names as they stand, unlike the snake_case names in the other
     * holders.
     */
    public static final class style {
        public static final int AnimBottom = R.style.AnimBottom;
        public static final int LoadingDialog = R.style.LoadingDialog;
        public static final int PopupWindowLoadAnimation = R.style.PopupWindowLoadAnimation;
    }

    /**
     * Animation ids for alpha fades and the loading-dialog animation, copied like the rest.
     */
    public static final class anim {
        public static final int anim_alpha_in = R.anim.anim_alpha_in;
        public static final int anim_alpha_out = R.anim.anim_alpha_out;
        public static final int anim_dialog_load = R.anim.anim_dialog_load;
    }

    /**
     * Colour resource ids, not colour values; callers still have to resolve them through Resources
     * to get an ARGB int.
     */
    public static final class color {
        public static final int main_blue = R.color.main_blue;
        public static final int transparency = R.color.transparency;
    }
}
