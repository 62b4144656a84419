package com.samsung.android.bixby.voiceservice;

public final class R {

    public static final class drawable {
        public static final int stat_sys_download_anim0 = 0x7f02012d;
        public static final int stat_sys_warning = 0x7f02012e;
        public static final int svoice_service = 0x7f020139;
    }

    public static final class id {
        public static final int permission_contacts = 2131755572;
        public static final int permission_icon_contacts = 2131755573;
        public static final int permission_icon_location = 2131755564;
        public static final int permission_icon_microphone = 2131755561;
        public static final int permission_icon_phone = 2131755567;
        public static final int permission_icon_storage = 2131755570;
        public static final int permission_label_contacts = 2131755574;
        public static final int permission_label_location = 2131755565;
        public static final int permission_label_microphone = 2131755562;
        public static final int permission_label_phone = 2131755568;
        public static final int permission_label_storage = 2131755571;
        public static final int permission_location = 2131755563;
        public static final int permission_microphone = 2131755560;
        public static final int permission_phone = 2131755566;
        public static final int permission_storage = 2131755569;
        public static final int sample_main_layout = 2131755578;
    }

    public static final class layout {
        public static final int permission_detail = 2130903143;
        public static final int permission_page = 2130903146;
    }

    public static final class string {
        public static final int Close = 2131230764;
        public static final int app_name = 2131230805;
        public static final int cancel = 2131230821;
        public static final int common_popup_cancel = 2131231155;
        public static final int debug_qa_tc = 2131231411;
        public static final int fa_dialog_turn_on = 2131231158;
        public static final int fa_turn_on_s_voice = 2131231159;
        public static final int help_about_update = 2131230873;
        public static final int installing = 2131230894;
        public static final int later = 2131230903;
        public static final int ok = 2131230955;
        public static final int optional_update_message = 2131230963;
        public static final int permission__message = 2131230965;
        public static final int permission_content_message = 2131230970;
        public static final int permission_content_message_preview = 2131230971;
        public static final int permission_content_title = 2131230972;
        public static final int permission_content_title_latest = 2131230973;
        public static final int permission_content_title_new = 2131231471;
        public static final int s_Voice_diable_dialog_body = 2131231032;
        public static final int settings = 2131231043;
        public static final int stub_update_inprogress = 2131231067;
        public static final int stub_update_message = 2131231068;
        public static final int stub_update_title = 2131231069;
        public static final int voice_service = 2131231126;
        public static final int voice_service_fwk_new = 2131231127;
        public static final int wakeupword = 2131231287;
    }

    public static final class style {
        public static final int ApplicationThemeNew = 2131427344;
        public static final int Transparent = 2131427992;
    }
}
