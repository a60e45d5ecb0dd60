package com.example.opencv;

public final class R {
    private R() {}
    public static final class xml {
        private xml() {}
        public static final int provider_paths = 2131755009;
    }
    public static final class style {
        private style() {}
        public static final int AppTheme = 2131623942;
    }
    public static final class string {
        private string() {}
        public static final int app_name = 2131558447;

        public static final int mobile_head = 2131558555;
        public static final int qr_decode_dialog_message = 2131558627;
        public static final int qr_decode_dialog_n = 2131558628;
        public static final int qr_decode_dialog_title = 2131558629;
        public static final int qr_decode_dialog_y = 2131558630;
    }
    public static final class raw {
        private raw() {}
        public static final int detectc = 2131492865;
        public static final int detectp = 2131492866;
        public static final int src = 2131492871;
        public static final int srp = 2131492872;
    }
    public static final class layout {
        private layout() {}
        public static final int main_activity = 2131361830;
        public static final int qr_decode_activity = 2131361877;
    }
    public static final class id {
        private id() {}
        public static final int auto_focus = 2131230752;
        public static final int camera_gls = 2131230767;

        public static final int decode = 2131230788;
        public static final int decode_backed = 2131230789;
        public static final int decode_failed = 2131230790;
        public static final int decode_succeeded = 2131230791;

        public static final int encode_failed = 2131230800;
        public static final int encode_succeeded = 2131230801;

        public static final int launch_product_query = 2131230833;
        public static final int quit = 2131230869;
        public static final int restart_preview = 2131230872;

        public static final int return_scan_result = 2131230875;
        public static final int search_book_contents_failed = 2131230886;
        public static final int search_book_contents_succeeded = 2131230887;
        public static final int selected_view = 2131230897;
    }
    public static final class drawable {
        private drawable() {}
        public static final int ic_launcher = 2131165277;
        public static final int new_mos_back = 2131165309;
    }
   public static final class color {
        private color() {}
        public static final int black = 2131034142;
        public static final int gray = 2131034168;
        public static final int orange = 2131034196;
        public static final int purple_200 = 2131034212;
        public static final int purple_500 = 2131034213;
        public static final int purple_700 = 2131034214;
        public static final int teal_200 = 2131034247;
        public static final int teal_700 = 2131034248;
        public static final int white = 2131034255;
    }
}
