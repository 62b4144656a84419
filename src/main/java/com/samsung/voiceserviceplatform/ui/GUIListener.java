/*
 * Callback contract that UI code uses to have an implementer add, update and remove bubble and
 * widget views, show or hide the mic layout, clear UI state, and schedule or cancel ending the
 * voice session. The View and template-string arguments identify what to act on.
 */
package com.samsung.voiceserviceplatform.ui;

import android.view.View;

public interface GUIListener {
    public void onAddViewBubble(View bubble, String templates);

    public void onAddViewWidget(View widget, String templates);

    public void onUpdateViewBubble(String templates, boolean status, int stopTimer, Object data);

    public void onUpdateSystemViewBubble(View bubble, String templates);

    public void onUpdateWidget();

    public void removeViews(String templates);

    public void requestToKill(long duration, boolean alreadyStarted);

    public void terminateSVoice();

    public void onFollowUp();

    public void showMicLayout();

    public void hideMicLayout();

    public void clearSVoiceUIElements();

    public void clearProcessingState();

    public void removeMsgToKill();

    public void addASRText(String asrText);

    public void removeASRBubble();

    public void removeErrorUserBubble();

    public void removeMusicWidgetView(View view);
}
