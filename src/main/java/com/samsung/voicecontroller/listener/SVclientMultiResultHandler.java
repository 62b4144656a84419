/*
 * Fans out replies from the voice service, which arrive over Binder as an IVoiceServiceCallBack,
 * to any number of local listeners. The listeners are kept in three lists: response events, errors
 * and user-data sync events. Each list is created lazily by its register method and set back to
 * null when its last listener is unregistered, and every dispatch method treats null as having no
 * listeners. Each dispatcher copies its list field into a local before looping, so the loop keeps
 * using the list it started with even if an unregister nulls the field meanwhile. On error code 33
 * the handler asks the cleanup listener to clear handler messages and disconnect, and then still
 * delivers the error.
 */
package com.samsung.voicecontroller.listener;

import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.voicecontroller.ErrorResultListener;
import com.samsung.voicecontroller.IVoiceServiceCallBack;
import com.samsung.voicecontroller.ResponseResultListener;
import com.samsung.voicecontroller.SVResult;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voicecontroller.interaction.service.IVoiceInterfaceCleanUpListener;
import com.samsung.voicecontroller.logging.VILog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 *this is default service to client reply handler
 *methods from here will not be called on main thread
 */

public class SVclientMultiResultHandler extends IVoiceServiceCallBack.Stub {

    /**
     * Null until the first registerResponseResultListener call, and null again after the last
     * listener is unregistered. Every response dispatcher reads this field once into a local.
     */
    private CopyOnWriteArrayList<ResponseResultListener> mResponseResultListenerList;
    /**
     * Read only by onError. It follows the same null-when-empty rule as the response list.
     */
    private CopyOnWriteArrayList<ErrorResultListener> mErrorResultListenerList;
    /**
     * Holds listeners for the three onUserData callbacks. Like the other lists, it is null
     * whenever it is empty.
     */
    private CopyOnWriteArrayList<UserDataChangeListener> mUserDataChangeListenerList;
    /**
     * May be null. onError checks it before calling the cleanup methods.
     */
    private final IVoiceInterfaceCleanUpListener voiceInterfaceCleanUpListener;
    private final String TAG = "SVcMRH";

    public SVclientMultiResultHandler(IVoiceInterfaceCleanUpListener listener) {
        voiceInterfaceCleanUpListener = listener;
    }

    /**
     * Adds listener at most once, where a duplicate is found by equals and only logged. A null
     * listener can be added, since CopyOnWriteArrayList accepts null, but every dispatch loop
     * skips null entries.
     */
    public void registerResponseResultListener(ResponseResultListener listener) {
        // This check also runs after a full unregister has reset the field, so a fresh list is
        // built then.
        if (mResponseResultListenerList == null) {
            mResponseResultListenerList = new CopyOnWriteArrayList<ResponseResultListener>();
        }

        if (!mResponseResultListenerList.contains(listener)) {
            VILog.info(TAG, "registerResponseResultListener " + listener);
            mResponseResultListenerList.add(listener);
        }
        else{
            VILog.info(TAG, "registerResponseResultListener this listner already present");
        }
    }

    /**
     * Removes one occurrence of listener. If the list becomes empty, the field is reset to null so
     * dispatchers skip it and the next register builds a new list. Calling this when nothing was
     * registered, or with a listener not in the list, changes nothing except the log.
     */
    public void unRegisterResponseResultListener(ResponseResultListener listener) {
        if (mResponseResultListenerList != null) {
            VILog.info(TAG, "unRegisterResponseResultListener " + listener);
            mResponseResultListenerList.remove(listener);

            if (mResponseResultListenerList.size() == 0) {
                VILog.info(TAG, "unRegisterResponseResultListener,   mResponseResultListenerList = null");
                mResponseResultListenerList = null;
            }
            else{
                VILog.info(TAG, "unRegisterResponseResultListener, they are some more internal listener");
            }
        }
    }

    /**
     * Same rules as registerResponseResultListener, applied to the list that onError walks.
     */
    public void registerErrorResultListener(ErrorResultListener listener) {
        if (mErrorResultListenerList == null) {
            mErrorResultListenerList = new CopyOnWriteArrayList<ErrorResultListener>();
        }
        if (!mErrorResultListenerList.contains(listener)) {
            VILog.info(TAG, "registerErrorResultListener " + listener);
            mErrorResultListenerList.add(listener);
        }
        else{
            VILog.info(TAG, "registerErrorResultListener this listener already present");
        }
    }

