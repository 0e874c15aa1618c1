package it.gmariotti.cardslib.library.recyclerview;

public final class R {

    public static final class attr {
        public static final int cardBackgroundColor = 0x7f01009f;
        public static final int cardCornerRadius = 0x7f0100a0;
        public static final int cardElevation = 0x7f0100a1;
        public static final int cardMaxElevation = 0x7f0100a2;
        public static final int cardPreventCornerOverlap = 0x7f0100a4;
        public static final int cardUseCompatPadding = 0x7f0100a3;
        public static final int contentPadding = 0x7f0100a5;
        public static final int contentPaddingBottom = 0x7f0100a9;
        public static final int contentPaddingLeft = 0x7f0100a6;
        public static final int contentPaddingRight = 0x7f0100a7;
        public static final int contentPaddingTop = 0x7f0100a8;
        public static final int card_list_item_dividerHeight = 0x7f01014c;

        public static final int card_layout_resourceID = 0x7f01014d;
        public static final int card_shadow_layout_resourceID = 0x7f01014e;
        public static final int card_header_layout_resourceID = 0x7f01014f;
        public static final int card_thumbnail_layout_resourceID = 0x7f010150;
        public static final int list_card_layout_resourceID = 0x7f010151;
        public static final int list_card_layout_resourceIDs = 0x7f010152;


    }


    public static final class integer {
        public static final int list_card_swipe_distance_divisor = 0x7f0c0011;

        public static final int list_card_undobar_hide_delay = 0x7f0c0012;

    }


    public static final class dimen {
        public static final int cardview_default_radius = 0x7f0b00c8;
        public static final int cardview_default_elevation = 0x7f0b00c7;
        public static final int cardview_compat_inset_shadow = 0x7f0b00c6;

        public static final int card_background_default_radius = 0x7f0b006e;

        public static final int card_base_cardwithlist_dividerHeight = 0x7f0b006f;
        public static final int card_base_cardwithlist_layout_leftmargin = 0x7f0b0070;
        public static final int card_base_cardwithlist_layout_rightmargin = 0x7f0b0071;
        public static final int card_base_cardwithlist_list_margin_left = 0x7f0b0072;
        public static final int card_base_cardwithlist_list_margin_top = 0x7f0b0073;

        public static final int card_content_outer_view_margin_bottom = 0x7f0b0074;
        public static final int card_content_outer_view_margin_left = 0x7f0b0075;
        public static final int card_content_outer_view_margin_right = 0x7f0b0076;
        public static final int card_content_outer_view_margin_top = 0x7f0b0077;

        public static final int card_header_default_padding = 0x7f0b008f;

        public static final int card_expand_layout_padding = 0x7f0b007c;

        public static final int card_expand_native_layout_padding_bottom = 0x7f0b007d;
        public static final int card_expand_native_layout_padding_left = 0x7f0b007e;
        public static final int card_expand_native_layout_padding_right = 0x7f0b007f;
        public static final int card_expand_native_layout_padding_top = 0x7f0b0080;
        public static final int card_expand_native_margin_left = 0x7f0b0081;
        public static final int card_expand_native_margin_right = 0x7f0b0082;
        public static final int card_expand_native_simple_title_padding_left = 0x7f0b0083;
        public static final int card_expand_native_simple_title_padding_right = 0x7f0b0084;
        public static final int card_expand_native_simple_title_text_size = 0x7f0b0085;
        public static final int card_expand_simple_title_paddingLeft = 0x7f0b0086;
        public static final int card_expand_simple_title_paddingRight = 0x7f0b0087;
        public static final int card_expand_simple_title_text_size = 0x7f0b0088;

