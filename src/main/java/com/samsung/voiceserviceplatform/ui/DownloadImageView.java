/*
 * A LinearLayout that uses a download-button listener as its click handler and keeps a reference
 * to it so the listener can be read back later.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.samsung.voiceserviceplatform.settings.UI.SettingsLanguageDownloadScreenFragment;

public class DownloadImageView extends LinearLayout {

	private SettingsLanguageDownloadScreenFragment.OnDownloadButtonListener onDownloadButtonListener;

	public DownloadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDownloadClickListener(SettingsLanguageDownloadScreenFragment.OnDownloadButtonListener onDownloadButtonListener) {
		// The listener goes to setOnClickListener, so OnDownloadButtonListener must be a
		// View.OnClickListener; passing null clears both the click handler and the stored
		// reference.
		this.setOnClickListener(onDownloadButtonListener);
		this.onDownloadButtonListener = onDownloadButtonListener;
	}

	public SettingsLanguageDownloadScreenFragment.OnDownloadButtonListener getDownloadClickListener() {
		return onDownloadButtonListener;
	}


}
