/*
 * Gives the background colour, mic tint colour and dialog visibility for a GUI type. Each getter
 * switches on one of the four type constants and reads a private nested holder class for the
 * clear-cover, S-view-cover and secured-lock types. Any other value, DEFAULT_GUI included, falls
 * back to the outer class's own constants. The colour strings are parsed once, when each class
 * initialises.
 */
package com.samsung.voiceserviceplatform.ui;

import android.graphics.Color;
import android.view.View;

public final class GUIParamUtils {

    public static final int CLEAR_COVER_GUI = 1;
    public static final int SVIEW_COVER_GUI = 2;
    public static final int SECURED_LOCK_GUI = 3;
    public static final int DEFAULT_GUI = 4;

    private static final int BG_COLOR = Color.parseColor("#00000000");
    private static final int MIC_TINT_COLOR = Color.parseColor("#3ba8d2");
    private static final int DIALOG_VIEW_VISIBILITY = View.VISIBLE;

    /**
     * An unrecognised guiType is not rejected; it gets the default background, and the other
     * getters behave the same way.
     */
    public static final int getBgColor(int guiType) {
        switch (guiType) {
            case CLEAR_COVER_GUI:
                return ClearCoverGUIParams.BG_COLOR;
            case SVIEW_COVER_GUI:
                return SViewCoverGUIParams.BG_COLOR;
            case SECURED_LOCK_GUI:
                return SecuredLockGUIParams.BG_COLOR;
            default:
                return BG_COLOR;
        }
    }

    public static final int getMicTintColor(int guiType) {
        switch (guiType) {
            case CLEAR_COVER_GUI:
                return ClearCoverGUIParams.MIC_TINT_COLOR;
            case SVIEW_COVER_GUI:
                return SViewCoverGUIParams.MIC_TINT_COLOR;
            case SECURED_LOCK_GUI:
                return SecuredLockGUIParams.MIC_TINT_COLOR;
            default:
                return MIC_TINT_COLOR;
        }
    }

    /**
     * Both cover types hide the dialog view; secured-lock, default and unknown types show it.
     */
    public static final int getDialogViewVisibility(int guiType) {
        switch (guiType) {
            case CLEAR_COVER_GUI:
            case SVIEW_COVER_GUI:
                return View.GONE;
            case SECURED_LOCK_GUI:
                return View.VISIBLE;
            default:
                return View.VISIBLE;
        }
    }

    /**
     * Each holder class keeps one GUI type's values in fields named like the outer defaults, so
     * every getter case reads the same field name from a different class.
     */
    private static final class ClearCoverGUIParams {
        private static final int BG_COLOR = Color.parseColor("#000000");
        private static final int MIC_TINT_COLOR = Color.parseColor("#000000");
        private static final int DIALOG_VIEW_VISIBILITY = View.GONE;
    }

    private static final class SViewCoverGUIParams {
        private static final int BG_COLOR = Color.parseColor("#00000000");
        private static final int MIC_TINT_COLOR = Color.parseColor("#3ba8d2");
        private static final int DIALOG_VIEW_VISIBILITY = View.GONE;
    }

    private static final class SecuredLockGUIParams {
        private static final int MIC_TINT_COLOR = Color.parseColor("#3ba8d2");
        private static final int BG_COLOR = Color.parseColor("#289ac6");
        private static final int DIALOG_VIEW_VISIBILITY = View.VISIBLE;
    }
}
