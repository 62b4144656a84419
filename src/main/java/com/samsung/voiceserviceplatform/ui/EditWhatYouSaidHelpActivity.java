/*
 * Runs a timed, scripted tutorial that shows how to edit a recognized voice command. A Handler
 * subclass drives the script: onCreate queues delayed messages that reveal a memo card, a saved
 * notice and then the READY tooltips. The edit callbacks from the editable user bubble then queue
 * the keypad tooltip, the edited text, the edited memo, a spoken confirmation and the DONE
 * tooltip, after which the activity finishes. The guide state, the help views and editedText are
 * shared between the activity callbacks and the handler. Most steps are scheduled by removing and
 * then re-sending their message, so only one copy of each is pending and its delay restarts.
 */
package com.samsung.voiceserviceplatform.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.tutorial.fork.RegisterTutorialSoundPool;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * Receives edit start, finish and cancel events from the user bubble and the text-to-speech init
 * result, and turns each into delayed handler messages.
 */
public class EditWhatYouSaidHelpActivity extends Activity implements OnEditListener, TextToSpeech.OnInitListener {
    public static final int HELP_MSG_READY_S = 1; // "READY' State started
    public static final int HELP_MSG_EDIT_S = 2; // "EDIT' State started
    public static final int HELP_MSG_DONE_S = 3; // "DONE' State started
    public static final int HELP_MSG_FINISH_S = 4; // Finish Help
    public static final int HELP_MSG_SHOW_MIC = 5; // Show Mic after edit
    public static final int HELP_MSG_HID_MIC = 6; // Hide Mic during edit
    public static final int HELP_MSG_SHOW_EDITED_TEXT = 7; // Show edited text in
    // timeline
    public static final int HELP_MSG_SHOW_EDITED_MEMO = 8; // Show Memo in
    // timeline
    public static final int HELP_MSG_SHOW_EDITION_DONE = 9;
    /**
     * Slides in the memo card 500 ms after onCreate, before any editing happens.
     */
    public static final int HELP_MSG_SHOW_MEMO = 10;
    /**
     * Slides in the saved notice 1250 ms after onCreate.
     */
    public static final int HELP_MSG_SHOW_SAVED = 11;

    /**
     * Filled from the device configuration in onInit and passed to the speech engine as its
     * language.
     */
    private Locale locale = null;
    public RelativeLayout mHelpDoneLayout, mHelpEditLayout, mHelpKeypadLayout, mHelpEditBubbleLayout;
    /**
     * Written by setGuideState from the handler steps and from onEditFinished; read back through
     * getCurrGuideState.
     */
    public GuideState mGuideState = GuideState.NONE;

    private String TAG = "EditHelpActivity";

    private TextView mHelpKeypadBubbleTv, mHelpDoneBubbleTv;
    public ImageView mHelpEditTapIv;
    private ImageView mHelpKeypadTipIv;
    private Animation mBlinkAnimation, mScaleAnimation;
    public TutorialHandler mTutorialHandler;
    private FrameLayout userBubbleLayout;
    private EditText bubbleUserText, bubbleUserTextAfterEdit;
    private TextView bubbleSystemText, bubbleSystemtextAfterEdit, bubbleSystemtextSaved;
    private RelativeLayout memoLayout, memoLayoutAfterEdit;
    /**
     * Captured from the user bubble by HELP_MSG_SHOW_EDITED_TEXT and read later by
     * HELP_MSG_SHOW_EDITED_MEMO, so the text step has to run before the memo step.
     */
    private String editedText;
    private TextView memoBodyDone;
    /**
     * Built on a background thread by initTTS; it stays null until that thread has run.
     */
    private TextToSpeech tts = null;
    /**
     * Holds the mic controls that are hidden while the user edits and shown again after the edit
     * ends.
     */
    private FrameLayout mainControlLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SVoiceLog.info(TAG, "Edit onCreate()");
        super.onCreate(savedInstanceState);
        // The handler is created before any message is queued below, since every scheduled step
        // goes through it.
        mTutorialHandler = new TutorialHandler(this);
        setContentView(R.layout.main_edit);
        getActionBar().hide();
        final ActionBar actionBar = getActionBar();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Home-as-up pairs with onOptionsItemSelected, where the home item closes the tutorial.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle("Edit What You Can Say");
        bubbleSystemText = (TextView) findViewById(R.id.prompt_system_textview2);
        bubbleSystemText.setTextColor(getResources().getColor(R.color.prompt_bubble));
        bubbleSystemText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        bubbleUserText = (EditText) findViewById(R.id.prompt_user_textview1);
        // The cursor stays hidden until onEditStarted shows it, so the bubble looks like plain
        // text before it is tapped.
        bubbleUserText.setCursorVisible(false);