        public static final int card_header_button_margin_right = 0x7f0b0089;
        public static final int card_header_button_overflow_margin_right = 0x7f0b008a;
        public static final int card_header_button_padding_bottom = 0x7f0b008b;
        public static final int card_header_button_padding_left = 0x7f0b008c;
        public static final int card_header_button_padding_right = 0x7f0b008d;
        public static final int card_header_button_padding_top = 0x7f0b008e;
        public static final int card_header_native_button_margin_left = 0x7f0b0090;
        public static final int card_header_native_button_margin_right = 0x7f0b0091;
        public static final int card_header_native_default_paddingBottom = 0x7f0b0092;
        public static final int card_header_native_default_paddingLeft = 0x7f0b0093;
        public static final int card_header_native_default_paddingRight = 0x7f0b0094;
        public static final int card_header_native_default_paddingTop = 0x7f0b0095;
        public static final int card_header_native_simple_title_margin = 0x7f0b0096;
        public static final int card_header_native_simple_title_margin_bottom = 0x7f0b0097;
        public static final int card_header_native_simple_title_margin_left = 0x7f0b0098;
        public static final int card_header_native_simple_title_margin_right = 0x7f0b0099;
        public static final int card_header_native_simple_title_margin_top = 0x7f0b009a;
        public static final int card_header_native_simple_title_text_size = 0x7f0b009b;
        public static final int card_header_outer_view_margin_bottom = 0x7f0b009c;
        public static final int card_header_outer_view_margin_left = 0x7f0b009d;
        public static final int card_header_outer_view_margin_right = 0x7f0b009e;
        public static final int card_header_outer_view_margin_top = 0x7f0b009f;
        public static final int card_header_simple_title_margin_bottom = 0x7f0b00a0;
        public static final int card_header_simple_title_margin_left = 0x7f0b00a1;
        public static final int card_header_simple_title_margin_right = 0x7f0b0023;
        public static final int card_header_simple_title_margin_top = 0x7f0b00a2;
        public static final int card_header_simple_title_text_size = 0x7f0b00a3;

        public static final int card_main_content_native_cardwithlist_paddingBottom = 0x7f0b00a4;
        public static final int card_main_content_native_cardwithlist_paddingLeft = 0x7f0b00a5;
        public static final int card_main_content_native_cardwithlist_paddingRight = 0x7f0b00a6;
        public static final int card_main_content_native_cardwithlist_paddingTop = 0x7f0b00a7;
        public static final int card_main_content_native_default_paddingBottom = 0x7f0b00a8;
        public static final int card_main_content_native_default_paddingLeft = 0x7f0b00a9;
        public static final int card_main_content_native_default_paddingRight = 0x7f0b00aa;
        public static final int card_main_content_native_default_paddingTop = 0x7f0b00ab;
        public static final int card_main_content_native_simple_title_text_size = 0x7f0b00ac;
        public static final int card_main_layout_native_view_margin_bottom = 0x7f0b00ad;
        public static final int card_main_layout_native_view_margin_left = 0x7f0b00ae;
        public static final int card_main_layout_native_view_margin_right = 0x7f0b00af;
        public static final int card_main_layout_native_view_margin_top = 0x7f0b00b0;
        public static final int card_main_layout_view_margin_bottom = 0x7f0b00b1;
        public static final int card_main_layout_view_margin_left = 0x7f0b00b2;
        public static final int card_main_layout_view_margin_right = 0x7f0b00b3;
        public static final int card_main_layout_view_margin_top = 0x7f0b00b4;
        public static final int card_main_native_simple_title_margin_left = 0x7f0b00b5;
        public static final int card_main_native_simple_title_margin_top = 0x7f0b00b6;
        public static final int card_main_simple_title_margin_bottom = 0x7f0b00b7;
        public static final int card_main_simple_title_margin_left = 0x7f0b00b8;
        public static final int card_main_simple_title_margin_right = 0x7f0b00b9;
        public static final int card_main_simple_title_margin_top = 0x7f0b00ba;

        public static final int card_section_container_padding_left = 0x7f0b00bb;
        public static final int card_section_container_padding_right = 0x7f0b00bc;
        public static final int card_section_title = 0x7f0b00bd;
        public static final int card_section_title_margin_top = 0x7f0b00be;

