package com.yx129;

public final class R {

    public static final class anim {
        public static final int push_left_in = 2130968576;
        public static final int push_left_out = 2130968577;
        public static final int push_right_in = 2130968578;
        public static final int push_right_out = 2130968579;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int btn_reg_getps = 2131099648;
        public static final int btn_reg_getps_focus = 2131099649;
        public static final int possible_result_points = 2131099652;
        public static final int result_view = 2131099650;
        public static final int viewfinder_mask = 2131099651;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int btn_back = 2130837504;
        public static final int btn_back_f = 2130837505;
        public static final int btn_back_focus = 2130837506;
        public static final int btn_exit = 2130837507;
        public static final int btn_exit_focus = 2130837508;
        public static final int btn_style_login_login = 2130837509;
        public static final int btn_style_login_reg = 2130837510;
        public static final int btn_style_pubtop_back = 2130837511;
        public static final int btn_style_pubtop_exit = 2130837512;
        public static final int btn_style_reg = 2130837513;
        public static final int btn_style_reg_getps = 2130837514;
        public static final int btn_style_upapp_cancel = 2130837515;
        public static final int btn_style_upapp_ok = 2130837516;
        public static final int btn_style_welcome_login = 2130837517;
        public static final int btn_style_welcome_reg = 2130837518;
        public static final int cancel = 2130837519;
        public static final int cancel_f = 2130837520;
        public static final int check_style_login_check = 2130837521;
        public static final int check_style_terms_check = 2130837522;
        public static final int edt_style_password = 2130837523;
        public static final int edt_style_phone = 2130837524;
        public static final int edt_style_reg_password = 2130837525;
        public static final int guide_1 = 2130837526;
        public static final int guide_2 = 2130837527;
        public static final int guide_3 = 2130837528;
        public static final int guide_4 = 2130837529;
        public static final int ic_launcher = 2130837530;
        public static final int icon_logo = 2130837531;
        public static final int login_bg = 2130837532;
        public static final int login_btn = 2130837533;
        public static final int login_btn_focus = 2130837534;
        public static final int login_btn_login = 2130837535;
        public static final int login_btn_login_f = 2130837536;
        public static final int login_btn_reg = 2130837537;
        public static final int login_btn_reg_f = 2130837538;
        public static final int login_logo = 2130837539;
        public static final int logo = 2130837540;
        public static final int mm_title_back_focused = 2130837541;
        public static final int mm_title_back_normal = 2130837542;
        public static final int mm_title_back_pressed = 2130837543;
        public static final int mmtitle_bg_alpha = 2130837544;
        public static final int msg_bg = 2130837545;
        public static final int msg_bg_title = 2130837546;
        public static final int phone_edt = 2130837547;
        public static final int phone_edt_focus = 2130837548;
        public static final int pw_edt = 2130837549;
        public static final int pw_edt_focus = 2130837550;
        public static final int qrcode_scan_line = 2130837551;
        public static final int reg_bg = 2130837552;
        public static final int reg_btn_getcaptcha = 2130837553;
        public static final int reg_btn_getcaptcha_f = 2130837554;
        public static final int reg_btn_getpw = 2130837555;
        public static final int reg_btn_getpw_focus = 2130837556;
        public static final int reg_btn_reg = 2130837557;
        public static final int reg_btn_reg_f = 2130837558;
        public static final int reg_edt_pw = 2130837559;
        public static final int reg_edt_pw_focus = 2130837560;
        public static final int reg_logo = 2130837561;
        public static final int reg_tick = 2130837562;
        public static final int reg_tick_f = 2130837563;
        public static final int tick = 2130837564;
        public static final int tick_f = 2130837565;
        public static final int top_bg = 2130837566;
        public static final int upapp_true = 2130837567;
        public static final int upapp_true_f = 2130837568;
        public static final int welcome_bg = 2130837569;
        public static final int welcome_login_btn = 2130837570;
        public static final int welcome_login_btn_focus = 2130837571;
        public static final int welcome_logo = 2130837572;
        public static final int welcome_main_bg = 2130837573;
        public static final int welcome_main_bottom = 2130837574;
        public static final int welcome_main_logo = 2130837575;
        public static final int welcome_reg_btn = 2130837576;
        public static final int welcome_reg_btn_focus = 2130837577;
    }

