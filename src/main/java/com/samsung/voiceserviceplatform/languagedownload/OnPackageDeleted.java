package com.samsung.voiceserviceplatform.languagedownload;

/**
 * Told by ApplicationManager when a package removal ends, with its return code.
 */
public interface OnPackageDeleted {

	void packageDeleted(int returncode);
}
