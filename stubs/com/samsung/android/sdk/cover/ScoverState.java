// Stand-in for the cover SDK's cover state (com.samsung.android.sdk.cover.ScoverState): the kind
// of cover and whether it is open (switch state true) or closed.
package com.samsung.android.sdk.cover;

public class ScoverState {

    /** Flip cover: a closed one hides the screen, so the app closes its window (type 0). */
    public static final int TYPE_FLIP_COVER = 0;
    /** Cover with a view window (type 1). */
    public static final int TYPE_SVIEW_COVER = 1;

    private final int mType;
    private final boolean mSwitchState;

    public ScoverState(int type, boolean switchState) {
        mType = type;
        mSwitchState = switchState;
    }

    public int getType() {
        return mType;
    }

    /** True while the cover is open. */
    public boolean getSwitchState() {
        return mSwitchState;
    }
}
