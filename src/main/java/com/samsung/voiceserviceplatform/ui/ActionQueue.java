/*
 * Keeps a first-in, first-out queue of processed SVResult actions and passes them to GUIController
 * for execution. ResponseHandler delivers each result through onProcessedSVActionReceived, which
 * reposts it to a main-looper Handler, so the queue changes and GUI calls run on the main thread.
 * A non-null result is queued unless its bundle explicitly sets isVoiceCommand to false. A null
 * result ends the session: the queue is cleared, the app goes idle and latency tracking stops.
 * init must run before results arrive, because it registers this object with ResponseHandler;
 * onDestroy undoes that, and afterwards the queue methods act as if the queue were empty.
 */
package com.samsung.voiceserviceplatform.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.voicecontroller.SVResult;
import com.samsung.voiceserviceplatform.LatencyAnalyzer;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.LinkedList;

public class ActionQueue implements ResponseHandler.ProcessedSVActionListener {
    private static final String TAG = "ActionQueue";
    /**
     * Created lazily by getInstance and reset to null by onDestroy, so the next getInstance builds
     * a fresh object.
     */
    private static ActionQueue mActionQueue = null;

    /**
     * Static, so it lives apart from the singleton; only onDestroy nulls it and only init
     * recreates it.
     */
    private static LinkedList<SVResult> mSVResultQueue = new LinkedList<>();
    private static ResponseHandler mResponsehandler = null;

    /**
     * Message code that handle dispatches to onProcessedSVActionReceivedInternal.
     */
    private static final int COMMAND_EXECUTE_N66SVACTION = 5000;

    private ActionQueue() {}

    public static ActionQueue getInstance() {
        if (mActionQueue == null)
            mActionQueue = new ActionQueue();
        return mActionQueue;
    }

    public void init() {
        SVoiceLog.info(TAG, "SVAPP- init()");
        // After onDestroy the queue is null, so init recreates it before a new session.
        if (mSVResultQueue == null)
            mSVResultQueue = new LinkedList<>();

        mResponsehandler = ResponseHandler.getInstance();
        // Hands this listener to ResponseHandler so that processed results come back through
        // onProcessedSVActionReceived.
        mResponsehandler.onInit(this);
    }

    public SVResult getNextSVResult() {
        if (mSVResultQueue != null && !mSVResultQueue.isEmpty()) {
            // pop removes the head, and addActionsToQueue appends at the tail, so results come out
            // in arrival order.
            return mSVResultQueue.pop();
        } else
            return null;
    }

    public boolean isN66ActionQueueEmpty() {
        // A destroyed (null) queue counts as empty.
        return mSVResultQueue != null ? mSVResultQueue.isEmpty() : true;
    }

    static public int pendingQueue() {
        return mSVResultQueue != null ? mSVResultQueue.size() : 0;
    }

    public void addActionsToQueue(SVResult svAction) {
        SVoiceLog.info(TAG, "addActionsToQueue");
        if (mSVResultQueue != null)
            mSVResultQueue.addLast(svAction);

        // Asks GUIController to execute after every append.
        GUIController.getGuiControllerInstance().executeSVResult();
    }

    public void clearActionQueue() {
        SVoiceLog.info(TAG, "clearActionQueue()");
        if (mSVResultQueue != null)
            mSVResultQueue.clear();
    }

    public void onCommandCancelled() {
        GUIController.getGuiControllerInstance().onCommandCancelled();
    }

    @Override
    public void onProcessedSVActionReceived(SVResult n66svAction) {
        // Goes through the main-looper handler so that the internal handling runs on the main
        // thread, whatever thread ResponseHandler calls from.
        Message msg = Message.obtain();
        msg.what = COMMAND_EXECUTE_N66SVACTION;
        msg.obj = n66svAction;
        handle.sendMessage(msg);
    }

    private void onProcessedSVActionReceivedInternal(SVResult n66svAction) {
        SVoiceLog.info(TAG, "onSVActionReceived");
        // Every result first sets the voice-command flag to true; only an explicit false in the
        // bundle turns it off.
        GUIController.getGuiControllerInstance().setIsVoiceCommand(true);
        if (n66svAction != null) {

            Bundle extraData = n66svAction.getBundleData();
            // getBoolean defaults to true, so a bundle without the key is queued. A bundle with
            // isVoiceCommand=false only clears the flag and is not queued.
            if (extraData != null && !extraData.getBoolean("isVoiceCommand", true)) {
                SVoiceLog.info(TAG, "setIsVoiceCommand false");
                GUIController.getGuiControllerInstance().setIsVoiceCommand(false);
            } else {
                addActionsToQueue(n66svAction);
            }
        } else {
            // A null result marks the end: pending actions are dropped, the state goes to IDLE,
            // and the latency session is stopped before it is visualized.
            clearActionQueue();
            AppSessionManager.getInstance().updateAppState(AppListeners.AppStateListener.APP_STATE_IDLE);
            LatencyAnalyzer.stopSession();
            LatencyAnalyzer.visualize();
        }
    }

    public void onDestroy() {
        SVoiceLog.info(TAG, "SVAPP- onDestroy()");
        ResponseHandler.getInstance().onDestroy();
        mResponsehandler = null;

        if (mSVResultQueue != null) {
            mSVResultQueue.clear();
            mSVResultQueue = null;
        }

        mActionQueue = null;
    }

    /**
     * Bound explicitly to the main looper, so messages are handled on the UI thread even when this
     * object is built elsewhere.
     */
    private Handler handle = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COMMAND_EXECUTE_N66SVACTION: {
                    SVResult n66svAction = (SVResult) msg.obj;
                    onProcessedSVActionReceivedInternal(n66svAction);
                }
                    break;
                default:
                    break;
            }
        }
    };
}