        bubbleUserText.setFocusableInTouchMode(true);
        bubbleUserText.setEnabled(true);
        bubbleUserText.clearFocus();
        // Edit start, finish and cancel from this bubble arrive in onEditStarted, onEditFinished
        // and onEditCanceled.
        bubbleUserText.setOnEditListener(this);
        // The help layout has to be inflated into the content view before initHelpResources can
        // find its views.
        initFragments();
        initHelpResources();
        // Pending copies are cleared first so each opening step is queued only once.
        mTutorialHandler.removeMessages(HELP_MSG_SHOW_MEMO);
        mTutorialHandler.removeMessages(HELP_MSG_SHOW_SAVED);
        mTutorialHandler.removeMessages(HELP_MSG_READY_S);
        // These start hidden and are revealed by the delayed messages below.
        mHelpDoneLayout.setVisibility(View.INVISIBLE);
        memoLayout.setVisibility(View.INVISIBLE);
        bubbleSystemtextSaved.setVisibility(View.INVISIBLE);
        // Opening timeline: memo card at 500 ms, saved notice at 1250 ms, READY tooltips at 2000
        // ms.
        mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_SHOW_MEMO, 500);
        mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_SHOW_SAVED, 1250);
        mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_READY_S, 2000);
        RegisterTutorialSoundPool.init(this);
        // Text-to-speech is created off the main thread; its readiness is reported later through
        // onInit.
        Thread ttsThread = new Thread(new Runnable() {

            @Override
            public void run() {

                initTTS();
            }
        });
        ttsThread.start();

    }

    private void initFragments() {
        SVoiceLog.info(TAG, "Edit initFragments()");
        // Inflates the help overlay and attaches it as a child of the edit screen's main layout.
        View.inflate(EditWhatYouSaidHelpActivity.this, R.layout.main_normal_ewys_help,
                ((ViewGroup) findViewById(R.id.mainLayout_edit)));
        SVoiceLog.info("TAG", "Edit initFragments() Calling inflate2");

    }

    private void initHelpResources() {
        SVoiceLog.info(TAG, "Edit initHelpResources()");
        // Binds every view the handler and the edit callbacks touch. The tap icon, keypad tooltip
        // and done tooltip start hidden or are hidden by onCreate until their guide state arrives.
        userBubbleLayout = (FrameLayout) findViewById(R.id.user_bubble_layout);

        memoLayout = (RelativeLayout) findViewById(R.id.memo_layout);
        memoLayoutAfterEdit = (RelativeLayout) findViewById(R.id.memo_layout_done);
        memoBodyDone = (TextView) findViewById(R.id.memo_body_done);
        bubbleSystemtextAfterEdit = (TextView) findViewById(R.id.prompt_system_textview3_done);
        bubbleUserTextAfterEdit = (EditText) findViewById(R.id.prompt_user_textview1_done);
        // Edit Help
        mHelpEditTapIv = (ImageView) findViewById(R.id.help_edit_tap_iv_port);
        mHelpEditLayout = (RelativeLayout) findViewById(R.id.help_edit_bubble_layout_port);
        mHelpEditBubbleLayout = (RelativeLayout) findViewById(R.id.help_edit_bubble_layout_port);
        mHelpEditTapIv.setVisibility(View.INVISIBLE);
        // Keypad Help
        mHelpKeypadLayout = (RelativeLayout) findViewById(R.id.help_keypad_layout_port);
        // The bubble text and tip icon are looked up inside the keypad layout, not across the
        // whole window.
        mHelpKeypadBubbleTv = (TextView) mHelpKeypadLayout.findViewById(R.id.help_keypad_bubble_tv_port);
        mHelpKeypadBubbleTv.setText(R.string.help_tooltip_keypad);
        mHelpKeypadTipIv = (ImageView) mHelpKeypadLayout.findViewById(R.id.help_keypad_tip_iv_port);
        // Keeps the tip icon drawn above the bubble it points from.
        mHelpKeypadTipIv.bringToFront();
        mHelpKeypadLayout.setVisibility(View.INVISIBLE);
        // Done Help
        mHelpDoneLayout = (RelativeLayout) findViewById(R.id.help_done_layout_port);
        mHelpDoneBubbleTv = (TextView) mHelpDoneLayout.findViewById(R.id.help_done_bubble_tv_port);
        mHelpDoneBubbleTv.setText(R.string.recognized_wakeup);
        mainControlLL = (FrameLayout) findViewById(R.id.mainControlLL);

        // Recolored to the same prompt color as the first system bubble.
        bubbleSystemtextSaved = (TextView) findViewById(R.id.prompt_system_textview3);
        bubbleSystemtextSaved.setTextColor(getResources().getColor(R.color.prompt_bubble));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        SVoiceLog.info(TAG, "Edit onStart()");
        SVoiceLog.info(TAG, "Edit onStart HELP_MSG_READY_S");
        // Both animations are loaded here and reused by every StartHelpAnimation call.
        mBlinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blinker);
        mScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_tool_tip);
        super.onStart();
    }

    @Override
    protected void onResume() {
        SVoiceLog.info(TAG, "Edit onResume()");
        // Binds the help views again only when they have not been bound yet.
        if (mHelpKeypadLayout == null) {
            initFragments();
            initHelpResources();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        SVoiceLog.info(TAG, "Edit OnPause");
        // Closes the soft keyboard when the screen leaves the foreground, whether or not an edit
        // was in progress.
        hidekeyboard(bubbleUserText);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SVoiceLog.info(TAG, "Edit OnDestroy");
        // Drops every pending step so none of them, including the one that calls finish, runs
        // after the activity is gone.
        if (mTutorialHandler != null) {
            mTutorialHandler.removeMessages(HELP_MSG_FINISH_S);
            mTutorialHandler.removeMessages(HELP_MSG_SHOW_EDITION_DONE);
            mTutorialHandler.removeMessages(HELP_MSG_SHOW_EDITED_MEMO);
            mTutorialHandler.removeMessages(HELP_MSG_SHOW_EDITED_TEXT);
            mTutorialHandler.removeMessages(HELP_MSG_HID_MIC);
            mTutorialHandler.removeMessages(HELP_MSG_SHOW_MIC);
            mTutorialHandler.removeMessages(HELP_MSG_EDIT_S);
            mTutorialHandler.removeMessages(HELP_MSG_DONE_S);
            mTutorialHandler.removeMessages(HELP_MSG_READY_S);
            mTutorialHandler.removeMessages(HELP_MSG_SHOW_MEMO);
            mTutorialHandler.removeMessages(HELP_MSG_SHOW_SAVED);
        }
        if (mHelpDoneLayout != null) {
            mHelpDoneLayout.clearAnimation();
        }
        if (mHelpKeypadLayout != null) {
            mHelpKeypadLayout.clearAnimation();
        }
        if (mHelpEditBubbleLayout != null) {
            mHelpEditBubbleLayout.clearAnimation();
        }
        mBlinkAnimation.cancel();
        mScaleAnimation.cancel();
        // Stops and releases the speech engine, but only when it exists and reports at least one
        // installed engine.
        if (tts != null && !tts.getEngines().isEmpty()) {

            tts.stop();
            tts.shutdown();
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        super.onDestroy();
        SVoiceLog.info(TAG, "Edit OnDestroy End");

    }

    /**
     * Normal flow is NONE, READY, EDIT, DONE and then FINISH; a canceled edit goes back to READY.
     */
    public enum GuideState {
        NONE, // None of state, start with NONE state
        READY, // Before starting voice
        EDIT, // Editing voice command
        DONE, // Editing done.
        FINISH // Finish Help
    }

    /**
     * Starts the tooltip animation for Help
     * 
     * @param state the current guide state
     */

    private void StartHelpAnimation(GuideState state) {

        // READY starts the blinking tap icon and scales in the edit bubble, EDIT stops the blink
        // and scales in the keypad tooltip, and DONE removes the keypad tooltip and scales in the
        // done tooltip.
        SVoiceLog.info(TAG, "Edit starthelpAnimation" + state);
        switch (state) {
            case READY:
                mHelpEditTapIv.setVisibility(View.VISIBLE);
                mHelpEditTapIv.startAnimation(mBlinkAnimation);
                // Pivot is the layout's left edge plus half its width, using integer division:
                // left 100 and width 401 give 100 + 200 = 300.
                float xp_close = mHelpEditBubbleLayout.getLeft() + mHelpEditBubbleLayout.getWidth() / 2;
                float yp_close = mHelpEditBubbleLayout.getTop() + mHelpEditBubbleLayout.getHeight() / 2;
                mHelpEditBubbleLayout.setPivotX(xp_close);
                mHelpEditBubbleLayout.setPivotY(yp_close);
                mHelpEditBubbleLayout.setVisibility(View.VISIBLE);
                mHelpEditBubbleLayout.startAnimation(mScaleAnimation);
                break;

            case EDIT:
                mHelpEditTapIv.setVisibility(View.INVISIBLE);
                mHelpEditTapIv.clearAnimation();
                float xp = mHelpKeypadLayout.getLeft() + mHelpKeypadLayout.getWidth() / 2;
                float yp = mHelpKeypadLayout.getTop() + mHelpKeypadLayout.getHeight() / 2;
                mHelpKeypadLayout.setPivotX(xp);
                mHelpKeypadLayout.setPivotY(yp);
                mHelpKeypadLayout.setVisibility(View.VISIBLE);
                mHelpKeypadLayout.startAnimation(mScaleAnimation);
                break;

            case DONE:
                mHelpKeypadLayout.setVisibility(View.GONE);
                mHelpKeypadLayout.clearAnimation();
                float Paddingxp = mHelpDoneLayout.getLeft() + mHelpDoneLayout.getWidth() / 2;
                float Paddingyp = mHelpDoneLayout.getTop() + mHelpDoneLayout.getHeight() / 2;
                mHelpDoneLayout.setPivotX(Paddingxp);
                mHelpDoneLayout.setPivotY(Paddingyp);
                // The done layout is not made visible here; the handler calls
                // AdjustHelpVisibility(DONE) first, which does that.
                mHelpDoneLayout.startAnimation(mScaleAnimation);
                break;

            default:
                break;

        }
    }

    // Adjust Help Position
    private void AdjustHelpPosition(GuideState state) {

        // Only EDIT moves anything; READY and the other states fall through to the default and
        // leave the layout as it is.
        SVoiceLog.info(TAG, "Edit AdjustHelpPosition() " + state);
        switch (state) {
            case EDIT: {

                DisplayMetrics dm = getResources().getDisplayMetrics();

                Rect r = new Rect();
                View contentView = getWindow().getDecorView();

                // r receives the part of the window that is not covered, so the screen height
                // minus its height is the space taken from the bottom, such as by the keyboard.
                contentView.getWindowVisibleDisplayFrame(r);

                ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) mHelpKeypadLayout.getLayoutParams();
                SVoiceLog.info(TAG, "Edit AdjustHelpPosition() calculated margin" + (dm.heightPixels - r.height()));
                // When nothing is covered, a fixed bottom margin in dp is used, picked by whether
                // the bubble has suggestions enabled; at density 2.0, 295 dp becomes 590 px.
                if ((dm.heightPixels - r.height()) == 0) {

                    if (bubbleUserText.isSuggestionsEnabled()) {
                        SVoiceLog.info(TAG, "Edit AdjustHelpPosition() calculated margin first block");
                        headerParams.setMargins(headerParams.leftMargin, headerParams.topMargin, headerParams.rightMargin,
                                (int) (295 * dm.density));
                    } else {
                        SVoiceLog.info(TAG, "Edit AdjustHelpPosition() calculated margin second block");
                        headerParams.setMargins(headerParams.leftMargin, headerParams.topMargin, headerParams.rightMargin,
                                (int) (291 * dm.density));
                    }

                } else {
                    SVoiceLog.info(TAG, "Edit AdjustHelpPosition() calculated margin third block");
                    // Otherwise the bottom margin is the covered height itself: a 1920 px screen
                    // with a 1200 px visible frame gives a 720 px margin.
                    headerParams.setMargins(headerParams.leftMargin, headerParams.topMargin, headerParams.rightMargin,
                            (dm.heightPixels - r.height()));
                }
                // Setting the params again is what makes the new margin take effect.
                mHelpKeypadLayout.setLayoutParams(headerParams);
            }
                break;
            default:
                break;

        }
    }

    public class TutorialHandler extends Handler {
        /**
         * The activity is held weakly, and each message is dropped once the activity has been
         * collected.
         */
        private final WeakReference<EditWhatYouSaidHelpActivity> outer;

        TutorialHandler(EditWhatYouSaidHelpActivity activity) {
            outer = new WeakReference<EditWhatYouSaidHelpActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            SVoiceLog.info(TAG, "Edit handleMessage() " + msg.what);
            EditWhatYouSaidHelpActivity outer1 = outer.get();
            if (outer1 != null) {
                switch (msg.what) {
                    case HELP_MSG_READY_S: {
                        // Each state step sets the state, then the visibility, then the position,
                        // then the animation, because the animation relies on the views those
                        // steps have just shown and placed.
                        outer1.setGuideState(GuideState.READY);
                        outer1.AdjustHelpVisibility(GuideState.READY);
                        outer1.AdjustHelpPosition(GuideState.READY);
                        outer1.StartHelpAnimation(GuideState.READY);
                    }
                        break;

                    case HELP_MSG_EDIT_S:
                        outer1.setGuideState(GuideState.EDIT);
                        outer1.AdjustHelpVisibility(GuideState.EDIT);
                        outer1.AdjustHelpPosition(GuideState.EDIT);
                        outer1.StartHelpAnimation(GuideState.EDIT);

                        break;

                    case HELP_MSG_DONE_S:
                        outer1.setGuideState(GuideState.DONE);
                        outer1.AdjustHelpVisibility(GuideState.DONE);
                        outer1.StartHelpAnimation(GuideState.DONE);
                        // Finish follows 2500 ms later, about 5500 ms after the edit finished.
                        outer1.mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_FINISH_S, 2500);
                        break;

                    case HELP_MSG_HID_MIC:
                        // Hides the mic controls while the keypad tooltip is on screen.
                        outer1.mainControlLL.setVisibility(View.GONE);
                        break;

                    case HELP_MSG_SHOW_EDITED_TEXT:
                        // Copies the edited bubble text into the after-edit bubble and slides it
                        // in from below.
                        editedText = bubbleUserText.getText().toString();
                        bubbleUserTextAfterEdit.setText(editedText);
                        bubbleUserTextAfterEdit.setVisibility(View.VISIBLE);
                        bubbleUserTextAfterEdit.startAnimation(inFromBottomAnimation(500));
                        break;

                    case HELP_MSG_SHOW_MIC:
                        outer1.mainControlLL.setVisibility(View.VISIBLE);
                        break;

                    case HELP_MSG_FINISH_S:
                        outer1.setGuideState(GuideState.FINISH);
                        outer1.finish();
                        break;
                    case EditWhatYouSaidHelpActivity.HELP_MSG_SHOW_EDITED_MEMO: {
                        memoLayout.setVisibility(View.GONE);
                        memoLayoutAfterEdit.setVisibility(View.VISIBLE);
                        memoLayoutAfterEdit.startAnimation(inFromBottomAnimation(500));
                        String userTlMemoStr = getResources().getString(R.string.help_wcis_memo);
                        String memoTextExceptPrefix = null;
                        // The prefix check is case-sensitive and starts at index 0; with a
                        // resource string P and edited text P followed by "buy milk", the memo
                        // body shows only "buy milk", and any other text is shown unchanged.
                        if (editedText.regionMatches(false, 0, userTlMemoStr, 0, userTlMemoStr.length())) {
                            memoTextExceptPrefix = editedText.replaceFirst(userTlMemoStr, "");
                        }
                        if (memoTextExceptPrefix != null) {
                            memoBodyDone.setText(memoTextExceptPrefix);
                        } else {
                            memoBodyDone.setText(editedText);
                        }

                    }
                        break;

                    case HELP_MSG_SHOW_EDITION_DONE:
                        bubbleSystemtextAfterEdit.setVisibility(View.VISIBLE);
                        bubbleSystemtextAfterEdit.startAnimation(inFromBottomAnimation(500));
                        // The confirmation is spoken together with the reply bubble that appears
                        // at 2000 ms.
                        playTTS();
                        break;
                    case HELP_MSG_SHOW_MEMO:
                        outer1.memoLayout.setVisibility(View.VISIBLE);
                        outer1.memoLayout.startAnimation(inFromBottomAnimation(500));
                        break;
                    case HELP_MSG_SHOW_SAVED:
                        outer1.bubbleSystemtextSaved.setVisibility(View.VISIBLE);
                        outer1.bubbleSystemtextSaved.startAnimation(inFromBottomAnimation(500));
                        break;

                }

            }

        }
    }

    public GuideState getCurrGuideState() {

        return mGuideState;
    }

    public void setGuideState(GuideState state) {

        mGuideState = state;
    }

    @Override
    public void onEditStarted(View v) {
        SVoiceLog.info(TAG, "Edit onEditStarted()");
        // If the keypad tooltip is already visible the edit help is already showing, so a repeated
        // start changes nothing.
        if (mHelpKeypadLayout.getVisibility() != View.VISIBLE) {
            bubbleUserText.setCursorVisible(true); // show cursor while editing
            // Drops the bubble backgrounds while editing.
            userBubbleLayout.setBackground(null);
            bubbleUserText.setBackground(null);
            // A pending READY step is canceled so the tap tooltip cannot come back mid-edit.
            mTutorialHandler.removeMessages(HELP_MSG_READY_S);
            mTutorialHandler.removeMessages(HELP_MSG_HID_MIC);
            // The mic is hidden at once, and the keypad tooltip follows 500 ms later.
            mTutorialHandler.sendEmptyMessage(HELP_MSG_HID_MIC);
            mTutorialHandler.removeMessages(HELP_MSG_EDIT_S);
            mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_EDIT_S, 500);
        }
    }

    @Override
    public void onEditFinished(View v) {
        SVoiceLog.info(TAG, "Edit onEditFinished()");
        // Disable edit text after editing is finished
        bubbleUserText.setEnabled(false);
        // Hide cursor after editing
        bubbleUserText.setCursorVisible(false);
        // All tooltips are hidden right away, before the results timeline starts.
        AdjustHelpVisibility(GuideState.NONE);
        setGuideState(GuideState.DONE);
        mTutorialHandler.removeMessages(HELP_MSG_SHOW_MIC);
        // Result timeline after the edit ends: mic at 150 ms, edited text at 500, edited memo at
        // 1500, reply and speech at 2000, done tooltip at 3000.
        mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_SHOW_MIC, 150);
        startShowingResults();
        mTutorialHandler.removeMessages(HELP_MSG_DONE_S);
        mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_DONE_S, 3000);
    }

    private void startShowingResults() {
        SVoiceLog.info(TAG, "Edit startShowingResults()");
        mTutorialHandler.removeMessages(HELP_MSG_SHOW_EDITED_TEXT);
        // The text step at 500 ms has to run before the memo step at 1500 ms, because it stores
        // the editedText the memo step reads.
        mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_SHOW_EDITED_TEXT, 500);
        mTutorialHandler.removeMessages(HELP_MSG_SHOW_EDITED_MEMO);
        mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_SHOW_EDITED_MEMO, 1500);
        mTutorialHandler.removeMessages(HELP_MSG_SHOW_EDITION_DONE);
        mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_SHOW_EDITION_DONE, 2000);
    }

    @Override
    public void onEditCanceled(View v) {
        SVoiceLog.info(TAG, "Edit onEditCanceled()");
        // A canceled edit hides the tooltips, brings the mic back at 150 ms and restarts the READY
        // step at 300 ms.
        AdjustHelpVisibility(GuideState.NONE);
        // Canceling the pending EDIT step keeps the keypad tooltip from appearing after the
        // cancel.
        mTutorialHandler.removeMessages(HELP_MSG_EDIT_S);
        mTutorialHandler.removeMessages(HELP_MSG_SHOW_MIC);
        mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_SHOW_MIC, 150);
        mTutorialHandler.removeMessages(HELP_MSG_READY_S);
        mTutorialHandler.sendEmptyMessageDelayed(HELP_MSG_READY_S, 300);
    }

    private void AdjustHelpVisibility(GuideState state) {

        // Each guide state shows its own tooltip and hides the others.
        SVoiceLog.info(TAG, "Edit AdjustHelpVisibility() Current State Help " + state);

        switch (state) {

            case READY: {
                mHelpEditLayout.setVisibility(View.VISIBLE);
                mHelpEditTapIv.setVisibility(View.VISIBLE);
                // GONE removes the view from layout, while the default case uses INVISIBLE, which
                // keeps its space.
                mHelpKeypadLayout.setVisibility(View.GONE);
                mHelpDoneLayout.setVisibility(View.GONE);
            }
                break;

            case EDIT: {
                mHelpEditLayout.setVisibility(View.GONE);
                mHelpEditTapIv.setVisibility(View.INVISIBLE);
                mHelpKeypadLayout.setVisibility(View.VISIBLE);
                mHelpDoneLayout.setVisibility(View.GONE);
            }
                break;

            case DONE: {
                mHelpEditLayout.setVisibility(View.GONE);
                mHelpEditTapIv.setVisibility(View.INVISIBLE);
                mHelpKeypadLayout.setVisibility(View.GONE);
                mHelpDoneLayout.setVisibility(View.VISIBLE);
                // Raises the done tooltip above the sibling views drawn over it.
                mHelpDoneLayout.bringToFront();
            }
                break;

            default: {
                // NONE and FINISH land here and hide all four views while keeping their layout
                // space.
                mHelpEditLayout.setVisibility(View.INVISIBLE);
                mHelpEditTapIv.setVisibility(View.INVISIBLE);
                mHelpKeypadLayout.setVisibility(View.INVISIBLE);
                mHelpDoneLayout.setVisibility(View.INVISIBLE);
            }
                break;

        }
    }

    private Animation inFromBottomAnimation(int defaultAnimationDuration) {
        // Moves the view from one full height of itself below its place up to its place, slowing
        // toward the end; callers pass 500 ms.
        Animation inFromBottom =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        inFromBottom.setDuration(defaultAnimationDuration);
        inFromBottom.setInterpolator(new DecelerateInterpolator());
        return inFromBottom;
    }

    @Override
    public void onInit(int status) {
        // Rate and language are set only after a successful init; on failure the engine keeps its
        // defaults.
        if (status == TextToSpeech.SUCCESS) {
            tts.setSpeechRate((float) 1.0);
            locale = getResources().getConfiguration().locale;
            tts.setLanguage(locale);
        }
    }

    private void playTTS() {
        HashMap<String, String> params = new HashMap<String, String>();
        // An utterance id is set so the progress listener below gets onDone and onError for this
        // prompt.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "help_tts_saved_to_memo");
        params.put("com.samsung.SMT.KEY_PARAM", "DISABLE_NOTICE_POPUP");

        // Hold transient audio focus while the prompt is spoken
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // Replaces any earlier listener each time the prompt is played. Audio focus is given back
        // from onDone or onError, and when the activity is destroyed.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onError(String utteranceId) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
            }

            @Override
            public void onDone(String utteranceId) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);

            }
        });
        // QUEUE_ADD puts the prompt after any speech still queued instead of cutting it off.
        tts.speak(getResources().getString(R.string.help_tts_saved_to_memo),
                TextToSpeech.QUEUE_ADD, params);
    }

    /**
     * Creates the engine only once; this activity receives the init result in onInit.
     */
    private void initTTS() {
        if (tts == null) {
            tts = new TextToSpeech(this, this);
        }
    }

    private void hidekeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard using the window token of the view passed in.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

    }
}
