// Stand-in for the cover SDK's manager (com.samsung.android.sdk.cover.ScoverManager) on a device
// with no cover attached: there is no cover state (null) and no cover event ever reaches the
// registered listeners.
package com.samsung.android.sdk.cover;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ScoverManager {

    public interface StateListener {
        void onCoverStateChanged(ScoverState state);
    }

    private final List<StateListener> mListeners = new ArrayList<StateListener>();

    public ScoverManager(Context context) {
    }

    /** The attached cover's state, or null when no cover is attached. */
    public ScoverState getCoverState() {
        return null;
    }

    public void registerListener(StateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(StateListener listener) {
        mListeners.remove(listener);
    }
}
