/*
 * Declares the general IMS client's operations without implementing any of them. An implementation
 * supplies registration queries and requests, setting reads and writes, and listener registration.
 * Results come as booleans, int or long values, or settings held in a SparseArray or Bundle. Only
 * the eight register and deregister methods for settings, connectivity, registration and APCS
 * listeners declare IMSException. Every other method has no checked exception, so its failures can
 * surface only in its return value or as a runtime exception.
 */
package com.samsung.commonimsinterface.imsinterface;

import android.os.Bundle;
import android.util.SparseArray;

import com.samsung.commonimsinterface.imscommon.IIMSListener;
import com.samsung.commonimsinterface.imscommon.IMSException;

import java.util.ArrayList;

/**
 * The IMS library's general client: registration state (overall, mobile, WiFi, EPDG), registration
 * requests, the IMS settings (VoLTE, video calling, EAB, DM values) and their listeners.
 */
public interface IMSInterfaceForGeneral {
    boolean isIMSServiceReady();

    /**
     * Unlike the other listener pairs, the service-state pair declares no IMSException.
     */
    void registerForServiceStateChange(IIMSListener listener);

    void deRegisterForServiceStateChange(IIMSListener listener);

    boolean isRegistered();

    boolean isRegisteredToMobile();

    boolean isRegisteringToMobile();

    boolean isDeregisteredToMobile();

    boolean isDeregisteringToMobile();

    boolean isRegisteredToWiFi();

    boolean isRegisteringToWiFi();

    boolean isDeregisteredToWiFi();

    boolean isDeregisteringToWiFi();

    boolean isRegisteredToEPDG();

    boolean isEnablingMobileData();

    boolean isDisablingMobileData();

    int getFeatureMask();

    int getErrorCode(int type);

    boolean getServiceStatus();

    void manualRegister();

    void manualDeregister();

    /**
     * Returns a boolean, whereas manualRegister and manualDeregister return nothing.
     */
    boolean sendRegister(int cause);

    /**
     * Two overloads: one takes a cause int and one does not.
     */
    boolean sendDeregister();

    boolean sendDeregister(int cause);

    boolean forceRestart();

    void enableWiFiCalling();

    void disableWiFiCalling();

    void setRegistrationFeatureTags(String serviceTag, String appOption, String[] supportedComms, Bundle state);

    void sendInitialRegister(int networkType);

    void handleActionsOverEpdg();

    void setVoLTEFeatureEnable();

    void setVoLTEFeatureDisable();

    void setLTEVideoCallEnable();

    void setLTEVideoCallDisable();

    void setThirdPartyMode(boolean thirdPartyMode);

    /**
     * Given int field ids alone, these return a SparseArray<String> keyed by int. Any form that
     * takes a string list returns a Bundle. Each of the three argument shapes has a twin that adds
     * an int transaction_id.
     */
    SparseArray<String> getIMSSettingValues(int[] fieldId);

    Bundle getIMSSettingValues(int[] fieldId, ArrayList<String> imsSetting);

    SparseArray<String> getIMSSettingValues(int[] fieldId, int transaction_id);

    Bundle getIMSSettingValues(int[] fieldId, ArrayList<String> imsSetting, int transaction_id);

    Bundle getIMSSettingValues(ArrayList<String> xNodeUri);

    Bundle getIMSSettingValues(ArrayList<String> xNodeUri,int transaction_id);

    /**
     * Six boolean overloads. They take either a single node and value, or a SparseArray<String>
     * with or without a Bundle, each with and without a transaction_id.
     */
    boolean updateIMSSettingValues(String xNodeUri, String value);

    boolean updateIMSSettingValues(String xNodeUri, String value, int transaction_id);

    boolean updateIMSSettingValues(SparseArray<String> imsSetting);

    boolean updateIMSSettingValues(SparseArray<String> imsSetting, Bundle imsMultipleSetting);

    boolean updateIMSSettingValues(SparseArray<String> imsSetting, int transaction_id);

    boolean updateIMSSettingValues(SparseArray<String> imsSetting, Bundle imsMultipleSetting, int transaction_id);

    boolean resetVzwOmaDmVolteNode();

    /**
     * Takes an int array of menu ids along with the listener; the deregister counterpart takes
     * only the listener.
     */
    void registerForSettingStateListener(IIMSListener listener, int[] menuId) throws IMSException;

    void deRegisterForSettingStateListener(IIMSListener listener) throws IMSException;

    /**
     * Returns an int, matching the int transaction_id taken by the overloads above and by the two
     * methods below.
     */
    int startIMSSettingTransaction();

    void endIMSSettingTransaction(int transaction_id);

    void abortIMSSettingTransaction(int transaction_id);

    void registerForConnectivityStateChange(IIMSListener listener) throws IMSException;

    void deRegisterForConnectivityStateChange(IIMSListener listener) throws IMSException;

    void registerForRegisterStateChange(IIMSListener listener) throws IMSException;

    void deRegisterForRegisterStateChange(IIMSListener listener) throws IMSException;

    void registerForAPCSStateChange(IIMSListener listener) throws IMSException;

    void deRegisterForAPCSStateChange(IIMSListener listener) throws IMSException;

    boolean isVoLTEFeatureEnabled();

    boolean isLTEVideoCallEnabled();

    boolean isLimitedMode(int networkType);

    void startT3402TimerValue(int t3402val);

    boolean isVoLTEMenuShow();

    boolean isVideoCapabilityEnabled();

    void enableVideoCapability();

    void disableVideoCapability();

    boolean isLTEVideoCallMenuShow();

    boolean isEABMenuShow();

    void setEABFeatureEnable();

    void setEABFeatureDisable();

    boolean isEABFeatureEnabled();

    /**
     * Both take a network type int, as sendInitialRegister and isLimitedMode do.
     */
    void setAllServicesEnabled(int networkType);

    void setAllServicesDisabled(int networkType);

    int getImsSimSlot();

    /**
     * The only method here that returns a long.
     */
    long getImsDefaultDataSubId();

    boolean isVoWiFiSupported();

    boolean isNetworkVoLTESupported();

    String getPAssociatedUri2nd();

    boolean isLocationMenuNeed();
}
