package com.samsung.voiceserviceplatform.settings.UI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.languagedownload.LanguageDownloadManager;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsScreenTwoPane;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

/**
 * The language page of the two-pane settings. It lists and picks languages as
 * SettingsLanguageScreenFragment does, but the two-pane host stays open: a new pick is applied
 * here, as the one-pane SettingsScreen applies the "newsvl" result (app locale, engine language,
 * "language" preference, provider row, LANGUAGE_CHANGED broadcast), and the panes reload.
 */
public class SettingsLanguageDownloadScreenFragment extends SettingsLanguageScreenFragment {

    @Override
    protected void setActivityResult(boolean shouldFinishActivity) {
        if (getActivity() == null || svoicelanguage == null) {
            return;
        }
        String current = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
        if (svoicelanguage.equalsIgnoreCase(current)) {
            return;
        }
        SVoiceLog.info(TAG, "Two-pane language change to " + svoicelanguage);
        SVoiceAppUtils.updateApplocaleConfig(svoicelanguage, VoiceServicePlatformApp.getAppContext());
        VoiceEngine.getVoiceEngineInstance().setLanguage(svoicelanguage);
        N66_CommonHandler.setLocale(svoicelanguage);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.edit().putString(SVFSettings.KEY_LANGUAGE, svoicelanguage).apply();
        SVFSettings.getInstance().updateLocaleInPreference(svoicelanguage);
        SamsungDataConstants.useClientDP = AppUtility.isChineseDevice();
        getActivity().sendBroadcast(new Intent("com.samsung.N66.LANGUAGE_CHANGED"));
        if (getActivity() instanceof SettingsScreenTwoPane) {
            ((SettingsScreenTwoPane) getActivity()).restartActivity();
        }
    }

    /**
     * Click listener of a language row's download button: downloads the pack of the language at
     * the row's position, which the row's layout keeps up to date through updateIndex.
     */
    public class OnDownloadButtonListener implements View.OnClickListener {
        private int mIndex;

        public OnDownloadButtonListener(int index) {
            mIndex = index;
        }

        public void updateIndex(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            if (getActivity() != null && mIndex >= 0 && mIndex < languageIsos.length) {
                LanguageDownloadManager.getInstance(getActivity(), new Handler()).startDownload(languageIsos[mIndex]);
            }
        }
    }
}
