/*
 * Shows a voice memo recording panel that counts down from 40 seconds while microphone buffers are
 * queued for an AMR-WB encoder writing to a file on external storage, or hands the task to an
 * installed voice recorder app instead. Both initialize and onUpdateWidget feed the memo list into
 * updateUi, which either launches the external app, starts a recording session (listeners,
 * encoder, countdown), or sends a no-op stop command when the memo carries no action name. Engine
 * callbacks drive the rest: onBufferLevel feeds the encoder queue, and onProcessing stops the
 * encoder and posts to a main-thread handler that freezes the display. onDetachedFromWindow
 * unregisters the listeners and stops any running encoder.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.voicecontroller.AMREncoder;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.AppListeners;
import com.samsung.voiceserviceplatform.ui.AppSessionManager;
import com.samsung.voiceserviceplatform.ui.GUIController;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.database.MemoData;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MemoVoiceRecorderWidget extends Widget<ArrayList<MemoData>>
		implements AppListeners.AppStateListener, AppListeners.AppResultListener {

	private final String TAG = "MemoVoiceRecorderWidget";
	private TextView recordingState;
	private TextView mTimerTextView;
	private ImageView recStartStopImage;
	private Context mContext;
	private int mAppId;
	private AMREncoder mAMREncoder;
	private BlockingQueue<byte[]> mAMREncoderBuffer;
	private RelativeLayout mMemoLayout;
	private CountDownTimer mTimer;
	private static int TIMER_INTERVAL = 1000;
	private static int RECORD_DURATION = 40000;
	private int mSecondRemaining;
	/**
	 * Static, so it is shared by every instance; the handler sets it when a recording ends, and
	 * sendNoOpStopRecording reads it.
	 */
	private static boolean maxRecordingTimeElapsed = false;
	private static final String AMR_FILE_PATH = Environment
			.getExternalStorageDirectory()
			+ "/my_voice_memo_recorded_file.amr";
	private static final String MIME_TYPE = "audio/amr-wb";

	private static final int COMMAND_UDATE_WIDGET = 1;
	private String mMemoId;
	private String mMemoTitle;
	private String mMemoContent;

	public MemoVoiceRecorderWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void initialize(ArrayList<MemoData> memoObject,
			WidgetDecorator decor, WidgetActionListener listener, int ApplicationID) {

		mAppId = ApplicationID;

		if (memoObject != null) {
			this.updateUi(memoObject);
		}
	}

	@Override
	public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

		DataUploadManager.getInstance().sendUserClickEvent(
				207, mClickEventDetails);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		mMemoLayout = (RelativeLayout) findViewById(R.id.memo_layout);
		recStartStopImage = (ImageView) findViewById(R.id.voice_memo);
		recordingState = (TextView) findViewById(R.id.recordingState);
		mTimerTextView = (TextView) findViewById(R.id.timer);
	}

	@Override
	public View onUpdateWidget(Object memoObject) {
		Log.i(TAG, "onUpdateWidget");

		super.cancelRetire();

		if (memoObject != null) {
			ArrayList<MemoData> memoList = (ArrayList<MemoData>) memoObject;
			this.updateUi(memoList);
		}
		return null;
	}

	@Override
	public void onRetireWidget(Object data) {

	}

	@Override
	public int getApplicationId() {
		return mAppId;
	}

	@Override
	public int getWidgetId() {
		return 2;
	}

	private void updateUi(ArrayList<MemoData> memoList) {
		Log.i(TAG, "updateUi");
		if (AppUtility.isNote3MemoInstalled(mContext)
				|| AppUtility.isNote4MemoInstalled(mContext)
				|| AppUtility.isNote6MemoInstalled(mContext)) {
			mMemoLayout.setVisibility(View.GONE);
			launcVoiceRecorderApp();
		} else {

			// Tapping the image disables further taps and asks the voice engine to stop recording.
			recStartStopImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					stopRecording();
					VoiceEngine.getVoiceEngineInstance().stopRecording();
				}
			});

			// Only the first memo is used, so an empty list throws IndexOutOfBoundsException here.
			MemoData memoDesc = memoList.get(0);
			if (!memoDesc.getActionName().isEmpty() ) {

				recStartStopImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_memo_recording));

				AppSessionManager.getInstance().registerAppStateListener(this);
				AppSessionManager.getInstance().registerAppResultListener(this);

				this.updateMemoRecordingState(memoDesc);

				mMemoLayout.setVisibility(View.VISIBLE);
				recordingState.setText(R.string.gettingReadyForRecording);
				recStartStopImage.setClickable(true);
				mTimerTextView.setText("");
				// The countdown is rebuilt on each recording start, so any earlier timer is
				// cancelled rather than left running alongside.
				setTimer(RECORD_DURATION);
				mTimer.start();


			}else{
				sendNoOpStopRecording(memoDesc);
			}
		}
	}

	/**
	 * Scans launcher activities for one whose class name contains "voicenote", keeping the last
	 * match's class and package. It starts that component in a new task only if the package is
	 * installed. With no match, the two initial strings are used as package and class, and a
	 * missing package or activity is only logged.
	 */
	private void launcVoiceRecorderApp(){
		final String activityname =  "voicenote";
		String packagename = "com.sec.android.app.voicenote.main.VNMainActivity";
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> lapps = mContext.getPackageManager().queryIntentActivities(intent, 0);
		String actname = activityname;

		for (ResolveInfo appinfo : lapps) {
			ActivityInfo actinfo = appinfo.activityInfo;
			if (actinfo != null && actinfo.name.contains(actname)) {
				actname = actinfo.name;
				packagename = actinfo.packageName;
			}
		}


		if (packagename != null) {
			ComponentName cmp = new ComponentName(packagename, actname);

			try {
				Boolean installed = (mContext.getPackageManager()
						.getPackageInfo(packagename, 0) != null);
				if (installed) {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setComponent(cmp);
					i.putExtra(Intent.ACTION_RUN, true);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(i);
				}
			}  catch (ActivityNotFoundException e)
			{
				Log.d(TAG, "ActivityNotFoundException " + e.toString());
			}
			catch (PackageManager.NameNotFoundException e) {

				Log.d(TAG, "NameNotFoundException " + e.toString());
			}


		}
	}

	private void setTimer(int time) {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new CountDownTimer(time, TIMER_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				recordingState.setText(getResources().getString(
						R.string.recordingStarted));
				// The cast applies before the division, so 39500 ms gives 39 + 1 = 40 and 4200 ms
				// gives 5, which makes the first tick read 40 rather than 39.
				mSecondRemaining = ((int) millisUntilFinished / 1000) + 1;
				mTimerTextView.setText(String.valueOf(mSecondRemaining));

				// Pads single digits, so 40 shows "00:40" and 5 shows "00:05".
				if (mSecondRemaining >= 10) {
					mTimerTextView.setText("00:"
							+ String.valueOf(mSecondRemaining));
				} else {
					mTimerTextView.setText("00:0"
							+ String.valueOf(mSecondRemaining));
				}
			}

			@Override
			public void onFinish() {
				// Zero remaining seconds is what later makes the handler mark the maximum
				// recording time as elapsed.
				mSecondRemaining = 0;
				mTimerTextView.setText("00:0"+ "1");

				stopRecording();
			}
		};

	}

	private void stopRecording() {
		recStartStopImage.setClickable(false);
	}

	private void updateMemoRecordingState(MemoData memoDesc) {
		// The id and title are kept because sendNoOpStopRecording builds its memo from them;
		// before any recording start they are still null.
		mMemoId = String.valueOf(memoDesc.getId());
		mMemoTitle = memoDesc.getTitle();
		GUIController.getGuiControllerInstance().updateVoiceMemoForgoundState(
				true);

		// Only one encoder is built per session; it is cleared in onProcessing and
		// onDetachedFromWindow, so the next recording start creates a fresh one. The queue is
		// assigned to the encoder before startEncoder so the encoder reads from the same queue
		// that onBufferLevel fills.
		if(mAMREncoder == null){
			SVoiceLog.info(TAG, "AMREncoder initialize");
			mAMREncoderBuffer = new LinkedBlockingQueue<byte[]>();
			mAMREncoder = new AMREncoder(MIME_TYPE, AMR_FILE_PATH);
			mAMREncoder.mInBuffer = mAMREncoderBuffer;
			mAMREncoder.startEncoder();
		}
	}

	/**
	 * Sends a command memo that reuses the stored id and title, takes its content from the given
	 * memo, and carries whether the last recording hit the time limit.
	 */
	private void sendNoOpStopRecording(MemoData memoDesc) {
		mMemoContent = memoDesc.getContent();


		List<MemoData> memoList = new ArrayList<MemoData>();
		MemoData memo = new MemoData(mMemoId, mMemoTitle, mMemoContent,
				"True", "False", false, null, null, 0, 0);

		memo.setMaxRecordingTimeElapsed(maxRecordingTimeElapsed);

		memoList.add(memo);
		UserClickEventDetails sendCommand = new UserClickEventDetails("Memo",
				"sendCommand", memoList, "No-op Stop Recording");
		handleUserClickEvents(sendCommand);

	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the foreground state set in updateMemoRecordingState, so leaving the window ends
		// the memo session even if processing never started.
		GUIController.getGuiControllerInstance().updateVoiceMemoForgoundState(
				false);

		Log.i(TAG, "onDetachedFromWindow");
		AppSessionManager.getInstance().unRegisterAppResultListener(this);
		AppSessionManager.getInstance().unregisterAppStateListener(this);

		if (mAMREncoder != null) {
			mAMREncoder.stopEncode();
		}
		mAMREncoder = null;

	}


	@Override
	public void onIdle() {
	}

	@Override
	public void onListeningGettingReady() {
	}

	@Override
	public void onListening() {
	}

	/**
	 * Processing means recording has ended, so taps are disabled and the encoder is stopped before
	 * the display is updated.
	 */
	@Override
	public void onProcessing() {
		Log.i(TAG, "onProcessing");
		stopRecording();

		if (mAMREncoder != null) {
			mAMREncoder.stopEncode();
			mAMREncoder = null;
		}
		// UI work is posted to the main-looper handler, so the timer and text changes run on the
		// main thread.
		mHandler.sendEmptyMessage(COMMAND_UDATE_WIDGET);
	}

	@Override
	public void onPostProcessing() {
		Log.i(TAG, "onPostProcessing");

	}

	@Override
	public void onRMSLevel(float rmsLevel) {
	}

	private final Object mAMRLockObject = new Object();

	@Override
	public void onBufferLevel(short[] bufferLevel) {


		// The queue exists only after the first encoder is created, so buffers that arrive before
		// any recording start are dropped.
		if (mAMREncoderBuffer != null ) {
			Log.i(TAG, "onBufferLevel 1");
			// Each 16-bit sample takes two bytes in native byte order, so 160 samples become a
			// 320-byte array.
			ByteBuffer bArray = ByteBuffer.allocate(bufferLevel.length * 2);
			bArray.order(ByteOrder.nativeOrder());
			for (int i = 0; i < bufferLevel.length; i++) {
				bArray.putShort(bufferLevel[i]);
			}
			byte[] data = bArray.array();
			mAMREncoderBuffer.add(data);
			synchronized (mAMRLockObject) {
				Log.i(TAG, "mAMRLockObject.notify");
				mAMRLockObject.notify();
			}
		}

	}


	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Does nothing if no countdown was ever created, so a processing callback with no
			// recording leaves the display as it was.
			if (mTimer != null) {
				recStartStopImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_memo_pause));
				mTimer.cancel();
				recordingState.setText(getResources().getString(
						R.string.recordingSaved));
				// Elapsed time is 40 minus the seconds left; 25 left gives 15, shown as "00:15",
				// and 0 left after onFinish gives 40 with the time-limit flag set.
				int recordingTime = RECORD_DURATION/1000 - mSecondRemaining;

				if(mSecondRemaining == 0){
					maxRecordingTimeElapsed = true;
				}else{
					maxRecordingTimeElapsed = false;
				}
				if (recordingTime >= 10) {
					mTimerTextView.setText("00:" + String.valueOf(recordingTime));
				} else {
					mTimerTextView.setText("00:0"
							+ String.valueOf(recordingTime));
				}
			}
		}
	};

}
