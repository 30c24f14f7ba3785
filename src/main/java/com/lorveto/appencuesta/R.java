package com.lorveto.appencuesta;

public final class R {
    private R() {}

    public static final class color {
        public static int bg_color_2 = 2131034145;
        public static int bg_color_main = 2131034146;
        public static int black = 2131034147;
        public static int ic_launcher_background = 2131034219;
        public static int purple_200 = 2131034853;
        public static int purple_500 = 2131034854;
        public static int purple_700 = 2131034855;
        public static int teal_200 = 2131034868;
        public static int teal_700 = 2131034869;
        public static int white = 2131034872;
        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165344;
        public static int ic_launcher_foreground = 2131165345;
        public static int icon = 2131165354;
        public static int logoappencuesta = 2131165355;
        private drawable() {}
    }

    public static final class id {
        public static int bottom_text_view = 2131230816;
        public static int imageView = 2131230944;
        public static int progressBar = 2131231065;
        public static int textView = 2131231176;
        public static int webview = 2131231216;
        private id() {}
    }

    public static final class layout {
        public static int activity_intro = 2131427356;
        public static int activity_web = 2131427357;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131689500;
        private string() {}
    }

    public static final class style {
        public static int Theme_Appencuesta = 2131755544;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
        private xml() {}
    }
}
