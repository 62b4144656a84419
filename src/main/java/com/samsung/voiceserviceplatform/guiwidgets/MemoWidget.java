/*
 * Shows the first memo of a list as a clickable card, or hides the card, depending on which memo
 * apps are installed and on the memo's action name. The list arrives through initialize or
 * onUpdateWidget, and both hand it to setMemoData. onFinishInflate must run first, because
 * setMemoData uses the views it binds. The card's click listener picks a memo id from the server
 * value or from the shared static SamsungDataConstants.MEMO_DB_ID. It then opens that memo by a
 * view intent, a direct activity start or a broadcast, and clears the shared id on each path that
 * sends something.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.AppSessionManager;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.UnsupportedFeaturesPopUp;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.database.MemoData;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.util.ArrayList;

/**
 * Widget whose payload is a list of memos; only element 0 is ever read.
 */
public class MemoWidget extends Widget<ArrayList<MemoData>> implements View.OnClickListener {

    private static final String TAG = "MemoWidget";

    private RelativeLayout mMemoLayout;

    private RelativeLayout mHeadingLayout;

    private RelativeLayout mHeadingLayout2;

    private TextView mMemoTitle;

    private TextView mMemoTitle2;

    private TextView mMemoContent;

    private TextView mMemoContent2;

    private Context mCtx;

    private ImageView mMemoFavorite;

    private ImageView isVoiceMemo;

    private int mAppId;

    private static final Uri CONTENT_URI_KMEMO = Uri.parse("content://com.samsung.android.memo/memo");

    private static final String AUTHORITY_KMEMO = "com.samsung.android.memo";

    private static final String TABLE_KMEMO = "memo";
    /**
     * Titles matching any of these three patterns count as default titles and are hidden: the
     * word, then 8 digits, then 6 digits, separated by underscores, so "NewMemo_12345678_123456"
     * matches this one; the third pattern needs a double underscore after "Memo".
     */
    private static final String mMemoDefaultTitlePatternS4Device = "(NewMemo)_([0-9]{8})_([0-9]{6})";

    private static final String mMemoDefaultTitlePatternNote3Device = "(Memo_NewMemo)_([0-9]{6})_([0-9]{6})";

    private static final String mMemoDefaultTitlePatternNote3Device1 = "(Memo)__([0-9]{6})_([0-9]{6})";

