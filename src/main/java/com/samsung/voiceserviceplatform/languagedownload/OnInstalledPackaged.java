package com.samsung.voiceserviceplatform.languagedownload;

/**
 * Told by ApplicationManager when its install session ends: 1 installed, -2 failed.
 */
public interface OnInstalledPackaged {

	void packageInstalled(int returncode);
}
