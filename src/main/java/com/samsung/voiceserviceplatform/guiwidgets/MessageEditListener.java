package com.samsung.voiceserviceplatform.guiwidgets;

import android.view.View;

/**
 * Listener for message edit events.
 */
public interface MessageEditListener {

    /**
     * Each callback receives the view whose edit started, was cancelled or finished.
     */
    void onEditStart(View v);

    void onEditCancel(View v);

    void onEditFinish(View v);
}
