package com.selrebex.activity;

/**
 * Wrapper class for the resources in the current package
 * 
 */
public final class R {
    public final static class anim
    {
        public final static int app_refresh_progress = 0x7f040000;
        public final static int digest_list_item_anim = 0x7f040001;
        public final static int digest_list_item_anim_config = 0x7f040002;
        public final static int popup_enter = 0x7f040003;
        public final static int popup_exit = 0x7f040004;
        public final static int slide_left_in = 0x7f040005;
        public final static int slide_left_out = 0x7f040006;
        public final static int slide_right_in = 0x7f040007;
        public final static int slide_right_out = 0x7f040008;
    }

    public final static class array
    {
        public final static int arrcontent = 0x7f060000;
        public final static int chatItems = 0x7f060001;
        public final static int jazzy_effects = 0x7f060002;
        public final static int jazzy_effects_ch = 0x7f060003;
    }

    public final static class attr
    {
        public final static int text = 0x7f010000;
        public final static int textColor = 0x7f010001;
        public final static int textSize = 0x7f010002;
        public final static int mode = 0x7f010003;
        public final static int viewAbove = 0x7f010004;
        public final static int viewBehind = 0x7f010005;
        public final static int behindOffset = 0x7f010006;
        public final static int behindWidth = 0x7f010007;
        public final static int behindScrollScale = 0x7f010008;
        public final static int touchModeAbove = 0x7f010009;
        public final static int touchModeBehind = 0x7f01000a;
        public final static int shadowDrawable = 0x7f01000b;
        public final static int shadowWidth = 0x7f01000c;
        public final static int fadeEnabled = 0x7f01000d;
        public final static int fadeDegree = 0x7f01000e;
        public final static int selectorEnabled = 0x7f01000f;
        public final static int selectorDrawable = 0x7f010010;
        public final static int shadow_drawable = 0x7f010011;
        public final static int shadow_width = 0x7f010012;
        public final static int close_on_tapEnabled = 0x7f010013;
        public final static int stickTo = 0x7f010014;
        public final static int swipeOpenOnLongPress = 0x7f010015;
        public final static int swipeAnimationTime = 0x7f010016;
        public final static int swipeOffsetLeft = 0x7f010017;
        public final static int swipeOffsetRight = 0x7f010018;
        public final static int swipeCloseAllItemsWhenMoveList = 0x7f010019;
        public final static int swipeFrontView = 0x7f01001a;
        public final static int swipeBackView = 0x7f01001b;
        public final static int swipeMode = 0x7f01001c;
        public final static int swipeActionLeft = 0x7f01001d;
        public final static int swipeActionRight = 0x7f01001e;
        public final static int style = 0x7f01001f;
        public final static int fadeJazzEnabled = 0x7f010020;
        public final static int outlineEnabled = 0x7f010021;
        public final static int outlineColor = 0x7f010022;
        public final static int vpiCirclePageIndicatorStyle = 0x7f010023;
        public final static int vpiIconPageIndicatorStyle = 0x7f010024;
        public final static int vpiLinePageIndicatorStyle = 0x7f010025;
        public final static int vpiTitlePageIndicatorStyle = 0x7f010026;
        public final static int vpiTabPageIndicatorStyle = 0x7f010027;
        public final static int vpiUnderlinePageIndicatorStyle = 0x7f010028;
        public final static int centered = 0x7f010029;
        public final static int selectedColor = 0x7f01002a;
        public final static int strokeWidth = 0x7f01002b;
        public final static int unselectedColor = 0x7f01002c;
        public final static int fillColor = 0x7f01002d;
        public final static int pageColor = 0x7f01002e;
        public final static int radius = 0x7f01002f;
        public final static int snap = 0x7f010030;
        public final static int strokeColor = 0x7f010031;
    }

    public final static class bool
    {
        public final static int default_circle_indicator_centered = 0x7f090000;
        public final static int default_circle_indicator_snap = 0x7f090001;
    }

    public final static class color
    {
        public final static int AppBackgroundColor = 0x7f070000;
        public final static int TextColorBlack = 0x7f070001;
        public final static int TextColorWhite = 0x7f070002;
        public final static int TextColorBlue = 0x7f070003;
        public final static int TextColorGray = 0x7f070004;
        public final static int TextColorRed = 0x7f070005;
        public final static int BgColor = 0x7f070006;
        public final static int bg = 0x7f070007;
        public final static int gray_light = 0x7f070008;
        public final static int gray = 0x7f070009;
        public final static int bg_main = 0x7f07000a;
        public final static int white = 0x7f07000b;
        public final static int black = 0x7f07000c;
        public final static int half_alpha_black = 0x7f07000d;
        public final static int dark_alpha_black = 0x7f07000e;
        public final static int blue = 0x7f07000f;
        public final static int grey = 0x7f070011;
        public final static int red = 0x7f070010;
        public final static int top_bg = 0x7f070012;
        public final static int tab_bg = 0x7f070013;
        public final static int sc_transparent_background = 0x7f070014;
        public final static int contacts_group_bg = 0x7f070015;
        public final static int contacts_child_bg = 0x7f070016;
        public final static int contacts_search_bg = 0x7f070017;
        public final static int fimaly_item_bg = 0x7f070018;
        public final static int thirty_transparent_black = 0x7f070019;
        public final static int dialog_class_normal = 0x7f07001a;
        public final static int dialog_class_press = 0x7f07001b;
        public final static int holo_blue = 0x7f07001c;
        public final static int teacher_contact_press = 0x7f07001d;
        public final static int teacher_contact_normal = 0x7f07001e;
        public final static int setinfocolor = 0x7f07001f;
        public final static int talkcolor = 0x7f070020;
        public final static int default_circle_indicator_fill_color = 0x7f070021;
        public final static int default_circle_indicator_page_color = 0x7f070022;
        public final static int default_circle_indicator_stroke_color = 0x7f070023;
        public final static int mm_btn_text = 0x7f070025;
        public final static int mm_hyper_text = 0x7f070026;
        public final static int mm_smiley_tab_color = 0x7f070027;
        public final static int mm_tab_btn = 0x7f070028;
        public final static int transparent = 0x7f070024;
    }

    public final static class dimen
    {
        public final static int drag_item_normal_height = 0x7f080000;
        public final static int lv_item_height = 0x7f080001;
        public final static int indicator_right_padding = 0x7f080002;
        public final static int indicator_corner_radius = 0x7f080003;
        public final static int indicator_internal_padding = 0x7f080004;
        public final static int header_footer_left_right_padding = 0x7f080005;
        public final static int header_footer_top_bottom_padding = 0x7f080006;
        public final static int header_footer_internal_padding = 0x7f080007;
        public final static int default_circle_indicator_radius = 0x7f080008;
        public final static int default_circle_indicator_stroke_width = 0x7f080009;
    }

