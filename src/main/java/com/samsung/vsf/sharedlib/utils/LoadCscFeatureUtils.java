/*
 * Reads a fixed set of CSC feature keys from SemCscFeature once, caches them in the fields of a
 * lazily created singleton, and exposes some of them through getters. getInstance creates the one
 * instance under the class lock. Its constructor calls setSemCscFeature, which reads every key and
 * derives compound flags, such as the operator-style groups, from substring and equality tests.
 * When ImsTestMode reports RCS test mode, the op-style strings come from ImsTestMode instead of
 * the feature keys. The values are captured at construction and are never read again by this
 * instance. getImsOpStyle and getImsNetworkOpStyle reduce known substrings to short codes, and the
 * other getters return cached values.
 */
package com.samsung.vsf.sharedlib.utils;

import android.util.Log;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.util.SemLog;

import java.util.Locale;

public class LoadCscFeatureUtils {

    /**
     * Uses the fully qualified class name because it calls getName rather than getSimpleName; both
     * the Log and SemLog calls use this tag.
     */
    private static final String TAG = LoadCscFeatureUtils.class.getName();

    /**
     * Holds the single instance. It is volatile so that a thread which sees a non-null reference
     * in the unlocked first check of getInstance also sees every field the constructor wrote.
     */
    private static volatile LoadCscFeatureUtils sLoadCscFeatureUtilsInterface;

