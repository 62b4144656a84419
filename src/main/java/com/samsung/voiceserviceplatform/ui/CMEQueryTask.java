/*
 * Runs in the background as an AsyncTask. It fetches any pending phone-event message through
 * CheckPhoneEvents and, for any module except EAR_PHONE, waits until a requested Bluetooth SCO
 * link connects. Back on the UI thread, a message is spoken through TTSPlayer; if there is none,
 * the scheduled Runnable is posted instead.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

public class CMEQueryTask extends AsyncTask<SVoiceMainActivity.NOTI_READ_MODULE, Void, Void> {

    private static final String TAG = "CMEQueryTask";
    private Runnable mScheduledTask;
    private Context mContext;
    private String btMsg;

    public CMEQueryTask(Runnable task, Context ctx) {
        mScheduledTask = task;
        mContext = ctx;
    }

    @Override
    protected Void doInBackground(SVoiceMainActivity.NOTI_READ_MODULE... params) {
        // Only the first argument is read; running the task with no arguments throws
        // ArrayIndexOutOfBoundsException.
        SVoiceMainActivity.NOTI_READ_MODULE moduleCalled = params[0];
        Log.d("Test", "Querying for Notification");
        // Written on the worker thread and read in onPostExecute; AsyncTask makes the result
        // visible on the UI thread.
        btMsg = CheckPhoneEvents.getInstance(mContext).check();
        // For any module but EAR_PHONE, polls every 10 ms while Bluetooth SCO is requested and not
        // yet connected; a request that fails or was never made, or an interrupt, ends the wait.
        while (moduleCalled != SVoiceMainActivity.NOTI_READ_MODULE.EAR_PHONE && BluetoothManager.getInstance().isSCORequested()
                && !BluetoothManager.getInstance().isSCOConnected()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Log.d(TAG, "InterruptedException " + e.toString());
                // Sets the interrupt flag again before returning, so the interrupt is not lost.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    protected void onPostExecute(Void test) {
        super.onPostExecute(test);

        // When there is a message, only TTS runs and the scheduled task is skipped.
        if (btMsg != null) {
            //start TTS
            Log.d("Test", "onPostExceute btMsg null");
            TTSPlayer.getInstance().briefNotifications(btMsg);
        } else { //no events to read
            if (mScheduledTask != null) {
                Log.d("Test", "Query -> No missed events found!");
                // onPostExecute runs on the UI thread, so this Handler posts to that looper and
                // the task runs after this callback returns.
                new Handler().post(mScheduledTask);
            }
        }
    }
}
