package com.brirolix.common;

public final class R {
    public static final class array {
        public static final int send_appdata_item = 2131230725;
        public static final int send_emoji_item = 2131230726;
        public static final int send_emoji_item_format = 2131230727;
        public static final int send_file_item = 2131230721;
        public static final int send_img_item = 2131230720;
        public static final int send_music_item = 2131230722;
        public static final int send_video_item = 2131230723;
        public static final int send_webpage_item = 2131230724;
    }
    public static final class color {
        public static final int black = 2130968586;
        public static final int blue = 2130968587;
        public static final int darkgrey = 2130968589;
        public static final int grey = 2130968588;
        public static final int lightgrey = 2130968591;
        public static final int lightransparent = 2130968593;
        public static final int mm_btn_text = 2130968596;
        public static final int mm_style_one_btn_text = 2130968597;
        public static final int mm_style_two_btn_text = 2130968598;
        public static final int navpage = 2130968595;
        public static final int semitransparent = 2130968592;
        public static final int toasterro = 2130968590;
        public static final int transparent = 2130968594;
        public static final int white = 2130968585;
    }
    public static final class dimen {
        public static final int BasicTextSize = 2131034122;
        public static final int ChattingContentMinHeight = 2131034128;
        public static final int ChattingTextSize = 2131034127;
        public static final int ConversationItemHeight = 2131034130;
        public static final int LargeAvatarSize = 2131034131;
        public static final int LargeTextSize = 2131034121;
        public static final int LargestTextSize = 2131034126;
        public static final int PreferenceItemHeight = 2131034129;
        public static final int SmallTextSize = 2131034124;
        public static final int SmallerTextSize = 2131034125;
        public static final int TitleTextSize = 2131034123;
    }
    public static final class drawable {
        public static final int btn_style_one = 2130837504;
        public static final int btn_style_one_disabled = 2130837505;
        public static final int btn_style_one_focused = 2130837506;
        public static final int btn_style_one_normal = 2130837507;
        public static final int btn_style_one_pressed = 2130837508;
        public static final int web_bar = 2130837539;
        public static final int web_return_0 = 2130837540;
        public static final int web_return_1 = 2130837541;
    }
    public static final class id {
        public static final int appay_btn = 2131296335;
        public static final int btnForward = 2131296330;//0x7f09004a
        public static final int check_pay_btn = 2131296336;
        public static final int loadingbar = 2131296333;//0x7f09004d
        public static final int pay_btn = 2131296334;
        public static final int title = 2131296329;//0x7f090049
        public static final int webView = 2131296332;//0x7f09004c
        public static final int webViewFrameLayout = 2131296331;//0x7f09004b
        public static final int webViewRelativeLayout = 2131296328;//0x7f090048
        public static final int webviewBack = 2131296327;
    }
    public static final class layout {
        public static final int webview = 2130903049;//0x7f030009
        public static final int wechatpay = 2130903050;
    }
    public static final class string {
        public static final int app_back = 2131099668;
        public static final int app_cancel = 2131099670;
        public static final int app_continue = 2131099671;
        public static final int app_delete = 2131099676;
        public static final int app_edit = 2131099681;
        public static final int app_find = 2131099680;
        public static final int app_finish = 2131099679;
        public static final int app_name = 2131099702;
        public static final int app_nextstep = 2131099677;
        public static final int app_ok = 2131099669;
        public static final int app_prevstep = 2131099678;
        public static final int app_save = 2131099675;
        public static final int app_send = 2131099673;
        public static final int app_set = 2131099674;
        public static final int app_share = 2131099703;
        public static final int app_tip = 2131099672;
        public static final int applet_seccode_fail_tip = 2131099685;
        public static final int applet_seccode_tip = 2131099684;
        public static final int applet_secimg_change = 2131099683;
        public static final int applet_secimg_title = 2131099682;
        public static final int check_pay = 2131099750;
        public static final int check_timeline_supported = 2131099710;
        public static final int enter = 2131099704;
        public static final int errcode_cancel = 2131099716;
        public static final int errcode_deny = 2131099717;
        public static final int errcode_success = 2131099715;
        public static final int errcode_unknown = 2131099718;
        public static final int fmt_afternoon = 2131099697;
        public static final int fmt_date = 2131099687;
        public static final int fmt_datetime = 2131099689;
        public static final int fmt_dawn = 2131099694;
        public static final int fmt_evening = 2131099698;
        public static final int fmt_iap_err = 2131099700;
        public static final int fmt_in60min = 2131099692;
        public static final int fmt_justnow = 2131099693;
        public static final int fmt_longdate = 2131099688;
        public static final int fmt_longtime = 2131099691;
        public static final int fmt_morning = 2131099695;
        public static final int fmt_noon = 2131099696;
        public static final int fmt_patime = 2131099690;
        public static final int fmt_pre_yesterday = 2131099699;
        public static final int get_access_token_fail = 2131099756;
        public static final int get_access_token_succ = 2131099755;
        public static final int get_from_wx_title = 2131099712;
        public static final int get_prepayid_fail = 2131099760;
        public static final int get_prepayid_succ = 2131099759;
        public static final int get_token_from_weixin = 2131099745;
        public static final int getting_access_token = 2131099754;
        public static final int getting_prepayid = 2131099757;
        public static final int goto_fav = 2131099708;
        public static final int goto_pay = 2131099707;
        public static final int goto_send = 2131099706;
        public static final int hello = 2131099701;
        public static final int input_openid = 2131099720;
        public static final int input_package_value = 2131099752;
        public static final int input_reqkey = 2131099751;
        public static final int input_scope = 2131099721;
        public static final int input_sign = 2131099753;
        public static final int is_timeline = 2131099724;
        public static final int launch_from_wx = 2131099719;
        public static final int launch_wx = 2131099709;
        public static final int pay_by_wx = 2131099748;
        public static final int pay_by_wx_title = 2131099714;
        public static final int pay_by_wxap = 2131099749;
        public static final int pay_result_callback_msg = 2131099762;
        public static final int pay_result_tip = 2131099761;
        public static final int paying = 2131099758;
        public static final int receive = 2131099723;
        public static final int reg = 2131099705;
        public static final int register_as_weixin_app_sender = 2131099744;
        public static final int send = 2131099722;
        public static final int send_appdata = 2131099735;
        public static final int send_emoji = 2131099736;
        public static final int send_file = 2131099729;
        public static final int send_file_file_not_exist = 2131099730;
        public static final int send_img = 2131099727;
        public static final int send_img_file_not_exist = 2131099728;
        public static final int send_music = 2131099732;
        public static final int send_pic = 2131099731;
        public static final int send_text = 2131099725;
        public static final int send_text_default = 2131099726;
        public static final int send_to_wx_title = 2131099711;
        public static final int send_video = 2131099733;
        public static final int send_webpage = 2131099734;
        public static final int share_appdata_to_weixin = 2131099743;
        public static final int share_music_to_weixin = 2131099741;
        public static final int share_pic_to_weixin = 2131099740;
        public static final int share_text_default = 2131099738;
        public static final int share_text_to_weixin = 2131099737;
        public static final int share_url_to_weixin = 2131099739;
        public static final int share_video_to_weixin = 2131099742;
        public static final int show_from_wx_tip = 2131099747;
        public static final int show_from_wx_title = 2131099713;
        public static final int unregister_from_weixin = 2131099746;
        public static final int verify_password_null_tip = 2131099686;
    }
    public static final class style {
        public static final int MMButton = 2131165193;
        public static final int MMLineActionButton = 2131165195;
        public static final int MMLineButton = 2131165194;
        public static final int NavPage = 2131165191;
        public static final int TitleText = 2131165192;
    }
}