    /**
     * Cached feature values written by setSemCscFeature during construction. Fields without an
     * initializer hold Java defaults (false, 0, null) until then, and the instance is not
     * published before the constructor returns.
     */
    private int mAnrConfigValue;
    private boolean mAutoUpdateMyProfileForNewSIMNumber;
    private boolean mCheckSimAlphaLength4UnicodeName;
    private boolean mChineseLunarCalendar;
    private boolean mCmccUnifiedCertificateEnabled;
    private int mConfigPublicDemoContents;
    private String mConfigZipCodeInputType;
    private boolean mDisableDialpadPlusKey;
    private boolean mDisableEmergencyCall;
    private boolean mDisableGoogleMapIntegration;
    private boolean mDisableGoogleTalk;
    private boolean mDisableMenuNameOrder;
    private boolean mDisableMenuSimExport;
    private boolean mDisableMenuSimExportImport;
    private boolean mDisableMergeWithGoogle;
    private boolean mDisableMessageLog;
    private boolean mDisablePhoneNumberFormatting;
    private boolean mDisableSimContact;
    private boolean mDoNotSaveEcc;
    private boolean mDoNotSaveOtaSpNumber;
    private boolean mEnableAppCenter;
    private boolean mEnableAssistDialing;
    private boolean mEnableAutoGenerationPhoneticName;
    private boolean mEnableBackupAssistance;
    private boolean mEnableBackupSvc4CTC;
    private boolean mEnableBlockCallMsg;
    private boolean mEnableCTCIpCall;
    private boolean mEnableCallProtect;
    private boolean mEnableCallerIDSearch4Korea;
    private boolean mEnableCarrierMatchFeature;
    private boolean mEnableCnam;
    private boolean mEnableConfigDisplaySimIcon;
    private boolean mEnableCopyToDialer;
    private boolean mEnableCreateContactInSpeedDial;
    private boolean mEnableDocomoAccountAsDefault;
    private boolean mEnableEcid;
    private boolean mEnableExceptionHandling4Corea;
    private boolean mEnableExtendSpeedDialTo100;
    private boolean mEnableExtraCallServiceMenu;
    private boolean mEnableFetionPlugin;
    private boolean mEnableFixedInputMode;
    private boolean mEnableGroupCallMenu;
    private boolean mEnableIpCall;
    private boolean mEnableLTNCallerIDMatch;
    private boolean mEnableLifeTimer;
    private boolean mEnableLogsTimeBase;
    private String mEnableLunar;
    private boolean mEnableMenuDeleteHistory;
    private boolean mEnableNSNMatch;
    private boolean mEnableNoSyncIcon;
    private boolean mEnableNonVolatileViewBySetting;
    private boolean mEnableNotiWhenDeviceMemoryFull;
    private boolean mEnablePhoneReadOnlyAccountType;
    private boolean mEnablePromptToExitAndSaveInEditing;
    private boolean mEnableRCSChatingGroup;
    private boolean mEnableRadioType;
    private boolean mEnableRemoveCallDuration;
    private boolean mEnableReplaceLabelDualModeSim;
    private boolean mEnableSIM_KSC5601;
    private boolean mEnableSamsungWFC;
    private boolean mEnableScanQRcode;
    private boolean mEnableSdnNumbersMatching;
    private boolean mEnableSelectAllSmsRecipient;
    private boolean mEnableSelectableListToExportSdCard;
    private boolean mEnableSprExtension;
    private boolean mEnableStrokeSortList;
    private boolean mEnableToastForStopDeleting;
    private boolean mEnableTwoPhoneService;
    private boolean mEnableUim;
    private boolean mEnableVIPMode;
    private boolean mEnableVZWCloud;
    private boolean mEnableVZWCloudPhoto;
    private String mEnableVoiceCallRecording;
    private boolean mEnableWhitepages;
    private boolean mEnableYellowPage;
    private boolean mEnabledContactsRad;
    private boolean mEnablegActionForDialOneLong;
    private boolean mExportAllNumberToSIM;
    private boolean mIsAttSoftphoneSupported;
    private String mIsCSVT;
    private boolean mIsDisableVoiceMail;
    private boolean mIsEnableOTA;
    private boolean mIsLiveDemo;
    private boolean mIsMvnoOperator;
    private boolean mIsOpStyleCHN;
    private boolean mIsOpStyleHKTW;
    private boolean mIsOpStyleJPN;
    private boolean mIsOpStyleKOR;
    private boolean mIsOpStyleUSA;
    private boolean mIsSupportAutoAnsweringMemo;
    private String mIsSupportSmartCall;
    private boolean mIsSupportUiccPrompt;
    private boolean mIsSupportVolteDuringRoaming;
    private boolean mIsSupportVvmBadge;
    private boolean mIsTmbCabSupported;
    private boolean mIsTmbJanskySupported;
    private boolean mIsVILTE;
    private boolean mIsWfcWave2;
    private int mLimitNameLength;
    private boolean mRCSe;
    private boolean mReplaceGsmCharToAndroidFormat;
    private boolean mReplaceSecBrandAsGalaxy;
    private boolean mSearchByNameIgnoreSpace;
    private boolean mShowLocalInfoDuringDial;
    private boolean mUseChameleon;
    private boolean mUseEccDialerInCaseOfNoInternalMemory;
    private boolean mUseFixedFontSize;
    private boolean mUseUniNameField;
    /**
     * Field initializers run before the constructor body. setSemCscFeature overwrites each of
     * these string defaults, except mImsContactsManagerNetworkOpStyle outside RCS test mode, which
     * keeps "".
     */
    private String mOpStyleVariation = "";
    private String mViewByType = "";
    private String mViewByTypeOfLogs = "";
    private String mConfigSpamReport = "";
    private String mDirectCallVVM = "";
    /**
     * The initial 2 is replaced by the getInt read of the DTMF pause key during construction.
     */
    private int mPauseSeconds = 2;
    private String mChameleonOffNumber = "";
    private String mImsContactsManagerOpStyle = "";
    private String mImsContactsManagerNetworkOpStyle = "";
    private String mConfigAdditionalGroup = "";
    private String mContactVolteCallIncludeMessage = "";
    private String mRoamingDialerName = "";
    private String mAddPreLoadedSpeedDialas = "";
    private String mConfigBackupRestore = "";
    private String mConfigPublicNumService = "";
    private String mConfigAddressField = "";
    private String mConfigProfileService = "";
    private String mConfigRichCallerId = "";
    private String mConfigMultiCallOption = "";
    private String mImProviderFirstPostionAs = "";
    /**
     * "default" is also passed as the second argument when this key is read, so both paths start
     * from the same text.
     */
    private String mConfigReplaceLabelSet = "default";
    /**
     * These two are static but assigned inside the instance's setSemCscFeature. Construction goes
     * only through getInstance, so they are written when the single instance is built.
     */
    private static boolean mIsOpStyleAMX;
    private static boolean mIsOpStyleAustralia;
    private String mConfigRcsFeatures = "RCSe";
    private String mMyPhonebookBrandName = "";
    private String mConfigVolteUserMsg = "";

    /**
     * Private, so an instance can only come from initialize; every feature read happens here,
     * once.
     */
    private LoadCscFeatureUtils() {
        setSemCscFeature();
    }

