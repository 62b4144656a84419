package com.samsung.vsf.sharedlib.utils.imsmanager;

import java.util.Set;

/**
 * Per-carrier view of IMS registration and call settings, created through ContactsImsFactory by
 * carrier code.
 */
public interface ContactsImsInterface {

    // API for EAB
    boolean isRemoteCallInUse();
    boolean isImsPresenceEnabled();
    boolean isEabMenuShow();
    boolean isIR94Auth();

    boolean isVolteRegistered();
    // API for Volte
    boolean isLvcSettingShow();
    boolean isLvcBlock();
    boolean isVowifiEnabled();

    /**
     * In ContactsImsCommon, passing true always yields false outside test mode.
     */
    boolean isVolteEnabledForMultiSim(boolean isEmergencyNumber);
    boolean isVowifiEnabledForMultiSim();
    boolean isImsRegistered();
    boolean isRcsRegistered();
    boolean getMobileDataEnabled();
    boolean getDataRoamingEnabled();
    boolean isVideoCallingPossible();
    boolean isVolteSettingOn();
    boolean isLvcSettingOn();

    // carrier information
    String getImsServiceCarrier() ;
    Set<String> getImsServiceFeatureSet();

    // for setting menu
    void setVolteSetting(boolean flag);
    void setLvcSetting(boolean flag);
    void setMobileDataSetting(boolean flag);

    // DM is updated or ims profile is loaded, this should be called
    void refreshNetworkCache(boolean needToUiUpdate);

    boolean isTestMode();
}
