/*
 * Answers IMS status queries for the general interface without any service connection.
 * Registration is read from the persist.radio.ims.reg system property, and only isRegistered(),
 * isRegisteredToMobile() and getFeatureMask() consult it. Every other query returns a fixed false,
 * 0, -1 or null, and every command or listener method returns without acting. No state is kept
 * between calls and no call order is required.
 */
package com.samsung.commonimsinterface.imsinterface;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.SparseArray;

import com.samsung.commonimsinterface.imscommon.IIMSListener;
import com.samsung.commonimsinterface.imscommon.IMSException;
import com.samsung.commonimsinterface.imscommon.IMSLog;

import java.util.ArrayList;

/**
 * IMSInterfaceForGeneralLibrary is a client Interface for Library mode for General via IMSInterfaceForGeneral.
 * Registration state is read from a system property; most other operations are no-ops.
 */
public class IMSInterfaceForGeneralLibrary implements IMSInterfaceForGeneral {
    /**
     * Tag for the IMSLog calls made by the registration, feature-mask and error-code methods.
     */
    private static final String LOG_TAG = IMSInterfaceForGeneralLibrary.class.getSimpleName();

    /**
     * The context is neither stored nor read, so construction has no side effects.
     */
    public IMSInterfaceForGeneralLibrary(Context context) {
    }

    @Override
    public boolean isIMSServiceReady() {
        // Returns false on every call; nothing in this class ever changes it.
        return false;
    }

    @Override
    public void registerForServiceStateChange(IIMSListener listener) {
    }

    @Override
    public void deRegisterForServiceStateChange(IIMSListener listener) {
    }

    @Override
    public boolean isRegistered() {
        IMSLog.d(LOG_TAG, "isRegistered()");
        // Registration is equated with mobile registration, so the result follows the system
        // property alone; the Wi-Fi and ePDG getters here are fixed at false and are never
        // consulted.
        return isRegisteredToMobile();
    }

    @Override
    public boolean isRegisteredToMobile() {
        IMSLog.d(LOG_TAG, "isRegisteredToMobile()");
        boolean isRegistered = false;

        // The property is read on every call rather than cached, so a change is seen by the next
        // call; when the property is unset, the default "false" comes back.
        String result = SystemProperties.get("persist.radio.ims.reg", "false");
        // Case-insensitive match against "true": values such as "TRUE" or "True" give true, and
        // any other text, including the default, leaves the result false.
        if (result.compareToIgnoreCase("true") == 0)
            isRegistered = true;

        IMSLog.d(LOG_TAG, "isRegisteredToMobile(): read from system property : " + isRegistered);
        return isRegistered;
    }

    @Override
    public boolean isRegisteringToMobile() {
        return false;
    }

    @Override
    public boolean isDeregisteredToMobile() {
        return false;
    }

    @Override
    public boolean isDeregisteringToMobile() {
        return false;
    }

    @Override
    public boolean isRegisteredToWiFi() {
        return false;
    }

    @Override
    public boolean isRegisteringToWiFi() {
        return false;
    }

    @Override
    public boolean isDeregisteredToWiFi() {
        return false;
    }

    @Override
    public boolean isDeregisteringToWiFi() {
        return false;
    }

    @Override
    public boolean isRegisteredToEPDG() {
        return false;
    }

    @Override
    public boolean isEnablingMobileData() {
        return false;
    }

    @Override
    public boolean isDisablingMobileData() {
        return false;
    }

    @Override
    public int getFeatureMask() {
        IMSLog.d(LOG_TAG, "getFeatureMask()");
        // Derived from isRegistered(), so it also reads the property. For example, with
        // persist.radio.ims.reg set to "true" the mask is 2, otherwise 0; no other value is ever
        // returned.
        return isRegistered() ? 2 : 0;
    }

    @Override
    public int getErrorCode(int type) {
        IMSLog.d(LOG_TAG, "getErrorCode()");
        // Returns -1 for every type argument; the type is not inspected.
        return -1;
    }

    @Override
    public boolean getServiceStatus() {
        return false;
    }

    @Override
    public void manualRegister() {
    }

    @Override
    public void manualDeregister() {
    }

    @Override
    public boolean sendRegister(int cause) {
        return false;
    }

    @Override
    public boolean sendDeregister() {
        return false;
    }

    @Override
    public boolean sendDeregister(int cause) {
        return false;
    }

    @Override
    public boolean forceRestart() {
        return false;
    }

    @Override
    public void enableWiFiCalling() {
    }

    @Override
    public void disableWiFiCalling() {
    }

    @Override
    public void setRegistrationFeatureTags(String serviceTag, String appOption, String[] supportedComms, Bundle state) {
    }

    @Override
    public void sendInitialRegister(int networkType) {
    }

    @Override
    public void handleActionsOverEpdg() {
    }

    @Override
    public void setVoLTEFeatureEnable() {
    }

    @Override
    public void setVoLTEFeatureDisable() {
    }

    @Override
    public void setLTEVideoCallEnable() {
    }

    @Override
    public void setLTEVideoCallDisable() {
    }

