package com.samsung.vsf.parser;

import com.samsung.voicecontroller.SVResult;
import com.samsung.voiceserviceplatform.ui.UnsupportedFeaturesPopUp;

/**
 * The unsupported-request pop-up for a parser: the same text result as UnsupportedFeaturesPopUp,
 * returned so that it travels on as the parser's result instead of being queued.
 */
public class NotSupportedFeaturesPopUp {

    public static SVResult showPopUp(String featureName) {
        return UnsupportedFeaturesPopUp.createResult(UnsupportedFeaturesPopUp.popUpText(featureName));
    }
}
