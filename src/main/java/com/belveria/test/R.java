package com.belveria.test;

/**
 * Android resource file
 */
public final class R {

    private R() {}

    public static final class drawable {
        public static int storm8_notification_icon = 0x7f0802b2;

        private drawable() {}
    }

    public static final class string {
        public static int app_name = 0x7f130022;

        private string() {}
    }

    public static final class integer {
        public static int hs__issue_description_min_chars = 0x7f0b000d;

        private integer() {}
    }

   public static final class mipmap {
        public static int ic_launcher = 0x7f100003;
        public static int ic_launcher_background = 0x7f100004;
        public static int ic_launcher_foreground = 0x7f100005;
        public static int ic_launcher_round = 0x7f100006;

        private mipmap() {}
    }
}
