/*
 * Singleton holder with a private constructor; getInstance creates the instance on its first call
 * without any locking and returns it afterwards.
 */
package com.samsung.voiceserviceplatform.ui;

public class SCoverSVAction {

    private static SCoverSVAction mSCoverSVAction = null;

    private static final int EXECUTE_SCOVER_SVACTION_LIST = 1;

    private SCoverSVAction() {
     
    }

    public static SCoverSVAction getInstance() {
        if (mSCoverSVAction == null) {
            mSCoverSVAction = new SCoverSVAction();
        }
        return mSCoverSVAction;
    }
}