    public final static class drawable
    {
        public final static int about = 0x7f020000;
        public final static int and = 0x7f020005;
        public final static int bottom_line = 0x7f02000e;
        public final static int box_a = 0x7f020011;
        public final static int cate_bg2 = 0x7f020176;
        public final static int corner_list_first_pressed = 0x7f02004b;
        public final static int corner_list_single_pressed = 0x7f020051;
        public final static int f001 = 0x7f02006e;
        public final static int f002 = 0x7f02006f;
        public final static int gradient = 0x7f0200dc;
        public final static int pictures_add_btn = 0x7f02012d;
        public final static int seleted = 0x7f020175;
        public final static int transparent = 0x7f020177;
        public final static int add_camera = 0x7f020001;
        public final static int add_face = 0x7f020002;
        public final static int add_img = 0x7f020003;
        public final static int add_record = 0x7f020004;
        public final static int app_arrow_small = 0x7f020006;
        public final static int app_border_rect = 0x7f020007;
        public final static int app_border_round = 0x7f020008;
        public final static int app_divider_h_dashed = 0x7f020009;
        public final static int app_divider_h_gray = 0x7f02000a;
        public final static int app_icon_loading = 0x7f02000b;
        public final static int audio = 0x7f02000c;
        public final static int blue_line = 0x7f02000d;
        public final static int bottom_line_interacitve = 0x7f02000f;
        public final static int box = 0x7f020010;
        public final static int btn_contact_select = 0x7f020012;
        public final static int btn_dialog_class = 0x7f020013;
        public final static int btn_ico_edit = 0x7f020014;
        public final static int btn_ico_history = 0x7f020015;
        public final static int btn_ico_my = 0x7f020016;
        public final static int btn_login_interactive = 0x7f020017;
        public final static int btn_login_normal = 0x7f020018;
        public final static int btn_logout_interactive = 0x7f020019;
        public final static int btn_logout_normal = 0x7f02001a;
        public final static int btn_map_select = 0x7f02001b;
        public final static int btn_off = 0x7f02001c;
        public final static int btn_on = 0x7f02001d;
        public final static int btn_record_style = 0x7f02001e;
        public final static int btn_say_interactive = 0x7f02001f;
        public final static int btn_say_normal = 0x7f020020;
        public final static int btn_send_interactive = 0x7f020021;
        public final static int btn_send_message_interactive = 0x7f020022;
        public final static int btn_send_message_normal = 0x7f020023;
        public final static int btn_send_message_text = 0x7f020024;
        public final static int btn_send_normal = 0x7f020025;
        public final static int btn_style_blue = 0x7f020026;
        public final static int btn_style_green = 0x7f020027;
        public final static int btn_style_one_disabled = 0x7f020028;
        public final static int btn_style_one_focused = 0x7f020029;
        public final static int btn_style_one_normal = 0x7f02002a;
        public final static int btn_style_one_pressed = 0x7f02002b;
        public final static int btn_style_red = 0x7f02002c;
        public final static int btn_style_red1 = 0x7f02002d;
        public final static int btn_style_save = 0x7f02002e;
        public final static int btn_style_zero_focused = 0x7f02002f;
        public final static int btn_style_zero_normal = 0x7f020030;
        public final static int btn_style_zero_pressed = 0x7f020031;
        public final static int btn_toggle = 0x7f020032;
        public final static int btn_toggle_bg = 0x7f020033;
        public final static int btn_top_bg = 0x7f020034;
        public final static int btn_top_normal_bg = 0x7f020035;
        public final static int btn_top_press_bg = 0x7f020036;
        public final static int chat_footer_bg = 0x7f020037;
        public final static int chat_group_bg = 0x7f020038;
        public final static int chat_item_icon_bg_selector = 0x7f020039;
        public final static int chat_left = 0x7f02003a;
        public final static int chat_plugin_shadow = 0x7f02003b;
        public final static int chat_send_btn = 0x7f02003c;
        public final static int chatbackground = 0x7f02003d;
        public final static int chatto_bg = 0x7f02003e;
        public final static int check_false = 0x7f02003f;
        public final static int check_true = 0x7f020040;
        public final static int checkbox_selector = 0x7f020041;
        public final static int choose_arrow_down = 0x7f020042;
        public final static int choose_arrow_up = 0x7f020043;
        public final static int contact_normal_bg = 0x7f020044;
        public final static int contacts_bg_normal = 0x7f020045;
        public final static int contacts_bg_pressed = 0x7f020046;
        public final static int contacts_list_item = 0x7f020047;
        public final static int contacts_search_line = 0x7f020048;
        public final static int corner_list_bg = 0x7f020049;
        public final static int corner_list_first_item = 0x7f02004a;
        public final static int corner_list_item = 0x7f02004c;
        public final static int corner_list_last_item = 0x7f02004d;
        public final static int corner_list_last_pressed = 0x7f02004e;
        public final static int corner_list_pressed = 0x7f02004f;
        public final static int corner_list_single_item = 0x7f020050;
        public final static int edit_content_bg = 0x7f020052;
        public final static int edit_list_album_normal = 0x7f020053;
        public final static int edit_list_album_pressed = 0x7f020054;
        public final static int edit_list_albums = 0x7f020055;
        public final static int edit_list_camera = 0x7f020056;
        public final static int edit_list_camera_normal = 0x7f020057;
        public final static int edit_list_camera_pressed = 0x7f020058;
        public final static int edit_list_cancel = 0x7f020059;
        public final static int edit_list_cancel_normal = 0x7f02005a;
        public final static int edit_list_cancel_pressed = 0x7f02005b;
        public final static int edit_list_pictureselect = 0x7f02005c;
        public final static int edit_select_btn_nor = 0x7f02005d;
        public final static int edit_select_btn_pressed = 0x7f02005e;
        public final static int edit_select_emotion = 0x7f02005f;
        public final static int edit_select_emotion_icon_normal = 0x7f020060;
        public final static int edit_select_emotion_icon_pressed = 0x7f020061;
        public final static int edit_select_photo_normal = 0x7f020062;
        public final static int edit_select_photo_pressed = 0x7f020063;
        public final static int edit_select_pictures = 0x7f020064;
        public final static int edit_setmode_keyboard_btn_focused = 0x7f020065;
        public final static int edit_setmode_keyboard_btn_normal = 0x7f020066;
        public final static int edit_setmode_keyboard_btn_pressed = 0x7f020067;
        public final static int emotion_del_down = 0x7f020068;
        public final static int emotion_del_normal = 0x7f020069;
        public final static int emotion_del_selector = 0x7f02006a;
        public final static int emotionstore_progresscancelbtn = 0x7f02006b;
        public final static int error_picture = 0x7f02006c;
        public final static int f000 = 0x7f02006d;
        public final static int f003 = 0x7f020070;
        public final static int f004 = 0x7f020071;
        public final static int f005 = 0x7f020072;
        public final static int f006 = 0x7f020073;
        public final static int f007 = 0x7f020074;
        public final static int f008 = 0x7f020075;
        public final static int f009 = 0x7f020076;
        public final static int f010 = 0x7f020077;
        public final static int f011 = 0x7f020078;
        public final static int f012 = 0x7f020079;
        public final static int f013 = 0x7f02007a;
        public final static int f014 = 0x7f02007b;
        public final static int f015 = 0x7f02007c;
        public final static int f016 = 0x7f02007d;
        public final static int f017 = 0x7f02007e;
        public final static int f018 = 0x7f02007f;
        public final static int f019 = 0x7f020080;
        public final static int f020 = 0x7f020081;
        public final static int f021 = 0x7f020082;
        public final static int f022 = 0x7f020083;
        public final static int f023 = 0x7f020084;
        public final static int f024 = 0x7f020085;
        public final static int f025 = 0x7f020086;
        public final static int f026 = 0x7f020087;
        public final static int f027 = 0x7f020088;
        public final static int f028 = 0x7f020089;
        public final static int f029 = 0x7f02008a;
        public final static int f030 = 0x7f02008b;
        public final static int f031 = 0x7f02008c;
        public final static int f032 = 0x7f02008d;
        public final static int f033 = 0x7f02008e;
        public final static int f034 = 0x7f02008f;
        public final static int f035 = 0x7f020090;
        public final static int f036 = 0x7f020091;
        public final static int f037 = 0x7f020092;
        public final static int f038 = 0x7f020093;
        public final static int f039 = 0x7f020094;
        public final static int f040 = 0x7f020095;
        public final static int f041 = 0x7f020096;
        public final static int f042 = 0x7f020097;
        public final static int f043 = 0x7f020098;
        public final static int f044 = 0x7f020099;
        public final static int f045 = 0x7f02009a;
        public final static int f046 = 0x7f02009b;
        public final static int f047 = 0x7f02009c;
        public final static int f048 = 0x7f02009d;
        public final static int f049 = 0x7f02009e;
        public final static int f050 = 0x7f02009f;
        public final static int f051 = 0x7f0200a0;
        public final static int f052 = 0x7f0200a1;
        public final static int f053 = 0x7f0200a2;
        public final static int f054 = 0x7f0200a3;
        public final static int f055 = 0x7f0200a4;
        public final static int f056 = 0x7f0200a5;
        public final static int f057 = 0x7f0200a6;
        public final static int f058 = 0x7f0200a7;
        public final static int f059 = 0x7f0200a8;
        public final static int f060 = 0x7f0200a9;
        public final static int f061 = 0x7f0200aa;
        public final static int f062 = 0x7f0200ab;
        public final static int f063 = 0x7f0200ac;
        public final static int f064 = 0x7f0200ad;
        public final static int f065 = 0x7f0200ae;
        public final static int f066 = 0x7f0200af;
        public final static int f067 = 0x7f0200b0;
        public final static int f068 = 0x7f0200b1;
        public final static int f069 = 0x7f0200b2;
        public final static int f070 = 0x7f0200b3;
        public final static int f071 = 0x7f0200b4;
        public final static int f072 = 0x7f0200b5;
        public final static int f073 = 0x7f0200b6;
        public final static int f074 = 0x7f0200b7;
        public final static int f075 = 0x7f0200b8;
        public final static int f076 = 0x7f0200b9;
        public final static int f077 = 0x7f0200ba;
        public final static int f078 = 0x7f0200bb;
        public final static int f079 = 0x7f0200bc;
        public final static int f080 = 0x7f0200bd;
        public final static int f081 = 0x7f0200be;
        public final static int f082 = 0x7f0200bf;
        public final static int f083 = 0x7f0200c0;
        public final static int f084 = 0x7f0200c1;
        public final static int f085 = 0x7f0200c2;
        public final static int f086 = 0x7f0200c3;
        public final static int f087 = 0x7f0200c4;
        public final static int f088 = 0x7f0200c5;
        public final static int f089 = 0x7f0200c6;
        public final static int f090 = 0x7f0200c7;
        public final static int f091 = 0x7f0200c8;
        public final static int f092 = 0x7f0200c9;
        public final static int f093 = 0x7f0200ca;
        public final static int f094 = 0x7f0200cb;
        public final static int f095 = 0x7f0200cc;
        public final static int f096 = 0x7f0200cd;
        public final static int f097 = 0x7f0200ce;
        public final static int f098 = 0x7f0200cf;
        public final static int f099 = 0x7f0200d0;
        public final static int f100 = 0x7f0200d1;
        public final static int f101 = 0x7f0200d2;
        public final static int f102 = 0x7f0200d3;
        public final static int f103 = 0x7f0200d4;
        public final static int f104 = 0x7f0200d5;
        public final static int f105 = 0x7f0200d6;
        public final static int f106 = 0x7f0200d7;
        public final static int f107 = 0x7f0200d8;
        public final static int f108 = 0x7f0200d9;
        public final static int f109 = 0x7f0200da;
        public final static int friendactivity_newnotice = 0x7f0200db;
        public final static int gradient_family = 0x7f0200dd;
        public final static int head_bg_interactive = 0x7f0200de;
        public final static int head_bg_more = 0x7f0200df;
        public final static int head_bg_normal = 0x7f0200e0;
        public final static int history_position_normal = 0x7f0200e1;
        public final static int ic_launcher = 0x7f0200e2;
        public final static int ic_preference_first_normal = 0x7f0200e3;
        public final static int ic_preference_first_pressed = 0x7f0200e4;
        public final static int ic_preference_last_normal = 0x7f0200e5;
        public final static int ic_preference_last_pressed = 0x7f0200e6;
        public final static int ic_preference_normal = 0x7f0200e7;
        public final static int ic_preference_pressed = 0x7f0200e8;
        public final static int ic_preference_single_normal = 0x7f0200e9;
        public final static int ic_preference_single_pressed = 0x7f0200ea;
        public final static int ico_1 = 0x7f0200eb;
        public final static int ico_2 = 0x7f0200ec;
        public final static int ico_3 = 0x7f0200ed;
        public final static int ico_close_txt = 0x7f0200ee;
        public final static int ico_contact_interacitve = 0x7f0200ef;
        public final static int ico_contact_normal = 0x7f0200f0;
        public final static int ico_dialogue_interactive = 0x7f0200f1;
        public final static int ico_dialogue_normal = 0x7f0200f2;
        public final static int ico_email = 0x7f0200f3;
        public final static int ico_fold_normal = 0x7f0200f4;
        public final static int ico_fold_show = 0x7f0200f5;
        public final static int ico_safety_interactive = 0x7f0200f6;
        public final static int ico_safety_normal = 0x7f0200f7;
        public final static int ico_setting_interactive = 0x7f0200f8;
        public final static int ico_setting_normal = 0x7f0200f9;
        public final static int ico_warning = 0x7f0200fa;
        public final static int icon_bus = 0x7f0200fb;
        public final static int icon_course = 0x7f0200fc;
        public final static int icon_gcoding = 0x7f0200fd;
        public final static int icon_goutong = 0x7f0200fe;
        public final static int icon_kao = 0x7f0200ff;
        public final static int icon_notice = 0x7f020100;
        public final static int icon_president = 0x7f020101;
        public final static int icon_safe = 0x7f020102;
        public final static int icon_school = 0x7f020103;
        public final static int icon_work = 0x7f020104;
        public final static int info_top_bg = 0x7f020105;
        public final static int item_blue_listitem = 0x7f020106;
        public final static int keyboard_text_add_btn = 0x7f020107;
        public final static int left_play_active_1 = 0x7f020108;
        public final static int left_play_active_2 = 0x7f020109;
        public final static int left_play_active_3 = 0x7f02010a;
        public final static int left_play_normal = 0x7f02010b;
        public final static int list_blue_line = 0x7f02010c;
        public final static int list_seletor_transparent = 0x7f02010d;
        public final static int loading_bg = 0x7f02010e;
        public final static int login_bg = 0x7f02010f;
        public final static int login_edit_normal = 0x7f020110;
        public final static int login_edit_pressed = 0x7f020111;
        public final static int logo = 0x7f020112;
        public final static int map_pop_bg = 0x7f020113;
        public final static int message_a_middle_center = 0x7f020114;
        public final static int mini_avatar = 0x7f020115;
        public final static int mm_family_listitem = 0x7f020116;
        public final static int mm_listitem = 0x7f020117;
        public final static int mm_listitem_grey_normal = 0x7f020118;
        public final static int mm_listitem_normal = 0x7f020119;
        public final static int mm_listitem_pressed = 0x7f02011a;
        public final static int mm_submenu = 0x7f02011b;
        public final static int mm_submenu_normal = 0x7f02011c;
        public final static int mm_submenu_pressed = 0x7f02011d;
        public final static int mm_title_btn_focused = 0x7f02011e;
        public final static int mm_title_btn_normal = 0x7f02011f;
        public final static int mm_title_btn_pressed = 0x7f020120;
        public final static int mm_trans = 0x7f020121;
        public final static int mmfooter_bg = 0x7f020122;
        public final static int mmfooter_bg_gray = 0x7f020123;
        public final static int mmfooter_bg_white = 0x7f020124;
        public final static int net_warning = 0x7f020125;
        public final static int net_warning_bar_bg = 0x7f020126;
        public final static int net_warning_redirect = 0x7f020127;
        public final static int no_chat = 0x7f020128;
        public final static int page = 0x7f020129;
        public final static int page_now = 0x7f02012a;
        public final static int picture_bg_normal = 0x7f02012b;
        public final static int picture_bg_pressed = 0x7f02012c;
        public final static int pop = 0x7f02012e;
        public final static int popup = 0x7f02012f;
        public final static int popup_bg = 0x7f020130;
        public final static int popup_down = 0x7f020131;
        public final static int popup_left = 0x7f020132;
        public final static int popup_middle = 0x7f020133;
        public final static int popup_right = 0x7f020134;
        public final static int popup_side = 0x7f020135;
        public final static int preference_first_item = 0x7f020136;
        public final static int preference_item = 0x7f020137;
        public final static int preference_last_item = 0x7f020138;
        public final static int preference_single_item = 0x7f020139;
        public final static int progressbar = 0x7f02013a;
        public final static int record0 = 0x7f02013b;
        public final static int record1 = 0x7f02013c;
        public final static int record2 = 0x7f02013d;
        public final static int record3 = 0x7f02013e;
        public final static int record4 = 0x7f02013f;
        public final static int record5 = 0x7f020140;
        public final static int record_cancel = 0x7f020141;
        public final static int record_short = 0x7f020142;
        public final static int refresh = 0x7f020143;
        public final static int right_play_active_1 = 0x7f020144;
        public final static int right_play_active_2 = 0x7f020145;
        public final static int right_play_active_3 = 0x7f020146;
        public final static int right_play_normal = 0x7f020147;
        public final static int say = 0x7f020148;
        public final static int search_background = 0x7f020149;
        public final static int search_bar_bg = 0x7f02014a;
        public final static int search_bar_edit_bg = 0x7f02014b;
        public final static int search_bar_edit_normal = 0x7f02014c;
        public final static int search_bar_edit_pressed = 0x7f02014d;
        public final static int search_bar_icon_normal = 0x7f02014e;
        public final static int search_box_bg = 0x7f02014f;
        public final static int search_btn = 0x7f020150;
        public final static int search_line = 0x7f020151;
        public final static int searchbox_bg = 0x7f020152;
        public final static int searchbox_bg_a = 0x7f020153;
        public final static int select_arrow_down = 0x7f020154;
        public final static int shape_dialog = 0x7f020155;
        public final static int tab_address = 0x7f020156;
        public final static int tab_bg = 0x7f020157;
        public final static int tab_bg_checked = 0x7f020158;
        public final static int tab_bg_halo = 0x7f020159;
        public final static int tab_find_frd = 0x7f02015a;
        public final static int tab_hudong = 0x7f02015b;
        public final static int tab_settings = 0x7f02015c;
        public final static int tab_unread_bg = 0x7f02015d;
        public final static int tab_unread_more = 0x7f02015e;
        public final static int tag_but_background = 0x7f02015f;
        public final static int talk_listitem = 0x7f020160;
        public final static int title_bar = 0x7f020161;
        public final static int title_btn_right = 0x7f020162;
        public final static int title_top_bg = 0x7f020163;
        public final static int top_bg_line = 0x7f020164;
        public final static int top_btn_interactive = 0x7f020165;
        public final static int top_btn_normal = 0x7f020166;
        public final static int user_info_bg = 0x7f020167;
        public final static int voice_add_btn = 0x7f020168;
        public final static int voice_focus = 0x7f020169;
        public final static int voice_normal = 0x7f02016a;
        public final static int voice_rcd_btn_nor = 0x7f02016b;
        public final static int voice_rcd_btn_pressed = 0x7f02016c;
        public final static int w01 = 0x7f02016d;
        public final static int w02 = 0x7f02016e;
        public final static int w03 = 0x7f02016f;
        public final static int w04 = 0x7f020170;
        public final static int w05 = 0x7f020171;
        public final static int welcome = 0x7f020172;
        public final static int white_listitem = 0x7f020173;
        public final static int xlistview_arrow = 0x7f020174;
    }