    public static final class id {
        public static final int about_version_code = 2131230734;
        public static final int action_settings = 2131230784;
        public static final int auto_focus = 2131230720;
        public static final int bt_chose = 2131230757;
        public static final int bt_hospital = 2131230759;
        public static final int bt_hostName = 2131230758;
        public static final int btn_commit = 2131230770;
        public static final int btn_login_forgotPassword = 2131230756;
        public static final int btn_login_login = 2131230754;
        public static final int btn_login_reg = 2131230755;
        public static final int btn_main_exit = 2131230743;
        public static final int btn_pubtop_back = 2131230742;
        public static final int btn_reg_getcaptcha = 2131230774;
        public static final int btn_reg_reg = 2131230779;
        public static final int btn_select_back = 2131230768;
        public static final int btn_upapp_cancel = 2131230782;
        public static final int btn_upapp_ok = 2131230781;
        public static final int cbx_login_auto = 2131230753;
        public static final int cbx_login_remember = 2131230752;
        public static final int cbx_reg_terms = 2131230777;
        public static final int decode = 2131230721;
        public static final int decode_failed = 2131230722;
        public static final int decode_succeeded = 2131230723;
        public static final int edt_login_password = 2131230751;
        public static final int edt_login_phone = 2131230750;
        public static final int edt_reg_captcha = 2131230773;
        public static final int edt_reg_check_psw = 2131230776;
        public static final int edt_reg_password = 2131230775;
        public static final int edt_reg_phone = 2131230771;
        public static final int encode_failed = 2131230724;
        public static final int encode_succeeded = 2131230725;
        public static final int flipper_guide_guide = 2131230783;
        public static final int gridview = 2131230732;
        public static final int imageView1 = 2131230748;
        public static final int include1 = 2131230739;
        public static final int iv_photo = 2131230769;
        public static final int launch_product_query = 2131230726;
        public static final int layout_getcaptcha = 2131230772;
        public static final int layout_login_top = 2131230746;
        public static final int layout_main_top = 2131230760;
        public static final int linearLayout1 = 2131230749;
        public static final int ll_reload = 2131230763;
        public static final int preview_view = 2131230737;
        public static final int progressbar = 2131230762;
        public static final int quit = 2131230727;
        public static final int relativeLayout1 = 2131230740;
        public static final int restart_preview = 2131230728;
        public static final int return_scan_result = 2131230729;
        public static final int scrollView1 = 2131230747;
        public static final int search_book_contents_failed = 2131230730;
        public static final int search_book_contents_succeeded = 2131230731;
        public static final int select_listview = 2131230767;
        public static final int split = 2131230735;
        public static final int tv_error = 2131230764;
        public static final int txt_more_dialog_content = 2131230765;
        public static final int txt_pubtop_title = 2131230741;
        public static final int txt_reg_terms = 2131230778;
        public static final int txt_upapp_content = 2131230766;
        public static final int txt_upapp_title = 2131230780;
        public static final int version = 2131230736;
        public static final int viewfinder_view = 2131230738;
        public static final int viewpage = 2131230745;
        public static final int web_main_web = 2131230761;
        public static final int webview = 2131230733;
        public static final int windwalker_main = 2131230744;
    }

    public static final class layout {
        public static final int about = 2130903040;
        public static final int capture_activity = 2130903041;
        public static final int common_header = 2130903042;
        public static final int guide_lay = 2130903043;
        public static final int login_activity = 2130903044;
        public static final int main_activity = 2130903045;
        public static final int more_dialog_list_item = 2130903046;
        public static final int photo_activity = 2130903047;
        public static final int photodetail_activity = 2130903048;
        public static final int register_activity = 2130903049;
        public static final int update_app_activity = 2130903050;
        public static final int user_guide_activity = 2130903051;
        public static final int welcome_activity = 2130903052;
    }

    public static final class menu {
        public static final int main = 2131427328;
    }

    public static final class raw {
        public static final int beep = 2131034112;
    }

    public static final class string {
        public static final int action_settings = 2131296259;
        public static final int api_key = 2131296257;
        public static final int app_name = 2131296258;
        public static final int auto_login = 2131296275;
        public static final int back = 2131296263;
        public static final int btn_login = 2131296276;
        public static final int btn_register = 2131296277;
        public static final int errorWork = 2131296268;
        public static final int exit_warning = 2131296296;
        public static final int fail_register = 2131296294;
        public static final int forget_pwd_txt = 2131296287;
        public static final int get_after = 2131296289;
        public static final int get_captcha = 2131296302;
        public static final int hello_world = 2131296260;
        public static final int hospital_id = 2131296256;
        public static final int is_exit_app = 2131296279;
        public static final int login_fail = 2131296271;
        public static final int login_phone_text = 2131296272;
        public static final int login_pwd_text = 2131296273;
        public static final int login_success = 2131296270;
        public static final int login_val = 2131296278;
        public static final int login_warning = 2131296269;
        public static final int menu_cancel = 2131296298;
        public static final int menu_exit_app = 2131296297;
        public static final int need_confirm_passowd = 2131296283;
        public static final int need_input_password = 2131296282;
        public static final int need_input_phone = 2131296280;
        public static final int need_input_valid_phone = 2131296281;
        public static final int need_relogin = 2131296295;
        public static final int need_to_agree = 2131296293;
        public static final int need_valid_code = 2131296284;
        public static final int neirong = 2131296292;
        public static final int netWorkUnWork = 2131296267;
        public static final int netWorkUnWorkWarning = 2131296266;
        public static final int ok = 2131296265;
        public static final int ok_zh = 2131296264;
        public static final int passowd_diff = 2131296285;
        public static final int password_limit = 2131296286;
        public static final int push_duration = 2131296303;
        public static final int reget_captcha = 2131296301;
        public static final int register_txt = 2131296288;
        public static final int remember_pwd = 2131296274;
        public static final int scan_text = 2131296299;
        public static final int terms_item = 2131296262;
        public static final int tiaokuan = 2131296291;
        public static final int tongyi = 2131296290;
        public static final int update_app_fail = 2131296261;
        public static final int version = 2131296300;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361793;
        public static final int AppTheme = 2131361792;
        public static final int btn_style_back = 2131361796;
        public static final int btn_style_exit = 2131361800;
        public static final int btn_style_getps = 2131361797;
        public static final int btn_style_reg = 2131361799;
        public static final int edt_style_password = 2131361795;
        public static final int edt_style_phone = 2131361794;
        public static final int edt_style_reg_password = 2131361798;
    }
}
