/*
 * Holds one process-wide SoundPool of tutorial clips keyed by TutorialSoundType. init creates the
 * pool once and loads two clips, play looks up the sample id for a type, and destroy releases the
 * pool and map so a later init rebuilds them. init and destroy are synchronized; play is not.
 */
package com.samsung.voiceserviceplatform.tutorial.fork;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.EnumMap;

public class RegisterTutorialSoundPool {

    public enum TutorialSoundType {

        /**
         * Only HI_GALAXY and USER_COMMAND get samples in init; playing any other type gets null
         * from the map, which fails on unboxing and is caught and logged in play.
         */
        MIC_ON, LISTENING_OVER, ACTIVATE_TTS, HI_GALAXY, MIC_CLICK_TTS, USER_COMMAND, PROCESSING, RESULT, TUTORIAL_END
    }

    private static final String TAG = "RegisterTutorialSoundPool";

    private static EnumMap<TutorialSoundType, Integer> mTutorialSoundPoolHashMap;
    private static SoundPool mTutorialSoundPool;

    public synchronized static void init(Context mContext) {
        if (mTutorialSoundPool == null) {
            // Up to 3 sounds at once on the music stream.
            mTutorialSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            mTutorialSoundPoolHashMap = new EnumMap<RegisterTutorialSoundPool.TutorialSoundType, Integer>(TutorialSoundType.class);
            mTutorialSoundPoolHashMap.put(TutorialSoundType.HI_GALAXY, mTutorialSoundPool.load(mContext, R.raw.hi_galaxy, 1));
            mTutorialSoundPoolHashMap.put(TutorialSoundType.USER_COMMAND, mTutorialSoundPool.load(mContext, R.raw.user_command, 1));
        }
    }

    public static void play(TutorialSoundType tutorialSoundType) {
        // Does nothing before init or after destroy.
        if (mTutorialSoundPool != null) {
            try {
                // Left and right volume 1, priority 1, no looping (0) and normal rate 1.0.
                mTutorialSoundPool.play(mTutorialSoundPoolHashMap.get(tutorialSoundType), 1, 1, 1, 0, 1.0f);
            } catch (Exception e) {
                SVoiceLog.info(TAG, "Exception in play ");
                SemLog.d(TAG, "Exception " + e.toString());
            }
        }
    }

    /**
     * Nulling both fields lets the next init call create a fresh pool and reload the clips.
     */
    public synchronized static void destroy() {
        if (mTutorialSoundPool != null) {
            mTutorialSoundPool.release();
            mTutorialSoundPool = null;
        }

        if (mTutorialSoundPoolHashMap != null) {
            mTutorialSoundPoolHashMap.clear();
            mTutorialSoundPoolHashMap = null;
        }
    }
}
