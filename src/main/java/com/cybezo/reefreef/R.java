package com.cybezo.reefreef;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int activity_brightness_test = 2131427356;
        public static int activity_data_display = 2131427357;
        public static int activity_record = 2131427358;
        public static int activity_reef_detect = 2131427359;
        public static int activity_zoomable_image = 2131427360;
        public static int dialog_image_picker = 2131427377;
        public static int item_similarity = 2131427380;

        private layout() {
        }
    }

    public static final class drawable {
        public static int baseline_document_scanner_24 = 2131165306;
        public static int baseline_light_mode_24 = 2131165307;
        public static int baseline_movie_24 = 2131165308;
        public static int bg_dialog_button_aqua = 2131165309;
        public static int bg_dialog_button_teal = 2131165310;
        public static int bg_dialog_ocean = 2131165311;
        public static int bg_lux_display = 2131165312;
        public static int bg_ocean_gradient = 2131165313;
        public static int ic_arrow_back = 2131165327;
        public static int ic_launcher_background = 2131165338;
        public static int ic_launcher_foreground = 2131165339;
        public static int ic_scan = 2131165347;
        public static int shape_voip_menu_round_gray = 2131165422;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnCamera = 2131230822;
        public static int btnCapture = 2131230823;
        public static int btnGallery = 2131230824;
        public static int ivimg = 2131230963;
        public static int main = 2131230977;
        public static int scrollView = 2131231115;
        public static int similarityRecyclerView = 2131231136;
        public static int switchMonitoring = 2131231169;
        public static int takepic_tip = 2131231184;
        public static int toolbar = 2131231207;
        public static int tvAdditionalInfo = 2131231222;
        public static int tvCoralName = 2131231223;
        public static int tvLightIntensity = 2131231224;
        public static int tvLuxValue = 2131231225;
        public static int tvNutrientRange = 2131231226;
        public static int tvPercentage = 2131231227;
        public static int tvStatus = 2131231228;
        public static int tvWaterFlow = 2131231229;
        public static int zoomImageView = 2131231256;
        public static int zoomOverlay = 2131231257;
        public static int zoomableImageView = 2131231258;

        private id() {
        }
    }

    public static final class string {
        public static int app_name = 2131689505;

        private string() {
        }
    }

    public static final class mipmap {
        public static int ic_home = 2131558400;
        public static int ic_identity = 2131558401;
        public static int ic_launcher = 2131558402;
        public static int ic_launcher_round = 2131558403;
        public static int ic_profile = 2131558404;
        public static int ic_record = 2131558405;
        public static int ic_settings = 2131558406;
        public static int ic_wechat = 2131558407;
        public static int tank = 2131558408;

        private mipmap() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int blue_100 = 2131034146;
        public static int blue_200 = 2131034147;
        public static int blue_300 = 2131034148;
        public static int blue_400 = 2131034149;
        public static int blue_50 = 2131034150;
        public static int blue_500 = 2131034151;
        public static int blue_600 = 2131034152;
        public static int blue_700 = 2131034153;
        public static int blue_800 = 2131034154;
        public static int blue_900 = 2131034155;
        public static int gray_100 = 2131034216;
        public static int gray_200 = 2131034217;
        public static int gray_300 = 2131034218;
        public static int gray_400 = 2131034219;
        public static int gray_50 = 2131034220;
        public static int gray_500 = 2131034221;
        public static int gray_600 = 2131034222;
        public static int gray_700 = 2131034223;
        public static int gray_800 = 2131034224;
        public static int gray_900 = 2131034225;
        public static int purple_200 = 2131034892;
        public static int purple_500 = 2131034893;
        public static int purple_700 = 2131034894;
        public static int teal_200 = 2131034907;
        public static int teal_700 = 2131034908;
        public static int white = 2131034913;

        private color() {
        }
    }

    public static final class style {
        public static int BlueSwitch = 2131755296;
        public static int Theme_ReefReef = 2131755641;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
        public static int file_paths = 2131886082;
        public static int network_security_config = 2131886083;

        private xml() {
        }
    }
}