        public static final int card_shadow_height = 0x7f0b00bf;
        public static final int card_shadow_view_margin_bottom = 0x7f0b00c0;
        public static final int card_shadow_view_margin_left = 0x7f0b00c1;
        public static final int card_shadow_view_margin_right = 0x7f0b00c2;
        public static final int card_shadow_view_margin_top = 0x7f0b00c3;

        public static final int card_thumbnail_height = 0x7f0b00c4;
        public static final int card_thumbnail_width = 0x7f0b00c5;

        public static final int card_default_native_margin_left = 0x7f0b0079;
        public static final int card_default_native_margin_right = 0x7f0b007a;
        public static final int card_default_native_margin_top = 0x7f0b007b;
        public static final int card_default_native_margin_bottom = 0x7f0b0078;

        public static final int grid_card_padding_bottom = 0x7f0b00e1;
        public static final int grid_card_padding_left = 0x7f0b00e2;
        public static final int grid_card_padding_right = 0x7f0b00e3;
        public static final int grid_card_padding_top = 0x7f0b00e4;

        public static final int list_card_padding_left = 0x7f0b00ec;
        public static final int list_card_padding_right = 0x7f0b00ed;
        public static final int list_card_padding_top = 0x7f0b00ee;
        public static final int list_card_padding_bottom = 0x7f0b00eb;

        public static final int native_list_card_margin_bottom = 0x7f0b00ef;
        public static final int native_list_card_margin_left = 0x7f0b00f0;
        public static final int native_list_card_margin_right = 0x7f0b00f1;
        public static final int native_list_card_margin_top = 0x7f0b00f2;

        public static final int native_recyclerview_card_margin_bottom = 0x7f0b00f3;
        public static final int native_recyclerview_card_margin_left = 0x7f0b00f4;
        public static final int native_recyclerview_card_margin_right = 0x7f0b00f5;
        public static final int native_recyclerview_card_margin_top = 0x7f0b00f6;

        public static final int card_base_empty_height = 0x7f0b0022;

    }


    public static final class color {

        public static final int cardview_light_background = 0x7f0e0044;
        public static final int cardview_dark_background = 0x7f0e0043;
        public static final int cardview_shadow_start_color = 0x7f0e0046;
        public static final int cardview_shadow_end_color = 0x7f0e0045;


        public static final int card_background_header = 0x7f0e0030;

        public static final int card_expand_title_color = 0x7f0e0034;


        public static final int card_section_title_color = 0x7f0e003d;
        public static final int card_section_container_color = 0x7f0e003c;

        public static final int card_background = 0x7f0e002e;

        public static final int card_text_color_header = 0x7f0e0040;

        public static final int card_native_background = 0x7f0e0037;

        public static final int card_backgroundExpand = 0x7f0e002f;

        public static final int card_activated_kitkat = 0x7f0e002d;
        public static final int card_pressed_kitkat = 0x7f0e003b;
        public static final int card_foreground_activated = 0x7f0e0035;
        public static final int card_foreground_activated_kitkat = 0x7f0e0036;
        public static final int card_activated = 0x7f0e002c;
        public static final int card_pressed = 0x7f0e003a;


        public static final int card_undobar_material_background_color = 0x7f0e0041;
        public static final int card_undobar_material_text_color = 0x7f0e0042;


        public static final int card_base_cardwithlist_background_list_color = 0x7f0e0031;
        public static final int card_base_cardwithlist_divider_color = 0x7f0e0032;

        public static final int card_native_base_cardwithlist_background_list_color = 0x7f0e0038;
        public static final int card_native_base_cardwithlist_divider_color = 0x7f0e0039;


    }


    public static final class styleable {
        public static final int[] ForegroundLinearLayout = new int[]{
                android.R.attr.foreground, android.R.attr.foregroundGravity,
                0x01160046, 0x7f0100de
        };

        public static final int ForegroundLinearLayout_android_foreground = 0;

        public static final int ForegroundLinearLayout_android_foregroundGravity = 1;

