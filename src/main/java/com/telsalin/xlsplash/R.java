package com.telsalin.xlsplash;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int xl_compliance_activity = 2131099718;
        public static final int xl_privacy = 2131099719;
    }

    public static final class id {
        private id() {
        }

        public static final int xl_compliance_root = 2131231001;
        public static final int xl_compliance_title = 2131231003;
        public static final int xl_compliance_text = 2131231002;
        public static final int xl_compliance_deny_button = 2131231000;
        public static final int xl_compliance_agree_button = 2131230999;
        public static final int xl_privacy_back = 2131231004;
        public static final int xl_yhxy_activity_web_view = 2131231005;
        public static final int privacy_fragment = 2131230922;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int xl_back = 2130837615;
        public static final int xl_bg_bule = 2130837616;
        public static final int xl_compliance_bg = 2130837617;
    }
}
