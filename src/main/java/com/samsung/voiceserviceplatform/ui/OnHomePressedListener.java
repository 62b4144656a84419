/*
 * Callbacks for presses of the home key and the recent-apps key.
 */
package com.samsung.voiceserviceplatform.ui;

public interface OnHomePressedListener {
	public void onHomePressed();
	public void onRecentKeyPress();
}