        public static final int ForegroundLinearLayout_android_foregroundInsidePadding = 2;


        public static final int[] CardView = {
                R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation,
                R.attr.cardUseCompatPadding, R.attr.cardPreventCornerOverlap, R.attr.contentPadding, R.attr.contentPaddingLeft,
                R.attr.contentPaddingRight, R.attr.contentPaddingTop, R.attr.contentPaddingBottom
        };

        public static final int CardView_cardBackgroundColor = 0;
        public static final int CardView_cardCornerRadius = 1;
        public static final int CardView_cardElevation = 2;
        public static final int CardView_cardMaxElevation = 3;
        public static final int CardView_cardUseCompatPadding = 4;
        public static final int CardView_cardPreventCornerOverlap = 5;
        public static final int CardView_contentPadding = 6;
        public static final int CardView_contentPaddingLeft = 7;
        public static final int CardView_contentPaddingRight = 8;
        public static final int CardView_contentPaddingTop = 9;
        public static final int CardView_contentPaddingBottom = 10;


        public static final int[] card_listItem = new int[]{
                R.attr.card_list_item_dividerHeight
        };

        public static final int card_listItem_card_list_item_dividerHeight = 0;


        public static final int[] card_options = new int[]{
                R.attr.card_layout_resourceID, R.attr.card_shadow_layout_resourceID,
                R.attr.card_header_layout_resourceID, R.attr.card_thumbnail_layout_resourceID,
                R.attr.list_card_layout_resourceID, R.attr.list_card_layout_resourceIDs
        };

        public static final int card_options_card_layout_resourceID = 0;
        public static final int card_options_card_shadow_layout_resourceID = 1;
        public static final int card_options_card_header_layout_resourceID = 2;
        public static final int card_options_card_thumbnail_layout_resourceID = 3;
        public static final int card_options_list_card_layout_resourceID = 4;
        public static final int card_options_list_card_layout_resourceIDs = 5;


    }


    public static final class id {
        public static final int card_header_inner_frame = 0x7f100080;

        public static final int card_header_button_frame = 0x7f100081;
        public static final int card_header_button_overflow = 0x7f100082;
        public static final int card_header_button_expand = 0x7f100083;
        public static final int card_header_button_other = 0x7f100084;

        public static final int card_children_simple_title = 0x7f100085;
        public static final int card_section_simple_title = 0x7f100086;

        public static final int card_content_expand_layout = 0x7f1000b9;

        public static final int card_header_layout = 0x7f1000b8;

        public static final int card_overlap = 0x7f1000ba;

        public static final int card_shadow_layout = 0x7f1000b6;
        public static final int card_main_layout = 0x7f1000b7;
        public static final int card_main_content_layout = 0x7f1000b5;
        public static final int card_shadow_view = 0x7f100087;

        public static final int card_thumb_and_content_layout = 0x7f1000bb;

        public static final int card_thumbnail_image = 0x7f100088;
        public static final int card_thumbnail_layout = 0x7f1000bc;

        public static final int list_cardId = 0x7f1001b6;

        public static final int card_expand_inner_simple_title = 0x7f1001ae;
        public static final int card_header_inner_simple_title = 0x7f1001af;
        public static final int card_main_inner_simple_title = 0x7f1001b0;

        public static final int card_inner_base_main_cardwithlist = 0x7f1001b1;
        public static final int card_inner_base_empty_cardwithlist = 0x7f1001b2;
        public static final int card_inner_base_progressbar_cardwithlist = 0x7f1001b3;

        public static final int selected = 0x7f100240;
        public static final int pressed = 0x7f10023f;


        public static final int list_card_undobar = 0x7f1001b7;
        public static final int list_card_undobar_message = 0x7f1001b8;
        public static final int list_card_undobar_button = 0x7f1001b9;

        public static final int undobar = 0x7f1000bd;
        public static final int undobar_message = 0x7f1000be;
        public static final int undobar_button = 0x7f1000bf;


