package androidx.viewpager;

public final class R {
    private R() {
    }

    public static final class attr {

        public static final int alpha = 2130968626;

        public static final int font = 2130969130;

        public static final int fontProviderAuthority = 2130969132;

        public static final int fontProviderCerts = 2130969133;

        public static final int fontProviderFetchStrategy = 2130969135;

        public static final int fontProviderFetchTimeout = 2130969136;

        public static final int fontProviderPackage = 2130969137;

        public static final int fontProviderQuery = 2130969138;

        public static final int fontStyle = 2130969140;

        public static final int fontVariationSettings = 2130969141;

        public static final int fontWeight = 2130969142;

        public static final int ttcIndex = 2130969973;

        private attr() {
        }
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131100707;

        public static final int notification_icon_bg_color = 2131100708;

        public static final int ripple_material_light = 2131101106;

        public static final int secondary_text_default_material_light = 2131101108;

        private color() {
        }
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165275;

        public static final int compat_button_inset_vertical_material = 2131165276;

        public static final int compat_button_padding_horizontal_material = 2131165277;

        public static final int compat_button_padding_vertical_material = 2131165278;

        public static final int compat_control_corner_material = 2131165279;

        public static final int compat_notification_large_icon_max_height = 2131165280;

        public static final int compat_notification_large_icon_max_width = 2131165281;

        public static final int notification_action_icon_size = 2131166055;

        public static final int notification_action_text_size = 2131166056;

        public static final int notification_big_circle_margin = 2131166057;

        public static final int notification_content_margin_start = 2131166058;

        public static final int notification_large_icon_height = 2131166059;

        public static final int notification_large_icon_width = 2131166060;

        public static final int notification_main_column_padding_top = 2131166061;

        public static final int notification_media_narrow_margin = 2131166062;

        public static final int notification_right_icon_size = 2131166063;

        public static final int notification_right_side_padding_top = 2131166064;

        public static final int notification_small_icon_background_padding = 2131166065;

        public static final int notification_small_icon_size_as_large = 2131166066;

        public static final int notification_subtext_size = 2131166067;

        public static final int notification_top_pad = 2131166068;

        public static final int notification_top_pad_large_text = 2131166069;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int notification_action_background = 2131231095;

        public static final int notification_bg = 2131231096;

        public static final int notification_bg_low = 2131231097;

        public static final int notification_bg_low_normal = 2131231098;

        public static final int notification_bg_low_pressed = 2131231099;

        public static final int notification_bg_normal = 2131231100;

        public static final int notification_bg_normal_pressed = 2131231101;

        public static final int notification_icon_background = 2131231102;

        public static final int notification_template_icon_bg = 2131231104;

        public static final int notification_template_icon_low_bg = 2131231105;

        public static final int notification_tile_bg = 2131231106;

        public static final int notify_panel_notification_icon_bg = 2131231107;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action_container = 2131427392;

        public static final int action_divider = 2131427394;

        public static final int action_image = 2131427397;

        public static final int action_text = 2131427416;

        public static final int actions = 2131427417;

        public static final int async = 2131427436;

        public static final int blocking = 2131427500;

        public static final int chronometer = 2131427549;

        public static final int forever = 2131427678;

        public static final int icon = 2131427716;

        public static final int icon_group = 2131427717;

        public static final int info = 2131427731;

        public static final int italic = 2131427742;

        public static final int line1 = 2131427785;

        public static final int line3 = 2131427786;

        public static final int normal = 2131427916;

        public static final int notification_background = 2131427918;

        public static final int notification_main_column = 2131427919;

        public static final int notification_main_column_container = 2131427920;

        public static final int right_icon = 2131428022;

        public static final int right_side = 2131428023;

        public static final int tag_transition_group = 2131428130;

        public static final int tag_unhandled_key_event_manager = 2131428131;

        public static final int tag_unhandled_key_listeners = 2131428132;

        public static final int text = 2131428135;

        public static final int text2 = 2131428136;

        public static final int time = 2131428160;

        public static final int title = 2131428161;

        private id() {
        }
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131492932;

        private integer() {
        }
    }

    public static final class layout {

        public static final int notification_action = 2131624116;

        public static final int notification_action_tombstone = 2131624117;

        public static final int notification_template_custom_big = 2131624118;

        public static final int notification_template_icon_group = 2131624119;

        public static final int notification_template_part_chronometer = 2131624120;

        public static final int notification_template_part_time = 2131624121;

        private layout() {
        }
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 2132017810;

        private string() {
        }
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2132083182;

        public static final int TextAppearance_Compat_Notification_Info = 2132083183;

        public static final int TextAppearance_Compat_Notification_Line2 = 2132083184;

        public static final int TextAppearance_Compat_Notification_Time = 2132083185;

        public static final int TextAppearance_Compat_Notification_Title = 2132083186;

        public static final int Widget_Compat_NotificationActionContainer = 2132083564;

        public static final int Widget_Compat_NotificationActionText = 2132083565;

        private style() {
        }
    }

    public static final class styleable {

        public static final int ColorStateListItem_alpha = 3;

        public static final int ColorStateListItem_android_alpha = 1;

        public static final int ColorStateListItem_android_color = 0;

        public static final int ColorStateListItem_android_lStar = 2;

        public static final int ColorStateListItem_lStar = 4;

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_ttcIndex = 3;

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 6;

        public static final int FontFamilyFont_fontVariationSettings = 7;

        public static final int FontFamilyFont_fontWeight = 8;

        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFallbackQuery = 2;

        public static final int FontFamily_fontProviderFetchStrategy = 3;

        public static final int FontFamily_fontProviderFetchTimeout = 4;

        public static final int FontFamily_fontProviderPackage = 5;

        public static final int FontFamily_fontProviderQuery = 6;

        public static final int FontFamily_fontProviderSystemFontFamily = 7;

        public static final int GradientColorItem_android_color = 0;

        public static final int GradientColorItem_android_offset = 1;

        public static final int GradientColor_android_centerColor = 7;

        public static final int GradientColor_android_centerX = 3;

        public static final int GradientColor_android_centerY = 4;

        public static final int GradientColor_android_endColor = 1;

        public static final int GradientColor_android_endX = 10;

        public static final int GradientColor_android_endY = 11;

        public static final int GradientColor_android_gradientRadius = 5;

        public static final int GradientColor_android_startColor = 0;

        public static final int GradientColor_android_startX = 8;

        public static final int GradientColor_android_startY = 9;

        public static final int GradientColor_android_tileMode = 6;

        public static final int GradientColor_android_type = 2;

        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968626, 2130969251};

        public static final int[] FontFamily = {2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139};

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969130, 2130969140, 2130969141, 2130969142, 2130969973};

        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
