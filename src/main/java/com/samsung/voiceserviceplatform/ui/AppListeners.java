package com.samsung.voiceserviceplatform.ui;

/**
 * Listener interfaces for app state and app result updates.
 */
public class AppListeners {
    /**
     * the app state listeners shall implement this interface
     */
    public interface AppStateListener {
        /**
         * State codes passed to AppSessionManager.updateAppState.
         */
        public static final int APP_STATE_IDLE = 1;
        public static final int APP_STATE_LISTENING_GETTING_READY = 2;
        public static final int APP_STATE_LISTENING = 3;
        public static final int APP_STATE_PROCESSING = 4;
        public static final int APP_STATE_POST_PROCESSING = 5;
        /**
         * AppSessionManager stores and reports this as APP_STATE_IDLE, so listeners and
         * getAppState never see 10.
         */
        public static final int APP_STATE_ERROR = 10;

        public void onIdle();
        public void onListeningGettingReady();
        public void onListening();
        public void onProcessing();
        public void onPostProcessing() ;
    }

    /**
     * the app result listeners shall implement this interface
     */
    public interface AppResultListener {
        public void onRMSLevel(float rms) ;
        public void onBufferLevel(short[] buffer) ;
    }
}
