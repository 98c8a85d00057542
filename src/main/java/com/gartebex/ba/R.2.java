package com.gartebex.ba;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int icon = 2131165323;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131623975;
    }
}
