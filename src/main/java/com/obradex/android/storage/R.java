package com.obradex.android.storage;

public final class R {

    public static final class id {
        public static final int action_container = 0x7f08000e;
        public static final int action_divider = 0x7f080010;
        public static final int action_image = 0x7f080011;
        public static final int action_text = 0x7f080017;
        public static final int actions = 0x7f080018;
        public static final int async = 0x7f080026;
        public static final int blocking = 0x7f08002a;
        public static final int chronometer = 0x7f08003e;
        public static final int forever = 0x7f080074;
        public static final int icon = 0x7f080084;
        public static final int icon_group = 0x7f080085;
        public static final int info = 0x7f080088;
        public static final int italic = 0x7f08008a;
        public static final int line1 = 0x7f080099;
        public static final int line3 = 0x7f08009a;
        public static final int normal = 0x7f0800b3;
        public static final int notification_background = 0x7f0800b4;
        public static final int notification_main_column = 0x7f0800b5;
        public static final int notification_main_column_container = 0x7f0800b6;
        public static final int right_icon = 0x7f0800c8;
        public static final int right_side = 0x7f0800c9;
        public static final int text = 0x7f080100;
        public static final int text2 = 0x7f080101;
        public static final int time = 0x7f08010c;
        public static final int title = 0x7f08010d;
    }

    public static final class string {
        public static final int app_name = 0x7f0d002a;
        public static final int status_bar_notification_info_overflow = 0x7f0d0085;
    }

    public static final class layout {
        public static final int notification_action = 0x7f0b0053;
        public static final int notification_action_tombstone = 0x7f0b0054;
        public static final int notification_template_custom_big = 0x7f0b005b;
        public static final int notification_template_icon_group = 0x7f0b005c;
        public static final int notification_template_part_chronometer = 0x7f0b0060;
        public static final int notification_template_part_time = 0x7f0b0061;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f09000e;
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f0700b5;
        public static final int notification_bg = 0x7f0700b6;
        public static final int notification_bg_low = 0x7f0700b7;
        public static final int notification_bg_low_normal = 0x7f0700b8;
        public static final int notification_bg_low_pressed = 0x7f0700b9;
        public static final int notification_bg_normal = 0x7f0700ba;
        public static final int notification_bg_normal_pressed = 0x7f0700bb;
        public static final int notification_icon_background = 0x7f0700bc;
        public static final int notification_template_icon_bg = 0x7f0700bd;
        public static final int notification_template_icon_low_bg = 0x7f0700be;
        public static final int notification_tile_bg = 0x7f0700bf;
        public static final int notify_panel_notification_icon_bg = 0x7f0700c0;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f060084;
        public static final int compat_button_inset_vertical_material = 0x7f060085;
        public static final int compat_button_padding_horizontal_material = 0x7f060086;
        public static final int compat_button_padding_vertical_material = 0x7f060087;
        public static final int compat_control_corner_material = 0x7f060088;
        public static final int notification_action_icon_size = 0x7f0600f7;
        public static final int notification_action_text_size = 0x7f0600f8;
        public static final int notification_big_circle_margin = 0x7f0600f9;
        public static final int notification_content_margin_start = 0x7f0600fa;
        public static final int notification_large_icon_height = 0x7f0600fb;
        public static final int notification_large_icon_width = 0x7f0600fc;
        public static final int notification_main_column_padding_top = 0x7f0600fd;
        public static final int notification_media_narrow_margin = 0x7f0600fe;
        public static final int notification_right_icon_size = 0x7f0600ff;
        public static final int notification_right_side_padding_top = 0x7f060100;
        public static final int notification_small_icon_background_padding = 0x7f060101;
        public static final int notification_small_icon_size_as_large = 0x7f060102;
        public static final int notification_subtext_size = 0x7f060103;
        public static final int notification_top_pad = 0x7f060104;
        public static final int notification_top_pad_large_text = 0x7f060105;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f0500a6;
        public static final int notification_icon_bg_color = 0x7f0500a7;
        public static final int ripple_material_light = 0x7f0500b5;
        public static final int secondary_text_default_material_light = 0x7f0500b8;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class attr {
        public static final int font = 0x7f0300e0;
        public static final int fontProviderAuthority = 0x7f0300e2;
        public static final int fontProviderCerts = 0x7f0300e3;
        public static final int fontProviderFetchStrategy = 0x7f0300e4;
        public static final int fontProviderFetchTimeout = 0x7f0300e5;
        public static final int fontProviderPackage = 0x7f0300e6;
        public static final int fontProviderQuery = 0x7f0300e7;
        public static final int fontStyle = 0x7f0300e8;
        public static final int fontWeight = 0x7f0300ea;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0e011a;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e011b;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e011d;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e0120;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e0122;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e01c9;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e01ca;
    }

    public static final class styleable {
        public static final int[] FontFamily = {0x7f0300e2, 0x7f0300e3, 0x7f0300e4, 0x7f0300e5, 0x7f0300e6, 0x7f0300e7};
        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 0x7f0300e0, 0x7f0300e8, 0x7f0300e9, 0x7f0300ea, 0x7f030238};
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static final int FontFamilyFont_font = 0x00000005;
        public static final int FontFamilyFont_fontStyle = 0x00000006;
        public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static final int FontFamilyFont_fontWeight = 0x00000008;
        public static final int FontFamilyFont_ttcIndex = 0x00000009;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
    }
}