    public final static class id
    {
        public final static int left = 0x7f050000;
        public final static int right = 0x7f050001;
        public final static int margin = 0x7f050002;
        public final static int fullscreen = 0x7f050003;
        public final static int auto = 0x7f050004;
        public final static int middle = 0x7f050005;
        public final static int none = 0x7f050006;
        public final static int both = 0x7f050007;
        public final static int reveal = 0x7f050008;
        public final static int dismiss = 0x7f050009;
        public final static int standard = 0x7f05000a;
        public final static int tablet = 0x7f05000b;
        public final static int cubein = 0x7f05000c;
        public final static int cubeout = 0x7f05000d;
        public final static int flipvertical = 0x7f05000e;
        public final static int fliphorizontal = 0x7f05000f;
        public final static int stack = 0x7f050010;
        public final static int zoomin = 0x7f050011;
        public final static int zoomout = 0x7f050012;
        public final static int rotateup = 0x7f050013;
        public final static int rotatedown = 0x7f050014;
        public final static int accordion = 0x7f050015;
        public final static int selected_view = 0x7f050016;
        public final static int dmImageView = 0x7f050017;
        public final static int top_layout = 0x7f050018;
        public final static int reback_btn = 0x7f050019;
        public final static int list_work = 0x7f05001a;
        public final static int empty = 0x7f05001b;
        public final static int item_date = 0x7f05001c;
        public final static int imgWorningType = 0x7f05001d;
        public final static int item_username = 0x7f05001e;
        public final static int imageView1 = 0x7f05001f;
        public final static int item_content = 0x7f050020;
        public final static int app_upgrade_progresstext = 0x7f050021;
        public final static int app_upgrade_progressblock = 0x7f050022;
        public final static int app_upgrade_progressbar = 0x7f050023;
        public final static int item_attach = 0x7f050024;
        public final static int ope_title = 0x7f050025;
        public final static int rel_class = 0x7f050026;
        public final static int tvclassname = 0x7f050027;
        public final static int lvList = 0x7f050028;
        public final static int root = 0x7f050029;
        public final static int login_top_layout = 0x7f05002a;
        public final static int chat_title = 0x7f05002b;
        public final static int info_btn = 0x7f05002c;
        public final static int listview = 0x7f05002d;
        public final static int rl_bottom = 0x7f05002e;
        public final static int btn_voicekeybd = 0x7f05002f;
        public final static int edit_text_model = 0x7f050030;
        public final static int pictures_add_btn = 0x7f050031;
        public final static int btn_send = 0x7f050032;
        public final static int et_sendmessage = 0x7f050033;
        public final static int edit_record_btn = 0x7f050034;
        public final static int panelLayout = 0x7f050035;
        public final static int panel = 0x7f050036;
        public final static int face_ll = 0x7f050037;
        public final static int face_pager = 0x7f050038;
        public final static int indicator = 0x7f050039;
        public final static int media_type = 0x7f05003a;
        public final static int media_face = 0x7f05003b;
        public final static int media_img = 0x7f05003c;
        public final static int media_camera = 0x7f05003d;
        public final static int item_group_date = 0x7f05003e;
        public final static int item_othertip = 0x7f05003f;
        public final static int item_talk_container = 0x7f050040;
        public final static int item_userface = 0x7f050041;
        public final static int item_chat = 0x7f050042;
        public final static int item_media_chat = 0x7f050043;
        public final static int item_image_content = 0x7f050044;
        public final static int item_record_time = 0x7f050045;
        public final static int item_time_chat = 0x7f050046;
        public final static int item_time_midia = 0x7f050047;
        public final static int item_other_container = 0x7f050048;
        public final static int item_other_msg = 0x7f050049;
        public final static int item_other_time = 0x7f05004a;
        public final static int item_chidren_userface = 0x7f05004b;
        public final static int item_chidren_name = 0x7f05004c;
        public final static int item_chidren_school = 0x7f05004d;
        public final static int item_chidren_banji = 0x7f05004e;
        public final static int tag_img = 0x7f05004f;
        public final static int item_title = 0x7f050050;
        public final static int bmapView = 0x7f050051;
        public final static int lycontainer = 0x7f050052;
        public final static int lycontainercenter = 0x7f050053;
        public final static int item_msg = 0x7f050054;
        public final static int title_view = 0x7f050055;
        public final static int title_count = 0x7f050056;
        public final static int item_president = 0x7f050057;
        public final static int linearLayout1 = 0x7f050058;
        public final static int search = 0x7f050059;
        public final static int expandableListView_contacts = 0x7f05005a;
        public final static int relativeLayout1 = 0x7f05005b;
        public final static int frameLayout1 = 0x7f05005c;
        public final static int info_face = 0x7f05005d;
        public final static int info_username = 0x7f05005e;
        public final static int info_fullname = 0x7f05005f;
        public final static int rel_banji = 0x7f050060;
        public final static int textView3 = 0x7f050061;
        public final static int mclassname = 0x7f050062;
        public final static int rel_zhiwu = 0x7f050063;
        public final static int textView1 = 0x7f050064;
        public final static int mzhiwu = 0x7f050065;
        public final static int rel_kemu = 0x7f050066;
        public final static int msubject = 0x7f050067;
        public final static int relativelayout1 = 0x7f050068;
        public final static int btnSendMsg = 0x7f050069;
        public final static int btnPosition = 0x7f05006a;
        public final static int imgCourse = 0x7f05006b;
        public final static int popinfo = 0x7f05006c;
        public final static int mapview_name = 0x7f05006d;
        public final static int btn_close = 0x7f05006e;
        public final static int mapview_msg = 0x7f05006f;
        public final static int mapview_date = 0x7f050070;
        public final static int mapview_fanwei = 0x7f050071;
        public final static int mapview_btn_history = 0x7f050072;
        public final static int mapview_btn_refresh = 0x7f050073;
        public final static int date_picker = 0x7f050074;
        public final static int time_picker = 0x7f050075;
        public final static int lyStuContainer = 0x7f050076;
        public final static int btn_item_class = 0x7f050077;
        public final static int tvLoad = 0x7f050078;
        public final static int edit_list_addmenuitem_image = 0x7f050079;
        public final static int edit_list_addmenuitem_title = 0x7f05007a;
        public final static int face_iv = 0x7f05007b;
        public final static int text_notuse = 0x7f05007c;
        public final static int info_title = 0x7f05007d;
        public final static int search_top_layout = 0x7f05007e;
        public final static int lv_recent = 0x7f05007f;
        public final static int item_msgtype = 0x7f050080;
        public final static int item_userface_msg = 0x7f050081;
        public final static int refresh_list_footer_text = 0x7f050082;
        public final static int refresh_list_footer_progressbar = 0x7f050083;
        public final static int login_username = 0x7f050084;
        public final static int linearLayout2 = 0x7f050085;
        public final static int linearLayout3 = 0x7f050086;
        public final static int login_pwd = 0x7f050087;
        public final static int btn_login = 0x7f050088;
        public final static int login_remember = 0x7f050089;
        public final static int login_check = 0x7f05008a;
        public final static int login_forgetpassword = 0x7f05008b;
        public final static int bottom = 0x7f05008c;
        public final static int main_tab_group = 0x7f05008d;
        public final static int tab_first = 0x7f05008e;
        public final static int tv_first_msg = 0x7f05008f;
        public final static int tab_second = 0x7f050090;
        public final static int tv_second_msg = 0x7f050091;
        public final static int tab_three = 0x7f050092;
        public final static int tv_three_msg = 0x7f050093;
        public final static int tab_four = 0x7f050094;
        public final static int tv_four_msg = 0x7f050095;
        public final static int item_entity_face = 0x7f050096;
        public final static int item_entity_name = 0x7f050097;
        public final static int img_btn_set = 0x7f050098;
        public final static int mapView = 0x7f050099;
        public final static int tv_currentdate = 0x7f05009a;
        public final static int item_desc = 0x7f05009b;
        public final static int rel_attach = 0x7f05009c;
        public final static int rel_attachlist = 0x7f05009d;
        public final static int net_status_bar_top = 0x7f05009e;
        public final static int net_status_bar_info_top = 0x7f05009f;
        public final static int notify_imageLog = 0x7f0500a0;
        public final static int notify_name = 0x7f0500a1;
        public final static int notify_msg = 0x7f0500a2;
        public final static int notify_time = 0x7f0500a3;
        public final static int item_btn_send = 0x7f0500a4;
        public final static int ll_hide = 0x7f0500a5;
        public final static int ll_show = 0x7f0500a6;
        public final static int imgrecord = 0x7f0500a7;
        public final static int txtRecord = 0x7f0500a8;
        public final static int main_dialog_layout = 0x7f0500a9;
        public final static int btn_save = 0x7f0500aa;
        public final static int ckball = 0x7f0500ab;
        public final static int ll_president = 0x7f0500ac;
        public final static int item_version = 0x7f0500ad;
        public final static int set_feedback = 0x7f0500ae;
        public final static int textView2 = 0x7f0500af;
        public final static int set_version = 0x7f0500b0;
        public final static int textView11 = 0x7f0500b1;
        public final static int set_myface = 0x7f0500b2;
        public final static int imageView5 = 0x7f0500b3;
        public final static int set_account_face = 0x7f0500b4;
        public final static int set_username = 0x7f0500b5;
        public final static int set_account_username = 0x7f0500b6;
        public final static int set_fullname = 0x7f0500b7;
        public final static int set_account_fullname = 0x7f0500b8;
        public final static int imageView2 = 0x7f0500b9;
        public final static int set_sex = 0x7f0500ba;
        public final static int set_account_sex = 0x7f0500bb;
        public final static int imageView3 = 0x7f0500bc;
        public final static int set_children = 0x7f0500bd;
        public final static int set_account_children = 0x7f0500be;
        public final static int set_pwd = 0x7f0500bf;
        public final static int lv_children = 0x7f0500c0;
        public final static int set_pwd_currentPwd = 0x7f0500c1;
        public final static int set_pwd_newPwd = 0x7f0500c2;
        public final static int set_pwd_newPwd2 = 0x7f0500c3;
        public final static int txt_feedback = 0x7f0500c4;
        public final static int set_new_sound = 0x7f0500c5;
        public final static int img_sound = 0x7f0500c6;
        public final static int set_new_shake = 0x7f0500c7;
        public final static int img_shake = 0x7f0500c8;
        public final static int set_myaccount = 0x7f0500c9;
        public final static int set_newmsg = 0x7f0500ca;
        public final static int set_about = 0x7f0500cb;
        public final static int btnExitLogin = 0x7f0500cc;
        public final static int item_name = 0x7f0500cd;
        public final static int ckbstudent = 0x7f0500ce;
        public final static int rel_object = 0x7f0500cf;
        public final static int tvObject = 0x7f0500d0;
        public final static int rel_content = 0x7f0500d1;
        public final static int ed_workcontent = 0x7f0500d2;
        public final static int rel_media_type = 0x7f0500d3;
        public final static int w_media_record = 0x7f0500d4;
        public final static int w_media_img = 0x7f0500d5;
        public final static int w_media_camera = 0x7f0500d6;
        public final static int rl_recorder = 0x7f0500d7;
        public final static int btn_record = 0x7f0500d8;
        public final static int lycategory = 0x7f0500d9;
        public final static int category_student = 0x7f0500da;
        public final static int category_parent = 0x7f0500db;
        public final static int category_tongshi = 0x7f0500dc;
        public final static int student_contacts = 0x7f0500dd;
        public final static int parent_contacts = 0x7f0500de;
        public final static int lv_tongshi = 0x7f0500df;
        public final static int ly_operation = 0x7f0500e0;
        public final static int ly_zaixiao = 0x7f0500e1;
        public final static int ly_studentsafe = 0x7f0500e2;
        public final static int ly_bussafe = 0x7f0500e3;
        public final static int ly_goutong = 0x7f0500e4;
        public final static int rel_subject = 0x7f0500e5;
        public final static int tvSubject = 0x7f0500e6;
        public final static int edit_emotion_grid_item = 0x7f0500e7;
        public final static int startBtn = 0x7f0500e8;
        public final static int whatsnew_viewpager = 0x7f0500e9;
        public final static int pagertitle = 0x7f0500ea;
        public final static int page0 = 0x7f0500eb;
        public final static int page1 = 0x7f0500ec;
        public final static int page2 = 0x7f0500ed;
        public final static int page3 = 0x7f0500ee;
        public final static int item_time = 0x7f0500ef;
        public final static int xlistview_footer_content = 0x7f0500f0;
        public final static int xlistview_footer_progressbar = 0x7f0500f1;
        public final static int xlistview_footer_hint_textview = 0x7f0500f2;
        public final static int xlistview_header_content = 0x7f0500f3;
        public final static int xlistview_header_text = 0x7f0500f4;
        public final static int xlistview_header_hint_textview = 0x7f0500f5;
        public final static int xlistview_header_time = 0x7f0500f6;
        public final static int xlistview_header_arrow = 0x7f0500f7;
        public final static int xlistview_header_progressbar = 0x7f0500f8;
    }

