package com.samsung.voiceserviceplatform.languagedownload;

/**
 * What a language-pack download reports, per locale: the status codes of
 * SettingsLanguageDownloadScreen (0 downloading ... 3 installed, 4 and up errors), the store's
 * result code when it is not 1, the exception codes 11 (update) and 12 (download), the percentage
 * downloaded and the pack's size in bytes.
 */
public interface OnLanguageDownloadListener {

	void sendDownloadStatus(String locale, int status);

	void sendDownloadError(String locale, int error);

	void sendDownloadException(String locale, int exception);

	void sendDownloadRatio(String locale, int ratio);

	void sendDownloadProgress(String locale, String msg);

	void sendServerOffError(String locale, int serveroff);

	void sendAppSize(String locale, int appSize);

	void sendLangaugeInstalled(String locale, int status);
}
