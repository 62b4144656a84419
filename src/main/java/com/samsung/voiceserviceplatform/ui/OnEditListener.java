/*
 * Callbacks marking the start, finish or cancellation of editing a view.
 */
package com.samsung.voiceserviceplatform.ui;

import android.view.View;

public interface OnEditListener {
	
	public void onEditStarted(View view);
	
	public void onEditFinished(View view);
	
	public void onEditCanceled(View view);

}