    public final static class integer
    {
        public final static int default_circle_indicator_orientation = 0x7f0a0000;
    }

    public final static class layout
    {
        public final static int activity_imagebig = 0x7f030000;
        public final static int alert_activity = 0x7f030001;
        public final static int alert_list_item = 0x7f030002;
        public final static int app_upgrade_notification = 0x7f030003;
        public final static int appstart = 0x7f030004;
        public final static int attach_list_item = 0x7f030005;
        public final static int bus_student_list = 0x7f030006;
        public final static int chat_activity = 0x7f030007;
        public final static int chatting_item_msg_text_left = 0x7f030008;
        public final static int chatting_item_msg_text_right = 0x7f030009;
        public final static int children_listview_item = 0x7f03000a;
        public final static int class_list_item = 0x7f03000b;
        public final static int compussafe_activity = 0x7f03000c;
        public final static int constact_child_item = 0x7f03000d;
        public final static int constact_group_item = 0x7f03000e;
        public final static int constact_teacherchild_item = 0x7f03000f;
        public final static int contacts_activity = 0x7f030010;
        public final static int contacts_info = 0x7f030011;
        public final static int course_activity = 0x7f030012;
        public final static int custom_map_view = 0x7f030013;
        public final static int datatime_dialog = 0x7f030014;
        public final static int dialog_class = 0x7f030015;
        public final static int dialog_class_item = 0x7f030016;
        public final static int dialog_layout = 0x7f030017;
        public final static int edit_list_addmenuitem = 0x7f030018;
        public final static int face = 0x7f030019;
        public final static int family_activity = 0x7f03001a;
        public final static int family_listview_item = 0x7f03001b;
        public final static int list_empty_fail = 0x7f03001c;
        public final static int list_empty_loading = 0x7f03001d;
        public final static int login_activity = 0x7f03001e;
        public final static int main_tab = 0x7f03001f;
        public final static int map_entity = 0x7f030020;
        public final static int map_history = 0x7f030021;
        public final static int map_history_popup = 0x7f030022;
        public final static int map_more_entity = 0x7f030023;
        public final static int msg_detail = 0x7f030024;
        public final static int net_status_bar = 0x7f030025;
        public final static int notify_view = 0x7f030026;
        public final static int operation_activity = 0x7f030027;
        public final static int operation_list_item = 0x7f030028;
        public final static int record_pop = 0x7f030029;
        public final static int record_short = 0x7f03002a;
        public final static int safe_top_right_dialog = 0x7f03002b;
        public final static int school_list_item = 0x7f03002c;
        public final static int school_notice_activity = 0x7f03002d;
        public final static int school_notice_detail = 0x7f03002e;
        public final static int select_class_activity = 0x7f03002f;
        public final static int select_single_safe_activity = 0x7f030030;
        public final static int select_single_student_activity = 0x7f030031;
        public final static int select_student_activity = 0x7f030032;
        public final static int selectteacher_activity = 0x7f030033;
        public final static int set_about = 0x7f030034;
        public final static int set_account = 0x7f030035;
        public final static int set_account_chidreninfo = 0x7f030036;
        public final static int set_account_pwd = 0x7f030037;
        public final static int set_feedback = 0x7f030038;
        public final static int set_newmsg = 0x7f030039;
        public final static int setting_activity = 0x7f03003a;
        public final static int student_list_activity = 0x7f03003b;
        public final static int student_list_item = 0x7f03003c;
        public final static int student_single_list_item = 0x7f03003d;
        public final static int teacher_assessdetail_activity = 0x7f03003e;
        public final static int teacher_assesslist_activity = 0x7f03003f;
        public final static int teacher_bussafe_activity = 0x7f030040;
        public final static int teacher_contacts = 0x7f030041;
        public final static int teacher_contacts_activity = 0x7f030042;
        public final static int teacher_examdetial_activity = 0x7f030043;
        public final static int teacher_family_activity = 0x7f030044;
        public final static int teacher_newmsg_activity = 0x7f030045;
        public final static int teacher_studentsafe_activity = 0x7f030046;
        public final static int teacher_workdetail_activity = 0x7f030047;
        public final static int teacher_workdlist_activity = 0x7f030048;
        public final static int team_layout_single_expression_cell = 0x7f030049;
        public final static int whats1 = 0x7f03004a;
        public final static int whats2 = 0x7f03004b;
        public final static int whats3 = 0x7f03004c;
        public final static int whats4 = 0x7f03004d;
        public final static int whatsnew_viewpager = 0x7f03004e;
        public final static int work_list_item = 0x7f03004f;
        public final static int workuserlist_activity = 0x7f030050;
        public final static int xlistview_footer = 0x7f030051;
        public final static int xlistview_header = 0x7f030052;
    }

