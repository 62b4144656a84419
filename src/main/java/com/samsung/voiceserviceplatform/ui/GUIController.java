/*
 * Turns queued speech-recognition and language-understanding results into conversation bubbles,
 * widgets and spoken replies on the voice screen, and reacts to speech-playback and app-state
 * changes. executeSVResultUI drains ActionQueue and routes each result by type to the process
 * methods. Those methods add a system bubble through locateAndAddBubble, add or defer a widget
 * through locateAndAddWidget, and start speech through playSpokenText. A main-looper Handler runs
 * widget work and the follow-up or deferred-launch messages that handleFollowUpScenario sends when
 * speech ends. init must run before results arrive; onDestroy drops the listener, context and
 * handler and resets the shared instance.
 */
package com.samsung.voiceserviceplatform.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.velvet.client.Type;
import com.samsung.voicecontroller.SVResult;
import com.samsung.voiceserviceplatform.LatencyAnalyzer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.guiwidgets.ExampleCommandWidget;
import com.samsung.voiceserviceplatform.guiwidgets.ScheduleEventData;
import com.samsung.voiceserviceplatform.guiwidgets.TTSPackDownloadWidget;
import com.samsung.voiceserviceplatform.guiwidgets.TimerManager;
import com.samsung.voiceserviceplatform.guiwidgets.TimerWidget;
import com.samsung.voiceserviceplatform.guiwidgets.Widget;
import com.samsung.voiceserviceplatform.guiwidgets.WidgetCommon;
import com.samsung.voiceserviceplatform.guiwidgets.WidgetFactory;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.database.MemoData;
import com.samsung.vsf.database.TimerData;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.ConversationData;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.GoogleMusicUtils;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Acts as both app-state listener and speech-playback listener. init registers it for both, and
 * onDestroy unregisters both, so callbacks stop after teardown.
 */
public class GUIController implements AppListeners.AppStateListener, TTSPlayer.TTSStateListener {

    /**
     * Static, so it outlives onDestroy and any new controller instance; only the two static
     * accessors near the end of the class read or write it.
     */
    private static String widgetContent = null;

    /**
     * Maximum count of widgets/bubbles will be shown in the screen
     *
     */
    private final int MAX_SESSION_COUNT = 10;

    /**
     * Opened by downloadTTS as an ACTION_VIEW intent when the user accepts the speech-pack dialog.
     */
    private final static String SMT_MARKET_URI = "samsungapps://productDetail/com.samsung.SMT";

    private static final String TAG = "GUIController";

    /**
     * Message codes for the Handler built in the constructor; clearCurrentUISesssion and onDestroy
     * remove only messages with code 1, so a queued code 2 still runs.
     */
    private static final int CREATE_NEW_COMMAND_ON_FOLLOWUP = 1;

    private static final int CREATE_NEW_COMMAND_LAUNCH = 2;

    /**
     * Code 3 makes the Handler drain the action queue through executeSVResultUI on the main
     * thread.
     */
    private static final int COMMAND_EXECUTE_N66SVACTION = 3;

    /**
     * Public and static; the three process methods set it when voice feedback is on but the speech
     * language is not supported, and none of them resets it, so each later pass past their early
     * return writes an incremented tts_show_count.
     */
    public static boolean ttsFlag = false;

    private boolean isRunning = false;

    /**
     * Used as a flag: 1 when the last result's action type was "Follow-Up", else 0. It is reset by
     * init, onDestroy, clearCurrentUISesssion, onListeningGettingReady and at the start of each
     * queue drain.
     */
    private int isAutoRecord = 0;

    private Context mCtx;

    public GUIListener mGUIListener;

    /**
     * Shared instance created lazily under the object lock; onDestroy sets it back to null, so the
     * next getter call builds a fresh controller that needs init again.
     */
    private static GUIController mGUIController = null;

    private static final Object object = new Object();

    /**
     * FIFO of utterance tags in the order they were first counted; the head is polled to remove
     * the oldest views once the session count passes MAX_SESSION_COUNT.
     */
    private Queue<String> viewTagList = new LinkedList<String>();

    /**
     * Last counted utterance id; a repeat of the same id, compared case-insensitively, does not
     * start a new session.
     */
    private String currentUtteranceId = "";

    /**
     * Number of utterance sessions currently counted on screen; it moves only while mZeroConcept
     * is false.
     */
    private int currentSessionCount = 0;

    /**
     * Widget created most recently; locateAndAddWidget compares its app and widget IDs with the
     * incoming ones to choose between reuse and replacement.
     */
    private Widget<Object> currentActiveWidget;

    private ExampleCommandWidget examplewidget;

    /**
     * Personal-briefing task started by showDefaultDialog and cancelled in onDestroy.
     */
    private PBQueryTask task;

    /**
     * Posts to the main looper so widget work runs on the UI thread in posting order; it is null
     * after onDestroy.
     */
    private Handler handle;

    /**
     * While true, updateCurrentUtteranceId and increaseCurrentSessionCount return at once, so no
     * session counting or oldest-view removal happens; it starts true and is public.
     */
    public boolean mZeroConcept = true;

    /**
     * Launch result whose widget is held back until its spoken reply finishes;
     * handleFollowUpScenario sends code 2 so the Handler adds that widget. Cleared by
     * clearCurrentUISesssion and at the start of processResponseForLaunchType.
     */
    private SVResult nluSVAction = null;

    /**
     * When true, the queue drain turns usable ASR text into a memo display widget instead of a
     * user bubble.
     */
    private boolean mvoiceMemoForgoundState = false;

    /**
     * When false, a finished reply with no pending launch and no follow-up leaves the app state
     * unchanged instead of setting it to 1.
     */
    private boolean isVoiceCommand = true;

    /**
     * Action name of the last system-bubble call, used to tell a repeated prev/next response from
     * a new one.
     */
    private String previousActionName;

    /**
     * Last system bubble built by ConversationFactory; the user-bubble path casts it to
     * Conversation and the prev/next path updates its text in place.
     */
    View view;