    /**
     * The context is kept because the app-installed checks and the click handler's launches all go
     * through mCtx.
     */
    public MemoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // setMemoData dereferences these views without null checks, except mMemoContent2, so
        // inflation must finish before any data arrives.
        mMemoContent = (TextView) findViewById(R.id.memo_body);
        mMemoContent2 = (TextView) findViewById(R.id.memo_body2);
        mMemoTitle = (TextView) findViewById(R.id.memo_title);
        mMemoTitle2 = (TextView) findViewById(R.id.memo_title2);
        mMemoFavorite = (ImageView) findViewById(R.id.memo_favorite_icon);
        mMemoLayout = (RelativeLayout) findViewById(R.id.memo_layout);
        mHeadingLayout = (RelativeLayout) findViewById(R.id.memo_heading_layout);
        mHeadingLayout2 = (RelativeLayout) findViewById(R.id.memo_heading_layout2);
        isVoiceMemo = (ImageView) findViewById(R.id.voice_or_locked_memo);
    }

    @Override
    public void initialize(ArrayList<MemoData> memoObject, WidgetDecorator decor, WidgetActionListener listener,
            int ApplicationID) {
        // The app id is stored even when the list is null, in which case the views keep whatever
        // they showed before; decor and listener are not used.
        mAppId = ApplicationID;
        if (memoObject != null) {
            setMemoData(memoObject);
        }
    }

    @Override
    public int getApplicationId() {
        return mAppId;
    }

    @Override
    public int getWidgetId() {
        return 1;
    }

    @Override
    public View onUpdateWidget(Object memoObject) {
        // Cancels any pending retirement before re-rendering; the unchecked cast assumes the
        // caller always passes an ArrayList of MemoData, and null always comes back.
        cancelRetire();
        if (memoObject != null) {
            ArrayList<MemoData> memoList = (ArrayList<MemoData>) memoObject;
            setMemoData(memoList);
        }
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {

    }

    // Launches the voice recorder app.
    public void launcVoiceRecorderApp() {
        try {
            SVoiceLog.info("jdoe", "in intent");
            // Uses the application context for this launch only; mCtx keeps the widget's own
            // context for later uses such as the click handler.
            Context appCtx = N66_CommonHandler.getApplicationContext();
            // getLaunchIntentForPackage returns null when the recorder package is not installed,
            // so nothing is launched in that case.
            Intent voiceRecorderAppIntent = appCtx.getPackageManager().getLaunchIntentForPackage(
                    "com.sec.android.app.voicenote");

            if (voiceRecorderAppIntent != null) {

                // Adds a boolean extra keyed by the ACTION_MAIN string; it does not change the
                // intent's action.
                voiceRecorderAppIntent.putExtra(Intent.ACTION_MAIN, true);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an activity.
                voiceRecorderAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // Starting only when at least one activity resolves avoids the exception in the
                // usual case; the catch below handles anything that slips past.
                if (appCtx.getPackageManager().queryIntentActivities(voiceRecorderAppIntent, 0).size() > 0) {
                    appCtx.startActivity(voiceRecorderAppIntent);
                }
            } 
        } catch (ActivityNotFoundException e) {
            SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
        }
    }

    private void setMemoData(ArrayList<MemoData> memoList) {

        // When none of the five memo apps is present, the card is hidden and a popup is shown
        // without reading the list, so an empty list is harmless here.
        if (!(AppUtility.isS4MemoInstalled(mCtx) || AppUtility.isS5MemoInstalled(mCtx)
                || AppUtility.isNote3MemoInstalled(mCtx) || AppUtility.isNote6MemoInstalled(mCtx) || AppUtility.isNote4MemoInstalled(mCtx))) {
            mMemoLayout.setVisibility(View.GONE);
            UnsupportedFeaturesPopUp popUp = new UnsupportedFeaturesPopUp();
            popUp.showPopUpSpecific(R.string.memoNotSupported);
        } else {
            // In the supported branch an empty list throws IndexOutOfBoundsException, because
            // element 0 is read without a size check.
            MemoData memoDesc = memoList.get(0);
            // Final so the anonymous click listener below can capture the id as it was at render
            // time.
            final int memoIdFromServer = memoDesc.getId();

            // The "launchVoice" action starts the recorder and sets the app state to 1, then
            // rendering continues with the same memo.
            if (memoDesc.getActionName() != null && memoDesc.getActionName().equalsIgnoreCase("launchVoice")) {
                SVoiceLog.debug("jdoe", "in memo widget");
                launcVoiceRecorderApp();
                 AppSessionManager.getInstance().updateAppState(1);

            }

            // Title and content must both be non-null, because the rendering below calls methods
            // on them directly; otherwise the else branch at the end hides the card.
            if (memoDesc.getTitle() != null && memoDesc.getContent() != null) {
                mMemoLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PreloadAppLogging.insertLog(MemoWidget.this.getContext(),
                                "com.samsung.voiceserviceplatform", "MEMO", "Launch");
                        SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                        // Id order: a nonzero server id wins, then a positive shared MEMO_DB_ID,
                        // else 0; for example server id 0 and MEMO_DB_ID 15 open memo 15.
                        int memoId = 0;
                        if (memoIdFromServer != 0) {
                            memoId = memoIdFromServer;
                            SVoiceLog.debug(TAG, "memo widget ID : " + memoId);
                        } else if (SamsungDataConstants.MEMO_DB_ID > 0) {
                            memoId = SamsungDataConstants.MEMO_DB_ID;
                            SVoiceLog.debug(TAG, "memo widget DB ID : " + memoId);
                        }
                        // This branch opens the memo by content URI and ACTION_VIEW; every other
                        // case goes to the id-extra intents in the else branch.
                        if (AppUtility.isS5MemoInstalled(mCtx)
                                && AppUtility.isSpenAvailable(mCtx) == "Not Available") {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(ContentUris.withAppendedId(CONTENT_URI_KMEMO, memoId));
                            SVoiceLog.debug(TAG,
                                    "Memo layout onClick : " + memoId);
                            if (mCtx.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                mCtx.startActivity(intent);
                            } else {
                                SVoiceLog.info(TAG, "activity not found");
                            }
                            // Clears the shared id so a later click without a server id does not
                            // reopen this memo.
                            SamsungDataConstants.MEMO_DB_ID = 0;
                        } else {
                            Intent intent;
                            if (AppUtility.isNote6MemoInstalled(mCtx)) {
                                intent = new Intent("com.samsung.android.notes.intent.action.OPEN_NOTE");
                            } else {
                                intent = new Intent("com.sec.android.memo.OPEN_ID");
                            }
                            // The id is sent as a long extra named "id", whichever action string
                            // was chosen above.
                            intent.putExtra("id", (long) memoId);
                            // The NLU context is cleared on every path through this branch, even
                            // when none of the conditions below sends the intent.
                            VoiceEngine.getVoiceEngineInstance().clearNLUContext();
                            // Two app cases deliver the intent as a broadcast and the third starts
                            // an activity; if no case matches, nothing is sent and MEMO_DB_ID is
                            // left unchanged.
                            if (AppUtility.isNote6MemoInstalled(mCtx)) {
                                mCtx.sendBroadcast(intent);
                                SamsungDataConstants.MEMO_DB_ID = 0;
                            } else if (AppUtility.isNote4MemoInstalled(mCtx)) {
                                mCtx.sendBroadcast(intent);
                                SamsungDataConstants.MEMO_DB_ID = 0;
                            } else if (AppUtility.isS4MemoInstalled(mCtx)
                                    && AppUtility.isSpenAvailable(mCtx) == "Not Available") {
                                if (mCtx.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                    mCtx.startActivity(intent);
                                } else {
                                    SVoiceLog.debug(TAG, "package or class not present");
                                }
                                SamsungDataConstants.MEMO_DB_ID = 0;
                            }
                        }
                    }
                });

                SVoiceLog.debug(TAG, "action name : " + memoDesc.getActionName());

                // This branch does not return, so the visibility chosen by the check at the next
                // block is the one that ends up applied.
                if (((memoDesc.getId() == 0) || "Save Memo".equalsIgnoreCase(memoDesc.getActionName()))) {
                    if ("Save Memo".equalsIgnoreCase(memoDesc.getActionName()))
                        mMemoLayout.setVisibility(View.GONE);
                } else if ("Get Content".equalsIgnoreCase(memoDesc.getActionName())
                        || "Get Title".equalsIgnoreCase(memoDesc.getActionName())
                        || "Confirm Get Content".equalsIgnoreCase(memoDesc.getActionName())
                        || "Get Additional Content".equalsIgnoreCase(memoDesc.getActionName())
                        || "Confirm Voice Memo Record".equalsIgnoreCase(memoDesc.getActionName())) {
                    // For these edit-style actions the card stays hidden and the method returns
                    // before any text is set and before the DataManager call.
                    mMemoLayout.setVisibility(View.GONE);
                    if (!AppUtility.isNote6MemoInstalled(mCtx) && !AppUtility.isS5MemoInstalled(mCtx)) {
                        UnsupportedFeaturesPopUp pop = new UnsupportedFeaturesPopUp();
                        pop.showPopUp("updateMemo");
                    }
                    return;

                }

                // Every action except these four names makes all text views and the card visible;
                // those four hide the card but still run the text setup below.
                if (!"Get Content".equalsIgnoreCase(memoDesc.getActionName())
                        && !"Get Title".equalsIgnoreCase(memoDesc.getActionName())
                        && !"Locked Memo".equalsIgnoreCase(memoDesc.getActionName())
                        && !"Delete Memo".equalsIgnoreCase(memoDesc.getActionName())) {
                    mMemoTitle.setVisibility(TextView.VISIBLE);
                    mMemoContent.setVisibility(TextView.VISIBLE);
                    mMemoTitle2.setVisibility(TextView.VISIBLE);
                    mMemoContent2.setVisibility(TextView.VISIBLE);
                    mMemoLayout.setVisibility(View.VISIBLE);
                } else {
                    mMemoLayout.setVisibility(View.GONE);
                }

                String title = memoDesc.getTitle();
                // Strips the last extension, so "Trip.snb" becomes "Trip"; an empty title is
                // replaced with the no-title string for display.
                if (title.endsWith(".snb")
                        || title.endsWith(".spd")) {
                    title = title.substring(0,
                            title.lastIndexOf("."));
                } else if (title.isEmpty()) {
                    title = getResources().getString(R.string.no_title);
                }

                // The heading row is shown only if the memo is a favorite or has a non-default,
                // non-empty title.
                boolean isHeadingPresent = false;

                if (memoDesc.isFavorite()) {
                    isHeadingPresent = true;
                    mMemoFavorite.setVisibility(View.VISIBLE);
                } else {
                    mMemoFavorite.setVisibility(View.GONE);
                }

                // Hidden first so a reused view does not keep the icon from an earlier voice memo.
                isVoiceMemo.setVisibility(View.GONE);
                if (memoDesc.isVoiceContent()) {
                    isVoiceMemo.setVisibility(View.VISIBLE);
                    isVoiceMemo.setImageDrawable(getResources().getDrawable(R.drawable.ic_memo_inactive));
                }
                // Setting Memo title if present.
                if (title.matches(mMemoDefaultTitlePatternS4Device)
                        || title.matches(mMemoDefaultTitlePatternNote3Device)
                        || title.matches(mMemoDefaultTitlePatternNote3Device1)) {
                    // Default titles are not displayed.
                    mMemoTitle.setText("");
                    mMemoTitle.setVisibility(TextView.GONE);
                    mMemoTitle2.setText("");
                    mMemoTitle2.setVisibility(TextView.GONE);
                } else {
                    // Checks the raw title, not the display one, so an empty title shows the
                    // no-title text but does not by itself make the heading visible.
                    if (!memoDesc.getTitle().isEmpty()) {
                        isHeadingPresent = true;
                    }
                    mMemoTitle.setText(title);
                    mMemoTitle2.setText(title);
                }
                if (!isHeadingPresent) {
                    mHeadingLayout.setVisibility(View.GONE);
                    mHeadingLayout2.setVisibility(View.GONE);
                } else {
                    mHeadingLayout.setVisibility(View.VISIBLE);
                    mHeadingLayout2.setVisibility(View.VISIBLE);
                }
                // The gray placeholder is used only when both raw content and raw title are empty;
                // a memo with a title but empty content shows empty content text.
                if (memoDesc.getContent().isEmpty() && memoDesc.getTitle().isEmpty()) {
                    mMemoContent.setText(getResources().getString(R.string.memo_no_text));
                    mMemoContent2.setText(getResources().getString(R.string.memo_no_text));
                    mMemoContent.setTextColor(getResources().getColor(R.color.bluish_gray));
                    mMemoContent2.setTextColor(getResources().getColor(R.color.bluish_gray));
                } else {
                    mMemoContent.setText(memoDesc.getContent());
                    if (mMemoContent2 != null) {
                        mMemoContent2.setText(memoDesc.getContent());
                    }
                }

                // The full list goes to DataManager action 207 after rendering; the else branch
                // below makes the same call only for "Delete Memos".
                DataManager.getInstance().dataActionExecutor(207, memoList, null);

            } else {
                // A memo missing its title or content is never shown; only the "Delete Memos"
                // action still passes the list on.
                mMemoLayout.setVisibility(View.GONE);
                if (memoDesc.getActionName() != null && memoDesc.getActionName().equalsIgnoreCase("Delete Memos")) {
                    DataManager.getInstance().dataActionExecutor(207, memoList,
                            null);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }

}
