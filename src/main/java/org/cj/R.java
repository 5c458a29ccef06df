package org.cj;

public final class R {
    public static final class anim {
        public static final int loading_animation = 2130968595;
        public static final int slide_in_from_bottom = 2130968600;
        public static final int slide_in_from_top = 2130968601;
        public static final int slide_in_left = 2130968602;
        public static final int slide_in_right = 2130968603;
        public static final int slide_out_left = 2130968605;
        public static final int slide_out_right = 2130968606;
        public static final int slide_out_to_bottom = 2130968607;
        public static final int slide_out_to_top = 2130968608;
    }

    public static final class attr {
        public static final int alignmentMode = 2130771972;
        public static final int border_color = 2130771982;
        public static final int border_width = 2130771981;
        public static final int columnCount = 2130771970;
        public static final int columnOrderPreserved = 2130771974;
        public static final int corner_radius = 2130771980;
        public static final int layout_column = 2130771977;
        public static final int layout_columnSpan = 2130771978;
        public static final int layout_gravity = 2130771979;
        public static final int layout_row = 2130771975;
        public static final int layout_rowSpan = 2130771976;
        public static final int mutate_background = 2130771983;
        public static final int orientation = 2130771968;
        public static final int oval = 2130771984;
        public static final int ptrAdapterViewBackground = 2130771985;
        public static final int ptrDrawable = 2130771991;
        public static final int ptrHeaderBackground = 2130771986;
        public static final int ptrHeaderSubTextColor = 2130771988;
        public static final int ptrHeaderTextColor = 2130771987;
        public static final int ptrMode = 2130771989;
        public static final int ptrShowIndicator = 2130771990;
        public static final int rowCount = 2130771969;
        public static final int rowOrderPreserved = 2130771973;
        public static final int useDefaultMargins = 2130771971;
    }

    public static final class color {
        public static final int youdao_title_bg = 2131099648;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int indicator_corner_radius = 2131165187;
        public static final int indicator_internal_padding = 2131165188;
        public static final int indicator_right_padding = 2131165186;
    }

    public static final class drawable {
        public static final int actionbar_tab_bg = 2130837507;
        public static final int arrow_down = 2130837513;
        public static final int arrow_up = 2130837514;
        public static final int default_ptr_drawable = 2130837628;
        public static final int default_video_poster = 2130837629;
        public static final int delete = 2130837630;
        public static final int ic_empty = 2130837735;
        public static final int ic_error = 2130837736;
        public static final int ic_loading = 2130837738;
        public static final int indicator_bg_bottom = 2130837759;
        public static final int indicator_bg_top = 2130837760;
        public static final int listview_item_line = 2130837780;
        public static final int netload_01 = 2130837845;
        public static final int netload_02 = 2130837846;
        public static final int netload_03 = 2130837847;
        public static final int netload_04 = 2130837848;
        public static final int netload_05 = 2130837849;
        public static final int netload_06 = 2130837850;
        public static final int netload_07 = 2130837851;
        public static final int netload_08 = 2130837852;
        public static final int netload_09 = 2130837853;
        public static final int netload_10 = 2130837854;
        public static final int netload_11 = 2130837855;
        public static final int netload_12 = 2130837856;
        public static final int photo_choose_bg = 2130837880;
        public static final int progress_bg = 2130837920;
        public static final int progressbar = 2130837921;
        public static final int shadow_bottom = 2130837982;
        public static final int shadow_left = 2130837983;
        public static final int shadow_right = 2130837984;
        public static final int xlistview_arrow = 2130838094;
    }

