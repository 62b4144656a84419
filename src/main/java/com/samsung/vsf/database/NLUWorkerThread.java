/*
 * Runs a dedicated Looper thread that handles recognition results one at a time. processNLURequest
 * waits until run has created the handler, then posts the SVResult, and the handler calls
 * processNLU on this thread. processNLU has NLUResponseHandler build application data, then
 * reports an empty or text-only result at once, sends some widget actions through
 * QueryHandler.loadTaggedData, and finally passes the result to the app or, for driver requests,
 * to QueryHandler.loadData. start must come before processNLURequest, or that call never returns;
 * stopNLUWorkerThread drops pending work and quits the loop.
 */
package com.samsung.vsf.database;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.util.SemLog;
import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.datamanager.QueryHandler;
import com.samsung.vsf.responsehandler.NLUResponseHandler;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

// This thread processes all NLU responses one by one [aSynchronously]
public class NLUWorkerThread extends Thread {
	private static final String TAG = "NLUWorkerThread";
	private static final String THREAD_NAME = TAG;
	private static final int PROCESS_NLU_OPERATION = 1;
	/**
	 * volatile so that the handler assigned on the worker thread becomes visible to a caller
	 * polling in processNLURequest.
	 */
	private volatile Handler NLUWorkerThreadHandler;

	public NLUWorkerThread() {
		setName(THREAD_NAME);
	}

	@Override
	public void run() {
		System.out.println("in run method : " + Thread.currentThread().getId());
		Looper.prepare();
		NLUWorkerThreadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == PROCESS_NLU_OPERATION) {
					processNLU((SVResult) msg.obj);
				}
			}
		};

		Looper.loop();
	}

	public void processNLURequest(SVResult svAction) {
		Message msg = Message.obtain();
		msg.obj = svAction;
		msg.what = PROCESS_NLU_OPERATION;
		Handler handler;
		// Polls every 15 ms until run publishes the handler; an interrupt is logged and polling
		// continues.
		while (null == (handler = NLUWorkerThreadHandler)) {
			System.out.println("NLUWorkerThreadHandler is null wait");
			try {
				sleep(15);
			} catch (InterruptedException e) {
				SemLog.d(TAG, "InterruptedException " +e.toString());
			}
			// Wait for NLUWorkerThreadHandler to get created.
		}
		handler.sendMessage(msg);
	}

	public void stopNLUWorkerThread() {
		if (NLUWorkerThreadHandler != null) {
			NLUWorkerThreadHandler.removeMessages(PROCESS_NLU_OPERATION);
			NLUWorkerThreadHandler.getLooper().quitSafely();
			// Only run assigns this field, so after it is cleared, processNLURequest waits again.
			NLUWorkerThreadHandler = null;
		}
	}

	public void processNLU(SVResult svAction) {
		Handler handler = NLUWorkerThreadHandler;
		if (handler != null) {
			// Results still queued at this moment are discarded, so those that arrived while this
			// one waited are not handled in turn.
			handler.removeMessages(PROCESS_NLU_OPERATION);
		}
		try {

			svAction = NLUResponseHandler.getInstance()
					.buildApplicationData(svAction);
			if (svAction != null) {
				if (svAction.getParsedData() == null) {
					if (svAction.getDisplayText() == null
							&& svAction.getSpokenText() == null) {
						// An empty result is forwarded to the app as null, except for the command
						// "No op - Create Alarm", which ends without sending anything.
						if (!("No op - Create Alarm".equalsIgnoreCase(svAction
								.getCommandName())))
							NLUResponseHandler.getInstance()
									.sendProcessedSVActionToApp(null);
						return;
					} else {
						svAction.setResultType(SamsungDataConstants.KEY_RESULT_TYPE_DISPLAY_TEXT);
						NLUResponseHandler.getInstance()
								.sendProcessedSVActionToApp(svAction);
						return;
					}
				} else {
					Bundle bundle = svAction.getBundleData();
					String widgetAction = null;
				    if(bundle != null)
				      widgetAction = bundle.getString("widgetAction");
					// Only Display_Query, Query_Launch, or any action when isShldoverride is true
					// goes through loadTaggedData, and widgetAction must be non-null in each case.
					if (widgetAction != null
							&& (widgetAction.equalsIgnoreCase("Display_Query")
									|| svAction.isShldoverride() || widgetAction
										.equalsIgnoreCase("Query_Launch"))) {
						SVoiceLog.debug(TAG,
								"PLM :: Go to Native handlers to check for response overriding ");
						svAction = QueryHandler.getInstance().loadTaggedData(
								svAction);
					}
				}
			}

		} catch (Exception e) {
			// After an exception, svAction keeps its last assigned value and still reaches the
			// dispatch below.
			SemLog.d(TAG, "Exception " +e.toString());
		}

		// A "Driver Request" result goes to the query handler instead of the app; a null result is
		// sent to the app as null.
		if (svAction != null
				&& "Driver Request".equalsIgnoreCase(svAction
						.getResponseType())) {
			QueryHandler.getInstance().loadData(svAction);
		} else {
			NLUResponseHandler.getInstance().sendProcessedSVActionToApp(
					svAction);
		}
	}
}
