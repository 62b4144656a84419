/*
 * Displays one dialog bubble, either the recognized user utterance or the system response, inside
 * a LinearLayout inflated from XML. onFinishInflate caches the child views, and initialize must
 * run before the other methods. initialize keeps one of the two text views and nulls the other, so
 * update, setEditable and the posted runnables branch on which view is non-null. For user bubbles,
 * the text view reports edits back through the OnEditListener callbacks, which stop speech output
 * and resubmit changed text to the voice engine. Two static fields, isLastASR and checkErrorMsg,
 * are shared by every bubble and carry state from one initialize call to the next.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.database.ConversationData;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This conversation class provides conversation layout for SVoice.
 * It contains text box and it holds ASR suggestions or System
 * responses. It consists of animation for the display.
 */
public class Conversation extends LinearLayout implements OnEditListener {

	/**
	 * Fade-in length in milliseconds, used by startBubbleAnimation; the scale runs 300 ms, so the
	 * fade finishes 33 ms after it.
	 */
	private static final int FADEOUT_ANIM_DURATION = 333;
	private static final int SCALE_ANIM_DURATION = 300;
	private TextView bubbleSystemText;
	private TextView bubbleUserText;
	private LinearLayout textContainer;


	/**
	 * Values stored in bubbleType and returned by getBubbleType; initialize only ever assigns USER
	 * or SYSTEM.
	 */
	static class BubbleType {
		static final int USER = 0;
		static final int SYSTEM = 1;
		static final int WAKE_UP = 2;
	};

	// ACTION_TYPE IS USED TO DISTINGUISH BETWEEN USER, SYSTEM AND TTS CONVERSATIONS
	public static final int ACTION_TYPE_CONVERSATION_USER = 1;
	public static final int ACTION_TYPE_CONVERSATION_SYSTEM = 2;
	public static final int ACTION_TYPE_CONVERSATION_TTS = 3;
	
	/**
	 * Conversation type passed to initialize; it is read only by the animation log messages.
	 */
	private int type;
	private int bubbleType;
	private TextView timestamp;
	private LinearLayout upperLayout, lowerLayout;
	private TextView testCaseId;
	private TextView latency;
	private TextView sendLatency;
	private TextView runningCount;
	/**
	 * Read in the user branch of initialize, where the send-latency row is shown only when this is
	 * above zero.
	 */
	private long sendLatencyValue = 0;

	private TextView actionType;
	/**
	 * Trimmed text from the conversation data, kept as the original so the edit callbacks can
	 * compare the edited text against it and restore it.
	 */
	private String text;

	private SharedPreferences mPreferences;
	public SharedPreferences mSharedPreferences;

	/**
	 * Static, so one value is shared by every bubble: each initialize overwrites it from the new
	 * data, and formatASRText on any instance reads the latest value.
	 */
	static boolean isLastASR = false;
	/**
	 * Static marker set to 1 by each user bubble and cleared to 0 by a later system bubble with
	 * utterance-ID display on, letting that system bubble know it follows a user bubble.
	 */
	static int checkErrorMsg =0;
	private static String TAG = "Conversation";