    public static final class id {
        public static final int actionbarLayout = 2131230787;
        public static final int alignBounds = 2131230724;
        public static final int alignMargins = 2131230725;
        public static final int both = 2131230740;
        public static final int bottom = 2131230726;
        public static final int buttonEmpty = 2131231383;
        public static final int buttonError = 2131231384;
        public static final int buttonLoading = 2131231392;
        public static final int center = 2131230727;
        public static final int center_horizontal = 2131230728;
        public static final int center_vertical = 2131230729;
        public static final int clip_horizontal = 2131230730;
        public static final int clip_vertical = 2131230731;
        public static final int end = 2131230732;
        public static final int fill = 2131230733;
        public static final int fill_horizontal = 2131230734;
        public static final int fill_vertical = 2131230735;
        public static final int gridview = 2131230720;
        public static final int horizontal = 2131230722;
        public static final int imageViewLoading = 2131231391;
        public static final int left = 2131230736;
        public static final int line = 2131231201;
        public static final int pb = 2131231101;
        public static final int progressBar1 = 2131230891;
        public static final int progress_indicator = 2131231381;
        public static final int progress_message = 2131231308;
        public static final int progress_view = 2131231307;
        public static final int pullDownFromTop = 2131230741;
        public static final int pullUpFromBottom = 2131230742;
        public static final int pull_to_refresh_image = 2131231313;
        public static final int pull_to_refresh_sub_text = 2131231312;
        public static final int pull_to_refresh_text = 2131231311;
        public static final int right = 2131230737;
        public static final int start = 2131230738;
        public static final int textView1 = 2131230892;
        public static final int textViewMessage = 2131231382;
        public static final int top = 2131230739;
        public static final int vertical = 2131230723;
        public static final int webview = 2131230721;
        public static final int xlistview_footer_content = 2131231198;
        public static final int xlistview_footer_hint_textview = 2131231200;
        public static final int xlistview_footer_progressbar = 2131231199;
        public static final int xlistview_header_arrow = 2131231206;
        public static final int xlistview_header_content = 2131231202;
        public static final int xlistview_header_hint_textview = 2131231204;
        public static final int xlistview_header_progressbar = 2131231207;
        public static final int xlistview_header_text = 2131231203;
        public static final int xlistview_header_time = 2131231205;
    }

    public static final class layout {
        public static final int actionbar = 2130903040;
        public static final int dialog_upgrade = 2130903110;
        public static final int listview_footer = 2130903143;
        public static final int listview_header = 2130903144;
        public static final int progress_view = 2130903170;
        public static final int pull_to_refresh_footer = 2130903172;
        public static final int pull_to_refresh_header = 2130903173;
        public static final int video_loading_progress = 2130903195;
        public static final int view_empty = 2130903196;
        public static final int view_error = 2130903197;
        public static final int view_loading = 2130903201;
    }

    public static final class raw {
        public static final int adsweep = 2131034112;
    }

    public static final class string {
        public static final int connect_server_timeout = 2131296278;
        public static final int empty_button = 2131296266;
        public static final int empty_message = 2131296262;
        public static final int empty_nodata = 2131296263;
        public static final int error_button = 2131296268;
        public static final int error_message = 2131296265;
        public static final int listview_footer_hint_normal = 2131296273;
        public static final int listview_footer_hint_ready = 2131296274;
        public static final int listview_header_hint_loading = 2131296271;
        public static final int listview_header_hint_normal = 2131296269;
        public static final int listview_header_hint_ready = 2131296270;
        public static final int listview_header_last_time = 2131296272;
        public static final int loading_button = 2131296267;
        public static final int loading_message = 2131296264;
        public static final int no_internet = 2131296277;
        public static final int oop_error = 2131296276;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131296259;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131296261;
        public static final int pull_to_refresh_from_bottom_release_label = 2131296260;
        public static final int pull_to_refresh_pull_label = 2131296256;
        public static final int pull_to_refresh_refreshing_label = 2131296258;
        public static final int pull_to_refresh_release_label = 2131296257;
        public static final int restart_receiver = 2131296275;
        public static final int socket_timeout = 2131296279;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int Activity_theme_actionbar = 2131361794;
        public static final int Activity_theme = 2131361795;
        public static final int ac_in_out_animation = 2131361796;
        public static final int dialog = 2131361797;
        public static final int transparentFrameWindowStyle = 2131361798;
    }

    public static final class styleable {
        public static final int[] GridLayout = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974 };
        public static final int GridLayout_alignmentMode = 4;
        public static final int GridLayout_columnCount = 2;
        public static final int GridLayout_columnOrderPreserved = 6;
        public static final int GridLayout_orientation = 0;
        public static final int GridLayout_rowCount = 1;
        public static final int GridLayout_rowOrderPreserved = 5;
        public static final int GridLayout_useDefaultMargins = 3;
        public static final int[] GridLayout_Layout = { 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979 };
        public static final int GridLayout_Layout_android_layout_height = 1;
        public static final int GridLayout_Layout_android_layout_margin = 2;
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        public static final int GridLayout_Layout_android_layout_width = 0;
        public static final int GridLayout_Layout_layout_column = 9;
        public static final int GridLayout_Layout_layout_columnSpan = 10;
        public static final int GridLayout_Layout_layout_gravity = 11;
        public static final int GridLayout_Layout_layout_row = 7;
        public static final int GridLayout_Layout_layout_rowSpan = 8;
        public static final int[] PullToRefresh = { 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991 };
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int[] RoundedImageView = { 16843037, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984 };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_mutate_background = 4;
        public static final int RoundedImageView_oval = 5;
    }
}