        public static final int normal = 0x7f10000c;

        public static final int card_base_empty_cardwithlist_text = 0x7f100089;

    }


    public static final class string {

        public static final int card_font_fontFamily_header = 0x7f080030;
        public static final int card_font_fontFamily_expand = 0x7f08002f;
        public static final int card_font_fontFamily_main_content = 0x7f080031;

        public static final int card_native_font_fontFamily_header = 0x7f080033;
        public static final int card_native_font_fontFamily_expand = 0x7f080032;
        public static final int card_native_font_fontFamily_main_content = 0x7f080034;

        public static final int list_card_undo_title = 0x7f08002e;

        public static final int font_fontFamily_medium = 0x7f080049;
        public static final int font_fontFamily_regular = 0x7f08004a;


        public static final int card_empty_cardwithlist_text = 0x7f080040;
        public static final int card_progressbar_cardwithlist_text = 0x7f080041;


    }


    public static final class drawable {
        // Selector List Card
        public static final int activated_background_card = 0x7f02004b;
        public static final int activated_background_kitkat_card = 0x7f02004c;
        public static final int activated_foreground_card = 0x7f02004d;
        public static final int activated_foreground_kitkat_card = 0x7f02004e;
        public static final int pressed_background_card = 0x7f0200ec;
        public static final int pressed_background_kitkat_card = 0x7f0200ed;
        public static final int card_foreground_kitkat_selector = 0x7f02007b;
        public static final int card_foreground_selector = 0x7f02007c;
        public static final int card_kitkat_selector = 0x7f02007d;
        public static final int card_selector = 0x7f020087;
        public static final int card_multichoice_selector = 0x7f020086;
        public static final int native_card_selector = 0x7f0200e0;
        public static final int card_background = 0x7f020079;
        public static final int card_shadow = 0x7f020088;

        /// Expand button
        public static final int card_menu_button_expand = 0x7f02007e;
        public static final int card_menu_button_expand_material = 0x7f02007f;
        public static final int card_menu_button_expand_material_animator = 0x7f020080;
        public static final int ic_chevron_right_grey600_24dp = 0x7f0200ae;
        public static final int ic_expand_less_black_24dp = 0x7f0200b3;
        public static final int ic_expand_less_grey600_24dp = 0x7f0200b4;
        public static final int ic_expand_more_black_18dp = 0x7f0200b5;
        public static final int ic_expand_more_black_24dp = 0x7f0200b6;
        public static final int ic_expand_more_black_36dp = 0x7f0200b7;
        public static final int ic_expand_more_grey600_18dp = 0x7f0200b8;
        public static final int ic_expand_more_grey600_24dp = 0x7f0200b9;
        public static final int ic_expand_more_grey600_36dp = 0x7f0200ba;

        public static final int ic_menu_expand_card_dark_normal = 0x7f0200bc;
        public static final int ic_menu_expand_card_dark_pressed = 0x7f0200bd;

        // Overflow button, it is another image than expand button
        public static final int card_menu_button_overflow = 0x7f020082;
        public static final int card_menu_button_overflow_material = 0x7f020083;
        public static final int card_menu_button_rounded_overflow = 0x7f020084;
        public static final int card_menu_button_rounded_overflow_selector = 0x7f020085;
        public static final int ic_more_vert_black_18dp = 0x7f0200c5;
        public static final int ic_more_vert_black_24dp = 0x7f0200c6;
        public static final int ic_more_vert_black_36dp = 0x7f0200c7;
        public static final int ic_more_vert_grey600_18dp = 0x7f0200c8;
        public static final int ic_more_vert_grey600_24dp = 0x7f0200c9;
        public static final int ic_more_vert_grey600_36dp = 0x7f0200ca;
        public static final int ic_menu_overflow_card = 0x7f0200c0;
        public static final int ic_menu_overflow_card_dark_normal = 0x7f0200c1;
        public static final int ic_menu_overflow_card_dark_pressed = 0x7f0200c2;
        public static final int ic_menu_overflow_card_rounded_dark_normal = 0x7f0200c3;
        public static final int ic_menu_overflow_card_rounded_dark_pressed = 0x7f0200c4;