	/**
	 * 
	 * @param context
	 *            - ConversationFactory context.
	 * @param attrs
	 *            - AttributeSet
	 */
	public Conversation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looks up the child views by id once inflation finishes; a layout that lacks one of these
		// ids leaves the matching field null.
		bubbleSystemText = (TextView) findViewById(R.id.prompt_system_textview);
		bubbleUserText = (TextView) findViewById(R.id.prompt_user_textview);
		textContainer = (LinearLayout) findViewById(R.id.full_container_dialogbubble);
		timestamp = (TextView) findViewById(R.id.timestamp);
		testCaseId = (TextView) findViewById(R.id.test_case_id);
		latency = (TextView) findViewById(R.id.latency);
		actionType = (TextView) findViewById(R.id.action_type);
		sendLatency = (TextView) findViewById(R.id.sendLatency);
		runningCount = (TextView)findViewById(R.id.running_count);
		upperLayout = (LinearLayout) findViewById(R.id.upper_layout);
		lowerLayout = (LinearLayout) findViewById(R.id.lower_layout);
	}
	/**
	 * Updates the text on the UI conversation layout.
	 * 
	 * @param displayvalue
	 *            : New text to display
	 * @param prevDisplayvalue
	 *            : Previous text already present on conversation layout.
	 * 
	 */
	public void update(String displayvalue, String prevDisplayvalue) {
		// A user bubble just shows the new text; otherwise, if streaming ASR is enabled, the
		// separate ASR bubble is removed through the GUI listener.
		if (bubbleUserText != null) {
			bubbleUserText.setText(displayvalue);

		} else {
			if (SVFSettings.isStreamingASREnabled(getContext()
					.getApplicationContext())) {
				// remove the asr bubble because it is no used anymore
				GUIController.getGuiControllerInstance().mGUIListener.removeASRBubble();

			}
		}

	}

	public void updateSystemBubbleText(String displayvalue) {
		SVoiceLog.debug(TAG, "Value of display value=" + displayvalue
				+ ", bubbleSystemText:" + bubbleSystemText);
		// After a user initialize or a detach this view is null, and the call does nothing.
		if (bubbleSystemText != null)
			bubbleSystemText.setText(displayvalue);
	}

	/**
	 * Provides Initialization of the parameters for the conversation UI
	 * elements
	 * 
	 * @param conversationType
	 *            - Conversation Type (USER/SYSTEM)
	 * @param data
	 *            - Data of the conversation object
	 * @param context
	 *            - Context of the application
	 */
	@SuppressWarnings("deprecation")
	public void initialize(int conversationType, Object data, Context context) {
		// The cast is unchecked, so data must be a ConversationData; a null text leaves this.text
		// as it was instead of clearing it.
		isLastASR = ((ConversationData) data).getIsLastASR();
		String temp_text = ((ConversationData) data).getText();
		if (temp_text != null)
			this.text = temp_text.trim();
		this.type = conversationType;
		mPreferences = VoiceServicePlatformApp.getAppContext()
				.getSharedPreferences("qa_tc_id_pref", Context.MODE_PRIVATE);
		DisplayMetrics displayMetrics = getContext().getResources()
				.getDisplayMetrics();
		// Density is truncated to an int, so 2.625 becomes 2 and the 22-unit padding below becomes
		// 44 pixels.
		int displaydensity = (int) (displayMetrics.density);
		SVoiceLog.info(TAG, "Jorin margin bottom" + displaydensity);

		switch (conversationType) {
		case ACTION_TYPE_CONVERSATION_USER:
			// TEXT FROM ASR
			setcheck(1);
			// Nulling the system view marks this instance as a user bubble for update,
			// updateSystemBubbleText and the posted runnables.
			bubbleSystemText = null;
			bubbleUserText = (TextView) findViewById(R.id.prompt_user_textview);
			bubbleUserText.setVisibility(View.VISIBLE);
			bubbleUserText.setFocusableInTouchMode(false);
			bubbleUserText.clearFocus();
			// Edit what you said: the bubble reports its edit to this conversation.
			((EditText) bubbleUserText).setOnEditListener(this);

			// Debug rows are filled in only when the enable_debug preference is on, and the
			// running count is always hidden for user bubbles.
			if (PreferenceManager.getDefaultSharedPreferences(
					VoiceServicePlatformApp.getAppContext()).getBoolean(
							"enable_debug", false)) {
				runningCount.setVisibility(View.GONE);

				if (mPreferences.getBoolean("enableUtteranceIdDisplay", false)) {
					int num = (int) displayMetrics.density;
					bubbleUserText.setPadding(22 * num, 0, 22 * num, 0);

				}

				String responseTime = ((ConversationData) data).getResponseTime();

				// The response time is shown as the utterance id, but the rows become visible only
				// when it is non-null and utterance-ID display is enabled.
				timestamp.setText("UID: " + responseTime);

				mSharedPreferences = context.getSharedPreferences(
						"qa_tc_id_pref", Context.MODE_PRIVATE);

				if (mSharedPreferences.getBoolean("enableUtteranceIdDisplay",
						false)
						&& responseTime != null) {
					upperLayout.setVisibility(View.VISIBLE);
					lowerLayout.setVisibility(View.VISIBLE);
					timestamp.setVisibility(View.VISIBLE);

					timestamp.setTextColor(Color.WHITE);
					latency.setText("ASR latency : "
							+ mSharedPreferences.getLong("latency", 0l));
					latency.setTextColor(Color.WHITE);
					latency.setVisibility(View.VISIBLE);

					if (sendLatencyValue > 0) {
						sendLatency.setText("Send Latency : "
								+ sendLatencyValue);
						sendLatency.setTextColor(Color.WHITE);
						sendLatency.setVisibility(View.VISIBLE);
					} else {
						sendLatency.setVisibility(View.GONE);
					}

					// The test-case row needs both ids nonzero; for example, tc_id 12 and
					// tc_sub_id 3 give "TC id : 12-3".
					if (mSharedPreferences.getInt("tc_id", 0) != 0
							&& mSharedPreferences.getInt("tc_sub_id", 0) != 0) {
						testCaseId.setTextColor(Color.WHITE);
						testCaseId.setVisibility(View.VISIBLE);
						testCaseId.setText("TC id : "
								+ mSharedPreferences.getInt("tc_id", 0) + "-"
								+ mSharedPreferences.getInt("tc_sub_id", 0));
					} else {
						testCaseId.setVisibility(View.GONE);
					}

				}
			}
			// Runs for every user bubble whether or not debug mode is on.
			bubbleUserText.setText(text);
			bubbleUserText.setTextColor(getResources().getColor(
					R.color.prompt_user_bubble));
			bubbleUserText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			bubbleType = BubbleType.USER;
			break;

		case ACTION_TYPE_CONVERSATION_SYSTEM:

			// bubbleSystemText must still be non-null here, so a system initialize cannot follow a
			// user initialize on the same instance.
			bubbleSystemText.setVisibility(View.VISIBLE);
			bubbleUserText = null;

			if (PreferenceManager.getDefaultSharedPreferences(
					VoiceServicePlatformApp.getAppContext()).getBoolean(
							"enable_debug", false)) {

				if (mPreferences.getBoolean("enableUtteranceIdDisplay", false)) {
					int num = (int) displayMetrics.density;

					// getcheck returns 1 when a user bubble was initialized since this branch last
					// ran. For example, user then system gives zero vertical padding, while two
					// system bubbles in a row give 9 * density top and bottom.
					if (getcheck() == 1)
						bubbleSystemText.setPadding(16 * num, 0, 16 * num, 0);
					else
						bubbleSystemText.setPadding(16 * num, 9 * num, 16 * num, 9 * num);
					setcheck(0);
				}

				String responseTime = ((ConversationData) data).getResponseTime();

				timestamp.setText("UID: " + responseTime);

				mSharedPreferences = context.getSharedPreferences(
						"qa_tc_id_pref", Context.MODE_PRIVATE);
				long e2eLatencyValue = 0;
				String type = String.valueOf(e2eLatencyValue);
				logForQAAutomation("E2ELatencyValue : " + type);
				// An empty action string leaves the action-type row untouched; otherwise its text
				// is set but stays hidden until the utterance-display block shows it.
				String action = mSharedPreferences.getString("action_type", "");
				if (!action.isEmpty()) {
					actionType.setText("STATE : " + action);
					actionType.setVisibility(View.GONE);
				}
				sendLatency.setVisibility(View.GONE);
				if (mSharedPreferences.getBoolean("enableUtteranceIdDisplay",
						false)
						&& responseTime != null) {

					upperLayout.setVisibility(View.VISIBLE);
					lowerLayout.setVisibility(View.VISIBLE);

					timestamp.setVisibility(View.VISIBLE);

					actionType.setVisibility(View.VISIBLE);
					latency.setText("E2E latency : " + e2eLatencyValue);
					latency.setVisibility(View.VISIBLE);

					if (mSharedPreferences.getInt("tc_id", 0) != 0
							&& mSharedPreferences.getInt("tc_sub_id", 0) != 0) {
						testCaseId.setVisibility(View.VISIBLE);
						testCaseId.setText("TC id : "
								+ mSharedPreferences.getInt("tc_id", 0) + "-"
								+ mSharedPreferences.getInt("tc_sub_id", 0));
						
						runningCount.setText("Running Count :"+mSharedPreferences.getLong("running_count", 0)+" ");
						runningCount.setVisibility(View.VISIBLE);
					} else {
						testCaseId.setVisibility(View.GONE);
						runningCount.setVisibility(View.GONE);
					}
				}
				// Recomputes the padding from which debug rows ended up visible. If both the
				// action-type and latency rows are gone, the padding is 9 top and bottom with 22
				// on the right; otherwise there is no vertical padding, all scaled by the
				// truncated density.
				if (mSharedPreferences.getBoolean("enableUtteranceIdDisplay",
						false)) {
					if (actionType.getVisibility() == View.GONE
							&& latency.getVisibility() == View.GONE)
						bubbleSystemText.setPadding(16 * (int) displayMetrics.density,
								9 * (int) displayMetrics.density, 22 * (int) displayMetrics.density,
								9 * (int) displayMetrics.density);
					else
						bubbleSystemText.setPadding(16 * (int) displayMetrics.density,
								0, 16 * (int) displayMetrics.density, 0);
				}
				// for Auto test case appending
				if (mSharedPreferences.getInt("tc_id", 0) > 0) {
					System.out.println("QALogging-Testing ==> conversation append ");
				}
			}
			bubbleSystemText.setText(text);
			// Posted so that text, colour and focus are applied from the UI queue after this call
			// returns; the null check covers a bubble detached before the runnable runs.
			bubbleSystemText.post(new Runnable() {
				@Override
				public void run() {
					if (bubbleSystemText != null) {

						bubbleSystemText.setText(text);

						bubbleSystemText.setTextColor(getResources().getColor(
								R.color.prompt_bubble));
						bubbleSystemText.setTypeface(Typeface
								.defaultFromStyle(Typeface.NORMAL));
						// The bubble takes focus only when the TalkBack check reports false.
						if (!SvoiceUIutils.isTalkbackOn(VoiceServicePlatformApp
								.getAppContext())) {
							bubbleSystemText.setFocusable(true);
							bubbleSystemText.setFocusableInTouchMode(true);
							bubbleSystemText.requestFocus();

						}
					}
				}
			});
			bubbleType = BubbleType.SYSTEM;

			break;
		default:
			// For an unknown type, the user view is shown only if both views still exist, i.e. no
			// earlier initialize on this instance nulled one of them.
			if (bubbleUserText != null && bubbleSystemText != null) {
				bubbleSystemText.setVisibility(View.GONE);
				bubbleUserText.setVisibility(View.VISIBLE);
				bubbleUserText.post(new Runnable() {

					@Override
					public void run() {
						if (bubbleUserText != null) {
							bubbleUserText.setText(text);
							bubbleUserText.setTextColor(getResources().getColor(
									R.color.prompt_user_bubble));
							bubbleUserText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
						}
					}
				});
			}
			bubbleType = BubbleType.USER;
			break;
		}
	}
	/**
	 * Appends one line to a text file in external storage only when the qa_automation_mode
	 * preference is on. An IOException is logged and otherwise ignored, and the writer is closed
	 * in finally.
	 */
	private void logForQAAutomation(String latency) {
		if (PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext()).getBoolean("qa_automation_mode", false)) {
			String dir = Environment.getExternalStorageDirectory()+"/SVoicePCMResponse.txt";
			
			BufferedWriter myOutWriter =null;
			try {
				myOutWriter = new BufferedWriter(new FileWriter(dir,true));
				
				myOutWriter.append(latency+"\n");
				myOutWriter.flush();
			} catch (IOException e) {
				Log.d(TAG, "IOException "+e.toString());
			}finally {
				if (myOutWriter!=null)
				try {
					myOutWriter.close();
				} catch (IOException e) {
			
					Log.d(TAG, "IOException "+e.toString());
				}
			}
		
			
		}
	
	}
	/**
	 * Reads and writes the static checkErrorMsg, so the value passes between different bubble
	 * instances.
	 */
	private int getcheck(){
		return checkErrorMsg;
	}
	private void setcheck(int num){
		checkErrorMsg = num;
	}
	/**
	 * Method that returns the TYPE of conversation USER or SYSTEM
	 * 
	 * @return - Conversation TYPE
	 */
	public int getBubbleType() {
		return bubbleType;
	}

	/**
	 * Reapplies the non-focusable state and user colour after a configuration change; system
	 * bubbles are left as they are.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (bubbleUserText != null) {

			bubbleUserText.setFocusableInTouchMode(false);
			bubbleUserText.clearFocus();
			bubbleUserText.setTextColor(getResources().getColor(
					R.color.prompt_user_bubble));
		}

	}
	
	
	    /**
	       * This editing functionality can be accessed only for non Mini mode.
	       * 
	         * @param enabled
	       *            - whether the user bubble is enabled
	       * */
	public void setEditable(final boolean enabled) {
		// Does nothing in mini mode or for system bubbles. The enable change is posted and skipped
		// if the bubble was detached by then.
		if (!MiniModeUtils.isSVoiceMiniMode()) {
			if (bubbleUserText != null) {
				bubbleUserText.post(new Runnable() {
					@Override
					public void run() {
						if (bubbleUserText != null) {
							bubbleUserText.setEnabled(enabled);
						}
					}
				});
			}
		}
	}

	/**
	 * Animating conversation with Scaling and Fade - in animations
	 * 
	 * @param pivotX
	 * @param pivotY
	 */
	public void startBubbleAnimation(float pivotX, float pivotY) {
		// Scale up Animation for the background
		ScaleAnimation scaleAnim = new ScaleAnimation(.1f, 1.0f, .1f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, pivotX,
				ScaleAnimation.RELATIVE_TO_SELF, pivotY);
		// Scale grows from 10% to full size around the pivot, given as fractions of the bubble's
		// own size, e.g. 0.5, 0.5 for its centre.
		scaleAnim.setDuration(SCALE_ANIM_DURATION);

		// Fade - in Animation for the background
		AlphaAnimation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnim.setDuration(FADEOUT_ANIM_DURATION);

		// Passing true makes both animations share the accelerate-decelerate interpolator set
		// below.
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(fadeInAnim);
		animSet.addAnimation(scaleAnim);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		textContainer.startAnimation(animSet);

		// The listener only logs the start and the end.
		animSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				SVoiceLog.debug(TAG,
						"startBubbleAnimation:onAnimationStart of type:"
								+ type);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				SVoiceLog.debug(TAG,
						"startBubbleAnimation: onAnimationEnd of type:" + type);
			}

		});
	}

	@Override
	public void onEditStarted(View v) {
		// Registered only on the user text view in initialize, so bubbleUserText is set when this
		// runs before a detach. It focuses the bubble, hides the mic and stops TTS.
		if (!MiniModeUtils.isSVoiceMiniMode()) {
			// set focus on editable bubble
			bubbleUserText.setFocusableInTouchMode(true);
			bubbleUserText.requestFocus();
			bubbleUserText.setTextColor(getResources().getColor(
					R.color.prompt_user_bubble));
			GUIController.getGuiControllerInstance().hideMicLayout();

			// Stop TTS and cancel the voice engine unless the app is in state 1
			TTSPlayer.getInstance().stopTTS();

			// The voice engine is cancelled in every app state except 1.
			if (AppSessionManager.getInstance().getAppState() != 1) {
				VoiceEngine.getVoiceEngineInstance().cancel();
			}

			SVoiceMainActivity.leftSwipe = false;
			SVoiceMainActivity.rightSwipe = false;

		}
	}

	@Override
	public void onEditFinished(View v) {
		if (!MiniModeUtils.isSVoiceMiniMode()) {

			GUIController.getGuiControllerInstance().showMicLayout();
			// A blank edit restores the original text and re-enables the bubble.
			if (bubbleUserText.getText().toString().trim().length() == 0) {
				bubbleUserText.setText(this.text);
				setEditable(true);
			}
			// A changed text is sent to processText and the bubble reverts. For example, an
			// original of "call mom" edited to "call dad" processes "call dad" and shows "call
			// mom" again; a null original compares as "".
			if (!bubbleUserText.getText().toString().equals(this.text == null ? "" : this.text)) {
				VoiceEngine.getVoiceEngineInstance().processText(
						bubbleUserText.getText().toString());
				bubbleUserText.setText(this.text);
			}
		}
		GUIController.getGuiControllerInstance().showMicLayout();
	}

	@Override
	public void onEditCanceled(View v) {
		// The blank-text restore happens only in mini mode here; in both modes the mic layout
		// returns and the edited view loses focus.
		if (MiniModeUtils.isSVoiceMiniMode()) {
			if (bubbleUserText.getText().toString().trim().length() == 0) {
				bubbleUserText.setText(this.text);
				setEditable(true);
			}
		}
		GUIController.getGuiControllerInstance().showMicLayout();
		v.clearFocus();
	}

	public void setReadyToTouch() {
		if (bubbleUserText != null) {

		}
	}

	/**
	 * Always false for system bubbles, since their user view is null.
	 */
	public boolean isEmpty() {
		return bubbleUserText != null && bubbleUserText.length() == 0;
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SVoiceLog.debug(TAG, "onDetachedFromWindow ");

		// Drops the view references and child views; afterwards the null checks in update,
		// setEditable and the posted runnables turn those calls into no-ops.
		if (bubbleUserText != null) {
			bubbleUserText.setOnClickListener(null);
			bubbleUserText = null;
		}
		bubbleSystemText = null;
		if (textContainer != null) {
			textContainer.removeAllViews();
			textContainer = null;
		}
		latency = null;
		runningCount = null;
		sendLatency = null;
		testCaseId = null;
		timestamp = null;
		actionType = null;

		this.removeAllViews();
	}

	public boolean isLastASR() {
		SVoiceLog.debug(TAG, "in Conversation " + isLastASR);
		return isLastASR;
	}

	/**
	 * Writes the shared static field, so the value affects formatASRText on every bubble.
	 */
	public void setLastASR(boolean isLastASR) {
		Conversation.isLastASR = isLastASR;
	}

	

	/**
	 * Colours the prefix of current that matches prev in the dark user colour, comparing
	 * case-insensitively. Both strings must be non-null, because toLowerCase is called on each.
	 */
	public SpannableString formatASRText(String current, String prev) {
		int end = 0;
		
		String text=current.toLowerCase();
		String p_text=prev.toLowerCase();
		
		// Compares at most the length of the shorter string; for example, "cold" against "call
		// mom" gives 4.
		int loop_count=(p_text.length() > text.length()) ? text.length() : p_text.length();
	    
		// The final result colours the whole text, and a new text containing the previous one
		// colours prev's length. For example, "hello wor" after "Hello w" colours 7 characters.
		if (isLastASR()) 
		{
			end = current.length();
		}
		else if (!text.contains(p_text)) 
		{
			// Stops at the first differing character: "call mom" after "cold" gives end 1. If no
			// character differs within loop_count, end stays 0 and nothing is coloured, as with
			// "call" after "call mom".
			for(int k = 0;k < loop_count;k++)
			{
				if (text.charAt(k) != p_text.charAt(k)) 
				{
					end = k;
					break;
				}
			}
		} else {
			end = p_text.length();
		}

		// The span covers characters 0 to end of the original-case string, and end never exceeds
		// its length.
		SpannableString mString = new SpannableString(current);
		mString.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.prompt_user_bubble_dark)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mString;
	}
}