    public final static class string
    {
        public final static int app_name = 0x7f0b0000;
        public final static int main_jiaxiao = 0x7f0b0001;
        public final static int main_newmsg = 0x7f0b0002;
        public final static int main_pingan = 0x7f0b0003;
        public final static int main_addcontact = 0x7f0b0004;
        public final static int main_setting = 0x7f0b0005;
        public final static int title_login = 0x7f0b0006;
        public final static int login_account = 0x7f0b0007;
        public final static int login_password = 0x7f0b0008;
        public final static int login_forgetpwd = 0x7f0b0009;
        public final static int app_search = 0x7f0b000c;
        public final static int login_forgetpwd_web = 0x7f0b000b;
        public final static int app_back = 0x7f0b000a;
        public final static int sdcardmiss = 0x7f0b000d;
        public final static int net_error_tip = 0x7f0b000e;
        public final static int app_new = 0x7f0b000f;
        public final static int app_loading = 0x7f0b0010;
        public final static int app_loading_none = 0x7f0b0011;
        public final static int app_loading_fail = 0x7f0b0012;
        public final static int app_loading_fail_web = 0x7f0b0013;
        public final static int app_refresh = 0x7f0b0014;
        public final static int app_exit_title = 0x7f0b0015;
        public final static int app_exit_message = 0x7f0b0016;
        public final static int app_upgrade_confirm = 0x7f0b0017;
        public final static int app_upgrade_cancel = 0x7f0b0018;
        public final static int check_new_version = 0x7f0b0019;
        public final static int check_new_version_title = 0x7f0b001a;
        public final static int check_new_version_message = 0x7f0b001b;
        public final static int check_new_version_no_network = 0x7f0b001c;
        public final static int check_new_version_null = 0x7f0b001d;
        public final static int check_new_version_exception = 0x7f0b001e;
        public final static int check_new_version_latest = 0x7f0b001f;
        public final static int app_upgrade_download_sucess = 0x7f0b0020;
        public final static int app_upgrade_download_fail = 0x7f0b0021;
        public final static int dialog_title = 0x7f0b0022;
        public final static int dialog_title_login = 0x7f0b0023;
        public final static int dialog_message_loading = 0x7f0b0024;
        public final static int dialog_message_login = 0x7f0b0025;
        public final static int xlistview_header_hint_normal = 0x7f0b0026;
        public final static int xlistview_header_hint_ready = 0x7f0b0027;
        public final static int xlistview_header_hint_loading = 0x7f0b0028;
        public final static int xlistview_header_last_time = 0x7f0b0029;
        public final static int xlistview_footer_hint_normal = 0x7f0b002a;
        public final static int xlistview_footer_hint_ready = 0x7f0b002b;
        public final static int menu_settings = 0x7f0b002c;
    }