        public static final int card_undo = 0x7f02008a;

        public static final int ic_undobar_undo = 0x7f0200ce;

        public static final int undobar = 0x7f02011d;
        public static final int undobar_divider = 0x7f020120;
        public static final int undobar_button_focused = 0x7f02011e;
        public static final int undobar_button_pressed = 0x7f02011f;


    }


    public static final class style {

        public static final int card = 0x7f0d002b;

        public static final int card_native = 0x7f0d0192;

        public static final int card_base_simple_title = 0x7f0d002c;
        public static final int card_expand_simple_title = 0x7f0d002d;
        public static final int card_header_simple_title = 0x7f0d002e;

        public static final int card_native_base_simple_title = 0x7f0d002f;
        public static final int card_native_expand_simple_title = 0x7f0d0030;
        public static final int card_native_header_simple_title = 0x7f0d0031;

        public static final int card_header_button_base = 0x7f0d008c;
        public static final int card_header_button_base_other = 0x7f0d008e;
        public static final int card_header_button_base_expand = 0x7f0d008d;
        public static final int card_header_button_base_overflow = 0x7f0d008f;

        public static final int card_native_header_button_base = 0x7f0d0090;
        public static final int card_native_header_button_base_other = 0x7f0d0092;
        public static final int card_native_header_button_base_overflow = 0x7f0d0093;
        public static final int card_native_header_button_base_expand = 0x7f0d0091;

        // List Card
        public static final int list_card_UndoBarMessage = 0x7f0d01b0;
        public static final int list_card_UndoBarButton = 0x7f0d01ad;
        public static final int list_card_UndoBar = 0x7f0d01ac;

        public static final int list_card_UndoBarMessage_material = 0x7f0d01b1;
        public static final int list_card_UndoBarButton_material = 0x7f0d01ae;
        public static final int list_card_UndoBar_material = 0x7f0d01b3;

        public static final int list_card_UndoBarMessage_materialmobile = 0x7f0d01b2;
        public static final int list_card_UndoBarButton_materialmobile = 0x7f0d01af;
        public static final int list_card_UndoBar_materialmobile = 0x7f0d01b4;

        public static final int card_native_main_layout = 0x7f0d019d;
        public static final int card_native_main_layout_foreground = 0x7f0d019e;

        public static final int card_main_layout = 0x7f0d018e;
        public static final int card_main_layout_foreground = 0x7f0d0190;
        public static final int card_main_layout_kitkat = 0x7f0d018f;
        public static final int card_main_layout_foreground_kitkat = 0x7f0d0191;

        public static final int card_header_outer_layout = 0x7f0d018c;
        public static final int card_native_header_outer_layout = 0x7f0d019a;
        public static final int card_native_header_outer_layout_nomargin = 0x7f0d019b;
        public static final int card_header_button_frame = 0x7f0d018a;
        public static final int card_native_header_button_frame = 0x7f0d0197;
        public static final int card_native_header_inner_frame = 0x7f0d0199;
        public static final int card_header_compound_view = 0x7f0d018b;
        public static final int card_native_header_compound_view = 0x7f0d0198;

        public static final int card_main_contentExpand = 0x7f0d018d;
        public static final int card_native_main_contentExpand = 0x7f0d019c;

        // Grid Card
        public static final int grid_card = 0x7f0d01a8;
        public static final int native_grid_card = 0x7f0d01b6;

        public static final int cardwithlist = 0x7f0d01a7;
        public static final int native_cardwithlist = 0x7f0d01b5;

        public static final int card_content_outer_layout = 0x7f0d0189;
        public static final int card_native_content_outer_layout = 0x7f0d0195;
        public static final int card_native_content_outer_layout_cardwithlist = 0x7f0d0196;

