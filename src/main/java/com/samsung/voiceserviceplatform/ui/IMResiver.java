/*
 * Lazily created singleton that takes an instant-message reply intent and sends a phone
 * notification upload. sendcommendSender first copies the intent's extras into the IMReplyData
 * store and then sends an upload action through DataUploadManager. checkState reads the app
 * session state and TTS playback state.
 */
package com.samsung.voiceserviceplatform.ui;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.IMReplyData;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

public class IMResiver {


    String TAG = IMResiver.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile IMResiver mIMResiver = null;
    private IMResiver() {


    }

    public static IMResiver getInstance() {
        if (mIMResiver == null) {
            synchronized (IMResiver.class) {
                if (mIMResiver == null) {
                    mIMResiver = new IMResiver();
                }
            }
        }
        return mIMResiver;
    }

    /**
     * Returns false only when the app state equals 1 and TTS is not speaking; any other
     * combination returns true.
     */
    private boolean checkState() {
        boolean result = true;
        Log.d(TAG,"checkState - AppState: " + AppSessionManager.getInstance().getAppState() +
         ", isSpeaking: " + TTSPlayer.getInstance().isSpeaking());
        if (AppSessionManager.getInstance().getAppState()
                == 1
                && !TTSPlayer.getInstance().isSpeaking()) {
            result = false;
            Log.d(TAG," Not USing");
        } else {
            Log.d(TAG,"USing");

        }
        return result;
    }

    /**
     * SetData runs before the upload, so the reply data is already stored when the notification is
     * sent. The upload carries null query data and application id 244.
     */
    public void sendcommendSender(Intent intent) {
        Log.d(TAG, "sendcommendSender");
        SetData(intent);
        ContactData data = null;
        SVUploadAction suv = new SVUploadAction.SVUploadActionBuilder()
                .setQueryData(data)
                .setApplicationId(244)
                .createSVUploadAction();

        DataUploadManager dum = DataUploadManager.getInstance();
        dum.sendPhoneNotificationToServer(suv);
    }

    /**
     * The reply action goes into a SparseArray at key 0 because the Bundle takes it through
     * putSparseParcelableArray. Extras missing from the intent are stored as null.
     */
    private void SetData(Intent intent){
        Log.d(TAG,"SetData");
        String AppName = intent.getStringExtra("imappname");
        String Sender = intent.getStringExtra("imsender");
        String Text = intent.getStringExtra("imtext");
        Notification.Action ReplyAction  = (Notification.Action) intent.getParcelableExtra("imaction");
        SparseArray sparseAction = new SparseArray();
        sparseAction.append(0, ReplyAction);

        Bundle imReply = new Bundle();
        imReply.putString("imappname", AppName);
        imReply.putString("imsender", Sender);
        imReply.putString("imtext", Text);
        imReply.putSparseParcelableArray("imaction", sparseAction);

        IMReplyData.getinstance().setData(imReply);
    }

}
