package com.samsung.n66parser;

public final class R {
    public static final class array {
        public static final int country_codes = 2131296265;
        public static final int days = 2131296256;
        public static final int months = 2131296257;
    }

    public static final class drawable {
        public static final int weather_ic_clear = 2130837954;
        public static final int weather_ic_clear_02 = 2130837955;
        public static final int weather_ic_cold = 2130837956;
        public static final int weather_ic_cold_02 = 2130837957;
        public static final int weather_ic_flurries = 2130837958;
        public static final int weather_ic_flurries_02 = 2130837959;
        public static final int weather_ic_fog = 2130837960;
        public static final int weather_ic_fog_02 = 2130837961;
        public static final int weather_ic_hot = 2130837962;
        public static final int weather_ic_hot_02 = 2130837963;
        public static final int weather_ic_ice = 2130837964;
        public static final int weather_ic_ice_02 = 2130837965;
        public static final int weather_ic_mostlyclear = 2130837966;
        public static final int weather_ic_mostlyclear_02 = 2130837967;
        public static final int weather_ic_mostlycloudy = 2130837968;
        public static final int weather_ic_mostlycloudy_02 = 2130837969;
        public static final int weather_ic_partlysunny = 2130837970;
        public static final int weather_ic_partlysunny_02 = 2130837971;
        public static final int weather_ic_partlysunnywithflurries = 2130837972;
        public static final int weather_ic_partlysunnywithflurries_02 = 2130837973;
        public static final int weather_ic_partlysunnywithshowers = 2130837974;
        public static final int weather_ic_partlysunnywithshowers_02 = 2130837975;
        public static final int weather_ic_partlysunnywiththundershowers = 2130837976;
        public static final int weather_ic_partlysunnywiththundershowers_02 = 2130837977;
        public static final int weather_ic_rain = 2130837978;
        public static final int weather_ic_rain_02 = 2130837979;
        public static final int weather_ic_rainandsnowmixed = 2130837980;
        public static final int weather_ic_rainandsnowmixed_02 = 2130837981;
        public static final int weather_ic_shower = 2130837982;
        public static final int weather_ic_shower_02 = 2130837983;
        public static final int weather_ic_snow = 2130837984;
        public static final int weather_ic_snow_02 = 2130837985;
        public static final int weather_ic_sunny = 2130837986;
        public static final int weather_ic_sunny_02 = 2130837987;
        public static final int weather_ic_thunderstorms = 2130837989;
        public static final int weather_ic_thunderstorms_02 = 2130837990;
        public static final int weather_ic_windy = 2130837991;
        public static final int weather_ic_windy_02 = 2130837992;
    }

    public static final class string {
        public static final int Attachment_only = 2131230761;
        public static final int NotSupportedAPIDetail1 = 2131231343;
        public static final int NotSupportedAPIDetail2 = 2131231344;
        public static final int address = 2131230774;
        public static final int alarm_already_exists = 2131231150;
        public static final int alarm_every = 2131230789;
        public static final int alarm_next = 2131230790;
        public static final int alarm_not_set = 2131230791;
        public static final int alarm_sound = 2131230794;
        public static final int alarm_vibration = 2131230796;
        public static final int alarm_vibration_and_sound = 2131230797;
        public static final int am = 2131230803;
        public static final int apps_override_display_tts_text = 2131231152;
        public static final int bookmarks_override_display_tts_text = 2131231153;
        public static final int call_callback = 2131230812;
        public static final int call_fax_home = 2131230813;
        public static final int call_fax_work = 2131230814;
        public static final int call_home = 2131230815;
        public static final int call_mobile = 2131230816;
        public static final int call_other = 2131230817;
        public static final int call_pager = 2131230818;
        public static final int call_work = 2131230819;
        public static final int chinese_day = 2131230826;
        public static final int contactsFavoritesLabel = 2131230828;
        public static final int contacts_override_display_tts_text = 2131231156;
        public static final int email_home = 2131230844;
        public static final int email_other = 2131230845;
        public static final int email_work = 2131230846;
        public static final int emergency_contacts = 2131230847;
        public static final int event_anniversary = 2131230856;
        public static final int event_birthday = 2131230857;
        public static final int event_other = 2131230858;
        public static final int japanese_month = 2131230895;
        public static final int japanese_year = 2131230896;
        public static final int korea = 2131230897;
        public static final int korean_day_char = 2131230898;
        public static final int korean_month_char = 2131230899;
        public static final int korean_year_char = 2131230900;
        public static final int map_home = 2131230910;
        public static final int map_other = 2131230911;
        public static final int map_work = 2131230912;
        public static final int maximum_number_of_alarms_created = 2131230913;
        public static final int media_override_display_tts_text = 2131231196;
        public static final int musicAlbum = 2131230924;
        public static final int musicArtist = 2131230925;
        public static final int musicGenre = 2131230926;
        public static final int musicSong = 2131230929;
        public static final int myplace_override_display_tts_text = 2131231200;
        public static final int newmemo = 2131230947;
        public static final int not_assigned = 2131230953;
        public static final int open_notification_panel = 2131231306;
        public static final int playlists_quicklist_default_value1 = 2131231000;
        public static final int pm = 2131231004;
        public static final int sat1 = 2131231033;
        public static final int south_korea = 2131231063;
        public static final int south_korea1 = 2131231350;
        public static final int sun1 = 2131231070;
        public static final int system_group_coworker = 2131231076;
        public static final int system_group_family = 2131231077;
        public static final int system_group_friend = 2131231078;
        public static final int system_group_friends = 2131231079;
        public static final int system_group_my_contacts = 2131231080;
        public static final int title_address = 2131231092;
        public static final int title_email = 2131231094;
        public static final int unsupportedFeatureDriveModeOnOff = 2131231342;
    }
}
