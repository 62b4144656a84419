package com.samsung.voiceserviceplatform;

/**
 * Permission name strings held as constants in the nested permission class, for code that checks
 * or requests these permissions.
 */
public final class Manifest {
    public static final class permission {
        public static final String PROTECT_COMPONENT = "com.samsung.voiceserviceplatform.PROTECT_COMPONENT";
        public static final String BACKUP_RESTORE = "com.samsung.voiceserviceplatform.permission.BACKUP_RESTORE";
        public static final String READ_SETTING_PROVIDER = "com.samsung.android.voicewakeup.permission.READ_SETTING_PROVIDER";
        public static final String RECEIVE = "com.sec.voice.permission.RECEIVE";
    }
}