    /**
     * Mirrors unRegisterResponseResultListener for the error list, including the reset to null
     * when the list becomes empty.
     */
    public void unRegisterErrorResultListener(ErrorResultListener listener) {
        if (mErrorResultListenerList != null) {
            VILog.info(TAG, "unRegisterErrorResultListener " + listener);
            mErrorResultListenerList.remove(listener);
            if (mErrorResultListenerList.size() == 0) {
                VILog.info(TAG, "unRegisterErrorResultListener ,mErrorResultListenerList = null");
                mErrorResultListenerList = null;
            }
            else{
                VILog.info(TAG, "unRegisterResponseResultListener, they are some more internal listener");
            }
        }
    }

    /**
     * Same lazy creation and duplicate rule as the other register methods, except that a duplicate
     * is ignored without a log line.
     */
    public void registerUserDataChangeListener(UserDataChangeListener listener) {
        if (mUserDataChangeListenerList == null) {
            mUserDataChangeListenerList = new CopyOnWriteArrayList<UserDataChangeListener>();
        }

        if (!mUserDataChangeListenerList.contains(listener)) {
            VILog.info(TAG, "registerUserDataChangeListener " + listener);
            mUserDataChangeListenerList.add(listener);
        }
    }

    /**
     * Removes the listener and nulls the field once the list is empty, as the other unregister
     * methods do.
     */
    public void unRegisterUserDataChangeListener(UserDataChangeListener listener) {
        if (mUserDataChangeListenerList != null) {
            VILog.info(TAG, "unRegisterUserDataChangeListener " + listener);
            mUserDataChangeListenerList.remove(listener);
            if (mUserDataChangeListenerList.size() == 0)
                mUserDataChangeListenerList = null;
        }
    }

    /**
     * Passes responseMessage unchanged to each non-null response listener in registration order.
     * CopyOnWriteArrayList iterates over a snapshot, so a listener removed by another thread
     * during the loop may still be called this time.
     */
    @Override
    public void onBeginning(final int responseMessage) throws RemoteException {

        VILog.info(TAG, "onBeginning() 1");
        CopyOnWriteArrayList<ResponseResultListener> responseResultListenerList = mResponseResultListenerList;
        if (responseResultListenerList != null) {
            for (ResponseResultListener listener : responseResultListenerList) {
                if (listener != null) {
                    VILog.info(TAG, "onBeginning() 2");
                    listener.onBeginning(responseMessage);
                }
            }
        }
    }

    /**
     * Turns the raw byte payload into 16-bit samples for each non-null response listener. If any
     * listener is registered, a null bufferData throws NullPointerException at the length read.
     */
    @Override
    public void onBufferReceived(byte[] bufferData) throws RemoteException {

        CopyOnWriteArrayList<ResponseResultListener> responseResultListenerList = mResponseResultListenerList;
        if (responseResultListenerList != null) {
            for (ResponseResultListener listener : responseResultListenerList) {
                if (listener != null) {
                    // The array is rebuilt for every listener, so each one gets its own copy. The
                    // length rounds down: 6 bytes give 3 shorts, and 7 bytes also give 3, with the
                    // last byte dropped.
                    short results[] = new short[bufferData.length/2];
                    // Uses the device's native byte order. On a little-endian device the bytes
                    // 0x01 0x00 become the short 1.
                    ByteBuffer.wrap(bufferData).order(ByteOrder.nativeOrder()).asShortBuffer().get(results);
                    listener.onBufferReceived(results);
                }
            }
        }
    }

    /**
     * Has no arguments. Calls onCancel on each non-null response listener in list order.
     */
    @Override
    public void onCancel() throws RemoteException {

        VILog.info(TAG, "onCancel() 1");
        CopyOnWriteArrayList<ResponseResultListener> responseResultListenerList = mResponseResultListenerList;
        if (responseResultListenerList != null) {
            for (ResponseResultListener listener : responseResultListenerList) {
                if (listener != null) {
                    VILog.info(TAG, "onCancel()  2");
                    listener.onCancel();
                }
            }
        }
    }

