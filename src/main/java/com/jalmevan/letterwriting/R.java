package com.jalmevan.letterwriting;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int sb_handlerColor = 2130969696;
        public static int sb_horizontal = 2130969697;
        public static int sb_indicatorColor = 2130969698;
        public static int sb_indicatorTextColor = 2130969699;

        private attr() {
        }
    }

    public static final class drawable {
        public static int ad_icon_bg = 2131230850;
        public static int app_dialog_background = 2131230854;
        public static int app_dialog_button_normal = 2131230855;
        public static int app_dialog_button_press = 2131230856;
        public static int app_dialog_button_selector = 2131230857;
        public static int app_dialog_premium_button_normal = 2131230858;
        public static int app_dialog_premium_button_press = 2131230859;
        public static int app_dialog_premium_button_selector = 2131230860;
        public static int app_dialog_watch_button_normal = 2131230861;
        public static int app_dialog_watch_button_press = 2131230862;
        public static int app_dialog_watch_button_selector = 2131230863;
        public static int banner_bg = 2131230866;
        public static int banner_bg_inner = 2131230867;
        public static int bg_edit_text = 2131230868;
        public static int black_bg = 2131230869;
        public static int black_border_bg = 2131230870;
        public static int btn_action_background = 2131230871;
        public static int btn_print_background = 2131230876;
        public static int button_background = 2131230881;
        public static int button_outline = 2131230882;
        public static int cursor_dark = 2131230907;
        public static int dark_green_bg = 2131230908;
        public static int dark_green_dialog_bg = 2131230909;
        public static int dark_green_inapp_bg = 2131230910;
        public static int dark_green_rounded_bg = 2131230911;
        public static int dark_teal_circle_bg = 2131230912;
        public static int default_scroll_handle_bottom = 2131230913;
        public static int default_scroll_handle_left = 2131230914;
        public static int default_scroll_handle_right = 2131230915;
        public static int default_scroll_handle_top = 2131230916;
        public static int delete_all = 2131230917;
        public static int dialog_background = 2131230923;
        public static int dialog_background_dark = 2131230924;
        public static int dialog_bg = 2131230925;
        public static int dialog_button_normal = 2131230926;
        public static int dialog_button_press = 2131230927;
        public static int dialog_button_selector = 2131230928;
        public static int dialog_button_text_selector = 2131230929;
        public static int dialog_text_selector = 2131230930;
        public static int done = 2131230931;
        public static int draft_button = 2131230932;
        public static int draft_card_bg = 2131230933;
        public static int edittext_outline = 2131230934;
        public static int exit_cancel_button_normal = 2131230948;
        public static int exit_cancel_button_press = 2131230949;
        public static int exit_cancel_button_selector = 2131230950;
        public static int exit_continue_button_normal = 2131230951;
        public static int exit_continue_button_press = 2131230952;
        public static int exit_continue_button_selector = 2131230953;
        public static int first_bg = 2131230969;
        public static int gradiant_button_circle = 2131230972;
        public static int gradiant_button_outline = 2131230973;
        public static int ic_acklowledge = 2131230974;
        public static int ic_action_back_dark = 2131230975;
        public static int ic_action_back_white = 2131230976;
        public static int ic_ad_free = 2131230977;
        public static int ic_add = 2131230978;
        public static int ic_adfree = 2131230979;
        public static int ic_adfree_coin = 2131230980;
        public static int ic_align_center = 2131230981;
        public static int ic_align_left = 2131230982;
        public static int ic_align_right = 2131230983;
        public static int ic_application = 2131230984;
        public static int ic_appoinment = 2131230985;
        public static int ic_back = 2131230988;
        public static int ic_badge = 2131230989;
        public static int ic_bold = 2131230990;
        public static int ic_bullet = 2131230991;
        public static int ic_buy_coin_bg = 2131230992;
        public static int ic_cart = 2131230999;
        public static int ic_close = 2131231002;
        public static int ic_coin = 2131231003;
        public static int ic_coin100 = 2131231004;
        public static int ic_coin20 = 2131231005;
        public static int ic_coin40 = 2131231006;
        public static int ic_coin60 = 2131231007;
        public static int ic_coin_cart = 2131231008;
        public static int ic_coins_adfree = 2131231009;
        public static int ic_coins_bg = 2131231010;
        public static int ic_combo_bg = 2131231011;
        public static int ic_complaint = 2131231012;
        public static int ic_cover_letter = 2131231013;
        public static int ic_donation = 2131231014;
        public static int ic_download = 2131231015;
        public static int ic_draft = 2131231016;
        public static int ic_edit_note = 2131231017;
        public static int ic_exit_icon = 2131231018;
        public static int ic_folder = 2131231022;
        public static int ic_free = 2131231023;
        public static int ic_gen_ai_letter = 2131231024;
        public static int ic_gen_letter = 2131231025;
        public static int ic_indent = 2131231026;
        public static int ic_info = 2131231027;
        public static int ic_italic = 2131231028;
        public static int ic_job_application = 2131231029;
        public static int ic_leave = 2131231032;
        public static int ic_letter_template = 2131231033;
        public static int ic_letter_type_logo = 2131231034;
        public static int ic_menu = 2131231038;
        public static int ic_next = 2131231044;
        public static int ic_note = 2131231045;
        public static int ic_number = 2131231046;
        public static int ic_outdenet = 2131231047;
        public static int ic_pdf = 2131231048;
        public static int ic_play = 2131231049;
        public static int ic_printer = 2131231050;
        public static int ic_proposal = 2131231051;
        public static int ic_receiver = 2131231052;
        public static int ic_recommendation = 2131231053;
        public static int ic_redo = 2131231054;
        public static int ic_refrence = 2131231055;
        public static int ic_registration = 2131231056;
        public static int ic_request = 2131231057;
        public static int ic_save = 2131231058;
        public static int ic_search = 2131231059;
        public static int ic_sender = 2131231061;
        public static int ic_share = 2131231062;
        public static int ic_splash_loading = 2131231063;
        public static int ic_splash_title = 2131231064;
        public static int ic_sponsorship = 2131231065;
        public static int ic_star = 2131231066;
        public static int ic_star_circle = 2131231067;
        public static int ic_state_notify = 2131231068;
        public static int ic_termination = 2131231069;
        public static int ic_text_color = 2131231070;
        public static int ic_text_size = 2131231071;
        public static int ic_thankyou = 2131231072;
        public static int ic_transfer = 2131231073;
        public static int ic_underline = 2131231074;
        public static int ic_undo = 2131231075;
        public static int ic_warning = 2131231076;
        public static int ic_watch_ad_bg = 2131231077;
        public static int item_background = 2131231078;
        public static int native_ad_background = 2131231138;
        public static int native_install_btn_normal = 2131231139;
        public static int native_install_btn_press = 2131231140;
        public static int native_install_btn_selector = 2131231141;
        public static int nonselect_bg = 2131231143;
        public static int notesicon = 2131231144;
        public static int pdf_card_bg = 2131231160;
        public static int pist_green_bg = 2131231161;
        public static int purchase_dialog_button_normal = 2131231163;
        public static int radio_bg = 2131231164;
        public static int rate_dialog_cancel_button_normal = 2131231165;
        public static int rate_dialog_cancel_button_press = 2131231166;
        public static int rate_dialog_cancel_button_selector = 2131231167;
        public static int rate_dialog_continue_button_normal = 2131231168;
        public static int rate_dialog_continue_button_press = 2131231169;
        public static int rate_dialog_continue_button_selector = 2131231170;
        public static int red_circle_bg = 2131231171;
        public static int round_loading = 2131231172;
        public static int round_progress = 2131231173;
        public static int seek_bar = 2131231174;
        public static int seek_thumb = 2131231175;
        public static int setting_rel_selector = 2131231176;
        public static int spinner_background = 2131231177;
        public static int splash_bg = 2131231178;
        public static int splash_icon = 2131231179;
        public static int teal_circle_bg = 2131231180;
        public static int teal_circle_bg2 = 2131231181;
        public static int template_logo = 2131231182;
        public static int tool_bar_header = 2131231184;
        public static int tool_bar_item_selector = 2131231185;
        public static int white_bg = 2131231188;
        public static int yellow_badge = 2131231189;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;

        private mipmap() {
        }
    }

    public static final class style {
        public static int ActionButtonStyle = 2132017152;
        public static int AppNativeAdAttribution = 2132017164;
        public static int MyActionBar = 2132017474;
        public static int MyToolBarTheme = 2132017475;
        public static int NativeAdRatingBar = 2132017477;
        public static int SplashTheme = 2132017631;
        public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 2132017803;
        public static int Theme_RemoveSplashScreenTheme = 2132017889;
        public static int TransparentBackground = 2132018010;
        public static int customDialogAnimation = 2132018426;

        private style() {
        }
    }

    public static final class xml {
        public static int provider_paths = 2132148230;

        private xml() {
        }
    }

    public static final class anim {
        public static int activity_slide_from_left = 2130771980;
        public static int activity_slide_from_right = 2130771981;
        public static int activity_slide_to_left = 2130771982;
        public static int activity_slide_to_right = 2130771983;
        public static int dialog_zoom_in = 2130772000;
        public static int dialog_zoom_out = 2130772001;
        public static int layout_fade_in = 2130772007;
        public static int view_push = 2130772023;
        public static int viewpush = 2130772024;

        private anim() {
        }
    }

    public static final class id {
        public static int DraftList = 2131361796;
        public static int Nametext = 2131361800;
        public static int No = 2131361801;
        public static int No_btn = 2131361802;
        public static int No_del = 2131361803;
        public static int Save_As_PDF = 2131361809;
        public static int Save_btn = 2131361810;
        public static int Yes = 2131361813;
        public static int Yes_del = 2131361814;
        public static int action_align_center = 2131361853;
        public static int action_align_left = 2131361854;
        public static int action_align_right = 2131361855;
        public static int action_bold = 2131361863;
        public static int action_indent = 2131361868;
        public static int action_insert_bullets = 2131361869;
        public static int action_insert_numbers = 2131361870;
        public static int action_italic = 2131361871;
        public static int action_outdent = 2131361877;
        public static int action_redo = 2131361878;
        public static int action_txt_color = 2131361880;
        public static int action_underline = 2131361881;
        public static int action_undo = 2131361882;
        public static int ad_advertiser = 2131361885;
        public static int ad_app_icon = 2131361886;
        public static int ad_body = 2131361887;
        public static int ad_call_to_action = 2131361888;
        public static int ad_headline = 2131361889;
        public static int ad_layout = 2131361890;
        public static int ad_media = 2131361891;
        public static int ad_price = 2131361892;
        public static int ad_stars = 2131361893;
        public static int ad_store = 2131361894;
        public static int ai_letter_btn = 2131361899;
        public static int arrowImageView = 2131361918;
        public static int back_img = 2131361930;
        public static int bottom_layout = 2131361939;
        public static int bottomrel = 2131361940;
        public static int btnBack = 2131361950;
        public static int btnGenerate = 2131361951;
        public static int btnMenu = 2131361952;
        public static int btn_continue = 2131361953;
        public static int btn_layout = 2131361954;
        public static int btn_watch_ads = 2131361955;
        public static int cardContainer = 2131361960;
        public static int cardView = 2131361961;
        public static int center_layout = 2131361967;
        public static int close_btn = 2131361981;
        public static int coins_rv_in_app_data = 2131361983;
        public static int copy = 2131361994;
        public static int create_note_btn = 2131362006;
        public static int data_feed_lin_purchase_coins = 2131362012;
        public static int data_feed_txt_coins = 2131362013;
        public static int dateText = 2131362014;
        public static int delete = 2131362020;
        public static int dialog_conform_btn_no = 2131362029;
        public static int dialog_conform_btn_yes = 2131362030;
        public static int dialog_conform_button_layout = 2131362031;
        public static int dialog_conform_header_layout = 2131362032;
        public static int dialog_conform_main_layout = 2131362033;
        public static int dialog_conform_message_layout = 2131362034;
        public static int dialog_conform_txt_header = 2131362035;
        public static int dialog_conform_txt_message = 2131362036;
        public static int dialog_container = 2131362037;
        public static int dialog_exit_img_logo = 2131362038;
        public static int dialog_exit_message_layout = 2131362039;
        public static int dialog_exit_rel_buttons = 2131362040;
        public static int dialog_exit_rel_cancel = 2131362041;
        public static int dialog_exit_rel_continue = 2131362042;
        public static int dialog_exit_rel_header = 2131362043;
        public static int dialog_exit_rel_main = 2131362044;
        public static int dialog_exit_txt_cancel = 2131362045;
        public static int dialog_exit_txt_continue = 2131362046;
        public static int dialog_exit_txt_header = 2131362047;
        public static int dialog_exit_txt_message = 2131362048;
        public static int dialog_invalid_close = 2131362049;
        public static int dialog_invalid_txt_header = 2131362050;
        public static int dialog_invalid_txt_message = 2131362051;
        public static int dialog_loading_lottie_anim = 2131362052;
        public static int dialog_loading_message_layout = 2131362053;
        public static int dialog_loading_rel_header = 2131362054;
        public static int dialog_loading_rel_main = 2131362055;
        public static int dialog_loading_rel_message = 2131362056;
        public static int dialog_loading_txt_message = 2131362057;
        public static int dialog_purchase_btn_cancel = 2131362058;
        public static int dialog_purchase_coin = 2131362059;
        public static int dialog_purchase_rel_apply = 2131362060;
        public static int dialog_purchase_rel_ok = 2131362061;
        public static int dialog_purchase_rel_watch_ad = 2131362062;
        public static int dialog_rate_animation_view = 2131362063;
        public static int dialog_rate_btn_cancel = 2131362064;
        public static int dialog_rate_btn_continue = 2131362065;
        public static int dialog_rate_rel_buttons = 2131362066;
        public static int dialog_rate_rel_header = 2131362067;
        public static int dialog_rate_rel_message = 2131362068;
        public static int dialog_rate_txt_header = 2131362069;
        public static int dialog_rate_txt_message = 2131362070;
        public static int dialog_reward_img_close = 2131362071;
        public static int dialog_reward_txt_message = 2131362072;
        public static int dialogtitletxt = 2131362073;
        public static int donebtn = 2131362082;
        public static int draft_tab = 2131362083;
        public static int draft_txt = 2131362084;
        public static int durationtitletxt = 2131362094;
        public static int durattxt = 2131362095;
        public static int edit = 2131362101;
        public static int editContent = 2131362102;
        public static int editTitle = 2131362103;
        public static int editor = 2131362106;
        public static int editorLoader = 2131362107;
        public static int editor_card = 2131362108;
        public static int edt_promocode = 2131362109;
        public static int etDetails = 2131362119;
        public static int etRecipientAddress = 2131362120;
        public static int etRecipientName = 2131362121;
        public static int etSenderAddress = 2131362122;
        public static int etSenderName = 2131362123;
        public static int fabAdd = 2131362129;
        public static int fabDelete = 2131362130;
        public static int fabSave = 2131362131;
        public static int file_Name = 2131362133;
        public static int formatting_row_1 = 2131362147;
        public static int formatting_row_2 = 2131362148;
        public static int frame_buy_coins = 2131362150;
        public static int frame_watch_ad = 2131362151;
        public static int gift_layout = 2131362156;
        public static int ic_cart = 2131362178;
        public static int ic_gift = 2131362179;
        public static int ic_icon = 2131362180;
        public static int ic_note_icon = 2131362181;
        public static int ic_save_letter = 2131362182;
        public static int ic_template_letter = 2131362183;
        public static int iconImageView = 2131362185;
        public static int imageView = 2131362193;
        public static int img_ad_free = 2131362194;
        public static int img_info = 2131362195;
        public static int img_share = 2131362196;
        public static int inappItem_txt_coins = 2131362198;
        public static int info_lbl_header = 2131362202;
        public static int info_rel_header = 2131362203;
        public static int keyboard = 2131362210;
        public static int lin_main_data = 2131362218;
        public static int loadingDim = 2131362224;
        public static int loading_view = 2131362225;
        public static int lottie_loading = 2131362227;
        public static int main = 2131362229;
        public static int main_app_layout = 2131362230;
        public static int maxttxt = 2131362256;
        public static int menu_btn = 2131362257;
        public static int message_no_internet = 2131362259;
        public static int mintxt = 2131362262;
        public static int my_note_btn = 2131362293;
        public static int native_ad_layout = 2131362294;
        public static int noList = 2131362308;
        public static int nofile = 2131362311;
        public static int pdf_list = 2131362353;
        public static int pdf_tab = 2131362354;
        public static int pdf_txt = 2131362355;
        public static int pdf_viewer_pdf_view = 2131362356;
        public static int pdf_viewer_rel_print = 2131362357;
        public static int poetrypager = 2131362361;
        public static int price_layout = 2131362366;
        public static int print_img = 2131362367;
        public static int privacy_web_view = 2131362368;
        public static int progressBar = 2131362369;
        public static int rbLong = 2131362374;
        public static int rbMedium = 2131362375;
        public static int rbShort = 2131362376;
        public static int recyclerView = 2131362378;
        public static int recyclerView_template_list = 2131362379;
        public static int rel_banner = 2131362382;
        public static int rel_main = 2131362383;
        public static int rel_rect_banner = 2131362384;
        public static int rel_right_view = 2131362385;
        public static int retry_btn = 2131362389;
        public static int rgLength = 2131362392;
        public static int round_progress = 2131362397;
        public static int row_img_coin = 2131362399;
        public static int row_rel_main = 2131362401;
        public static int row_txt_actual_price = 2131362402;
        public static int row_txt_adfree = 2131362403;
        public static int row_txt_coins = 2131362404;
        public static int row_txt_coins_offer = 2131362405;
        public static int row_txt_price = 2131362406;
        public static int row_txt_token = 2131362407;
        public static int saved_templete_btn = 2131362410;
        public static int searchCard = 2131362419;
        public static int searchEditText = 2131362420;
        public static int seek_textsize = 2131362431;
        public static int setting_lbl_ad_free = 2131362437;
        public static int setting_lbl_privacy = 2131362438;
        public static int setting_lbl_promocode = 2131362439;
        public static int setting_lbl_rate_us = 2131362440;
        public static int setting_lbl_share_app = 2131362441;
        public static int setting_lbl_user_consent = 2131362442;
        public static int setting_lbl_version = 2131362443;
        public static int setting_main_layout = 2131362444;
        public static int setting_other_layout = 2131362445;
        public static int setting_rel_Promocode = 2131362446;
        public static int setting_rel_ad_free = 2131362447;
        public static int setting_rel_privacy = 2131362448;
        public static int setting_rel_rate_us = 2131362449;
        public static int setting_rel_share_app = 2131362450;
        public static int setting_rel_user_consent = 2131362451;
        public static int setting_rel_version = 2131362452;
        public static int setting_txt_version = 2131362453;
        public static int setting_view_1 = 2131362454;
        public static int setting_view_2 = 2131362455;
        public static int setting_view_3 = 2131362456;
        public static int setting_view_4 = 2131362457;
        public static int setting_view_5 = 2131362458;
        public static int setting_view_promo = 2131362459;
        public static int share = 2131362462;
        public static int share_layout = 2131362463;
        public static int spinnerLanguage = 2131362483;
        public static int spinnerPurpose = 2131362484;
        public static int subtitleTextView = 2131362506;
        public static int suggectiontxt = 2131362507;
        public static int tab_lay = 2131362511;
        public static int textalert = 2131362537;
        public static int textsize = 2131362544;
        public static int titduration = 2131362546;
        public static int title = 2131362547;
        public static int titleTextView = 2131362549;
        public static int title_dialog = 2131362550;
        public static int title_rel = 2131362551;
        public static int title_txt = 2131362553;
        public static int topBar = 2131362556;
        public static int tvContent = 2131362575;
        public static int tvDate = 2131362576;
        public static int tvTitle = 2131362577;
        public static int tv_title = 2131362578;
        public static int txt_app_detail = 2131362579;
        public static int txt_badge = 2131362580;
        public static int txt_message = 2131362581;
        public static int verticalLine = 2131362588;
        public static int view_draft = 2131362590;
        public static int view_pdf = 2131362592;
        public static int writerletter_btn = 2131362609;
        public static int yes_btn = 2131362612;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_ai_data_feed = 2131558428;
        public static int activity_coin_purchase = 2131558429;
        public static int activity_created_notes_list = 2131558430;
        public static int activity_edit_letter = 2131558431;
        public static int activity_genrate_notes = 2131558432;
        public static int activity_info = 2131558433;
        public static int activity_my_letter_work = 2131558434;
        public static int activity_pdf_viewer = 2131558435;
        public static int activity_privacy_policy = 2131558436;
        public static int activity_select_templete = 2131558437;
        public static int activity_splash = 2131558438;
        public static int activity_start = 2131558439;
        public static int activity_templete_list = 2131558440;
        public static int addduration_layout = 2131558441;
        public static int backdialog = 2131558443;
        public static int delete_note_dialog = 2131558455;
        public static int deletedialog = 2131558456;
        public static int dialog_ad_loading = 2131558472;
        public static int dialog_exit = 2131558473;
        public static int dialog_invalid_source = 2131558474;
        public static int dialog_limit_reach = 2131558475;
        public static int dialog_loading = 2131558476;
        public static int dialog_no_internet = 2131558477;
        public static int dialog_permissions = 2131558478;
        public static int dialog_purchase_coins = 2131558479;
        public static int dialog_rate = 2131558480;
        public static int dialog_rate_us = 2131558481;
        public static int dialog_redeem_promo = 2131558482;
        public static int dialog_reward_premium = 2131558483;
        public static int draft_fregment = 2131558485;
        public static int draft_list_item = 2131558486;
        public static int draftdialog = 2131558487;
        public static int item_letter_template = 2131558497;
        public static int item_notes = 2131558498;
        public static int layout_banner_ad = 2131558499;
        public static int layout_info_ad = 2131558500;
        public static int layout_info_rect_ad = 2131558501;
        public static int layout_native_ad = 2131558502;
        public static int layout_native_ad_handle = 2131558503;
        public static int layout_native_advance = 2131558504;
        public static int layout_rect_ad_handle = 2131558505;
        public static int layout_rect_banner = 2131558506;
        public static int namedialog = 2131558560;
        public static int notedialog = 2131558561;
        public static int pdf_fragment = 2131558569;
        public static int pdf_list_item = 2131558570;
        public static int printdialog = 2131558587;
        public static int row_adfree_coin_data = 2131558588;
        public static int row_adfree_data = 2131558589;
        public static int row_coins_data = 2131558590;
        public static int savedialog = 2131558591;
        public static int select_list_layout = 2131558596;
        public static int updatenotedialog = 2131558600;

        private layout() {
        }
    }

    public static final class raw {
        public static int ad_loading = 2131886080;
        public static int cancel_or_error_animation = 2131886081;
        public static int gift = 2131886085;
        public static int gift_green = 2131886086;
        public static int notices = 2131886087;
        public static int rate_us_animation = 2131886088;
        public static int sample = 2131886089;

        private raw() {
        }
    }

    public static final class string {
        public static int ad_free = 2131951643;
        public static int ad_mob_app_id = 2131951644;
        public static int app_description = 2131951646;
        public static int app_name = 2131951647;
        public static int basic_step_1 = 2131951649;
        public static int basic_step_2 = 2131951650;
        public static int basic_step_3 = 2131951651;
        public static int basic_step_4 = 2131951652;
        public static int basic_step_5 = 2131951653;
        public static int basic_step_6 = 2131951654;
        public static int basic_step_7 = 2131951655;
        public static int basic_step_8 = 2131951656;
        public static int basic_step_9 = 2131951657;
        public static int draft_nm = 2131951698;
        public static int effective_1 = 2131951699;
        public static int effective_2 = 2131951700;
        public static int effective_3 = 2131951701;
        public static int effective_4 = 2131951702;
        public static int effective_5 = 2131951703;
        public static int effective_6 = 2131951704;
        public static int effective_7 = 2131951705;
        public static int extra = 2131951714;
        public static int firebase_database_url = 2131951721;
        public static int gcm_defaultSenderId = 2131951722;
        public static int google_api_key = 2131951723;
        public static int google_app_id = 2131951724;
        public static int google_crash_reporting_api_key = 2131951725;
        public static int google_storage_bucket = 2131951726;
        public static int important_1 = 2131951729;
        public static int important_2 = 2131951730;
        public static int important_3 = 2131951731;
        public static int important_4 = 2131951732;
        public static int important_5 = 2131951733;
        public static int improve_1 = 2131951734;
        public static int improve_2 = 2131951735;
        public static int improve_3 = 2131951736;
        public static int improve_4 = 2131951737;
        public static int improve_5 = 2131951738;
        public static int improve_6 = 2131951739;
        public static int improve_7 = 2131951740;
        public static int improve_8 = 2131951741;
        public static int improve_9 = 2131951742;
        public static int intro = 2131951743;
        public static int lbl_cancel = 2131951745;
        public static int lbl_combo_offer = 2131951746;
        public static int lbl_continue = 2131951747;
        public static int lbl_default_item = 2131951748;
        public static int lbl_default_price = 2131951749;
        public static int lbl_exit = 2131951750;
        public static int lbl_exit_header = 2131951751;
        public static int lbl_exit_message = 2131951752;
        public static int lbl_fetch_privacy_policy = 2131951753;
        public static int lbl_header_settings = 2131951754;
        public static int lbl_invalid_dialog_button = 2131951755;
        public static int lbl_invalid_dialog_header = 2131951756;
        public static int lbl_invalid_dialog_message = 2131951757;
        public static int lbl_loading_reward_dialog_header = 2131951758;
        public static int lbl_loading_reward_dialog_message = 2131951759;
        public static int lbl_no_internet = 2131951760;
        public static int lbl_no_internet_message = 2131951761;
        public static int lbl_no_internet_reward = 2131951762;
        public static int lbl_okay = 2131951763;
        public static int lbl_permission_denied = 2131951764;
        public static int lbl_permission_denied_message = 2131951765;
        public static int lbl_promocode_description = 2131951766;
        public static int lbl_purchase = 2131951767;
        public static int lbl_purchase_coins = 2131951768;
        public static int lbl_purchase_dialog_header = 2131951769;
        public static int lbl_purchase_dialog_message = 2131951770;
        public static int lbl_purchase_header = 2131951771;
        public static int lbl_purchase_message = 2131951772;
        public static int lbl_rate_header = 2131951773;
        public static int lbl_rate_message = 2131951774;
        public static int lbl_rate_now = 2131951775;
        public static int lbl_reset = 2131951776;
        public static int lbl_reset_gdpr_consent = 2131951777;
        public static int lbl_reset_gdpr_consent_desc = 2131951778;
        public static int lbl_reset_gdpr_header = 2131951779;
        public static int lbl_reset_gdpr_message = 2131951780;
        public static int lbl_reward_dialog_header = 2131951781;
        public static int lbl_reward_dialog_message = 2131951782;
        public static int lbl_reward_dialog_message_coins = 2131951783;
        public static int lbl_setting = 2131951784;
        public static int lbl_watch_ad = 2131951785;
        public static int license = 2131951786;
        public static int privacy = 2131951913;
        public static int project_id = 2131951914;
        public static int rate_us = 2131951915;
        public static int share_app = 2131951927;
        public static int str_Ai_notes = 2131951931;
        public static int str_guide = 2131951932;
        public static int str_my_notes = 2131951933;
        public static int str_temp = 2131951934;
        public static int str_title1 = 2131951935;
        public static int str_title2 = 2131951936;
        public static int user_consent = 2131951938;
        public static int version_name = 2131951941;

        private string() {
        }
    }

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 2130903040;
        public static int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static int com_google_android_gms_fonts_certs_prod = 2130903042;
        public static int preloaded_fonts = 2130903043;

        private array() {
        }
    }

    public static final class color {
        public static int app_dialog_bg_color = 2131099677;
        public static int app_dialog_button_normal_color = 2131099678;
        public static int app_dialog_button_press_color = 2131099679;
        public static int app_dialog_button_stroke_color = 2131099680;
        public static int app_dialog_button_text_color = 2131099681;
        public static int app_dialog_header_text_color = 2131099682;
        public static int app_dialog_message_text_color = 2131099683;
        public static int app_dialog_premium_button_normal_color = 2131099684;
        public static int app_dialog_premium_button_press_color = 2131099685;
        public static int app_dialog_premium_button_stroke_color = 2131099686;
        public static int app_dialog_premium_button_text_color = 2131099687;
        public static int app_dialog_watch_button_normal_color = 2131099688;
        public static int app_dialog_watch_button_press_color = 2131099689;
        public static int app_dialog_watch_button_text_color = 2131099690;
        public static int bg = 2131099695;
        public static int bg_color = 2131099696;
        public static int black = 2131099697;
        public static int blue = 2131099698;
        public static int btn_non = 2131099709;
        public static int btn_select = 2131099710;
        public static int dialog_bg_color = 2131099771;
        public static int dialog_button_press_color = 2131099772;
        public static int dialog_button_text_color = 2131099773;
        public static int dialog_button_text_select_color = 2131099774;
        public static int dialog_header_text_color = 2131099775;
        public static int dialog_message_text_color = 2131099776;
        public static int exit_dialog_bg_color = 2131099798;
        public static int exit_dialog_cancel_button_color = 2131099803;
        public static int exit_dialog_cancel_button_press_color = 2131099804;
        public static int exit_dialog_cancel_button_text_color = 2131099805;
        public static int exit_dialog_continue_button_color = 2131099806;
        public static int exit_dialog_continue_button_press_color = 2131099807;
        public static int exit_dialog_continue_button_stroke_color = 2131099808;
        public static int exit_dialog_continue_button_text_color = 2131099809;
        public static int exit_dialog_header_bg_color = 2131099810;
        public static int exit_dialog_header_text_color = 2131099812;
        public static int exit_dialog_message_text_color = 2131099814;
        public static int gray = 2131099842;
        public static int green = 2131099843;
        public static int grey = 2131099844;
        public static int ic_splash_icon_background = 2131099849;
        public static int icon_tint_selector = 2131099850;
        public static int loading_dialog_bg_color = 2131099851;
        public static int loading_dialog_header_text_color = 2131099852;
        public static int loading_dialog_message_text_color = 2131099853;
        public static int material_blue = 2131100460;
        public static int material_green = 2131100541;
        public static int material_red = 2131100615;
        public static int native_ad_text_bg_color = 2131100682;
        public static int native_bg_color = 2131100683;
        public static int native_border_color = 2131100684;
        public static int native_install_btn_color = 2131100685;
        public static int native_install_btn_press_color = 2131100686;
        public static int native_off_white_color = 2131100687;
        public static int native_rating_empty_color = 2131100688;
        public static int native_rating_fill_color = 2131100689;
        public static int native_text_color_summery = 2131100690;
        public static int native_text_color_title = 2131100691;
        public static int premium_button_end_color = 2131100695;
        public static int premium_button_start_color = 2131100696;
        public static int premium_details_text_color = 2131100697;
        public static int radio_text_color = 2131100706;
        public static int rate_dialog_bg_color = 2131100707;
        public static int rate_dialog_cancel_button_normal_color = 2131100708;
        public static int rate_dialog_cancel_button_press_color = 2131100709;
        public static int rate_dialog_cancel_button_text_color = 2131100710;
        public static int rate_dialog_continue_button_normal_color = 2131100711;
        public static int rate_dialog_continue_button_press_color = 2131100712;
        public static int rate_dialog_continue_button_text_color = 2131100713;
        public static int rate_dialog_header_bg_color = 2131100714;
        public static int rate_dialog_header_text_color = 2131100715;
        public static int rate_dialog_message_text_color = 2131100716;
        public static int ripple_color = 2131100717;
        public static int row_rel_normal_color = 2131100720;
        public static int row_rel_press_color = 2131100721;
        public static int row_title_text_color = 2131100722;
        public static int row_value_text_color = 2131100723;
        public static int selected_edit_tool = 2131100728;
        public static int setting_header_bg_color = 2131100729;
        public static int setting_header_text_color = 2131100730;
        public static int setting_rel_press_color = 2131100731;
        public static int setting_text_color_summery = 2131100732;
        public static int setting_text_color_title = 2131100733;
        public static int setting_view_color = 2131100734;
        public static int skip_button_end_color = 2131100735;
        public static int skip_button_start_color = 2131100736;
        public static int splash_bg_color = 2131100737;
        public static int tab_selected_txt = 2131100744;
        public static int tab_unselected_txt = 2131100745;
        public static int teal_color = 2131100746;
        public static int textColor = 2131100747;
        public static int text_color = 2131100748;
        public static int text_color_light = 2131100749;
        public static int title_text2 = 2131100750;
        public static int tool_bar_color = 2131100751;
        public static int tool_bar_color_accent = 2131100752;
        public static int tool_bar_color_dark = 2131100753;
        public static int tool_bar_color_item_press = 2131100754;
        public static int tool_bar_color_light = 2131100755;
        public static int tool_bar_title_text_color = 2131100756;
        public static int transparent = 2131100759;
        public static int txt = 2131100760;
        public static int unselected_edit_tool = 2131100761;
        public static int white = 2131100762;

        private color() {
        }
    }

    public static final class dimen {
        public static int ad_banner_height = 2131166025;
        public static int ad_bottom_margin = 2131166026;
        public static int ad_margin_below = 2131166027;
        public static int ad_native_banner_height = 2131166028;
        public static int ad_native_height = 2131166029;
        public static int ad_rectangle_height = 2131166030;
        public static int ad_side_margin = 2131166031;
        public static int dialog_button_height = 2131166105;
        public static int dialog_button_rel_height = 2131166106;
        public static int dialog_button_text_size = 2131166107;
        public static int dialog_button_width = 2131166108;
        public static int dialog_header_text_size = 2131166109;
        public static int dialog_message_text_size = 2131166110;
        public static int normalPadding = 2131166986;
        public static int setting_rel_height = 2131167008;
        public static int setting_text_margin_left = 2131167009;
        public static int setting_text_size_header = 2131167010;
        public static int setting_text_size_summary = 2131167011;
        public static int setting_text_size_title = 2131167012;
        public static int setting_view_height = 2131167013;
        public static int tool_bar_back_height = 2131167014;
        public static int tool_bar_back_width = 2131167015;
        public static int tool_bar_height = 2131167016;
        public static int tool_bar_text_size = 2131167017;

        private dimen() {
        }
    }

    public static final class font {
        public static int abhaya_libre = 2131296256;
        public static int abhaya_libre_bold = 2131296257;
        public static int alakob = 2131296258;
        public static int crawley_demo = 2131296259;
        public static int font_bold = 2131296266;
        public static int font_normal = 2131296267;
        public static int montserrat_alternates = 2131296268;
        public static int montserrat_alternates_medium = 2131296269;
        public static int oswald = 2131296270;
        public static int oswald_extralight = 2131296271;
        public static int roboto_bold = 2131296272;
        public static int roboto_medium = 2131296273;
        public static int roboto_regular = 2131296274;
        public static int robotoslab_bold = 2131296275;
        public static int steel = 2131296276;

        private font() {
        }
    }

    public static final class menu {
        public static int draft_menu = 2131689472;
        public static int note_menu = 2131689473;
        public static int poupup_menu = 2131689474;

        private menu() {
        }
    }

    public static final class styleable {
        public static int[] ScrollBar = {2130969696, 2130969697, 2130969698, 2130969699};
        public static int ScrollBar_sb_handlerColor = 0;
        public static int ScrollBar_sb_horizontal = 1;
        public static int ScrollBar_sb_indicatorColor = 2;
        public static int ScrollBar_sb_indicatorTextColor = 3;

        private styleable() {
        }
    }
}