    @Override
    public void setThirdPartyMode(boolean thirdPartyMode) {
    }

    @Override
    public SparseArray<String> getIMSSettingValues(int[] fieldId) {
        // Every getIMSSettingValues overload returns null, whatever field ids, names or
        // transaction id are passed, so callers get no setting data from this class.
        return null;
    }

    @Override
    public Bundle getIMSSettingValues(int[] fieldId, ArrayList<String> imsSetting) {
        return null;
    }

    @Override
    public SparseArray<String> getIMSSettingValues(int[] fieldId, int transaction_id) {
        return null;
    }

    @Override
    public Bundle getIMSSettingValues(int[] fieldId, ArrayList<String> imsSetting, int transaction_id) {
        return null;
    }
    @Override
    public Bundle getIMSSettingValues(ArrayList<String> xNodeUri) {
        return null;
    }
    @Override
    public Bundle getIMSSettingValues(ArrayList<String> xNodeUri,int transaction_id) {
        return null;
    }

    @Override
    public boolean updateIMSSettingValues(String xNodeUri, String value) {
        // Every updateIMSSettingValues overload reports false, and nothing passed in is kept.
        return false;
    }

    @Override
    public boolean updateIMSSettingValues(String xNodeUri, String value, int transaction_id) {
        return false;
    }

    @Override
    public boolean updateIMSSettingValues(SparseArray<String> imsSetting) {
        return false;
    }

    @Override
    public boolean updateIMSSettingValues(SparseArray<String> imsSetting, Bundle imsMultipleSetting) {
        return false;
    }

    @Override
    public boolean updateIMSSettingValues(SparseArray<String> imsSetting, int transaction_id) {
        return false;
    }

    @Override
    public boolean updateIMSSettingValues(SparseArray<String> imsSetting, Bundle imsMultipleSetting,
            int transaction_id) {
        return false;
    }
    
    @Override
    public boolean resetVzwOmaDmVolteNode()
    {
        return false;
    }    

    /**
     * The listener and menu ids are discarded and the declared IMSException is never thrown; no
     * listener registered through this class receives a callback from it.
     */
    @Override
    public void registerForSettingStateListener(IIMSListener listener, int[] menuId) throws IMSException {
    }

    @Override
    public void deRegisterForSettingStateListener(IIMSListener listener) throws IMSException {
    }

    @Override
    public int startIMSSettingTransaction() {
        // No transaction is ever opened: -1 is returned, and endIMSSettingTransaction and
        // abortIMSSettingTransaction ignore whatever id they get, including -1.
        return -1;
    }

    @Override
    public void endIMSSettingTransaction(int transaction_id) {
    }

    @Override
    public void abortIMSSettingTransaction(int transaction_id) {
    }

    @Override
    public void registerForConnectivityStateChange(IIMSListener listener) throws IMSException {
    }

    @Override
    public void deRegisterForConnectivityStateChange(IIMSListener listener) throws IMSException {
    }

    @Override
    public void registerForRegisterStateChange(IIMSListener listener) throws IMSException {
    }

    @Override
    public void deRegisterForRegisterStateChange(IIMSListener listener) throws IMSException {
    }

    @Override
    public void registerForAPCSStateChange(IIMSListener listener) throws IMSException {
    }

    @Override
    public void deRegisterForAPCSStateChange(IIMSListener listener) throws IMSException {
    }

    @Override
    public boolean isVoLTEFeatureEnabled() {
        return false;
    }

    @Override
    public boolean isLTEVideoCallEnabled() {
        return false;
    }

    @Override
    public boolean isLimitedMode(int networkType) {
        return false;
    }

    @Override
    public void startT3402TimerValue(int t3402val) {
    }

    @Override
    public boolean isVoLTEMenuShow() {
        return false;
    }

    @Override
    public boolean isVideoCapabilityEnabled() {
        return false;
    }

    @Override
    public void enableVideoCapability() {
    }

    @Override
    public void disableVideoCapability() {
    }

    @Override
    public boolean isLTEVideoCallMenuShow() {
        return false;
    }

    @Override
    public boolean isEABMenuShow() {
        return false;
    }

    @Override
    public void setEABFeatureEnable() {
    }

    @Override
    public void setEABFeatureDisable() {
    }

    @Override
    public boolean isEABFeatureEnabled() {
        return false;
    }

    @Override
    public void setAllServicesEnabled(int networkType) {
    }

    @Override
    public void setAllServicesDisabled(int networkType) {
    }

    @Override
    public int getImsSimSlot() {
        // Reports slot 0 regardless of device state.
        return 0;
    }

    @Override
    public long getImsDefaultDataSubId() {
        // Returns 0 as the subscription id on every call.
        return 0;
    }

    @Override
    public boolean isVoWiFiSupported() {
        return false;
    }

    @Override
    public boolean isNetworkVoLTESupported() {
        return false;
    }

    @Override
    public String getPAssociatedUri2nd() {
        // Returns null on every call, so callers get no URI from this class.
        return null;
    }

    @Override
    public boolean isLocationMenuNeed() {
        return false;
    }
}