    /**
     * Same fan-out pattern as onBeginning, passing responseMessage through unchanged.
     */
    @Override
    public void onEnd(final int responseMessage) throws RemoteException {

        VILog.info(TAG, "onEnd() 1");
        CopyOnWriteArrayList<ResponseResultListener> responseResultListenerList = mResponseResultListenerList;
        if (responseResultListenerList != null) {
            for (ResponseResultListener listener : responseResultListenerList) {
                if (listener != null) {
                    VILog.info(TAG, "onEnd() 2");
                    listener.onEnd(responseMessage);
                }
            }
        }
    }

    /**
     * The same params Bundle reference is handed to every listener in turn.
     */
    @Override
    public void onEvent(final int eventType, final Bundle params) throws RemoteException{

        VILog.info(TAG, "onEvent() 1");
        CopyOnWriteArrayList<ResponseResultListener> responseResultListenerList = mResponseResultListenerList;
        if (responseResultListenerList != null) {
            for (ResponseResultListener listener : responseResultListenerList) {
                if (listener != null) {
                    VILog.info(TAG, "onEvent() 2");
                    listener.onEvent(eventType,params);
                }
            }
        }
    }

    /**
     * Every listener receives the same SVResult reference, in registration order.
     */
    @Override
    public void onPartialResults(final SVResult results) throws RemoteException{

        VILog.info(TAG, "onPartialResults() 1");
        CopyOnWriteArrayList<ResponseResultListener> responseResultListenerList = mResponseResultListenerList;
        if (responseResultListenerList != null) {
            for (ResponseResultListener listener : responseResultListenerList) {
                if (listener != null) {
                    VILog.info(TAG, "onPartialResults() 2");
                    listener.onPartialResults(results);
                }
            }
        }
    }

    /**
     * Same fan-out as onBeginning. No filtering is done on responseMessage.
     */
    @Override
    public void onReady(final int responseMessage) throws RemoteException {
        VILog.info(TAG, "onReady() 1");
        CopyOnWriteArrayList<ResponseResultListener> responseResultListenerList = mResponseResultListenerList;
        if (responseResultListenerList != null) {
            for (ResponseResultListener listener : responseResultListenerList) {
                if (listener != null) {
                    VILog.info(TAG, "onReady() 2");
                    listener.onReady(responseMessage);
                }
            }
        }
    }

    /**
     * Final results follow the same path as onPartialResults, going only to the response list.
     */
    @Override
    public void onResults(final SVResult results) throws RemoteException {
        VILog.info(TAG, "onResults() 1");
        CopyOnWriteArrayList<ResponseResultListener> responseResultListenerList = mResponseResultListenerList;
        if (responseResultListenerList != null) {
            for (ResponseResultListener listener : responseResultListenerList) {
                if (listener != null) {
                    VILog.info(TAG, "onResults() 2");
                    listener.onResults(results);
                }
            }
        }
    }

    /**
     * Forwards the level as given. It logs twice per listener, like the other response
     * dispatchers.
     */
    @Override
    public void onRmsChanged(final float rmsDb) throws RemoteException {

        VILog.info(TAG, "onRmsChanged() 1");
        CopyOnWriteArrayList<ResponseResultListener> responseResultListenerList = mResponseResultListenerList;
        if (responseResultListenerList != null) {
            for (ResponseResultListener listener : responseResultListenerList) {
                if (listener != null) {
                    VILog.info(TAG, "onRmsChanged() 2");
                    listener.onRmsChanged(rmsDb);
                }
            }
        }
    }

    /**
     * Same fan-out as onBeginning, with responseMessage passed through unchanged.
     */
    @Override
    public void onInitComplete(final int responseMessage) throws RemoteException {
        VILog.info(TAG, "onInitComplete() 1 ");
        CopyOnWriteArrayList<ResponseResultListener> responseResultListenerList = mResponseResultListenerList;
        if (responseResultListenerList != null) {
            for (ResponseResultListener listener : responseResultListenerList) {
                if (listener != null) {
                    VILog.info(TAG, "onInitComplete() 2 ");
                    listener.onInitComplete(responseMessage);
                }
            }
        }
    }

    /**
     * All three arguments pass through unchanged. Unlike its neighbours, it does not log inside
     * the loop.
     */
    @Override
    public void onSoftwareVoiceWakeupCommandRecognized(final String textOrUnitId, final int confidenceValue, final boolean isVoiceTrained) throws RemoteException {
        VILog.info(TAG, "onSoftwareVoiceWakeupCommandRecognized() ");
        CopyOnWriteArrayList<ResponseResultListener> responseResultListenerList = mResponseResultListenerList;
        if (responseResultListenerList != null) {
            for (ResponseResultListener listener : responseResultListenerList) {
                if (listener != null) {
                    listener.onSoftwareVoiceWakeupCommandRecognized(textOrUnitId, confidenceValue, isVoiceTrained);
                }
            }
        }
    }

