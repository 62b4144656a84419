/*
 * Lets a page fragment put its breadcrumb view at a given path depth.
 */
package com.samsung.voiceserviceplatform.settings.UI.twopane;

import android.view.View;

public interface OnFragmentLoadListener {
	public void updatePathHeader(View view, int i);
}
