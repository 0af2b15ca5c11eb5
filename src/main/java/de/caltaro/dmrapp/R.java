package de.caltaro.dmrapp;

public final class R {
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
    public static final class string {
        public static final int app_label=0x7f050000;
        public static final int fatal_error_msg=0x7f050001;
        public static final int ministro_needed_msg=0x7f050002;
        public static final int ministro_not_found_msg=0x7f050003;
        public static final int unsupported_android_version=0x7f050004;
    }
    public static final class layout {
        public static final int csv=0x7f030000;
        public static final int image=0x7f030001;
        public static final int pdf=0x7f030002;
        public static final int splash=0x7f030003;
    }
    public static final class id {
        public static final int btnBack=0x7f070000;
        public static final int btnExport=0x7f070002;
        public static final int image=0x7f070004;
        public static final int table=0x7f070003;
        public static final int title=0x7f070001;
    }
    public static final class drawable {
        public static final int exportorange=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int lastmenu=0x7f020002;
        public static final int splashimage=0x7f020003;
    }
    public static final class attr {
    }
    public static final class array {
        public static final int bundled_in_assets=0x7f040000;
        public static final int bundled_in_lib=0x7f040001;
        public static final int bundled_libs=0x7f040002;
        public static final int qt_libs=0x7f040003;
        public static final int qt_sources=0x7f040004;
    }
}