    /**
     * Double-checked locking. The unlocked null test skips the lock on every call after the first.
     * The second test inside the lock stops two racing threads from both constructing. The
     * volatile field keeps a racing thread from seeing a partly built object.
     */
    public static LoadCscFeatureUtils getInstance() {
        if (sLoadCscFeatureUtilsInterface == null) {
            synchronized (LoadCscFeatureUtils.class) {
                if (sLoadCscFeatureUtilsInterface == null) {
                    initialize();
                }
            }
        }
        return sLoadCscFeatureUtilsInterface;
    }

    /**
     * Called only with the class lock held and the field still null. The field is assigned after
     * the constructor returns, so the "completed" log follows a full read of all keys. If the
     * constructor throws, the field stays null and the next getInstance call tries again.
     */
    private static void initialize() {
        Log.d(TAG, "LoadCscFeatureUtils initialization is just started.");
        sLoadCscFeatureUtilsInterface = new LoadCscFeatureUtils();
        Log.d(TAG, "LoadCscFeatureUtils initialization is completed successfully.");
    }

    /**
     * The reads run in an order that derived values depend on. mOpStyleVariation feeds the region
     * flags and mIsOpStyleHKTW. mImsContactsManagerOpStyle feeds the MVNO, CAB and VILTE flags.
     * mIsTmbJanskySupported must come before mIsTmbCabSupported. Moving a read below its users
     * would make those flags test the field's earlier value.
     */
    private void setSemCscFeature(){
        SemCscFeature feature = SemCscFeature.getInstance();
        mUseUniNameField = feature.getBoolean("CscFeature_Contact_UseUniNameField");
        mDisableMenuNameOrder = feature.getBoolean("CscFeature_Contact_DisableMenuNameOrder");
        mDisablePhoneNumberFormatting = feature.getBoolean("CscFeature_Common_DisablePhoneNumberFormatting");
        mEnableCopyToDialer = feature.getBoolean("CscFeature_Contact_EnableCopyToDialer");
        mEnableFixedInputMode = feature.getBoolean("CscFeature_Contact_FixedEngModeInListBrowsing");
        mEnableNoSyncIcon = feature.getBoolean("CscFeature_Contact_EnableIcon4SyncContact");
        mEnableIpCall = feature.getBoolean("CscFeature_Contact_EnableIPCall");
        // True only when both the IP-call key and the CTC backup key are true. The IP-call key is
        // read again here instead of reusing mEnableIpCall.
        mEnableCTCIpCall = (feature.getBoolean("CscFeature_Contact_EnableIPCall")) && (feature.getBoolean("CscFeature_Contact_EnableBackupSvc4Ctc"));
        // Inverted: a true spam-disable key turns the block flag off.
        mEnableBlockCallMsg = !feature.getBoolean("CscFeature_Message_DisableSpam");
        // The literal comes first, so a null result gives false instead of throwing; the same
        // pattern is used for the equality tests below.
        mEnablePhoneReadOnlyAccountType = "ReadOnly".equals(feature.getString("CscFeature_Contact_SetPropertyForPreloadedContact"));
        // Fixed to false and not read from any key. mEnableExtendSpeedDialTo100 and
        // mEnableNotiWhenDeviceMemoryFull are also fixed to false, and mEnabledContactsRad is
        // fixed to true.
        mUseEccDialerInCaseOfNoInternalMemory = false;
        mConfigZipCodeInputType = feature.getString("CscFeature_Contact_ConfigZipCodeInputType");
        // Unlike the literal-first comparisons, this calls equals on the returned string, so it
        // relies on getString returning non-null for this key.
        mEnableYellowPage = feature.getString("CscFeature_Contact_ConfigForYellowPage").equals("SHOW");
        mEnableSamsungWFC = feature.getBoolean("CscFeature_Common_SupportSecWFC");
        // Prefix test. "VZW_PHOTO" sets both this flag and the photo flag. "PHOTO_VZW" sets
        // neither, because the photo flag also requires this prefix.
        mEnableVZWCloud = feature.getString("CscFeature_Contact_ConfigOpCloudMenu").startsWith("VZW");
        // The same key is read a second time. Because && short-circuits, contains runs only when
        // the prefix matched.
        mEnableVZWCloudPhoto = mEnableVZWCloud && feature.getString("CscFeature_Contact_ConfigOpCloudMenu").contains("PHOTO");
        mReplaceGsmCharToAndroidFormat = feature.getBoolean("CscFeature_VoiceCall_ReplaceGsmCharToAndroidFormat");
        mEnableLTNCallerIDMatch = feature.getBoolean("CscFeature_Contact_EnableDynCallerIdMatchingDigitWithAutoSim");
        mEnableVoiceCallRecording = feature.getString("CscFeature_VoiceCall_ConfigRecording");

        mEnableToastForStopDeleting = feature.getBoolean("CscFeature_Contact_EnableToastPopup4StopDeletingOperationByCall");
        mDisableMenuSimExport = feature.getBoolean("CscFeature_Contact_DisableMenuSimExport");
        mDisableSimContact = feature.getBoolean("CscFeature_Contact_DisableSIMContacts");
        mDisableMenuSimExportImport = feature.getBoolean("CscFeature_Contact_DisableMenuSimExportImport");
        mDisableMergeWithGoogle = feature.getBoolean("CscFeature_Contact_DisableMergeWithGoogle");
        mEnableSelectAllSmsRecipient = feature.getBoolean("CscFeature_Contact_EnableSelectAllAsMsgRecipient");
        mEnableRadioType = "RadioType".equals(feature.getString("CscFeature_Contact_ConfigTelNumType"));
        // In RCS test mode the variation comes from the opStyleVariation field of ImsTestMode
        // instead of the feature key. Every flag derived from mOpStyleVariation below follows that
        // choice.
        if(ImsTestMode.getInstance().getRCSTestMode()) {
            mOpStyleVariation = ImsTestMode.getInstance().opStyleVariation;
        } else {
            mOpStyleVariation = feature.getString("CscFeature_Contact_ConfigOpStyleVariation");
        }
        // The region flags are substring tests, so one variation can set several of them. For
        // example, "BSTAUS" contains "BST" and sets both mIsOpStyleUSA and mIsOpStyleAustralia,
        // and "SKT" alone sets this flag. A null variation makes every region flag false.
        mIsOpStyleKOR = (mOpStyleVariation != null) && (mOpStyleVariation.contains("SKT") || mOpStyleVariation.contains("KTT") || mOpStyleVariation.contains("LGT") || mOpStyleVariation.contains("KOO"));
        mIsOpStyleCHN = (mOpStyleVariation != null) && (mOpStyleVariation.contains("CHM") || mOpStyleVariation.contains("CHC") || mOpStyleVariation.contains("CTC") || mOpStyleVariation.contains("CHU"));
        mIsOpStyleJPN = (mOpStyleVariation != null) && (mOpStyleVariation.contains("DCM") || mOpStyleVariation.contains("SBM") || mOpStyleVariation.contains("KDDI"));
        mIsOpStyleUSA = (mOpStyleVariation != null) && (mOpStyleVariation.contains("VZW") || mOpStyleVariation.contains("ATT") || mOpStyleVariation.contains("SPR") || mOpStyleVariation.contains("BST") || mOpStyleVariation.contains("VMU") || mOpStyleVariation.contains("XAS")
                || mOpStyleVariation.contains("TMB") || mOpStyleVariation.contains("USC") || mOpStyleVariation.contains("TFN") || mOpStyleVariation.contains("ACG") || mOpStyleVariation.contains("TMK") || mOpStyleVariation.contains("LRA")
                || mOpStyleVariation.contains("XAA") || mOpStyleVariation.contains("CCT"));
        // Writes a static field, computed from the same variation string as the instance flags
        // above.
        mIsOpStyleAMX = (mOpStyleVariation != null) && (mOpStyleVariation.contains("ZTA") || mOpStyleVariation.contains("CTI") || mOpStyleVariation.contains("CTU") || mOpStyleVariation.contains("COM")
                || mOpStyleVariation.contains("CHL") || mOpStyleVariation.contains("PET") || mOpStyleVariation.contains("CTP") || mOpStyleVariation.contains("TCE") || mOpStyleVariation.contains("CPA")
                || mOpStyleVariation.contains("PGU") || mOpStyleVariation.contains("NEN") || mOpStyleVariation.contains("PCT") || mOpStyleVariation.contains("CDR") || mOpStyleVariation.contains("CRC") || mOpStyleVariation.contains("ECO"));
        mIsOpStyleAustralia = (mOpStyleVariation != null) && (mOpStyleVariation.contains("XSA") || mOpStyleVariation.contains("VAU") || mOpStyleVariation.contains("VAP") || mOpStyleVariation.contains("TLP") || mOpStyleVariation.contains("TEL")
                || mOpStyleVariation.contains("OPS") || mOpStyleVariation.contains("OPP") || mOpStyleVariation.contains("BSTAUS"));
        // Exact match, so only the value "ViewBy" turns this on.
        mEnableNonVolatileViewBySetting = "ViewBy".equals(feature.getString("CscFeature_Contact_KeepUserProperty"));
        mEnableRemoveCallDuration = feature.getBoolean("CscFeature_Contact_DisableCallDuration");
        mUseChameleon = feature.getBoolean("CscFeature_Common_UseChameleon");
        mUseFixedFontSize = "Fixed".equals(feature.getString("CscFeature_Contact_ConfigDialerFont"));
        mConfigRcsFeatures = feature.getString("CscFeature_IMS_ConfigRcsFeatures");
        mRCSe = feature.getBoolean("CscFeature_IMS_EnableRCSe");
        mEnableMenuDeleteHistory = feature.getBoolean("CscFeature_Contact_EnableMenuDeleteHistory");
        mEnableLogsTimeBase = "RoamingTimeZone".equals(feature.getString("CscFeature_Contact_ConfigLogsTimeBase"));
        // The same key is read again later into mDirectCallVVM as raw text. Here only the exact
        // value "CHNCDMA" sets the flag.
        mEnablegActionForDialOneLong = "CHNCDMA".equals(feature.getString("CscFeature_Contact_ConfigActionForDialOneLong"));
        mEnableVIPMode = feature.getBoolean("CscFeature_Common_EnableVIPMode");
        mIsDisableVoiceMail = feature.getBoolean("CscFeature_Contact_DisableVoicemail");
        mEnableAssistDialing = feature.getBoolean("CscFeature_Contact_EnableAssistDialing");
        mDisableEmergencyCall = feature.getBoolean("CscFeature_Contact_DisableCallForEmergencyLogs");
        mIsEnableOTA = feature.getBoolean("CscFeature_Contact_EnableInfoGuideForOta");
        mViewByType = feature.getString("CscFeature_Contact_LogsViewBy");
        mViewByTypeOfLogs = feature.getString("CscFeature_VoiceCall_LogListViewConfig");
        mEnableLifeTimer = feature.getBoolean("CscFeature_Contact_EnableLifeTimer");
        mEnableCnam = feature.getBoolean("CscFeature_Contact_EnableCnam");
        mEnableEcid = feature.getBoolean("CscFeature_Contact_EnableEcid");
        mEnableWhitepages = feature.getBoolean("CscFeature_Contact_SupportWhitePages");
        mShowLocalInfoDuringDial = feature.getBoolean("CscFeature_Contact_ShowLocalInfoDuringDial");
        mConfigSpamReport = feature.getString("CscFeature_Message_ConfigSpamReport");
        mEnableNSNMatch = "NSN".equals(feature.getString("CscFeature_Contact_ConfigTelNumMatchingForNationPrefix"));
        mDirectCallVVM = feature.getString("CscFeature_Contact_ConfigActionForDialOneLong");
        // Replaces the initial 2 with whatever int the key yields.
        mPauseSeconds = feature.getInt("CscFeature_Contact_ConfigDtmfPause");
        mChameleonOffNumber = feature.getString("CscFeature_Contact_ConfigDialActionChameleonOff");
        // In RCS test mode the IMS op style comes from the imsOpStyle field of ImsTestMode. The
        // MVNO, CAB and VILTE flags below are derived from whichever source is chosen.
        if(ImsTestMode.getInstance().getRCSTestMode()) {
            mImsContactsManagerOpStyle = ImsTestMode.getInstance().imsOpStyle;
        } else {
            mImsContactsManagerOpStyle = feature.getString("CscFeature_Contact_ConfigImsOpStyle");
        }
        // The network op style is assigned only in RCS test mode, from the same imsOpStyle value.
        // Otherwise it keeps its initial "", and only a debug line tagged "knight" is logged.
        if(ImsTestMode.getInstance().getRCSTestMode()) {
            mImsContactsManagerNetworkOpStyle = ImsTestMode.getInstance().imsOpStyle;
        } else {
            Log.d("knight", "unexpected behaviour LoadCscFeatureUtils");
        }
        mEnableConfigDisplaySimIcon = feature.getBoolean("CscFeature_Contact_ConfigDisplaySimIcon");
        mConfigAdditionalGroup = feature.getString("CscFeature_Contact_ConfigAdditionalGroup");
        mEnableUim = feature.getBoolean("CscFeature_Contact_EnableUIM");
        mEnableDocomoAccountAsDefault = feature.getBoolean("CscFeature_Contact_EnableDocomoAccountAsDefault");
        mEnableAutoGenerationPhoneticName = feature.getBoolean("CscFeature_Contact_EnableAutoGenerationPhoneticName");
        // Reads the same key that mConfigVolteUserMsg reads further down, so the two fields hold
        // the same string.
        mContactVolteCallIncludeMessage = feature.getString("CscFeature_Contact_ConfigVolteUserMsg");
        mRoamingDialerName = feature.getString("CscFeature_Contact_ConfigAutoDialDuringRoaming");
        mDisableDialpadPlusKey = feature.getBoolean("CscFeature_Contact_DisablePlusAsInternationalNum");
        mEnableCallerIDSearch4Korea = feature.getBoolean("CscFeature_Contact_EnableCallerIdSearch4Korea");
        mEnableStrokeSortList = feature.getBoolean("CscFeature_Contact_EnableStrokeSortList");
        // Passes 1000 as the second argument of getInt, unlike the one-argument reads elsewhere.
        mLimitNameLength = feature.getInt("CscFeature_Contact_LimitNameLength", 1000);
        mEnableBackupAssistance = feature.getBoolean("CscFeature_Contact_EnableBackupAssistance");
        mEnableReplaceLabelDualModeSim = feature.getBoolean("CscFeature_Contact_ReplaceLabelDualModeSim");
        mEnableCreateContactInSpeedDial = feature.getBoolean("CscFeature_Contact_EnableCreateContactInSpeeddial");
        mAddPreLoadedSpeedDialas = feature.getString("CscFeature_Contact_AddPreloadedSpeedDialAs");
        mEnableExtendSpeedDialTo100 = false;
        mEnableExtraCallServiceMenu = feature.getBoolean("CscFeature_Contact_EnableExtraCallServiceMenu");
        mEnableGroupCallMenu = feature.getBoolean("CscFeature_Contact_EnableGroupCallMenu");
        mEnableNotiWhenDeviceMemoryFull = false;
        mAnrConfigValue = feature.getInt("CscFeature_Contact_ANRConfig");
        mEnableSprExtension = feature.getBoolean("CscFeature_Common_EnableSprintExtension");
        mEnableBackupSvc4CTC = feature.getBoolean("CscFeature_Contact_EnableBackupSvc4Ctc");
        mConfigAddressField = feature.getString("CscFeature_Contact_ConfigAddressField");
        mDoNotSaveEcc = feature.getBoolean("CscFeature_Contact_DoNotSaveEcc");
        mDoNotSaveOtaSpNumber = feature.getBoolean("CscFeature_Contact_DoNotSaveOtaSpNumber");
        mConfigMultiCallOption = feature.getString("CscFeature_Contact_ConfigMultiCallOption");
        mEnableCarrierMatchFeature = feature.getBoolean("CscFeature_Common_EnableCarrierMatchingForMultiSimDev");
        mDisableGoogleMapIntegration = feature.getBoolean("CscFeature_Contact_DisableGoogleMapIntegration");
        mDisableGoogleTalk = feature.getBoolean("CscFeature_Contact_DisableGoogleTalk");
        mImProviderFirstPostionAs = feature.getString("CscFeature_Contact_ImProviderFirstPostion_As");
        mEnablePromptToExitAndSaveInEditing = feature.getBoolean("CscFeature_Contact_EnablePromptToExitAndSaveInEditing");
        mExportAllNumberToSIM = feature.getBoolean("CscFeature_Contact_ExportAllNumberToSIM");
        mEnableSelectableListToExportSdCard = feature.getBoolean("CscFeature_Contact_EnableSelectableListToExportSdCard");
        mCheckSimAlphaLength4UnicodeName = feature.getBoolean("CscFeature_Contact_CheckSimAlphaLength4UnicodeName");
        mEnableExceptionHandling4Corea = feature.getBoolean("CscFeature_Contact_EnableExceptionHandling4Corea");
        mEnableLunar = feature.getString("CscFeature_Calendar_EnableLocalHolidayDisplay");
        mReplaceSecBrandAsGalaxy = feature.getBoolean("CscFeature_Common_ReplaceSecBrandAsGalaxy");
        mConfigReplaceLabelSet = feature.getString("CscFeature_Contact_ConfigReplaceLabelSet", "default");
        mEnableSIM_KSC5601 = feature.getBoolean("CscFeature_Contact_EnableKsc5601Encoding");
        mAutoUpdateMyProfileForNewSIMNumber = feature.getBoolean("CscFeature_Contact_AutoUpdateProfileForNewSimNumber");
        mEnableSdnNumbersMatching = feature.getBoolean("CscFeature_VoiceCall_EnableDisplaySdnNameDuringCall");
        // Exact equality, not a substring test: "BRI" or "TGY" sets it, but "BRI_X" does not. A
        // null variation gives false because the literal receives the call.
        mIsOpStyleHKTW = "BRI".equals(mOpStyleVariation) || "TGY".equals(mOpStyleVariation);
        mEnabledContactsRad = true;
        mConfigPublicNumService = feature.getString("CscFeature_Contact_ConfigPublicNumService");
        mConfigBackupRestore = feature.getString("CscFeature_Contact_ConfigBackupRestore");
        mEnableRCSChatingGroup = "CMCC".equals(feature.getString("CscFeature_Contact_ShowGroupChatInfo"));
        mConfigRichCallerId = feature.getString("CscFeature_Contact_ConfigRichCallerId");
        mCmccUnifiedCertificateEnabled = feature.getBoolean("CscFeature_Contact_SupportUnifiedCertificate");
        mEnableScanQRcode = feature.getBoolean("CscFeature_Contact_EnableQRCode");
        mConfigProfileService = feature.getString("CscFeature_Contact_ConfigProfileService");
        mEnableAppCenter = feature.getBoolean("CscFeature_Contact_SupportAppCenter");
        mSearchByNameIgnoreSpace = feature.getBoolean("CscFeature_Contact_IgnoreSpaceDuringSearch");
        mMyPhonebookBrandName = feature.getString("CscFeature_Common_MyPhonebookBrandName");
        mConfigVolteUserMsg = feature.getString("CscFeature_Contact_ConfigVolteUserMsg");
        mEnableTwoPhoneService = feature.getBoolean("CscFeature_Common_SupportTwoPhoneService");
        // Uppercased with Locale.US so that "mvno" also matches and locale-specific case rules
        // cannot change the letters. For example, "tmb_mvno" becomes "TMB_MVNO", which gives true.
        mIsMvnoOperator = (mImsContactsManagerOpStyle != null) && (mImsContactsManagerOpStyle.toUpperCase(Locale.US).contains("MVNO"));
        // Case-insensitive exact match on "jansky". The same key is compared with "SOFTPHONE" for
        // mIsAttSoftphoneSupported, so at most one of the two flags can be true.
        mIsTmbJanskySupported = "jansky".equalsIgnoreCase(feature.getString("CscFeature_IMS_ConfigMdmnType"));
        // Needs "TMB" and "CAB" in the uppercased op style plus the jansky flag. For example,
        // "tmb_cab" with a key value of "Jansky" gives true, while "TMB" alone gives false.
        mIsTmbCabSupported = (mImsContactsManagerOpStyle != null) && (mImsContactsManagerOpStyle.toUpperCase(Locale.US).contains("TMB"))
                && (mImsContactsManagerOpStyle.toUpperCase(Locale.US).contains("CAB")) && (mIsTmbJanskySupported);
        mIsVILTE = (mImsContactsManagerOpStyle != null) && (mImsContactsManagerOpStyle.toUpperCase(Locale.US).contains("VILTE"));
        mIsLiveDemo = feature.getBoolean("CscFeature_Common_EnableLiveDemo");
        mConfigPublicDemoContents = feature.getInt("CscFeature_Common_ConfigPublicDemoContents");
        // Kept as raw text and logged here. isCSVTEnabled interprets it later on each call.
        mIsCSVT = feature.getString("CscFeature_VT_ConfigBearer");
        SemLog.d(TAG, "mIsCSVT : " + mIsCSVT);
        mEnableFetionPlugin = feature.getBoolean("CscFeature_Contact_SupportFetionPlugin");
        mIsSupportUiccPrompt = feature.getBoolean("CscFeature_Contact_SupportUiccPrompt");
        mIsSupportVolteDuringRoaming = feature.getBoolean("CscFeature_IMS_SupportVolteDuringRoaming");
        mIsSupportSmartCall = feature.getString("CscFeature_Common_ConfigSvcProviderForUnknownNumber");
        String configExtraFunction = feature.getString("CscFeature_RIL_ConfigEpdgExtraFunction");
        // A null value gives false. Otherwise the value is uppercased, so "wave2_x" matches
        // "WAVE2" and gives true.
        mIsWfcWave2 = (configExtraFunction == null) ? false : configExtraFunction.toUpperCase(Locale.US).contains("WAVE2");
        // Case-sensitive exact match: "TRUE" sets the flag and "true" does not. mDisableMessageLog
        // uses the same rule.
        mIsSupportAutoAnsweringMemo = "TRUE".equals(feature.getString("CscFeature_VoiceCall_SupportAutoAnsweringMemo"));
        mDisableMessageLog = "TRUE".equals(feature.getString("CscFeature_Message_DisableLogs"));
        mIsAttSoftphoneSupported = "SOFTPHONE".equalsIgnoreCase(feature.getString("CscFeature_IMS_ConfigMdmnType"));
    }