    public final static class style
    {
        public final static int dialog = 0x7f0c0000;
        public final static int titleStyle = 0x7f0c0001;
        public final static int AppBaseTheme = 0x7f0c0002;
        public final static int AppTheme = 0x7f0c0003;
        public final static int MyDialogStyle = 0x7f0c0004;
        public final static int popAnimation = 0x7f0c0005;
        public final static int MMButton = 0x7f0c0006;
        public final static int HyperText = 0x7f0c0007;
        public final static int MMTitleButton = 0x7f0c0008;
        public final static int MMTitle = 0x7f0c0009;
        public final static int MMTabButton = 0x7f0c000a;
        public final static int MMStyleTabButton = 0x7f0c000b;
        public final static int MMToolbarButton = 0x7f0c000c;
        public final static int Widget_Button_Toggle = 0x7f0c000d;
        public final static int ToggleStyle = 0x7f0c000e;
    }

    public final static class styleable
    {
        public static final int[] CirclePageIndicator = {
                android.R.attr.orientation,
                android.R.attr.background,
                R.attr.centered,
                R.attr.strokeWidth,
                R.attr.fillColor,
                R.attr.pageColor,
                R.attr.radius,
                R.attr.snap,
                R.attr.strokeColor
        };
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int[] Gallery1 = {
                android.R.attr.galleryItemBackground
        };
        public static final int Gallery1_android_galleryItemBackground = 0;
        public static final int[] JazzyViewPager = {
                R.attr.style,
                R.attr.fadeJazzEnabled,
                R.attr.outlineEnabled,
                R.attr.outlineColor
        };
        public static final int JazzyViewPager_fadeJazzEnabled = 1;
        public static final int JazzyViewPager_outlineColor = 3;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_style = 0;
        public static final int[] LabelView = {
                R.attr.text,
                R.attr.textColor,
                R.attr.textSize
        };
        public static final int LabelView_text = 0;
        public static final int LabelView_textColor = 1;
        public static final int LabelView_textSize = 2;
        public static final int[] SlidingLayer = {
                R.attr.shadow_drawable,
                R.attr.shadow_width,
                R.attr.close_on_tapEnabled,
                R.attr.stickTo
        };
        public static final int SlidingLayer_close_on_tapEnabled = 2;
        public static final int SlidingLayer_shadow_drawable = 0;
        public static final int SlidingLayer_shadow_width = 1;
        public static final int SlidingLayer_stickTo = 3;
        public static final int[] SlidingMenu = {
                R.attr.mode,
                R.attr.viewAbove,
                R.attr.viewBehind,
                R.attr.behindOffset,
                R.attr.behindWidth,
                R.attr.behindScrollScale,
                R.attr.touchModeAbove,
                R.attr.touchModeBehind,
                R.attr.shadowDrawable,
                R.attr.shadowWidth,
                R.attr.fadeEnabled,
                R.attr.fadeDegree,
                R.attr.selectorEnabled,
                R.attr.selectorDrawable
        };
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int[] SwipeListView = {
                R.attr.swipeOpenOnLongPress,
                R.attr.swipeAnimationTime,
                R.attr.swipeOffsetLeft,
                R.attr.swipeOffsetRight,
                R.attr.swipeCloseAllItemsWhenMoveList,
                R.attr.swipeFrontView,
                R.attr.swipeBackView,
                R.attr.swipeMode,
                R.attr.swipeActionLeft,
                R.attr.swipeActionRight
        };
        public static final int SwipeListView_swipeActionLeft = 8;
        public static final int SwipeListView_swipeActionRight = 9;
        public static final int SwipeListView_swipeAnimationTime = 1;
        public static final int SwipeListView_swipeBackView = 6;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeMode = 7;
        public static final int SwipeListView_swipeOffsetLeft = 2;
        public static final int SwipeListView_swipeOffsetRight = 3;
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        public static final int[] TogglePrefAttrs = {
                android.R.attr.preferenceLayoutChild
        };
        public static final int TogglePrefAttrs_android_preferenceLayoutChild = 0;
        public static final int[] ViewPagerIndicator = {
                R.attr.vpiCirclePageIndicatorStyle,
                R.attr.vpiIconPageIndicatorStyle,
                R.attr.vpiLinePageIndicatorStyle,
                R.attr.vpiTitlePageIndicatorStyle,
                R.attr.vpiTabPageIndicatorStyle,
                R.attr.vpiUnderlinePageIndicatorStyle
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    }
}
