/*
 * Collects phone-side events (new voicemail or multimedia-message broadcasts, calendar event and
 * task broadcasts, and calls that rang but went unanswered) into one shared static queue and sends
 * them one at a time to the server through DataUploadManager. registerReceivers must run first,
 * because it sets up the context, the receiver, the call-state listener and the app-state and TTS
 * listener registrations that unregisterReceivers later removes. A queued item is sent only while
 * the app state reads 1 and TTS is not speaking. Otherwise it waits until TTS stops or the app
 * goes idle, and each of those posts a delayed retry through mHandler. Sending one item moves the
 * app state to 5.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.vsf.database.AlarmInfoData;
import com.samsung.vsf.database.AlarmNativeDataHandler;
import com.samsung.vsf.database.CalendarData;
import com.samsung.vsf.database.SPlannerNativeDataHandler;
import com.samsung.vsf.database.SamsungHFDNativeHandler;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.NotificationDataConstants;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TimeZone;

public class NotificationManager implements TTSPlayer.TTSStateListener, AppListeners.AppStateListener {
    /**
     * Static, so every instance shares it; created lazily in addElementToQueue and drained
     * oldest-first by poll.
     */
    private static Queue<NotificationItem> mQueue;
    private static final String TAG = "NotificationManager";
	private BroadcastReceiver receiver = null;
    private Context context;
	private IntentFilter iFilter;
	private IntentFilter mmsFilterSamsung;
	private IntentFilter calendarFilter;
	private ContactData data;
	/**
	 * Milliseconds to wait after TTS stops or the app goes idle before the next attempt to send a
	 * queued item.
	 */
	private static final int EXECUTE_NOTIFICATION_DELAY = 3000;
	private static final int EXECUTE_NOTIFICATION = 100;
	private static final int MISSED_CALL = 101;
	/**
	 * Static call-tracking flags: ring is set on RINGING, callReceived on OFFHOOK, and both are
	 * cleared on IDLE.
	 */
	private static boolean ring = false, callReceived = false;
	private TelephonyManager tm = null;
	private CallStateListener callStateListener = null;
	/**
	 * Gives the call log one second to record the call before missed-call data is read from it.
	 */
	private final static  int MISSED_CALL_DB_UPDATION_DELAY = 1000;
	/**
	 * Time in milliseconds when the receivers were registered; -1 after unregisterReceivers.
	 */
	public static long timeStamp = -1;
	public void registerReceivers() {
        context = VoiceServicePlatformApp.getAppContext();
		receiver = new BroadCastMessageReceiver();
		iFilter = new IntentFilter();
		iFilter.addAction(NotificationDataConstants.ACTION_INTENT_NEW_VOICEMAIL);
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener();
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		mmsFilterSamsung = new IntentFilter();
		mmsFilterSamsung.addAction(NotificationDataConstants.ACTION_INTENT_NEW_INCOMING_MULTIMEDIA_MESSAGE_SAMSUNG);
		calendarFilter = new IntentFilter();
        // Once a data scheme is set, only intents carrying a content: URI match this filter, so
        // the calendar actions are kept apart from the voicemail and MMS filters.
        calendarFilter.addDataScheme("content");
        calendarFilter.addAction(NotificationDataConstants.ACTION_INTENT_NEW_EVENT);
        calendarFilter.addAction(NotificationDataConstants.ACTION_INTENT_NEW_TASK);
		// The same receiver object is registered once per filter, so the single unregisterReceiver
		// call in unregisterReceivers removes all three registrations.
		context.registerReceiver(receiver, iFilter);
        context.registerReceiver(receiver, calendarFilter);
		context.registerReceiver(receiver, mmsFilterSamsung);
		AppSessionManager.getInstance().registerAppStateListener(this);
		TTSPlayer.getInstance().registerTTSListener(this);
		timeStamp = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
	}

	/**
	 * Detects missed calls from the order of states: RINGING sets ring, and if IDLE arrives with
	 * ring true and callReceived false, MISSED_CALL is posted after 1000 ms; an answered call
	 * passes through OFFHOOK, so its IDLE posts nothing.
	 */
	public class CallStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			System.out.println("Call state changed : "+state+" ring : "+ring+" callReceived : "+callReceived);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// Rang but never answered: treat as missed call once the call log is updated
				if (ring && !callReceived && mHandler != null) {
					mHandler.sendEmptyMessageDelayed(MISSED_CALL, MISSED_CALL_DB_UPDATION_DELAY);
				}
				ring = false;
				callReceived = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				callReceived = true;
				break;
			// Ringing also stops any TTS playback, then falls through to default, which only
			// breaks.
			case TelephonyManager.CALL_STATE_RINGING:
				ring = true;
				TTSPlayer.getInstance().stopTTS();
			default:
				break;
			}
		}
	}
    /**
     * Writes 1 to svoice_msg_popup_disable while in the foreground and 0 otherwise, treating a
     * missing value as 0 and writing only when the stored value differs.
     */
    public void enableDisableNotificationPopUp(boolean isForeGround){
        int isState = Settings.System.getInt(VoiceServicePlatformApp.getAppContext().getContentResolver(),
                "svoice_msg_popup_disable", 0);
        if(isForeGround) {
            if ( isState != 1) {
                Settings.System.putInt(VoiceServicePlatformApp.getAppContext().getContentResolver(),
                        "svoice_msg_popup_disable", 1);
            }
        }else{
            if(isState != 0){
                Settings.System.putInt(VoiceServicePlatformApp.getAppContext().getContentResolver(),
                        "svoice_msg_popup_disable", 0);
            }
        }
    }
	/**
	 * Pending EXECUTE_NOTIFICATION and MISSED_CALL messages are removed before mHandler is
	 * cleared, and the null handler then stops onTtsStop, onIdle and the call listener from
	 * posting.
	 */
	public void unregisterReceivers() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			timeStamp = -1;
			receiver = null;
		}
		if (tm != null) {
			// LISTEN_NONE stops call-state callbacks to this listener.
			tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (iFilter != null) {
			iFilter = null;
		}
		if (calendarFilter != null) {
	        calendarFilter = null;
        }
		if (mmsFilterSamsung != null)
			mmsFilterSamsung = null;
		if (mHandler != null) {
			mHandler.removeMessages(EXECUTE_NOTIFICATION);
			mHandler.removeMessages(MISSED_CALL);
			mHandler = null;
		}

		if (callStateListener != null)
			callStateListener = null;
		AppSessionManager.getInstance().unregisterAppStateListener(this);
		TTSPlayer.getInstance().unRegisterTTSListener(this);
	}

	/**
	 * Items with app id 236 or 209 are skipped when an item with the same action is already
	 * queued, so a second missed-call item with an equal action is dropped; all other ids are
	 * always appended.
	 */
	public void addElementToQueue(NotificationItem queueItem) {
		if (null == mQueue) {
		mQueue = new LinkedList<NotificationManager.NotificationItem>();
		}
		// These app ids are de-duplicated by action
		if(queueItem.getAppId()==236 || queueItem.getAppId()==209) {
		   if(!isItemAlreadyInQueue(queueItem)) {
		      mQueue.add(queueItem);
		   }
	    }else {
		mQueue.add(queueItem);
	}
}

	/**
	 * Actions are compared ignoring case; a queued item with a null action never matches, and a
	 * null element returns false. mQueue must exist, which addElementToQueue ensures before
	 * calling this.
	 */
	public boolean isItemAlreadyInQueue(NotificationItem element){
	    for(NotificationItem item : mQueue){
	        if(item != null && element !=null && item.getAction() != null && item.getAction().equalsIgnoreCase(element.getAction()))
	        	return true;
	    }
	    return false;
	}

	/**
	 * Removes and returns the head, or returns null when the queue is absent or empty.
	 */
	public Object getElementFromQueue() {
		return ((mQueue != null && !mQueue.isEmpty())?mQueue.poll():null);
	}

	/**
	 * Sends at most one item per call. Because the state is set to 5 before the upload and the
	 * check needs state 1, no further item goes out until something sets the state back to 1.
	 */
	private void executeNotificationItem() {
		if (mQueue != null && !mQueue.isEmpty() && AppSessionManager.getInstance().getAppState() == 1 && !TTSPlayer.getInstance().isSpeaking()) {
			NotificationItem item = mQueue.poll();
			if(item != null){
				int appId = item.getAppId();
				Object data = item.getNotificationData();
				if (null != data) {
					SVoiceLog.debug(TAG, "Sending notification data to the server");
					AppSessionManager.getInstance().updateAppState(5);
					DataUploadManager.getInstance().sendPhoneNotificationToServer(new SVUploadAction.SVUploadActionBuilder().setRequestId(null).
							                                                                      setApplicationId(appId).setQueryData(data).createSVUploadAction());
				}
			}
		}
	}

	@Override
	public void onTtsStart() {
	}

	@Override
	public void onTtsStop() {
		// Retries after 3000 ms instead of at once, while the null check guards against calls
		// after unregisterReceivers.
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(EXECUTE_NOTIFICATION, EXECUTE_NOTIFICATION_DELAY);
		}
	}

	@Override
	public void onTtsCancelStopped() {
	}

	@Override
	public void onIdle() {
		// Same delayed retry as onTtsStop, run when the app reports idle.
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(EXECUTE_NOTIFICATION, EXECUTE_NOTIFICATION_DELAY);
		}
	}

	@Override
	public void onListening() {
	}

	@Override
	public void onProcessing() {
	}

	@Override
	public void onPostProcessing() {
	}

    @Override
    public void onListeningGettingReady() {
    }

    /**
     * Ignores every broadcast unless the SVoice GUI is in the foreground. It maps the action to an
     * app id (236 for voicemail, MMS or ringing in driving mode, 211 for calendar, 206 for alarm)
     * and queues the item only when the data handler returned data. It then tries to send even if
     * nothing was queued, so an older waiting item may go out.
     */
    public class BroadCastMessageReceiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int appId = -1;
			Object data = null;
			NotificationItem queueItem = new NotificationItem();
			if(VoiceServicePlatformApp.isSVoiceGUIInForgound()){
				if (action.equalsIgnoreCase(NotificationDataConstants.ACTION_INTENT_NEW_VOICEMAIL)
						|| action
								.equalsIgnoreCase(NotificationDataConstants.ACTION_INTENT_NEW_INCOMING_MULTIMEDIA_MESSAGE_SAMSUNG)) {
					SVoiceLog.debug(TAG,	" Broadcast received for "+action);
					data = new SamsungHFDNativeHandler().retrieveDataForNotification(intent);
					// The voicemail or MMS result is also kept in the outer data field as
					// ContactData.
					NotificationManager.this.data = (ContactData)data;
					if(NotificationManager.this.data != null){
						queueItem.setAction(NotificationManager.this.data.getAction());
					}
					appId = 236;
				}else if(action.equals(NotificationDataConstants.ACTION_INTENT_PHONE_STATE_CHANGED)){
					SVoiceLog.debug(TAG, "Broadcast received for phone state change");
					// Queued only when driving mode is on and the current call state is RINGING.
					if(AppUtility.isDrivingModeOn(VoiceServicePlatformApp.getAppContext())){
						TelephonyManager mgr = (TelephonyManager)VoiceServicePlatformApp.getAppContext().
								getSystemService(Context.TELEPHONY_SERVICE);
						if(TelephonyManager.CALL_STATE_RINGING == mgr.getCallState()){
							data = new SamsungHFDNativeHandler().retrieveDataForNotification(intent);
							ContactData ContactAppData = (ContactData)data;
							if(ContactAppData != null){
								queueItem.setAction(ContactAppData.getAction());
							}
	                    	appId = 236;
						}
					}
				}else if(action.equalsIgnoreCase(NotificationDataConstants.ACTION_INTENT_NEW_EVENT) || action.equalsIgnoreCase(NotificationDataConstants.ACTION_INTENT_NEW_TASK)) {
						SVoiceLog.debug(TAG,	"Broadcast received for calendar");
						data = new SPlannerNativeDataHandler(VoiceServicePlatformApp.getAppContext()).retrieveDataForNotification(intent);
						CalendarData calendar = (CalendarData)data;
						if(calendar != null) {
							queueItem.setAction(calendar.getAction());
						}
			            	appId = 211;
	            }else if (action.equalsIgnoreCase(NotificationDataConstants.ACTION_INTENT_ALERT_ALARM)){
					SVoiceLog.debug(TAG,	"Broadcast received for Alarm");
					data = new AlarmNativeDataHandler().retrieveDataForNotification(intent);
					AlarmInfoData alarmAppData = (AlarmInfoData)data;
					if(alarmAppData != null){
						queueItem.setAction(alarmAppData.getActionName());
					}
					appId = 206;
				}
				if(data != null){
					queueItem.setAppId(appId);
					queueItem.setNotificationData(data);
					addElementToQueue(queueItem);
				}
				executeNotificationItem();
			}
		}
	}
	/**
	 * Created with no Looper argument, so it runs messages on the looper of the thread that builds
	 * this object.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXECUTE_NOTIFICATION:
				executeNotificationItem();
				break;

			case MISSED_CALL:
				// Builds an intent with the missed-calls action only to tell the handler what to
				// read; the result is queued under 236, so duplicates by action are dropped.
				Intent intent = new Intent();
				intent.setAction(NotificationDataConstants.ACTION_INTENT_MISSED_CALLS);
				Object data = new SamsungHFDNativeHandler().retrieveDataForNotification(intent);
				int appId = 236;
				NotificationItem queueItem = new NotificationItem();
				ContactData ContactAppData = (ContactData)data;
				if(ContactAppData != null) {
					queueItem.setAction(ContactAppData.getAction());
				}
				if(data != null){
					queueItem.setAppId(appId);
					queueItem.setNotificationData(data);
					addElementToQueue(queueItem);
				}
				executeNotificationItem();
				break;

            default:
                break;
        }
		};

	};
	/**
	 * Holds one queued event: its payload, the app id sent with it, and the action string used to
	 * find duplicates.
	 */
	class NotificationItem{
		private  Object notificationData;
		private  int  appId;
		private  String action;

		public NotificationItem () {

		}

		public Object getNotificationData() {
			return notificationData;
		}

		public void setNotificationData(Object notificationData) {
			this.notificationData = notificationData;
		}

		public int getAppId() {
			return appId;
		}

		public void setAppId(int appId) {
			this.appId = appId;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

	}
}
