package art.rinagu.numberline;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int act_buttons = 2131034139;
        public static final int arc = 2131034142;
        public static final int arc2 = 2131034143;
        public static final int black = 2131034148;
        public static final int blue = 2131034149;
        public static final int blue_back = 2131034150;
        public static final int buttons = 2131034159;
        public static final int circle = 2131034164;
        public static final int ic_launcher_background = 2131034213;
        public static final int negative = 2131034838;
        public static final int positive = 2131034841;
        public static final int purple_200 = 2131034850;
        public static final int purple_500 = 2131034851;
        public static final int purple_700 = 2131034852;
        public static final int teal_200 = 2131034865;
        public static final int teal_700 = 2131034866;
        public static final int white = 2131034869;

        private color() {
        }
    }

    public static final class drawable {
        public static final int action_icon1 = 2131165303;
        public static final int action_icon2 = 2131165304;
        public static final int action_icon3 = 2131165305;
        public static final int arr_back = 2131165306;
        public static final int arrow_down = 2131165307;
        public static final int arrow_left = 2131165308;
        public static final int arrow_right = 2131165309;
        public static final int background_splash = 2131165312;
        public static final int button_custom = 2131165321;
        public static final int ic_arr_right = 2131165327;
        public static final int ic_cancel = 2131165329;
        public static final int ic_help = 2131165332;
        public static final int ic_launcher2 = 2131165334;
        public static final int ic_renew = 2131165342;
        public static final int launcher_foreground = 2131165344;
        public static final int line_zero = 2131165345;
        public static final int logo = 2131165346;
        public static final int zoom_in = 2131165422;
        public static final int zoom_out = 2131165423;

        private drawable() {
        }
    }

    public static final class id {
        public static final int actionClose = 2131230768;
        public static final int btn_continue = 2131230819;
        public static final int buttons = 2131230821;
        public static final int descrText = 2131230867;
        public static final int descrText2 = 2131230868;
        public static final int descrText3 = 2131230869;
        public static final int descrText4 = 2131230870;
        public static final int descrText5 = 2131230871;
        public static final int googleplay = 2131230929;
        public static final int iv_app_logo = 2131230955;
        public static final int layoutTitles = 2131230960;
        public static final int privacyPolicy = 2131231082;
        public static final int titleText = 2131231190;
        public static final int titleText3 = 2131231191;
        public static final int titleText4 = 2131231192;
        public static final int titleText5 = 2131231193;

        private id() {
        }
    }

    public static final class layout {
        public static final int custom_dialog = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int click = 2131689472;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int close = 2131755048;
        public static final int description = 2131755049;
        public static final int description2 = 2131755050;
        public static final int description3 = 2131755051;
        public static final int description4 = 2131755052;
        public static final int description5 = 2131755053;
        public static final int google_play_page = 2131755059;
        public static final int googleplay_link = 2131755060;
        public static final int numberline_privacy_policy_html = 2131755164;
        public static final int ok = 2131755165;
        public static final int out_of_range = 2131755166;
        public static final int privacy_policy = 2131755172;
        public static final int sub_title3 = 2131755180;
        public static final int sub_title4 = 2131755181;
        public static final int sub_title5 = 2131755182;

        private string() {
        }
    }

    public static final class style {
        public static final int LaunchTheme = 2131820834;
        public static final int Theme_NumberLine = 2131821170;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
