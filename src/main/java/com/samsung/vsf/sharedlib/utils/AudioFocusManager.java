package com.samsung.vsf.sharedlib.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * Holds the assistant's transient audio focus (other players pause while it listens and speaks)
 * and passes focus changes on to one listener.
 */
public class AudioFocusManager {
    private static final String TAG = "AudioFocusManager";
    private static AudioFocusManager sInstance;

    public interface OnAudioFocusChangeListener {
        void onAudioFocusChange(int focusChange);
    }

    private AudioManager mAudioManager;
    private AudioFocusRequest mFocusRequest;
    private OnAudioFocusChangeListener mListener;
    private boolean mHasAudioFocus;

    private final AudioManager.OnAudioFocusChangeListener mFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    SVoiceLog.debug(TAG, "onAudioFocusChange " + focusChange);
                    mHasAudioFocus = focusChange > 0;
                    OnAudioFocusChangeListener listener = mListener;
                    if (listener != null) {
                        listener.onAudioFocusChange(focusChange);
                    }
                }
            };

    public static synchronized AudioFocusManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioFocusManager();
        }
        return sInstance;
    }

    /** Later calls do nothing until destroy. */
    public void init(Context context) {
        if (mAudioManager != null) {
            return;
        }
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANT)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .setOnAudioFocusChangeListener(mFocusChangeListener)
                .build();
    }

    public void setOnAudioFocusChangeListener(OnAudioFocusChangeListener listener) {
        mListener = listener;
    }

    public boolean requestAudioFocus() {
        if (mAudioManager == null) {
            return false;
        }
        if (!mHasAudioFocus) {
            mHasAudioFocus = mAudioManager.requestAudioFocus(mFocusRequest)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            SVoiceLog.debug(TAG, "requestAudioFocus granted " + mHasAudioFocus);
        }
        return mHasAudioFocus;
    }

    public void releaseAudioFocus() {
        if (mAudioManager != null && mHasAudioFocus) {
            mAudioManager.abandonAudioFocusRequest(mFocusRequest);
            SVoiceLog.debug(TAG, "releaseAudioFocus");
        }
        mHasAudioFocus = false;
    }

    public boolean hasAudioFocus() {
        return mHasAudioFocus;
    }

    public void destroy() {
        releaseAudioFocus();
        mListener = null;
        mAudioManager = null;
    }
}
