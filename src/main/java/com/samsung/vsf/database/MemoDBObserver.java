/*
 * Watches a memo content provider once and, on its first change, uploads the newest memo's details
 * together with content stored at registration. registerObserver stores the content, picks one of
 * two provider URIs by which memo app is detected, and registers the lazily created inner
 * observer; it returns without registering if neither app is found. The inner observer's onChange
 * unregisters it straight away and posts a message to a static handler. The handler asks
 * MemoNativeDataHandler for the most recently created memo, trims the title's extension, attaches
 * the stored content and passes the memo to sendNoOpMemoDetails. Nothing is uploaded unless
 * MemoNativeDataHandler.isSendNoOpMemoDetails is true when the change arrives.
 */
package com.samsung.vsf.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.util.ArrayList;
import java.util.List;

public class MemoDBObserver {
    /**
     * Singleton created on the first getInstance call and kept for the process lifetime.
     */
    private static MemoDBObserver mMemoDBObserver = null;
    private static final int SEND_NO_OP_MEMO_DETAILS = 1;
    /**
     * Registered with a null handler, so the platform calls onChange directly instead of posting
     * it to a handler.
     */
    private static class MemoDBObserverInner extends ContentObserver {

        // fetches the most recently created memo, strips the file extension
        // from its title and sends its details with the stored content
        private static Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                case SEND_NO_OP_MEMO_DETAILS:
                    Context context = N66_CommonHandler.getApplicationContext();
                    if (context != null) {
                        MemoNativeDataHandler memohandler = new MemoNativeDataHandler(context);
                        // A request carrying only an action name; dataActionExecutor passes it to
                        // the memo handler for the detected app.
                        MemoData memoDesc = new MemoData("mostRecentlyCreatedMemo");
                        ArrayList<MemoData> memoAll = new ArrayList<>();
                        memoAll.add(memoDesc);
                        ArrayList<MemoData> memos = (ArrayList<MemoData>) memohandler.dataActionExecutor(memoAll);
                        if (memos != null) {
                            // The last list element is treated as the newest memo.
                            MemoData memo = memos.get(memos.size() - 1);
                            if (memo.getTitle() != null) {
                                if (memo.getTitle().endsWith(".snb") || memo.getTitle().endsWith(".sdoc")
                                        || memo.getTitle().endsWith(".spd")) {
                                    // Only the final extension is cut, at the last dot:
                                    // "Shopping.sdoc" has its dot at index 8 and becomes
                                    // "Shopping", while "a.b.sdoc" becomes "a.b".
                                    memo.setTitle(memo.getTitle().substring(0, memo.getTitle().lastIndexOf(".")));
                                }
                            } else {
                                memo.setTitle(memo.getTitle());
                            }
                            // The content comes from the last registerObserver call; setContent
                            // trims it and turns newlines into spaces.
                            memo.setContent(MemoDBObserver.getInstance().getContent());
                            sendNoOpMemoDetails(memo);
                        }
                    }
                    break;

                default:
                    break;

                }
            }
        };

        public MemoDBObserverInner(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Both overloads share one path; the URI is passed on as null.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Unregistering first makes the observer one-shot: further provider changes post
            // nothing until registerObserver runs again.
            MemoDBObserver.getInstance().unregisterObserver();
            SVoiceLog.debug("jdoe", "In on change:- Memo DBObserver");
            Message msg = Message.obtain();
            msg.what = SEND_NO_OP_MEMO_DETAILS;
            // The memo query and upload run in handleMessage, outside onChange.
            mHandler.sendMessage(msg);
        }

        // uploads the memo details as a user click event, only while the flag is set
        private static void sendNoOpMemoDetails(MemoData memoDesc) {
            // The flag is cleared before sending, so each time it is set allows at most one
            // upload.
            if (MemoNativeDataHandler.isSendNoOpMemoDetails) {
                MemoNativeDataHandler.isSendNoOpMemoDetails = false;

                List<MemoData> memoList = new ArrayList<MemoData>();
                memoList.add(memoDesc);

                UserClickEventDetails sendCommand = new UserClickEventDetails("Memo", "sendCommand",
                        memoList, "No-op Memo Details");
                DataUploadManager.getInstance().sendUserClickEvent(207, sendCommand);
            }

        }

    }

    /**
     * Non-null only while registered; unregisterObserver resets it.
     */
    private MemoDBObserverInner mMemoDBObserverInner;

    /**
     * Cached at registration and cleared on unregister, so the next registration fetches it again.
     */
    private ContentResolver mContentResolver;

    private MemoDBObserver() {
    }

    public static MemoDBObserver getInstance() {
        if (mMemoDBObserver == null)
            mMemoDBObserver = new MemoDBObserver();

        return mMemoDBObserver;
    }

    /**
     * Attached to the memo uploaded after the next change; each registerObserver call overwrites
     * it.
     */
    private String content;

    private String getContent() {
        return content;
    }

    public void registerObserver(String content) {
        this.content = content;
        Context mCtx = N66_CommonHandler.getApplicationContext();

        Uri contentUri = null;
        // The first check wins if both apps are detected.
        if (AppUtility.isNote4MemoInstalled(mCtx)) {
            contentUri = Uri.parse("content://com.samsung.android.snoteprovider/fileMgr");
        } else if(AppUtility.isNote6MemoInstalled(mCtx)){
            contentUri = Uri.parse("content://com.samsung.android.app.notes/sdoc");
        }
        if (contentUri == null)
            return;

        // A repeat call while already registered reuses the existing observer and resolver.
        if (mMemoDBObserverInner == null)
            mMemoDBObserverInner = new MemoDBObserverInner(null);

        if (mContentResolver == null)
            mContentResolver = N66_CommonHandler.getApplicationContext().getContentResolver();

        // With notifyForDescendants false, changes reported only for URIs below this path are not
        // delivered.
        mContentResolver.registerContentObserver(contentUri, false, mMemoDBObserverInner);
    }

    public void unregisterObserver() {
        // Does nothing when not registered, so repeated calls are harmless.
        if (mMemoDBObserverInner != null && mContentResolver != null) {
            mContentResolver.unregisterContentObserver(mMemoDBObserverInner);
            mMemoDBObserverInner = null;
            mContentResolver = null;
        }
    }
}
