package me.seed4.common_resources;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int ic_launcher_background = 0x7f05008c;

        private color() {
        }
    }

    public static final class drawable {
        public static final int banner_failure = 0x7f070082;
        public static final int banner_success = 0x7f070084;
        public static final int ic_launcher = 0x7f0702e0;
        public static final int ic_stat_action_report_problem = 0x7f0702f6;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0f0000;
        public static final int ic_launcher_foreground = 0x7f0f0001;
        public static final int ic_launcher_round = 0x7f0f0002;

        private mipmap() {
        }
    }

}
