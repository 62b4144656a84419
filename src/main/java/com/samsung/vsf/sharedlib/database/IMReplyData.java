package com.samsung.vsf.sharedlib.database;

import android.os.Bundle;

/**
 * The instant message waiting for a reply: app name, sender, text and the reply action, as
 * IMResiver stored them ("imappname", "imsender", "imtext", "imaction").
 */
public class IMReplyData {

    private static IMReplyData sInstance;
    private Bundle mData;

    private IMReplyData() {
    }

    public static synchronized IMReplyData getinstance() {
        if (sInstance == null) {
            sInstance = new IMReplyData();
        }
        return sInstance;
    }

    public synchronized void setData(Bundle data) {
        mData = data;
    }

    public synchronized Bundle getData() {
        return mData;
    }
}