    /**
     * Constructed only through the synchronized getter. Because the Handler is bound to the main
     * looper, its messages run on the UI thread whichever thread sends them.
     */
    private GUIController() {
        handle = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CREATE_NEW_COMMAND_ON_FOLLOWUP:
                        // Code 1 starts a new listening turn for a "Follow-Up" reply after its
                        // speech ends.
                        mGUIListener.onFollowUp();
                        break;
                    case CREATE_NEW_COMMAND_LAUNCH:
                        // The deferred result may have been cleared by clearCurrentUISesssion
                        // between sending and handling, so its widget is added only if it is still
                        // set; the state update to 1 runs either way.
                        if (nluSVAction != null) {
                            Bundle extraData = nluSVAction.getBundleData();
                            locateAndAddWidget(extraData.getInt("appID"), extraData.getInt("widgetId"),
                                    nluSVAction.getParsedData(), 0, nluSVAction.getUtteranceId(),
                                    nluSVAction.getActionName());
                        }
                        AppSessionManager.getInstance().updateAppState(1);
                        break;
                    case COMMAND_EXECUTE_N66SVACTION:
                        executeSVResultUI();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void init(final Context context, final GUIListener guiListener) {
        SVoiceLog.info("GuiController", "SVAPP- initGuiController");
        // The context and listener are kept until onDestroy; locateAndAddWidget refuses to post
        // work while either one is null.
        mCtx = context;
        SVoiceLog.info("GuiController", "initGuiController mCtx:" + mCtx);
        mGUIListener = guiListener;
        isAutoRecord = 0;
        // The queue is initialised and both listeners registered before the default dialog, so
        // results and speech events arriving after init reach this instance.
        ActionQueue.getInstance().init();
        AppSessionManager.getInstance().registerAppStateListener(this);
        TTSPlayer.getInstance().registerTTSListener(this);
        // A new main screen opens on the default dialog (personal briefing or what-can-I-say);
        // its widget is added once the screen is up, through the handler.
        showDefaultDialog();
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Clears utterance tracking and the cached example widget first. In mini mode nothing is
     * added; otherwise either the personal-briefing task runs or the what-can-I-say widget is
     * added.
     */
    public void showDefaultDialog() {
        resetUtteranceId();
        examplewidget = null;
        if (!MiniModeUtils.isSVoiceMiniMode()) {
            if (SVFSettings.getInstance().isPersonalBriefingEnabled()) {
                task = new PBQueryTask();
                task.execute();
            } else {
                addWhatCanISayWidget();
            }
        }
    }

    private void resetUtteranceId() {
        // Back to zero sessions and no current id, so the next real id counts as new; viewTagList
        // is not cleared here.
        currentSessionCount = 0;
        currentUtteranceId = "";
    }

    /**
     * The static lock makes concurrent first calls create one instance; reads after onDestroy also
     * pass through it and recreate the controller.
     */
    public static GUIController getGuiControllerInstance() {

        synchronized (object) {
            if (mGUIController == null) {
                mGUIController = new GUIController();
            }
            return mGUIController;
        }
    }

    public void executeSVAction() {
    }

    private void checkUtteranceId(String utteranceId) {

        // Removes the views tagged with the oldest queued id and lowers the count by one, so a
        // count of 11 falls back to 10; with an empty queue nothing changes.
        if (viewTagList != null && !viewTagList.isEmpty()) {
            mGUIListener.removeViews(viewTagList.poll());
            increaseCurrentSessionCount(false);
        }
    }

    private void fetchNextAction() {

    }

    /**
     * Stop SVoice Application any time, after the specified timeout is completed
     *
     * @param milliseconds Timeout value
     */
    public void requestToKillSVoice(final long milliseconds, boolean isSystemBubbleVisible) {
        // Only forwards the kill request with its delay; with no listener (before init or after
        // onDestroy) it is just logged.
        if (mGUIListener == null) {
            SVoiceLog.debug(TAG, "GUI Listener is null");
        } else {
            mGUIListener.requestToKill(milliseconds, isSystemBubbleVisible);
        }
    }

    public void removeMsgToKill() {
        if (mGUIListener == null) {
            SVoiceLog.debug(TAG, "removeMsgToKill() called --> GUI Listener is null");
        } else {
            mGUIListener.removeMsgToKill();
        }
    }

    /**
     * Stop the SVoice Application.
     */
    public void terminateSVoice() {
        SVoiceLog.debug(TAG, "terminateSVoice");
        // Reached from executeSVResultUI when a result's response type is "exit client"; it relies
        // on mGUIListener being set.
        mGUIListener.terminateSVoice();
    }

    /**
     * Add Widget to the Screen.
     */
    public void locateAndAddWidget(final int appID, final int widgetID, final Object data, int delay,
            final String utteranceId, final String actionName) {
        // The widget is built inside a Runnable posted after delay milliseconds, so creation,
        // tagging and counting happen on the UI thread in posting order. The early check drops the
        // call when the controller is not initialised or already destroyed.
        SVoiceLog.debug("GuiController", "locateAndAddWidget Starts1");
        if (handle == null || mGUIListener == null || mCtx == null) {
            SVoiceLog.error("GuiController", "Locate and add widget Error: handle:" + handle
                    + "GuiListenr:" + mGUIListener
                    + "Context:" + mCtx);
            return;
        }
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-checked inside the Runnable because onDestroy may clear the context between
                // posting and running.
                if (mCtx == null) {
                    SVoiceLog.error("GuiController", "Locate and add widget Error: Context:" + mCtx);
                    return;
                }
                // Counting here, rather than when posting, keeps the session count in the same
                // order as the widgets are shown.
                updateCurrentUtteranceId(utteranceId);
                SVoiceLog.debug("SVoiceProfiling", "Widget Added (Start Time) :: " + System.currentTimeMillis());
                // A fresh widget is made when there is no active widget, the app differs, or the
                // app ID is 205 or 240; those two IDs never reuse the current widget, even within
                // the same app.
                if (currentActiveWidget == null || (currentActiveWidget != null && currentActiveWidget
                        .getApplicationId() != appID) || appID == 205
                        || appID == 240) {
                    SVoiceLog.debug("GuiController", "locateAndAddWidget Starts2");
                    // Reset whenever a new widget is created on either branch.
                    SamsungDataConstants.APPLICATION_HADLIST = false;
                    if (mCtx == null) {
                        return;
                    }
                    // Timer application
                    if (appID == 205
                            && ((TimerData) data).getAction().equalsIgnoreCase("Timer Started")) {
                        // For app 205 the data must be a TimerData. When the action is "Timer
                        // Started", the parsed time differs from TimerManager.inputMillis and a
                        // TimerWidget is active, that widget gets the new time; a new widget is
                        // still created below as on the rest of this branch.
                        String time = ((TimerData) data).getTimeValue();
                        if (time != null && TimerManager.convertAndSetTime(time) != TimerManager.inputMillis && currentActiveWidget != null && (((Object) currentActiveWidget) instanceof TimerWidget)) {
                            ((TimerWidget) (Object) currentActiveWidget).updateTimerTime(TimerManager.convertAndSetTime(time));
                        }
                        SVoiceLog.debug("GuiController", "APPLICATION_TIMER , APPLICATION_ACTION_TIMER_STARTED");
                    }
                    // For a list boundary no widget is created; the current one is kept, its
                    // retirement is cancelled, and it is re-tagged and added again below.
                    if ("Beginning of List".equalsIgnoreCase(actionName) || "End of List".equalsIgnoreCase(actionName)) {
                        Log.i(TAG, "skip create new widget and show previous widget");
                        if (currentActiveWidget != null) {
                            (currentActiveWidget).cancelRetire();
                        }
                    } else {
                        currentActiveWidget = new WidgetFactory().createWidget(appID, widgetID, data, mCtx);
                    }
                    if (currentActiveWidget != null) {
                        currentActiveWidget.setTag(utteranceId);
                        // For app 202 with action "Pause" or "Stop", the widget is created and
                        // tagged but not added to the screen; any other app or action adds it.
                        if (appID != 202
                                || !"Pause".equals(actionName) && !"Stop".equals(actionName)) {
                            mGUIListener.onAddViewWidget(currentActiveWidget, actionName);
                        }
                    }
                } else {
                    SVoiceLog.debug("GuiController", "locateAndAddWidget Starts3");
                    // Same app but a different widget ID: replace and add, as on the first branch
                    // but with no list-boundary or timer handling.
                    if (currentActiveWidget.getWidgetId() != widgetID) {
                        SamsungDataConstants.APPLICATION_HADLIST = false;
                        currentActiveWidget = new WidgetFactory().createWidget(appID, widgetID, data, mCtx);

                        if (currentActiveWidget != null) {
                            currentActiveWidget.setTag(utteranceId);
                            mGUIListener.onAddViewWidget(currentActiveWidget, actionName);
                        }
                    } else {
                        // The same app and widget ID lower the session count by one; if
                        // updateCurrentUtteranceId just counted a new id, taking 3 to 4, this
                        // brings it back to 3.
                        increaseCurrentSessionCount(false);

                        // Avoid redundant utterance id check,
                        // since prev/next in news does not have any utterance ID.
                        if (appID != 202) {
                            currentActiveWidget.setTag(utteranceId);
                        }

                        Log.d(TAG, "previousClicked:" + WidgetCommon.previousClicked
                                + ",  nextClicked:" + WidgetCommon.nextClicked
                                + ",  showNewBubble:" + showNewBubble);
                        // During prev/next the current widget is refreshed in place. It is added
                        // again only when locateAndAddBubble has just shown a new system bubble
                        // and the previous action was not a list boundary.
                        if (WidgetCommon.previousClicked || WidgetCommon.nextClicked) {
                            currentActiveWidget.onUpdateWidget(data);
                            mGUIListener.onUpdateWidget();
                            if (showNewBubble) {
                                Log.d(TAG, "@@@@ PREVIOUS NEXT CHECK" + WidgetCommon.previousClicked + "___" + WidgetCommon.nextClicked);
                                if ("Beginning of List".equalsIgnoreCase(previousActionName)
                                        || "End of List".equalsIgnoreCase(previousActionName)) {
                                    // prev/next clicked at beginning/end of list: nothing to add
                                } else {
                                    mGUIListener.onAddViewWidget(currentActiveWidget, actionName);
                                }
                            }
                        } else {
                            Log.d(TAG, "@@@@ PREVIOUS NEXT CHECK ELSE"
                                    + WidgetCommon.previousClicked + "___" + WidgetCommon.nextClicked + " CurrentActiveWidget " + currentActiveWidget + " appID " + appID);
                            if (currentActiveWidget != null
                                    && currentActiveWidget.getApplicationId() == 202
                                    && appID == 202) {
                                // When both are app 202, widget ID 3 is rebuilt from the new data,
                                // while any other widget ID is updated in place; other apps always
                                // get a new widget, which is then added.
                                if (currentActiveWidget.getWidgetId() != 3) {
                                    currentActiveWidget.onUpdateWidget(data);
                                } else {
                                    currentActiveWidget = new WidgetFactory().createWidget(appID, widgetID, data, mCtx);
                                }
                            } else {
                                currentActiveWidget = new WidgetFactory().createWidget(appID, widgetID, data, mCtx);
                            }
                            mGUIListener.onAddViewWidget(currentActiveWidget, actionName);
                        }
                    }

                }
                // The prev/next flags and showNewBubble are cleared after every run, so each only
                // affects the next widget call.
                WidgetCommon.previousClicked = false;
                showNewBubble = false;
                WidgetCommon.nextClicked = false;
                SVoiceLog.info("GuiController", "GuiController Handler LocateAndAddWidget1");
            }
        }, delay);

    }

    private void updateCurrentUtteranceId(final String utteranceId) {
        // All tracking stops here while mZeroConcept is true. Otherwise utteranceId must be
        // non-null, since equalsIgnoreCase is called on it.
        if (mZeroConcept) {
            return;
        }
        SVoiceLog.info(TAG, "updateCurrentUtteranceId:"
                + ": current utteranceId:" + currentUtteranceId
                + ", new utterance id:" + utteranceId);
        // The id "1" is used by the what-can-I-say and personal-briefing widgets; it is never
        // counted and also skips the limit check below.
        if (utteranceId.equalsIgnoreCase(String.valueOf(1L))) {
            return;
        } else if (!utteranceId.equalsIgnoreCase(String.valueOf(0L))
                && !currentUtteranceId.equalsIgnoreCase(utteranceId)) {
            // Only an id other than "0" that differs from the current one becomes the new current
            // id, joins the queue and adds one session; "0" and repeats fall through to the limit
            // check only.
            currentUtteranceId = utteranceId;
            if (viewTagList != null) {
                viewTagList.add(utteranceId);
            }
            increaseCurrentSessionCount(true);
        }
        // At most one removal per call: ids a through k make the count 11, which is above 10, so
        // views tagged a are removed and the count returns to 10.
        if (currentSessionCount > MAX_SESSION_COUNT) {
            SVoiceLog.info(TAG, "updateCurrentUtteranceId:"
                    + ": current sessionCount exceeded the limit!!"
                    + ", currentSessionCount:" + currentSessionCount);
            checkUtteranceId(currentUtteranceId);
        } else {
            SVoiceLog.info(TAG, "updateCurrentUtteranceId:"
                    + ": current sessionCount not exceeded limit" + currentSessionCount);
        }
    }

    /**
     * Increase or decrease the current session count.
     */
    public void increaseCurrentSessionCount(boolean isIncrease) {
        // One step up or down per call; no floor or ceiling is applied to the count.
        if (mZeroConcept) {
            return;
        }
        SVoiceLog.info(TAG, "increaseCurrentSessionCount:"
                + ": current session count:" + currentSessionCount
                + ", isIncrease:" + isIncrease);
        if (isIncrease) {
            currentSessionCount++;
        } else {
            currentSessionCount--;
        }
    }

    /**
     * Set it to true, as last asr is processed, set to false, as processed asr has
     * isLast = false value. This is to avoid making a new user bubble upon receiving a response
     * from the client with streaming on.
     */

    private boolean previousIsLast = true;

    /**
     * Set from each user bubble's isLast flag and checked by removeUserBubbleIfErrorCase before a
     * new system bubble.
     */
    public void setPreviousIsLast(boolean isLast) {
        previousIsLast = isLast;
    }

    public boolean getPreviousIsLast() {
        return previousIsLast;
    }

    /**
     * Insert bubbles to Conversations, based on utterance IDs.
     */
    public void locateAndAddBubble(final int type, final Object data, final String utteranceId,
            final String actionName) {
        // Only ConversationData with non-empty text is shown; any other data, empty text or a
        // missing listener returns without posting anything. Type 1 is a user bubble and any other
        // type a system bubble.
        SVoiceLog.debug(TAG, "locateAndAddBubble of type:" + type);
        String displayText = null;

        if (data != null && data instanceof ConversationData) {
            ConversationData conversationData = (ConversationData) data;
            displayText = conversationData.getText();
        }

        if (mGUIListener == null || displayText == null || displayText.isEmpty()) {
            return;
        }
        // A null id or the id "2" leaves utterance tracking unchanged.
        if (utteranceId != null && !utteranceId.equalsIgnoreCase(String.valueOf(2L))) {
            updateCurrentUtteranceId(utteranceId);
        }

        // User bubble
        if (type == 1) {

            //First Set the current value of getIsLast
            boolean currentIsLast = ((ConversationData) data).getIsLastASR();
            // previousIsLast takes this bubble's flag, so a partial result (false) marks the user
            // bubble as unfinished until a final one arrives.
            Log.d(TAG, " Before Modification: Value of currentIsLast =" + currentIsLast + "previousIsLast =" + previousIsLast);
            String displayValue = ((ConversationData) data).getText();
            //Now set the previous flag
            previousIsLast = currentIsLast;
            // The last system bubble, if any, gets this ASR flag and, when the id is non-null,
            // this utterance's tag.
            if (view != null) {
                ((Conversation) view).setLastASR(currentIsLast);
                // Tagging it with utterance Id.
                if (utteranceId != null) {
                    view.setTag(utteranceId);
                }
            }

            // With streaming ASR the listener refines one bubble using the isLast flag; without it
            // the whole text is added once.
            if (SVFSettings.isStreamingASREnabled(getApplicationContext())) {
                mGUIListener.onUpdateViewBubble(displayValue, currentIsLast, type, data);
            } else {
                mGUIListener.addASRText(displayValue);
            }
            Log.d(TAG, "In GUI Controller, Update Bubble");
            Log.d(TAG, "After Modification : Value of currentIsLast =" + currentIsLast + "previousIsLast =" + previousIsLast);


        } else {
            Log.d(TAG, "previousActionName::" + previousActionName
                    + ", actionName::" + actionName);
            Log.d(TAG, "previousClicked::" + WidgetCommon.previousClicked
                    + ", nextClicked::" + WidgetCommon.nextClicked);
            Log.d(TAG, "playCoverTTS::" + playCoverTTS);

            // Set by the cover-mode check in executeSVResultUI; it hides exactly one system bubble
            // and is cleared here, returning before previousActionName changes.
            if (playCoverTTS) {
                /*
                    Don't show text bubble on screen
                * */
                playCoverTTS = false;
                return;
            }
            // A repeated prev/next response, or one that follows a list boundary, rewrites the
            // current system bubble instead of adding one; showNewBubble false then stops the
            // widget from being added again.
            if (actionName != null && previousActionName != null
                    && (actionName.equalsIgnoreCase(previousActionName)
                    || "Beginning of List".equalsIgnoreCase(previousActionName)
                    || "End of List".equalsIgnoreCase(previousActionName))
                    && (WidgetCommon.previousClicked || WidgetCommon.nextClicked)) {
                Log.d(TAG, "onUpdateSystemViewBubble() will be called");
                showNewBubble = false;
                mGUIListener.onUpdateSystemViewBubble(view, ((ConversationData) data).getText());
            } else {
                // A user bubble still waiting for its final ASR result is removed first, so it is
                // not left above the new reply.
                removeUserBubbleIfErrorCase();
                view = new ConversationFactory().createBubble(type, data, mCtx);
                if (view != null) {
                    // Avoid redundant utterance id check,
                    // since this may not have a valid utterance ID.
                    if (utteranceId != null) {
                        view.setTag(utteranceId);
                    }
                    mGUIListener.onAddViewBubble(view, actionName);
                    // Tells the pending widget call that a fresh bubble was shown, so on the
                    // prev/next path the widget is added again under it.
                    showNewBubble = true;
                }
            }
            // Updated only for system bubbles, so user bubbles in between do not change the
            // prev/next comparison.
            previousActionName = actionName;
        }
        handle.post(new Runnable() {
            @Override
            public void run() {
                fetchNextAction();
            }
        });
        SVoiceLog.info(TAG, "GuiController Handler locateAndAddBubble of type:" + type);
    }

    /**
     * Remove the left over user bubble when the last ASR result was not received, <br/>
     * so that the next response does not go to that bubble instead of a new one.<br/>
     */
    public void removeUserBubbleIfErrorCase() {
        Log.d(TAG, "removeUserBubbleIfErrorCase() -> getPreviousIsLast()::" + getPreviousIsLast());
        // Acts only under ASR streaming when the last user bubble never got a final result; the
        // flag is reset first, so repeated calls remove the bubble once.
        if (SamsungDataConstants.USE_ASR_STREAMING && !getPreviousIsLast()) {
            setPreviousIsLast(true);
            mGUIListener.removeErrorUserBubble();
        }
    }

    public Context getApplicationContext() {
        // Null before init and after onDestroy.
        return mCtx;
    }

    /**
     * Implementation for TTS state changes. <br/>
     */

    @Override
    public void onTtsStart() {
    }

    @Override
    public void onTtsStop() {
        SVoiceLog.debug(TAG, "onTtsStop()");
        // After speech finishes, either a follow-up turn, the deferred launch widget or an idle
        // state follows.
        handleFollowUpScenario();
    }

    @Override
    public void onTtsCancelStopped() {
        SVoiceLog.debug(TAG, "onTtsCancelStopped()");
        // Clearing first sets isAutoRecord to 0 and drops the deferred launch, so the follow-up
        // step that runs next can at most set the idle state.
        clearCurrentUISesssion();
        handleFollowUpScenario();
    }

    /**
     * Handle follow up scenario, if autorecord is enabled. <br/>
     */
    private void handleFollowUpScenario() {
        if (handle == null) {
            SVoiceLog.debug(TAG, "handleFollowUpScenario() handle is Null ");
            return;
        }
        SVoiceLog.debug(TAG, "handleFollowUpScenario()");
        // Precedence: a follow-up beats a deferred launch, which beats setting idle, and only one
        // of the three happens per call.
        if (isAutoRecord == 1) {

            SVoiceLog.debug(TAG, "handleFollowUpScenario() isAutoRecord == 1");
            handle.sendEmptyMessage(CREATE_NEW_COMMAND_ON_FOLLOWUP);
            // The listening turn is queued through the Handler, while the app state changes to 3
            // at once on the calling thread.
            AppSessionManager.getInstance().updateAppState(3);
        } else {
            SVoiceLog.debug(TAG, "handleFollowUpScenario() else");
            if (nluSVAction != null) {
                SVoiceLog.debug(TAG, "handleFollowUpScenario() else CREATE_NEW_COMMAND_LAUNCH");
                handle.sendEmptyMessage(CREATE_NEW_COMMAND_LAUNCH);
            } else {
                SVoiceLog.debug(TAG, "handleFollowUpScenario() nluSVAction = null");
                // With no deferred launch, the idle state is set only for voice commands;
                // otherwise the state is left as is.
                if (true == isVoiceCommand()) {
                    SVoiceLog.debug(TAG, "handleFollowUpScenario() nluSVAction = null APP_STATE_IDLE");
                    AppSessionManager.getInstance().updateAppState(1);
                }
            }
        }
        SVoiceLog.debug(TAG, "handleFollowUpScenario() exit");
    }

    private void stopMusicAction() {
        if (AppUtility.getDefaultMusicPlayer().equalsIgnoreCase("Google")) {
            GoogleMusicUtils.getInstance().pause();
        } else {
            Intent musicIntent = new Intent();
            try {
                musicIntent.setAction("com.sec.android.app.music.intent.action.STOP");
                // When no activity handles the stop action, ActivityNotFoundException is logged
                // and ignored.
                mCtx.startActivity(musicIntent);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "ActivityNotFoundException " + e.toString());
            }
        }
    }

    private void stopMusic() {
        if (AppUtility.getDefaultMusicPlayer().equalsIgnoreCase("Google")) {
            GoogleMusicUtils.getInstance().pause();
        } else {
            Intent musicIntent = new Intent();
            // The non-default player is paused by a broadcast, which needs no receiving activity
            // to be sent.
            musicIntent.setAction("com.sec.android.app.music.musicservicecommand.pause");
            mCtx.sendBroadcast(musicIntent);
        }
    }

    private void pauseMusic() {
        if (AppUtility.getDefaultMusicPlayer().equalsIgnoreCase("Google")) {
            GoogleMusicUtils.getInstance().pause();
        } else {
            Intent musicIntent = new Intent();
            musicIntent.setAction("com.sec.android.app.music.musicservicecommand.pause");
            mCtx.sendBroadcast(musicIntent);
        }
    }

    /**
     * Add WhatYoucanSay Widget in the screen.
     */
    public void addWhatCanISayWidget() {
        // The id "1" keeps this widget out of session counting, so it is never removed as the
        // oldest session.
        locateAndAddWidget(234, 0, null, 0,
                String.valueOf(1L), null);
    }

    public void onDestroy() {
        SVoiceLog.info("GuiController", "SVAPP- onDestroy");
        // Teardown order: stop speech callbacks, reset counters, cancel the briefing task, drop
        // the widget, remove code-1 messages and the handler, unregister state callbacks, then
        // clear the listener and context.
        TTSPlayer.getInstance().unRegisterTTSListener(this);
        isAutoRecord = 0;
        resetUtteranceId();

        if (task != null) {
            task.cancel(true);
            task = null;
        }
        currentActiveWidget = null;
        if (handle != null) {
            handle.removeMessages(1);
            // With the handler null, later locateAndAddWidget and handleFollowUpScenario calls
            // return early instead of posting.
            handle = null;
        }
        AppSessionManager.getInstance().unregisterAppStateListener(this);
        mGUIListener = null;
        mCtx = null;

        examplewidget = null;
        clearCurrentUISesssion();
        ActionQueue.getInstance().onDestroy();
        // The next getGuiControllerInstance call builds a new controller that must be init'ed
        // again.
        mGUIController = null;
    }

    public void addPersonalBriefingWidget(Object data) {
        // Uses app ID 224 and the uncounted id "1", like the what-can-I-say widget.
        locateAndAddWidget(224, 0, data, 0,
                String.valueOf(1L), null);
    }

    /**
     * Check if needs to add PB widget or not.
     */
    boolean find(ArrayList<ScheduleEventData> calendarList, ArrayList<String> birthdayList) {
        // Returns true at the first type-0 entry that is all-day or has getMill after now, or at
        // the first type-3 entry when birthdayList is non-null. For a single timed type-0 entry
        // that started an hour ago it returns false, and an empty list gives false.
        long curr = System.currentTimeMillis();
        int i;
        for (i = 0; i < calendarList.size(); i++) {
            ScheduleEventData data = calendarList.get(i);
            if (data.getType() == 0) {
                if (data.getAllday() || data.getMill() > curr) {
                    return true;
                }
            } else if (data.getType() == 3) {
                if (birthdayList != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showMicLayout() {
        if (mGUIListener != null) {
            mGUIListener.showMicLayout();
        }
    }

    public void hideMicLayout() {
        if (mGUIListener != null) {
            mGUIListener.hideMicLayout();
        }
    }

    public void addExampleHelpChoiceWidget() {
        // The first call inflates the widget; later calls detach the same instance from its
        // LinearLayout parent and add it again at the bottom.
        if (examplewidget == null) {
            if (mCtx == null) {
                // Falls back to the application context when called before init or after
                // onDestroy.
                mCtx = VoiceServicePlatformApp.getAppContext();
            }
            examplewidget = (ExampleCommandWidget) View.inflate(mCtx, R.layout.example_help_choice, null);
        } else {
            LinearLayout p = (LinearLayout) examplewidget.getParent();
            if (p != null) {
                p.removeView(examplewidget);
                View selectedView = examplewidget.getSelectedView();
                if (selectedView != null) {
                    ImageView imageView = (ImageView) selectedView.findViewById(R.id.help_expander_icon);
                    if (imageView != null) {
                        if (selectedView.isSelected()) {
                            // If the selected row is expanded, its expander icon turns 0 to 180
                            // degrees about its centre in 300 ms, and fill-after keeps the final
                            // angle on the re-added view.
                            RotateAnimation anim = new RotateAnimation(0f, 180f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            anim.setInterpolator(new LinearInterpolator());
                            anim.setDuration(300);
                            anim.setFillEnabled(true);
                            anim.setFillAfter(true);
                            imageView.startAnimation(anim);
                        }
                    }
                }
                if (viewTagList != null) {
                    // The old tag entry is dropped and one session removed, so re-adding does not
                    // count the widget twice; it is counted again below only if the current id
                    // differs.
                    viewTagList.remove("tag_example_widget");
                    increaseCurrentSessionCount(false);
                }
            }
        }
        updateCurrentUtteranceId("tag_example_widget");
        examplewidget.setTag("tag_example_widget");
        if (mGUIListener != null) {
            mGUIListener.onAddViewWidget(examplewidget, null);
        }
    }

    public void removeExampleWidget() {
        // The next addExampleHelpChoiceWidget call inflates a fresh widget.
        examplewidget = null;
    }

    /**
     * Add download TTS widget to the Screen.
     */
    public void addTTSWidget() {
        // Inflated with mCtx, so init must have run; this widget gets no tag and is not counted as
        // a session.
        TTSPackDownloadWidget ttsPackDownloadWidget = (TTSPackDownloadWidget) View.inflate(mCtx,
                R.layout.widget_tts_download, null);
        if (mGUIListener != null) {
            mGUIListener.onAddViewWidget(ttsPackDownloadWidget, null);
        }
    }

    public void onCommandCancelled() {
        // A cancelled command clears a leftover unfinished user bubble the same way a new reply
        // does.
        removeUserBubbleIfErrorCase();
    }

    public void showToastMessage(String errorMessage) {
        // Does nothing before init or after onDestroy.
        if (mCtx != null) {
            Toast.makeText(mCtx, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void executeSVResultUI() {

        // Each pass takes one result from ActionQueue while the GUI is in the foreground; when it
        // is not, the rest of the queue is dropped and the loop ends.
        boolean isSVoiceInForeground = VoiceServicePlatformApp.isSVoiceGUIInForgound();
        SVoiceLog.info("GuiController", "executeSVResult isRunning:"
                + isRunning + " and SVoice state in:" + isSVoiceInForeground);

        SVoiceLog.info("GuiController", " KELDAN executeSVResult current thread name:" + Thread.currentThread().getName());
        // Reset per drain, so a follow-up applies only when a result in this drain sets it.
        isAutoRecord = 0;
        while (!ActionQueue.getInstance().isN66ActionQueueEmpty()) {
            // Re-read for every result, so going to the background part-way through stops the
            // drain at the next item.
            isSVoiceInForeground = VoiceServicePlatformApp.isSVoiceGUIInForgound();
            SVoiceLog.info("GuiController", "executeSVResult isN66ActionQueueEmpty false and isSVoiceInForeground = " + isSVoiceInForeground);
            if (isSVoiceInForeground) {
                SVResult nextSVAction = ActionQueue.getInstance().getNextSVResult();
                if (nextSVAction != null) {
                    int svActionResultType = nextSVAction.getResultType();
                    SVoiceLog.info("GuiController", "executeSVResult nextSVAction = " + svActionResultType);
                    switch (svActionResultType) {
                        // ASR results
                        case SamsungDataConstants.KEY_RESULT_TYPE_ASR:
                        case SamsungDataConstants.KEY_RESULT_TYPE_ASR_ERROR: {


                            // Without streaming, only final ASR results are shown; with streaming,
                            // partial ones also go through.
                            if (nextSVAction.getUtterance() != null && (nextSVAction.getIsLast() || SVFSettings.isStreamingASREnabled(getApplicationContext()))) {
                                if (isVoiceMemoInForgound()) {
                                    Log.d("SystemState", "Updated by samsungParser : handleServerResponse:TYPE_RESPONSE_ASR");
                                    // Memo mode: recognition is cancelled and the utterance is
                                    // wrapped as one MemoData for app 207, widget 2, action
                                    // DISPLAY. Display text, spoken text and the TTS buffer are
                                    // removed, so a widget but no bubble or speech follows.
                                    VoiceEngine.getVoiceEngineInstance().cancel();
                                    ArrayList<MemoData> simpleItems = new ArrayList<>();
                                    MemoData simpleItem = new MemoData(null, null, nextSVAction.getUtterance(), null, null, false, null, "", 0, 0);
                                    simpleItems.add(simpleItem);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("appID", 207);
                                    bundle.putString("widgetAction", "DISPLAY");
                                    bundle.putInt("widgetId", 2);
                                    nextSVAction.setDisplayText(null).setSpokenText(null).setBundleData(bundle).setParsedData(simpleItems);
                                    nextSVAction.setServerTTSBuffer(null);
                                    processResponseForDisplayType(nextSVAction);
                                } else {
                                    SVoiceLog.info("GuiController", "executeSVResult KEY_RESULT_TYPE_ASR");
                                    ConversationData data = new ConversationData(
                                            "user",
                                            nextSVAction.getUtterance(),
                                            nextSVAction.getUtteranceId(),
                                            nextSVAction.getIsLast());
                                    // Type 1 makes this a user bubble carrying the result's isLast
                                    // flag.
                                    locateAndAddBubble(1, data, nextSVAction.getUtteranceId(), null);
                                }
                            }
                        }
                        break;

                        // NLU responses
                        case SamsungDataConstants.KEY_RESULT_TYPE_NLU:
                        case SamsungDataConstants.KEY_RESULT_TYPE_NLU_ERROR: {
                            SVoiceLog.info("GuiController", "executeSVResult nlu response");

                            String nluActionType = nextSVAction.getActionType();
                            if (nluActionType != null) {
                                // Each result overwrites the flag, so the last NLU or text result
                                // in the drain decides whether a follow-up turn starts.
                                isAutoRecord = nluActionType.equalsIgnoreCase("Follow-Up") ? 1 : 0;
                            }

                            // True only when voice feedback for speech is on and the language is
                            // not reported unsupported; when false, spoken text replaces display
                            // text, unless the action name is null or "No Contact Info".
                            boolean isTTSInit = (SVFSettings.getVoiceFeedbackEnabledForTTS()
                                    && (TTSPlayer.getInstance().checkTTSLanguageAvailable()
                                    != TextToSpeech.LANG_NOT_SUPPORTED)
                            ) ? true : false;

                            if (!isTTSInit && nextSVAction.getSpokenText() != null && !nextSVAction
                                    .getSpokenText().isEmpty() && replaceDisplayTextwithSpokenText(nextSVAction.getActionName())) {
                                SVoiceLog.info("GuiController", "getSpokenText is not empty:");
                                nextSVAction.setDisplayText(nextSVAction.getSpokenText());
                            }

                            Bundle data = nextSVAction.getBundleData();
                            SVoiceLog.info("GuiController", "isCoverMode:" + SVFSettings.getInstance().isCoverMode());
                            // Reset for every NLU result, so cover handling from an earlier result
                            // never carries over.
                            playCoverTTS = false;
                            if (SVFSettings.getInstance().isCoverMode() && data != null) {
                                int appId = data.getInt("appID");
                                // In cover mode: app 223 sets the flag unless the action is
                                // "n-Best", app 201 only for "Directions to Contact", and 239,
                                // 232, 235 and 241 always.
                                if (appId == 239
                                        || appId == 223
                                        || appId == 232
                                        || appId == 235
                                        || appId == 241
                                        || appId == 201
                                        ) {
                                    SVoiceLog.info("GuiController", "Play cover mode tts text");
                                    SVResult svAction = new SVResult();
                                    svAction.setParsedData(null);
                                    svAction.setRecognitionEngine(SamsungDataConstants.RESPONSE_ENGINE_EMBEDDED);
                                    svAction.setResultType(SamsungDataConstants.KEY_RESULT_TYPE_SPOKEN_TEXT);
                                    svAction.setActionType("Task Complete");

                                    if (appId == 223) {
                                        SVoiceLog.info("GuiController:", "APPLICATION_LAUNCH ");
                                        playCoverTTS = true;
                                        if ("n-Best".equalsIgnoreCase(nextSVAction.getActionName())) {
                                            playCoverTTS = false;
                                        }
                                    } else if (appId == 201) {
                                        if ("Directions to Contact".equalsIgnoreCase(nextSVAction.getActionName())) {
                                            playCoverTTS = true;
                                        }
                                    } else {
                                        playCoverTTS = true;
                                    }
                                }
                            }

                            SVoiceLog.info("GuiController", "executeSVResult nlu response data = " + data);
                            // widgetAction "Launch" goes to the launch path and "DISPLAY" to the
                            // display path. Anything else, including a missing key, goes to the
                            // text-only path; with a null bundle nothing is processed, but the
                            // state update below still runs.
                            if (data != null) {
                                if (data.getString("widgetAction") != null && data
                                        .getString("widgetAction").equalsIgnoreCase("Launch")) {
                                    SVoiceLog.info("GuiController", "executeSVResult nlu response processResponseForLaunchType");
                                    if (playCoverTTS) {
                                        SVoiceLog.info("GuiController", "executeSVResult nlu response playCoverTTS 1");
                                        // With playCoverTTS set, spoken and display text become
                                        // the sview_cover_alwaysmicon string and the server buffer
                                        // is dropped, so that string is synthesised locally while
                                        // the bubble is hidden once.
                                        nextSVAction.setSpokenText(mCtx.getResources().getString(R.string.sview_cover_alwaysmicon));
                                        nextSVAction.setServerTTSBuffer(null);
                                        nextSVAction.setDisplayText(mCtx.getResources().getString(R.string.sview_cover_alwaysmicon));
                                    }
                                    processResponseForLaunchType(nextSVAction);
                                } else if (data.getString("widgetAction") != null && data
                                        .getString("widgetAction").equalsIgnoreCase("DISPLAY")) {
                                    SVoiceLog.info("GuiController", "executeSVResult nlu response processResponseForDisplayType");
                                    if (playCoverTTS) {
                                        SVoiceLog.info("GuiController", "executeSVResult nlu response playCoverTTS 2");
                                        nextSVAction.setSpokenText(mCtx.getResources().getString(R.string.sview_cover_alwaysmicon));
                                        nextSVAction.setServerTTSBuffer(null);
                                        nextSVAction.setDisplayText(mCtx.getResources().getString(R.string.sview_cover_alwaysmicon));
                                    }
                                    processResponseForDisplayType(nextSVAction);
                                } else {
                                    if (playCoverTTS) {
                                        SVoiceLog.info("GuiController", "executeSVResult nlu response playCoverTTS 3");
                                        nextSVAction.setSpokenText(mCtx.getResources().getString(R.string.sview_cover_alwaysmicon));
                                        nextSVAction.setServerTTSBuffer(null);
                                        nextSVAction.setDisplayText(mCtx.getResources().getString(R.string.sview_cover_alwaysmicon));
                                    }
                                    processResponseForSpoken_DisplayText(nextSVAction);
                                }
                            }
                            String spokenText = nextSVAction.getSpokenText();
                            // State 5 when there is spoken text with voice feedback on, or a
                            // follow-up; state 1 when there is no spoken text. Spoken text with
                            // feedback off and no follow-up leaves the state unchanged.
                            if ((spokenText != null && SVFSettings.getVoiceFeedbackEnabled()) || 1 == isAutoRecord) {
                                AppSessionManager.getInstance().updateAppState(5);
                            } else if (spokenText == null) {
                                AppSessionManager.getInstance().updateAppState(1);
                            }
                            // The latency session is closed and shown once per NLU result.
                            LatencyAnalyzer.d("Client", Type.END, "Widget", null);
                            LatencyAnalyzer.addMilestone("Widget", "WidgetEnd");
                            LatencyAnalyzer.stopSession();
                            LatencyAnalyzer.visualize();
                        }
                        break;
                        // Spoken/display text only responses
                        case SamsungDataConstants.KEY_RESULT_TYPE_SPOKEN_TEXT:
                        case SamsungDataConstants.KEY_RESULT_TYPE_DISPLAY_TEXT:
                        case SamsungDataConstants.KEY_RESULT_TYPE_SERVER_TTS_BUFFER: {
                            String nluActionType = nextSVAction.getActionType();
                            if (nluActionType != null) {
                                isAutoRecord = nluActionType.equalsIgnoreCase("Follow-Up") ? 1 : 0;
                            }

                            // Text-only results produce a bubble and speech but no widget.
                            processResponseForSpoken_DisplayText(nextSVAction);

                            // Unlike the NLU path, every other case here sets state 1.
                            if ((nextSVAction.getSpokenText() != null
                                    && SVFSettings.getVoiceFeedbackEnabled()) || 1 == isAutoRecord) {
                                AppSessionManager.getInstance().updateAppState(5);
                            } else {
                                AppSessionManager.getInstance().updateAppState(1);
                            }
                            String nluResponseType = nextSVAction.getResponseType();
                            // "exit client" ends the app after this result's bubble, speech and
                            // state update.
                            if (nluResponseType != null && nluResponseType.equals("exit client")) {
                                terminateSVoice();
                            }
                            LatencyAnalyzer.d("Client", Type.END, "Widget", null);
                            LatencyAnalyzer.addMilestone("Widget", "WidgetEnd");
                            LatencyAnalyzer.stopSession();
                            LatencyAnalyzer.visualize();
                        }
                        break;
                        default:
                            break;
                    }
                }

            } else {
                // One result is taken before the queue is cleared, so its response type can still
                // request exit.
                SVResult nextSVAction = ActionQueue.getInstance().getNextSVResult();
                SVoiceLog.info("GuiController", "executeSVResult isSVoiceInForeground = FALSE");
                clearActionQueue();
                clearCurrentUISesssion();
                AppSessionManager.getInstance().updateAppState(1);
                if (nextSVAction != null) {
                    String nluResponseType = nextSVAction.getResponseType();
                    SVoiceLog.info("GuiController", "nluResponseType:" + nluResponseType);
                    if (nluResponseType != null && nluResponseType.equals("exit client")) {
                        terminateSVoice();
                    }
                }
                // Leaves the loop, so nothing more is drained until the next call.
                break;
            }
        }
    }


    public void executeSVResult() {
        // Runs the drain on the caller's thread; Handler code 3 runs the same drain on the main
        // thread.
        executeSVResultUI();
    }

    private void processResponseForDisplayType(SVResult svAction) {
        SVoiceLog.info("GuiController", "executeSVResult nlu response processResponseForDisplayType");
        SharedPreferences prefs = mCtx.getSharedPreferences(
                "Settings_Values", Context.MODE_PRIVATE);
        int count = prefs.getInt("tts_show_count", 0);
        // Voice feedback on but language unsupported: calls that read counts 0 to 3 go on normally
        // and leave tts_show_count at 4. Every later call shows the download dialog and returns
        // before any bubble, widget or speech. The same rule opens the other two process methods.
        if (SVFSettings.getVoiceFeedbackEnabledForTTS() && (TTSPlayer
                .getInstance().checkTTSLanguageAvailable() == TextToSpeech
                .LANG_NOT_SUPPORTED)) {
            ttsFlag = true;
            if (count >= 4) {
                showTTSDialog();
                mGUIListener.clearProcessingState();
                return;
            }
        }
        Bundle extraData = svAction.getBundleData();
        // With display text a system bubble is added. Without it, "Timer Started" leaves the
        // screen as is, since the null text makes locateAndAddBubble return; any other action
        // clears the UI elements.
        if (svAction.getDisplayText() != null) {
            ConversationData data = new ConversationData(
                    "system",
                    svAction.getDisplayText(),
                    svAction.getUtteranceId(),
                    svAction.getIsLast());
            locateAndAddBubble(2, data, svAction.getUtteranceId(), svAction
                    .getActionName());

        } else {
            if (svAction.getActionName() != null && svAction.getActionName()
                    .equalsIgnoreCase("Timer Started")) {
                SVoiceLog.info("GuiController", "skipping widget clear off logic for timer");
                ConversationData data = new ConversationData(
                        "system",
                        svAction.getDisplayText(),
                        svAction.getUtteranceId(),
                        svAction.getIsLast());
                locateAndAddBubble(2, data, svAction.getUtteranceId(), svAction.getActionName());
            } else {
                mGUIListener.clearSVoiceUIElements();
            }
        }
        if (ttsFlag) {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("tts_show_count", count + 1);
            editor.apply();
        }
        // A widget is added only when there is parsed data; the bundle must then be non-null, as
        // its app and widget IDs are read.
        if (svAction.getParsedData() != null) {
            locateAndAddWidget(extraData.getInt("appID"),
                    extraData.getInt("widgetId"), svAction.getParsedData()
                    , 0, svAction.getUtteranceId(), svAction.getActionName());
        }
        // Speech starts last, so its end callback follows the bubble and widget calls.
        playSpokenText(svAction);
    }

    private void processResponseForSpoken_DisplayText(SVResult svAction) {
        SVoiceLog.info("GuiController", "executeSVResult nlu response processResponseForSpoken_DisplayText");
        SharedPreferences prefs = mCtx.getSharedPreferences("Settings_Values", Context.MODE_PRIVATE);
        int count = prefs.getInt("tts_show_count", 0);
        if (SVFSettings.getVoiceFeedbackEnabledForTTS() && (TTSPlayer
                .getInstance().checkTTSLanguageAvailable() == TextToSpeech.LANG_NOT_SUPPORTED)) {
            ttsFlag = true;
            if (count >= 4) {
                showTTSDialog();
                mGUIListener.clearProcessingState();
                return;
            }
        }


        // Display text only produces a bubble; nothing here clears the UI or adds a widget.
        if (svAction.getDisplayText() != null) {
            ConversationData data = new ConversationData(
                    "system",
                    svAction.getDisplayText(),
                    svAction.getUtteranceId(),
                    svAction.getIsLast());
            locateAndAddBubble(2, data, svAction.getUtteranceId(), svAction
                    .getActionName());
        }
        if (ttsFlag) {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("tts_show_count", count + 1);
            editor.apply();
        }
        playSpokenText(svAction);
    }

    private void processResponseForLaunchType(SVResult svAction) {
        SVoiceLog.info("GuiController", "executeSVResult nlu response processResponseForLaunchType");
        SharedPreferences prefs = mCtx.getSharedPreferences("Settings_Values", Context.MODE_PRIVATE);
        int count = prefs.getInt("tts_show_count", 0);
        if (SVFSettings.getVoiceFeedbackEnabledForTTS() && (TTSPlayer.getInstance().checkTTSLanguageAvailable() == TextToSpeech.LANG_NOT_SUPPORTED)) {
            ttsFlag = true;
            if (count >= 4) {
                showTTSDialog();
                mGUIListener.clearProcessingState();
                return;
            }
        }

        Bundle extraData = svAction.getBundleData();
        // Cleared first, so a launch deferred by an earlier result never runs after a newer
        // launch.
        nluSVAction = null;
        if (svAction.getDisplayText() != null) {
            ConversationData data = new ConversationData(
                    "system",
                    svAction.getDisplayText(),
                    svAction.getUtteranceId(),
                    svAction.getIsLast());
            locateAndAddBubble(2, data, svAction.getUtteranceId(), svAction
                    .getActionName());

        } else {
            mGUIListener.clearSVoiceUIElements();
        }
        if (ttsFlag) {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("tts_show_count", count + 1);
            editor.apply();
        }
        if (svAction.getParsedData() != null) {
            String spokenText = null;
            if (svAction.getSpokenText() != null) {
                spokenText = svAction.getSpokenText().trim();
            }

            // A blank spoken reply shows the widget now; otherwise it waits for speech to end.
            // Example: "Opening" is deferred, while "  " trims to empty and is shown now.
            if (spokenText == null || spokenText.isEmpty() || spokenText.equalsIgnoreCase(" ")) {
                locateAndAddWidget(extraData.getInt("appID"),
                        extraData.getInt("widgetId"), svAction.getParsedData()
                        , 0, svAction.getUtteranceId(), svAction.getActionName());
            } else {
                nluSVAction = svAction;
            }
        }
        playSpokenText(svAction);
    }

    private void showTTSDialog() {
        // Cannot be dismissed by back or an outside tap. OK opens the speech-pack store page;
        // Cancel stores the not-used voice feedback setting and writes feedback 3 to the default
        // preferences.
        new AlertDialog.Builder(mCtx)
                .setTitle(mCtx.getResources().getString(R.string.tts_download_title))
                .setMessage(mCtx.getResources().getString(R.string.tts_dialog_content))
                .setCancelable(false)
                .setPositiveButton(mCtx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadTTS();
                    }
                })
                .setNegativeButton(mCtx.getResources().getString(R.string.cancel), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SVFSettings.getInstance()
                                .setter(VoiceServicePlatformApp.getAppContext(), "voice_feedback_new",
                                        VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_NOT_USED));
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("feedback", 3);
                        editor.apply();
                        dialog.dismiss();
                    }
                }).show();
    }

    private void downloadTTS() {
        Uri marketUri = Uri.parse(SMT_MARKET_URI);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NEW_TASK lets the start work from a non-activity context. The resolveActivity check
        // skips the start when no app can open the URI, so no ActivityNotFoundException is thrown.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (marketIntent.resolveActivity(mCtx.getPackageManager()) != null) {
            mCtx.startActivity(marketIntent);
        }
    }

    private void playSpokenText(SVResult svAction) {
        // A null reply or a single space is not spoken; then a follow-up turn starts at once when
        // auto record is on.
        if (svAction.getSpokenText() != null && !svAction.getSpokenText().equalsIgnoreCase(" ")) {
            if (TTSPlayer.getInstance() != null) {
                boolean isTTSInit = (TTSPlayer
                        .getInstance().checkTTSLanguageAvailable() == TextToSpeech
                        .LANG_NOT_SUPPORTED) ? true : false;
                // isTTSInit is true here when the language is unsupported. In that case, or with
                // voice feedback off, nothing is spoken and the follow-up or deferred launch runs
                // straight away, as if speech had ended.
                if (isTTSInit || !SVFSettings.getVoiceFeedbackEnabledForTTS()) {
                    handleFollowUpScenario();
                } else {
                    SVoiceLog.debug("SVoiceProfiling", "TTS CREATE :: " + System.currentTimeMillis());
                    // Server audio is preferred over local synthesis of the spoken text.
                    if (svAction.getServerTTSBuffer() != null) {
                        SVoiceLog.debug("SVoiceProfiling", "TTS Buffer :: " + svAction.getServerTTSBuffer());
                        TTSPlayer.getInstance().speakOutServerTTS(svAction.getServerTTSBuffer());
                    } else {
                        SVoiceLog.debug("SVoiceProfiling", "TTS Text :: " + svAction.getSpokenText());
                        TTSPlayer.getInstance().speakOut(svAction.getSpokenText());
                    }
                }
            }
        } else if (isAutoRecord == 1) {
            mGUIListener.onFollowUp();
        }
    }


    public void clearCurrentUISesssion() {
        // Drops the follow-up flag, any pending code-1 message and the deferred launch; the null
        // check allows calls after onDestroy.
        isAutoRecord = 0;
        if (handle != null) {
            handle.removeMessages(1);
        }
        nluSVAction = null;
    }

    public void clearActionQueue() {
        ActionQueue.getInstance().clearActionQueue();
    }

    @Override
    public void onIdle() {
        // Entering idle discards any pending follow-up or launch and marks the next input as a
        // voice command.
        clearCurrentUISesssion();
        isVoiceCommand = true;
    }

    @Override
    public void onListeningGettingReady() {
        isVoiceCommand = true;
        isAutoRecord = 0;
        // Results still queued from the previous turn are dropped when a new listening turn
        // begins.
        clearActionQueue();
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

    public boolean isVoiceMemoInForgound() {
        return mvoiceMemoForgoundState;
    }

    public void updateVoiceMemoForgoundState(boolean mvoiceMemoForgoundState) {
        // Read by the queue drain for each ASR result, so a change affects the next result
        // handled.
        this.mvoiceMemoForgoundState = mvoiceMemoForgoundState;

    }

    public static String getWidgetContent() {
        return widgetContent;
    }

    public static void setWidgetContent(String widgetContent) {

        // Logs the value before storing it in the static field.
        SVoiceLog.debug("VoiceFrameworkService", "setting widget content with :" + widgetContent);
        GUIController.widgetContent = widgetContent;


    }

    /**
     * Set per NLU result in cover mode and consumed by the next system bubble, which it hides.
     */
    private boolean playCoverTTS = false;


    public boolean isVoiceCommand() {
        SVoiceLog.debug(TAG, "isVoiceCommand = " + isVoiceCommand);
        return isVoiceCommand;
    }

    public void setIsVoiceCommand(boolean isVoiceCommand) {
        SVoiceLog.debug(TAG, "setIsVoiceCommand = " + isVoiceCommand);
        // Changing the input mode also drops any pending follow-up and deferred launch.
        this.isVoiceCommand = isVoiceCommand;
        clearCurrentUISesssion();
    }

    /**
     * Set when locateAndAddBubble adds a new system bubble, read and cleared by the next widget
     * Runnable.
     */
    private boolean showNewBubble = false;

    private boolean replaceDisplayTextwithSpokenText(String actionName) {
        SVoiceLog.debug(TAG, "actionName = " + actionName);
        // False for a null action name or "No Contact Info" compared case-insensitively; true for
        // any other name.
        return actionName != null ? !"No Contact Info".equalsIgnoreCase(actionName) : false;
    }
}
