package com.naver.linewebtoon;

import com.tidee.ironservice.R;

/**
 * View ids the code looks views up by, under their layout names.
 */
public final class ViewIds {

    public static final int antipathyButton = R.id.antipathyButton;
    public static final int btn_redeem = R.id.btn_redeem;
    public static final int coin_shop_button = R.id.coin_shop_button;
    public static final int commentMessage = R.id.commentMessage;
    public static final int commentWriter = R.id.commentWriter;
    public static final int confirm = R.id.confirm;
    public static final int current_step = R.id.current_step;
    public static final int empty_text = R.id.empty_text;
    public static final int error_container = R.id.error_container;
    public static final int include_loading = R.id.include_loading;
    public static final int like_count = R.id.like_count;
    public static final int list = R.id.list;
    public static final int my_coin_pager = R.id.my_coin_pager;
    public static final int recycler_view = R.id.recycler_view;
    public static final int reportButton = R.id.reportButton;
    public static final int require_login_button = R.id.require_login_button;
    public static final int require_login_layer = R.id.require_login_layer;
    public static final int require_login_layer_text = R.id.require_login_layer_text;
    public static final int require_login_stub = R.id.require_login_stub;
    public static final int root = R.id.root;
    public static final int skip = R.id.skip;
    public static final int sympathyButton = R.id.sympathyButton;
    public static final int tab_layout = R.id.tab_layout;
    public static final int title_detail_summary = R.id.title_detail_summary;
    public static final int title_name = R.id.title_name;
    public static final int up = R.id.up;
    public static final int updateDate = R.id.updateDate;
    public static final int vg_content_container = R.id.vg_content_container;

    private ViewIds() {
    }
}
