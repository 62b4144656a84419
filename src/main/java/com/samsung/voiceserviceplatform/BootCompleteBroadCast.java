package com.samsung.voiceserviceplatform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.voiceserviceplatform.settings.SVFSettings;

public class BootCompleteBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        writeSupportedSVoiceLanguagesToSettingProvider();
    }

    /**
     * Joins the supported languages with '-' turned into '_', each followed by ';': "en-US" and
     * "ko-KR" give "en_US;ko_KR;", and writes the list to the settings provider's
     * supported_locales_iso row.
     */
    private void writeSupportedSVoiceLanguagesToSettingProvider() {
        StringBuffer languagelist = new StringBuffer();
        CharSequence[] languages;
        SVFSettings svfSettings = SVFSettings.getInstance();
        languages = svfSettings.getSupportedLanguages();
        for (CharSequence charSequence : languages) {
            languagelist.append(charSequence.toString().replace('-', '_')).append(";");
        }
        svfSettings.setter(VoiceServicePlatformApp.getAppContext(), "supported_locales_iso", languagelist.toString());
    }
}
