package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;

/**
 * This conversationFactory class provides conversation type selection for
 * Conversation
 */
class ConversationFactory {

    /**
     * Creates the bubble with the given data based on its type
     * 
     * @param type
     *            - Conversation type
     * @param data
     *            - Data to be displayed on conversation text
     * @param ctx
     *            - Context used to inflate the bubble layout
     * @return the created bubble, or null for an unknown type
     */
    public View createBubble(int type, Object data, Context ctx) {
        Conversation conversationLayout = null;

        // Types other than USER and SYSTEM leave the result null and skip initialize.
        switch (type) {
            case Conversation.ACTION_TYPE_CONVERSATION_USER:
                // The same enable_debug flag gates the debug views in Conversation.initialize. Off
                // selects the light layouts, on the full ones.
                if (!PreferenceManager.getDefaultSharedPreferences(
                                VoiceServicePlatformApp.getAppContext()).
                                getBoolean("enable_debug", false)) {
                    // The layout root must be a Conversation, or this cast throws.
                    conversationLayout = (Conversation)View.inflate(ctx,
                                    R.layout.dialog_bubble_user_light, null);
                } else {
                    conversationLayout = (Conversation)View.inflate(ctx,
                                    R.layout.dialog_bubble_user, null);
                }
                break;
                
            case Conversation.ACTION_TYPE_CONVERSATION_SYSTEM:
                if (!PreferenceManager.getDefaultSharedPreferences(
                                VoiceServicePlatformApp.getAppContext()).
                                getBoolean("enable_debug", false)) {
                    conversationLayout = (Conversation)View.inflate(ctx,
                                    R.layout.dialog_bubble_system_light, null);
                } else {
                    conversationLayout = (Conversation)View.inflate(ctx,
                                    R.layout.dialog_bubble_system, null);
                }
                break;
        }

        if (conversationLayout != null) {
            // Passes the application context rather than ctx, so initialize reads its preferences
            // through the application context.
            conversationLayout.initialize(type, data, VoiceServicePlatformApp.getAppContext());
        }
        return conversationLayout;
    }
}
