/*
 * Carries one memo's fields and also the request parameters (action name, search category and
 * terms) that ask a memo handler for data, so the same class serves as query and result. The full
 * constructor builds a record from string columns, the other two build search or action-only
 * requests. String flags count as true for "True" or "1" in any case. Content is normalized on
 * every write: null becomes "", whitespace at the ends is trimmed and each newline becomes a
 * space.
 */
package com.samsung.vsf.database;

import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.utils.AppUtility;

/**
 * This is the model class contains information of Memo
 */
public class MemoData {

    /**
     * Stays 0 unless a non-empty id is parsed; a non-numeric id makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int mId;

    private String mTitle;

    /**
     * Never null after the full constructor or setContent, but null in objects built by the other
     * two constructors.
     */
    private String mContent;

    private boolean isVoiceContent;

    private boolean isLocked;

    private boolean isFavorite;

    private String mDate;

    private String mPath;

    private String mActionName;

    private String mSearchCategory;

    private String mSearchTerm;

    /**
     * Second search term, read as the end date of a range by getTimeInMilliseconds.
     */
    private String mSearchTerm1;

    private boolean isMaxRecordingTimeElapsed;

    /**
     * Set only by the full constructor; 0 otherwise.
     */
    private int mCurrentIndex;

    private int mListCount;

    public MemoData(String id, String title, String content, String isVoiceContent, String isLocked, boolean isFavorite,
            String date, String actionName, int currentIndex, int listCount) {
        if (id != null && !id.isEmpty())
            mId = Integer.parseInt(id);
        mTitle = title;
        // Trim runs before the replace, so "  one\ntwo \n" becomes "one two".
        mContent = content == null ? "" : content.trim().replace("\n", " ");
        if (isVoiceContent != null) {
            // When this check is true the flag is always false, whatever string was given; it is
            // only reached for a non-null string.
            if (AppUtility.isNote4MemoInstalled(N66_CommonHandler.getApplicationContext())) {
                this.isVoiceContent = false;
            } else {
                // "TRUE", "true" and "1" give true; any other string gives false.
                if (isVoiceContent.equalsIgnoreCase("True") || isVoiceContent.equalsIgnoreCase("1"))
                    this.isVoiceContent = true;
                else
                    this.isVoiceContent = false;
            }
        }
        if (isLocked != null) {
            // An unrecognized value such as "yes" leaves the field at its default false.
            if (isLocked.equalsIgnoreCase("True") || isLocked.equalsIgnoreCase("1"))
                this.isLocked = true;
            else if (isLocked.equalsIgnoreCase("False") || isLocked.equalsIgnoreCase("0"))
                this.isLocked = false;
        }
        this.isFavorite = isFavorite;
        mDate = date;
        mActionName = actionName;
        isMaxRecordingTimeElapsed = false;

        this.mCurrentIndex = currentIndex;
        this.mListCount = listCount;
    }

    /**
     * Search request; getTimeInMilliseconds reads searchTerm as a yyyy-MM-dd date.
     */
    public MemoData(String actionName, String searchCategory, String searchTerm) {
        mActionName = actionName;
        mSearchCategory = searchCategory;
        mSearchTerm = searchTerm;
    }

    /**
     * Action-only request, as MemoDBObserver builds for "mostRecentlyCreatedMemo".
     */
    public MemoData(String actionName) {
        mActionName = actionName;
    }

    public int getmCurrentIndex() {
        return mCurrentIndex;
    }

    public int getmListCount() {
        return mListCount;
    }

    /**
     * A null or empty id keeps the previous value.
     */
    public void setId(String id) {
        if (id != null && !id.isEmpty())
            mId = Integer.parseInt(id);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content == null ? "" : content.trim().replace("\n", " ");
    }

    /**
     * Unlike the constructor, any non-null string, even "False" or "0", sets the flag to true.
     */
    public void setVoiceContent(String isVoiceContent) {
        if (isVoiceContent != null)
            this.isVoiceContent = true;
        else
            this.isVoiceContent = false;
    }

    /**
     * Requires a non-null argument; unrecognized values leave the field unchanged.
     */
    public void setLocked(String isLocked) {
        if (isLocked.equalsIgnoreCase("True") || isLocked.equalsIgnoreCase("1"))
            this.isLocked = true;
        else if (isLocked.equalsIgnoreCase("False") || isLocked.equalsIgnoreCase("0"))
            this.isLocked = false;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setMaxRecordingTimeElapsed(boolean isMaxRecordingTimeElapsed) {
        this.isMaxRecordingTimeElapsed = isMaxRecordingTimeElapsed;
    }

    public String getPath() {
        return mPath;
    }

    public String getActionName() {
        return mActionName;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isVoiceContent() {
        return isVoiceContent;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public String getDate() {
        return mDate;
    }

    public String getSearchCategory() {
        return mSearchCategory;
    }

    public String getSearchTerm() {
        return mSearchTerm;
    }

    /**
     * The parameter's name notwithstanding, this stores the second search term.
     */
    public void setSearchTerm1(String mSearchTerm) {
        this.mSearchTerm1 = mSearchTerm;
    }

    public String getSearchTerm1() {
        return mSearchTerm1;
    }

    public boolean isMaxRecordingTimeElapsed() {
        return isMaxRecordingTimeElapsed;
    }

    @Override
    public String toString() {
        // Leaves out isFavorite, the path, the second search term and the index fields.
        return "MemoData [mId=" + mId + ", mTitle=" + mTitle + ", mContent=" + mContent + ", isVoiceContent="
                + isVoiceContent + ", isLocked=" + isLocked + ", mDate=" + mDate + ", mActionName=" + mActionName
                + ", mSearchCategory=" + mSearchCategory + ", mSearchTerm=" + mSearchTerm + "]";
    }

}
