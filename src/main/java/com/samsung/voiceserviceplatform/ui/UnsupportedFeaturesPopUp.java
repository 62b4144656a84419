/*
 * Reports unsupported requests to the user by building a final display-text result, adding it to
 * the ActionQueue and setting the session's app state to 1. The package and resource-id variants
 * both go through show, which strips HTML markup from the text. The lock-screen variant builds its
 * own result and also uses the text as spoken text.
 */
package com.samsung.voiceserviceplatform.ui;

import android.text.Html;
import android.util.Log;

import com.samsung.voicecontroller.SVResult;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;

public class UnsupportedFeaturesPopUp {
    public void showPopUp(String pkgName){
        show(popUpText(pkgName));
    }

    /** The pop-up text: the package name is placed between the two resource strings. */
    public static String popUpText(String pkgName) {
        return VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.unsupportedAPIDetail1) + pkgName + VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.unsupportedAPIDetail2);
    }
    /**
     * The message is looked up as a string resource, so an unknown id makes getString throw
     * Resources.NotFoundException.
     */
    public void showPopUpSpecific(int msgId){
        show(VoiceServicePlatformApp.getAppContext().getResources().getString(msgId));
    }

    private void show(String tts) {
        ActionQueue.getInstance().addActionsToQueue(createResult(tts));
        Log.d("SystemState", "Updated by UnsupportedFeaturesPopUp : show ");
        AppSessionManager.getInstance().updateAppState(1);
    }

    /** The final "Task Complete" text result that reports the request as unsupported. */
    public static SVResult createResult(String tts) {
        SVResult action = new SVResult();
        action.setResultType(SamsungDataConstants.KEY_RESULT_TYPE_DISPLAY_TEXT);
        // Html.fromHtml turns the markup into spanned text and toString keeps only the characters,
        // so tags do not appear in the display text.
        action.setDisplayText(Html.fromHtml(tts).toString());
        action.setIsLast(true);
        action.setUtteranceId(null);
        action.setParsedData(null);
        action.setActionType("Task Complete");
        return action;
    }

    /**
     * Unlike createResult, this keeps the resource string unconverted and also sets it as spoken
     * text.
     */
    public void unSupportedFeatureOnLockScreen() {
        final String UNSUPPORTED_COMMANDS_ON_SECURE_KEYGUARD = VoiceServicePlatformApp.getAppContext().
                getResources().getString(R.string.embedded_unsupported_keyguard_commands);
        String ttsMessage = UNSUPPORTED_COMMANDS_ON_SECURE_KEYGUARD;
        SVResult action = new SVResult();
        action.setResultType(SamsungDataConstants.KEY_RESULT_TYPE_DISPLAY_TEXT);
        action.setDisplayText(ttsMessage);
        action.setSpokenText(UNSUPPORTED_COMMANDS_ON_SECURE_KEYGUARD);
        action.setIsLast(true);
        action.setUtteranceId(null);
        action.setParsedData(null);
        action.setActionType("Task Complete");
        ActionQueue.getInstance().addActionsToQueue(action);
        Log.d("SystemState", "Updated by UnsupportedFeaturesPopUp : show ");
        AppSessionManager.getInstance().updateAppState(1);
    }
}