        public static final int card_thumbnail_outer_layout = 0x7f0d01a6;
        public static final int card_native_card_thumbnail_outer_layout = 0x7f0d0194;
        public static final int card_thumbnail_image = 0x7f0d01a5;
        public static final int card_native_card_thumbnail_image = 0x7f0d0193;


        public static final int card_shadow_outer_layout = 0x7f0d01a0;
        public static final int card_shadow_image = 0x7f0d0094;

        public static final int card_thumbnail_compound_view = 0x7f0d01a1;
        public static final int card_native_thumbnail_compound_view = 0x7f0d019f;

        public static final int CardView = 0x7f0d00d6;
        public static final int CardView_Dark = 0x7f0d00d7;
        public static final int CardView_Light = 0x7f0d00d8;

        public static final int list_card = 0x7f0d01a9;
        public static final int native_list_card = 0x7f0d01b7;

        public static final int list_card_base = 0x7f0d01aa;
        public static final int native_list_card_base = 0x7f0d01b8;

        public static final int list_card_thumbnail = 0x7f0d01ab;
        public static final int native_list_card_thumbnail = 0x7f0d01b9;

        public static final int native_list_external = 0x7f0d01ba;

        public static final int native_recyclerview_card = 0x7f0d01bb;
        public static final int native_recyclerview_card_base = 0x7f0d01bc;
        public static final int native_recyclerview_card_thumbnail = 0x7f0d01bd;

        public static final int card_section_container = 0x7f0d01a3;
        public static final int card_section_title = 0x7f0d01a4;

        public static final int card_external = 0x7f0d01a2;



    }

    public static final class plurals {
        public static final int list_card_undo_items = 0x7f090001;
        public static final int card_selected_items = 0x7f090000;
    }


    public static final class layout {
        public static final int card_base_layout = 0x7f040033;
        public static final int inner_base_main = 0x7f04005a;
        public static final int inner_base_main_cardwithlist = 0x7f04005b;
        public static final int inner_base_header = 0x7f040059;
        public static final int inner_base_expand = 0x7f040058;
        public static final int base_shadow_layout = 0x7f040021;
        public static final int base_thumbnail_layout = 0x7f040022;
        public static final int base_list_expandable_children_layout = 0x7f04001f;
        public static final int base_section_layout = 0x7f040020;
        public static final int base_header_layout = 0x7f04001e;
        public static final int card_layout = 0x7f040034;
        public static final int card_thumbnail_layout = 0x7f040036;
        public static final int card_overlay_layout = 0x7f040035;
        public static final int card_thumbnail_overlay_layout = 0x7f040037;
        public static final int list_card_layout = 0x7f04005d;
        public static final int list_card_thumbnail_layout = 0x7f04005e;

        public static final int base_withlist_empty = 0x7f040023;
        public static final int base_withlist_progress = 0x7f040024;

        public static final int native_base_header_layout = 0x7f040064;
        public static final int native_inner_base_main = 0x7f04006b;
        public static final int native_inner_base_main_cardwithlist = 0x7f04006c;
        public static final int native_inner_base_header = 0x7f04006a;
        public static final int native_inner_base_expand = 0x7f040069;
        public static final int native_base_thumbnail_layout = 0x7f040065;
        public static final int native_card_layout = 0x7f040066;
        public static final int native_card_thumbnail_layout = 0x7f040067;
        public static final int native_cardwithlist_layout = 0x7f040068;
        public static final int native_list_card_layout = 0x7f04006d;
        public static final int native_list_card_thumbnail_layout = 0x7f04006e;

        // List Card
        public static final int card_undo_layout = 0x7f040038;
        public static final int list_card_undo_message = 0x7f040061;
        public static final int list_card_undo_material_message = 0x7f04005f;
        public static final int list_card_undo_materialmobile_message = 0x7f040060;

        public static final int native_recyclerview_card_layout = 0x7f04006f;
        public static final int native_recyclerview_card_thumbnail_layout = 0x7f040070;

    }

}
