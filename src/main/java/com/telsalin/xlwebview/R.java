package com.telsalin.xlwebview;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int xl_web_view = 2131099720;

        private layout() {
        }
    }

    public static final class id {
        public static final int webview = 2131230986;

        private id() {
        }
    }
}