    /**
     * Empty body, so this event reaches none of the registered listeners.
     */
    @Override
    public void onInitialTonePlayingCompleted () throws RemoteException{
    }

    /**
     * Errors go only to the error list. With no error listener registered, the loop never runs, so
     * even code 33 triggers no cleanup and the error is dropped.
     */
    @Override
    public void onError(final int errorMessage, final Bundle errorData) throws RemoteException{
        VILog.info(TAG, "onError() 1 = " + errorMessage);
        boolean clientCleanedUp = false;
        CopyOnWriteArrayList<ErrorResultListener> errorResultListenerList = mErrorResultListenerList;
        if (errorResultListenerList != null) {
            for (ErrorResultListener listener : errorResultListenerList) {
                if (listener != null) {
                    VILog.info(TAG, "onError() 2 = " + errorMessage);
                    // this error makes the client disconnect from the service
                    if(errorMessage == 33 && !clientCleanedUp) {
                        // Set before the cleanup calls, so with three listeners and code 33 the
                        // cleanup runs once, before the first listener hears the error, and later
                        // iterations skip the block.
                        clientCleanedUp = true;
                        VILog.info(TAG, "inform client to disconnect");
                        // If the cleanup listener is null, the flag is still set and the error is
                        // delivered as usual.
                        if(voiceInterfaceCleanUpListener != null) {
                            voiceInterfaceCleanUpListener.removeHandlerMessages();
                            voiceInterfaceCleanUpListener.disconnectClient();
                        }
                    }
                    // Reached for every non-null listener, including the one whose iteration just
                    // ran the code-33 cleanup.
                    listener.onError(errorMessage, errorData);
                }
            }
        }
    }

    /**
     * User-data events go only to the third list, with status passed through unchanged.
     */
    @Override
    public void onUserDataSyncStarted(boolean status) throws RemoteException {
        VILog.info(TAG, "onUserDataSyncStarted()");
        CopyOnWriteArrayList<UserDataChangeListener> userDataChangeListenerList = mUserDataChangeListenerList;
        if (userDataChangeListenerList != null) {
            for (UserDataChangeListener listener : userDataChangeListenerList) {
                if (listener != null) {
                    listener.onUserDataSyncStarted(status);
                }
            }
        }
    }

    /**
     * Same fan-out as onUserDataSyncStarted.
     */
    @Override
    public void onUserDataSyncEnded(boolean status) throws RemoteException {
        VILog.info(TAG, "onUserDataSyncEnded()");
        CopyOnWriteArrayList<UserDataChangeListener> userDataChangeListenerList = mUserDataChangeListenerList;
        if (userDataChangeListenerList != null) {
            for (UserDataChangeListener listener : userDataChangeListenerList) {
                if (listener != null) {
                    listener.onUserDataSyncEnded(status);
                }
            }
        }
    }

    /**
     * Same fan-out as onUserDataSyncStarted, going to the same list.
     */
    @Override
    public void onUserDataWipe(boolean status) throws RemoteException {
        VILog.info(TAG, "onUserDataWipe()");
        CopyOnWriteArrayList<UserDataChangeListener> userDataChangeListenerList = mUserDataChangeListenerList;
        if (userDataChangeListenerList != null) {
            for (UserDataChangeListener listener : userDataChangeListenerList) {
                if (listener != null) {
                    listener.onUserDataWipe(status);
                }
            }
        }
    }

    /**
     * Returns the live field, not a copy, so it is null when no listener is registered. Adding
     * through it skips the duplicate check in the register method.
     */
    public CopyOnWriteArrayList<ResponseResultListener> getmResponseResultListenerList() {
        return mResponseResultListenerList;
    }

    /**
     * Returns the live error list, or null when it is empty.
     */
    public CopyOnWriteArrayList<ErrorResultListener> getmErrorResultListenerList() {
        return mErrorResultListenerList;
    }

    /**
     * Returns the live user-data list, or null when it is empty.
     */
    public CopyOnWriteArrayList<UserDataChangeListener> getmUserDataChangeListenerList() {
        return mUserDataChangeListenerList;
    }
}