    /**
     * Tests VZW, TIM, TMB and TMK in that order with case-sensitive contains, and the first hit
     * wins, so "TMB_VZW" returns "VZW". Any other string, including "", comes back unchanged; null
     * returns null.
     */
    public String getImsOpStyle() {
        if (mImsContactsManagerOpStyle == null) {
            return null;
        }
        if (mImsContactsManagerOpStyle.contains("VZW")) {
            return "VZW";
        } else if (mImsContactsManagerOpStyle.contains("TIM")) {
            return "TIM";
        } else if (mImsContactsManagerOpStyle.contains("TMB")) {
            return "TMB";
        } else if (mImsContactsManagerOpStyle.contains("TMK")) {
            return "TMK";
        }
        return mImsContactsManagerOpStyle;
    }

    /**
     * Applies the same mapping and order to the network op style. Outside RCS test mode this field
     * is "", which matches nothing and is returned as "".
     */
    public String getImsNetworkOpStyle() {
        if (mImsContactsManagerNetworkOpStyle == null) {
            return null;
        }
        if (mImsContactsManagerNetworkOpStyle.contains("VZW")) {
            return "VZW";
        } else if (mImsContactsManagerNetworkOpStyle.contains("TIM")) {
            return "TIM";
        } else if (mImsContactsManagerNetworkOpStyle.contains("TMB")) {
            return "TMB";
        } else if (mImsContactsManagerNetworkOpStyle.contains("TMK")) {
            return "TMK";
        }
        return mImsContactsManagerNetworkOpStyle;
    }

