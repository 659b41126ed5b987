package com.melberex.melin_sip;

public final class R {
    private R() {}

    public static final class drawable {
        public static int melin_sip_ic_call = 2131165301;
        public static int melin_sip_ic_call_missed = 2131165302;

        private drawable() {}
    }

    public static final class string {
        public static int melin_sip_channel_incoming = 2131558461;
        public static int melin_sip_channel_line = 2131558462;
        public static int melin_sip_channel_missed = 2131558463;
        public static int melin_sip_channel_ongoing = 2131558464;
        public static int melin_sip_incoming_call = 2131558465;
        public static int melin_sip_license_expired_body = 2131558466;
        public static int melin_sip_license_expired_title = 2131558467;
        public static int melin_sip_line_connecting = 2131558468;
        public static int melin_sip_line_offline = 2131558469;
        public static int melin_sip_line_ready = 2131558470;
        public static int melin_sip_missed_call = 2131558471;

        private string() {}
    }
}
