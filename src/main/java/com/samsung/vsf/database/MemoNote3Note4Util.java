package com.samsung.vsf.database;

import android.content.Intent;
import android.net.Uri;

/**
 * Handles memo actions for the notes app that keeps its memos in the provider at
 * content://com.samsung.android.snoteprovider/fileMgr (columns of MemoConstants.PROJECTION). A new
 * memo goes to the notes app as its create broadcast; MemoDBObserver then reports the memo it
 * stored. Editing a stored memo is not offered by this app.
 */
public final class MemoNote3Note4Util extends MemoS5Util {

    public MemoNote3Note4Util() {
        mUri = Uri.parse("content://com.samsung.android.snoteprovider/" + MemoConstants.TABLE_NAME);
        mTitleColumn = MemoConstants.KEY_NAME;
        mContentColumn = MemoConstants.KEY_CONTENT;
        mDateColumn = MemoConstants.KEY_TIMESTAMP;
        mVoiceColumn = MemoConstants.KEY_HAS_VOICE_RECORD;
        mLockColumn = MemoConstants.KEY_IS_LOCKED;
        mDeletedColumn = null;
    }

    @Override
    protected String voiceCondition(boolean voice) {
        return mVoiceColumn + (voice ? " = 1" : " = 0");
    }

    @Override
    protected boolean isVoice(String value) {
        return "1".equals(value);
    }

    @Override
    public void saveData() {
        Intent intent = new Intent(mMemoData.isVoiceContent() ? MemoConstants.CREATE_VOICE_INTENT : MemoConstants.CREATE_TEXT_INTENT);
        intent.putExtra(MemoConstants.STR_TITLE, mMemoData.getTitle());
        intent.putExtra(MemoConstants.STR_CONTENT, mMemoData.getContent());
        if (mMemoData.getPath() != null) {
            intent.putExtra(MemoConstants.STR_VOICE_URI, mMemoData.getPath());
        }
        isSendNoOpMemoDetails = true;
        mContext.sendBroadcast(intent);
        MemoDBObserver.getInstance().registerObserver(mMemoData.getContent());
    }

    @Override
    public void updateData() {
    }

    @Override
    public void deleteData() {
        Intent intent = new Intent(MemoConstants.DELETE_INTENT);
        intent.putExtra(MemoConstants.STR_ID, (long) mMemoData.getId());
        mContext.sendBroadcast(intent);
    }
}