    /**
     * Set only when the MDMN type key equals "SOFTPHONE", ignoring case.
     */
    public boolean getEnableAttSoftphoneSupported() {
        return mIsAttSoftphoneSupported;
    }

    /**
     * Treats every value except "-CSVT" (any case) as enabled, including null. For example,
     * "-csvt" gives false, while "CSVT" or null gives true. The raw value is logged on each call.
     */
    public boolean isCSVTEnabled() {
        SemLog.d(TAG, "isCSVTEnabled : " + mIsCSVT);
        return !"-CSVT".equalsIgnoreCase(mIsCSVT);
    }

    /**
     * Returns the boolean RCSe key as read at construction; mConfigRcsFeatures is a separate
     * string key.
     */
    public boolean getEnableImsRCSE() {
        return mRCSe;
    }

    /**
     * True when the IMS op style, uppercased, contains "VILTE", so "vilte" also counts.
     */
    public boolean isVilte() {
        return  mIsVILTE;
    }
    
    /**
     * Substring-based: it stays true if any one of the listed codes appears in the variation, even
     * alongside codes from other regions.
     */
    public boolean isOpStyleUSA() {
        return mIsOpStyleUSA;
    }

    /**
     * Logs the cached variation on every call before returning it. In RCS test mode this is the
     * value from ImsTestMode.
     */
    public String getOpStyleVariation(){
         SemLog.secI(TAG,"getOpStyleVariation mOpStyleVariation ("+mOpStyleVariation+")");
         return mOpStyleVariation;
    }

    /**
     * Holds the same key's value as mConfigVolteUserMsg; both are read once at construction.
     */
    public String getContactVolteCallIncludeMessage() {
        return mContactVolteCallIncludeMessage;
    }

    /**
     * Derived by substring from the variation, so a null variation yields false.
     */
    public boolean isOpStyleKOR(){
        return mIsOpStyleKOR;
    }

    /**
     * True only when the dial-one-long key was exactly "CHNCDMA"; the raw value is kept in
     * mDirectCallVVM.
     */
    public boolean getEnablegActionForDialOneLong(){
        return mEnablegActionForDialOneLong;
    }
}
