/*
 * Holds one IMS registration's state and moves it between processes as a Parcelable. That state
 * covers the handle, profile, registered service names, user identities, P-CSCF, network and
 * status values. Instances come from three paths: the nested Builder collecting values and calling
 * build(), the two copy constructors, or CREATOR rebuilding one from a Parcel written by
 * writeToParcel. The read side and the write side must keep identical field order. Most fields are
 * final; only the prohibited flag, the deregistration reason and the second P-Associated-URI value
 * can change after construction, and the first two of those are not written to the parcel.
 */
package com.sec.ims;

import android.net.Network;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemProperties;

import com.sec.ims.extensions.Extensions;
import com.sec.ims.settings.ImsProfile;
import com.sec.ims.settings.ImsProfile2;
import com.sec.ims.util.ImsUri;
import com.sec.ims.util.NameAddr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The parcelable instance of a registered IMS profile
 */
public class ImsRegistration implements Parcelable {

    private static final String LOG_TAG = ImsRegistration.class.getSimpleName();
    /**
     * Read once at class load from the ro.product_ship system property, with "false" as the
     * default; when true, toString leaves the user identities out of its text.
     */
    public static final boolean SHIP_BUILD = "true".equals(SystemProperties.get("ro.product_ship","false"));
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_MOBILE = 1;
    public static final int NETWORK_TYPE_WIFI = 2;
    /**
     * The framework uses this to rebuild instances from parcels; createFromParcel delegates to the
     * private Parcel constructor, which must read fields in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<ImsRegistration> CREATOR = new Parcelable.Creator<ImsRegistration>() {
        @Override
        public ImsRegistration createFromParcel(Parcel in) {
            return new ImsRegistration(in);
        }

        @Override
        public ImsRegistration[] newArray(int size) {
            return new ImsRegistration[size];
        }
    };

    /**
     * Registration handle.
     */
    private final int mHandle;

    /**
     * ImsProfile instance of this registration.
     */
    private final ImsProfile mProfile;

    /**
     * The subscription id the profile was registered with.
     */
    private final int mSubscriptionId;

    /**
     * The ECMP status.
     */
    private final int mEcmpStatus;

    /**
     * The register status expiry.
     */
    private final int mRegExpiryStatus;

    /**
     * Whether the registration uses ePDG.
     */
    private final boolean mEpdgStatus;

    /**
     * The SIP response of the register request.
     */
    private final String mRegisterSipResponse;

    /**
     * The network the IMS was registered in.
     */
    private final Network mNetwork;

    /*
     * User Information
     */
    /**
     * SIP domain name.
     */
    private final String mDomain;

    /**
     * Private user identifier.
     */
    private final String mPrivateUserId;

    /**
     * Registered public user identifier.
     */
    private final ImsUri mRegisteredPublicUserId;

    /**
     * Preferred public user identifier.
     */
    private final NameAddr mPreferredPublicUserId;

    /**
     * Set of public user identifier.
     */
    private final List<NameAddr> mPublicUserId;

    /**
     * A second NameAddr list, parcelled, copied and exposed the same way as mPublicUserId;
     * getDeviceList hands out a copy of it.
     */
    private final List<NameAddr> mDeviceList;

    /**
     * Instance id of this own device.
     */
    private final String mInstanceId;

    /**
     * The P-CSCF used for this registration.
     */
    private final String mPcscf;

    /**
     * Type of network which is used for this registration.
     */
    private final int mPdnType;

    /**
     * Whether this registration is prohibited.
     */
    private boolean mProhibited;

    /*
     * ImsService's information
     */
    private final Set<String> mServices;

    /*
     * Deregistration reason
     */
    private int mDeregiReason = 14;

    /*
     * P-Associated-URI Number
     */
    private String mPAssociatedUri2nd = "";

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both methods together, or every later value is read from the wrong position.
     * mProhibited is forced to false and mDeregiReason keeps its initializer value of 14, since
     * neither is in the parcel.
     */
    private ImsRegistration(Parcel in) {
        mHandle = in.readInt();
        mProfile = (ImsProfile) in.readValue(ImsProfile.class.getClassLoader());
        // The set must exist before readServices adds the parcelled names into it.
        mServices = new HashSet<>();
        readServices(in);
        mSubscriptionId = in.readInt();

        mPrivateUserId = in.readString();
        // A 1 flag means a registered IMPU string follows and is parsed back into an ImsUri; 0
        // means it was null and no string was written.
        if (in.readInt() == 1) {
            mRegisteredPublicUserId = ImsUri.parse(in.readString());
        } else {
            mRegisteredPublicUserId = null;
        }
        // Yields null when null was written with writeParcelable.
        mPreferredPublicUserId = in.readParcelable(NameAddr.class.getClassLoader());
        mPublicUserId = new ArrayList<>();
        // readList appends into the freshly created list, so it ends up holding only the parcelled
        // entries.
        in.readList(mPublicUserId, NameAddr.class.getClassLoader());
        mDeviceList = new ArrayList<>();
        in.readList(mDeviceList, NameAddr.class.getClassLoader());

        mDomain = in.readString();
        mPcscf = in.readString();
        mInstanceId = in.readString();

        mPdnType = in.readInt();
        mEcmpStatus = in.readInt();
        mRegExpiryStatus = in.readInt();
        mEpdgStatus = in.readInt() == 1;

        // Same 1/0 presence flag as the registered IMPU; a null SIP response writes only the 0.
        if (in.readInt() == 1) {
            mRegisterSipResponse = in.readString();
        } else {
            mRegisterSipResponse = null;
        }
        mNetwork = (Network) in.readParcelable(Network.class.getClassLoader());
        mProhibited = false;
        // Read last, matching the last write in writeToParcel.
        mPAssociatedUri2nd = in.readString();
    }

    /**
     * Builds an ImsRegistration from the given {@link ImsRegistration.Builder}.
     *
     * @param b Builder
     */
    public ImsRegistration(Builder b) {
        // The builder's service set and both NameAddr lists are assigned by reference, not copied.
        // Calling addService, setServices, setPublicUserId or setDeviceList on the same builder
        // after build() therefore also changes this instance.
        mHandle = b.mHandle;
        mProfile = b.mProfile;

        mServices = b.mServices;
        mDomain = b.mDomain;

        mPrivateUserId = b.mPrivateUserId;
        mRegisteredPublicUserId = b.mRegisteredPublicUserId;
        mPreferredPublicUserId = b.mPreferredPublicUserId;
        mPublicUserId = b.mPublicUserId;
        mDeviceList = b.mDeviceList;

        mSubscriptionId = b.mSubscriptionId;
        mInstanceId = b.mInstanceId;
        mPdnType = b.mPdnType;
        mPcscf = b.mPcscf;

        mEcmpStatus = b.mEcmpStatus;
        mRegExpiryStatus = b.mRegExpiryStatus;
        mEpdgStatus = b.mEpdgStatus;
        mProhibited = b.mProhibited;
        mRegisterSipResponse = b.mRegisterSipResponse;
        mNetwork = b.mNetwork;
        mDeregiReason = b.mDeregiReason;
        mPAssociatedUri2nd = b.mPAssociatedUri2nd;
    }

    /**
     * Copies the given ImsRegistration into a new instances.
     *
     *
     * @param o ImsRegistration where the content is copied from
     */
    public ImsRegistration(ImsRegistration o) {

        mHandle = o.mHandle;

        // The profile is passed to a new ImsProfile2, and the service set and both lists become
        // new collections, so adding or removing entries on either object leaves the other alone.
        // The URI, NameAddr and Network objects themselves are shared references.
        mProfile = new ImsProfile2(o.mProfile);
        mServices = new HashSet<>(o.mServices);
        mDomain = o.mDomain;

        mPrivateUserId = o.mPrivateUserId;
        mRegisteredPublicUserId = o.mRegisteredPublicUserId;
        mPreferredPublicUserId = o.mPreferredPublicUserId;
        mPublicUserId = new ArrayList<>(o.mPublicUserId);
        mDeviceList = new ArrayList<>(o.mDeviceList);

        mSubscriptionId = o.mSubscriptionId;
        mInstanceId = o.mInstanceId;
        mPdnType = o.mPdnType;
        mPcscf = o.mPcscf;

        mEcmpStatus = o.mEcmpStatus;
        mRegExpiryStatus = o.mRegExpiryStatus;
        mEpdgStatus = o.mEpdgStatus;
        mProhibited = o.mProhibited;
        mRegisterSipResponse = o.mRegisterSipResponse;
        mNetwork = o.mNetwork;
        mDeregiReason = o.mDeregiReason;
        mPAssociatedUri2nd = o.mPAssociatedUri2nd;
    }

    /**
     * Copies the given ImsRegistration with given services into a new instance.
     *
     *
     * @param o        ImsRegistration where the content is copied from
     * @param services Set of services for the new ImsRegistration
     */
    public ImsRegistration(ImsRegistration o, Set<String> services) {
        // Works like the plain copy except for the services: the given set is stored itself, so
        // later changes the caller makes to it show through getServices and hasService.
        mHandle = o.mHandle;

        mProfile = new ImsProfile2(o.mProfile);
        mServices = services;
        mDomain = o.mDomain;

        mPrivateUserId = o.mPrivateUserId;
        mRegisteredPublicUserId = o.mRegisteredPublicUserId;
        mPreferredPublicUserId = o.mPreferredPublicUserId;
        mPublicUserId = new ArrayList<>(o.mPublicUserId);
        mDeviceList = new ArrayList<>(o.mDeviceList);

        mSubscriptionId = o.mSubscriptionId;
        mInstanceId = o.mInstanceId;
        mPdnType = o.mPdnType;
        mPcscf = o.mPcscf;

        mEcmpStatus = o.mEcmpStatus;
        mRegExpiryStatus = o.mRegExpiryStatus;
        mEpdgStatus = o.mEpdgStatus;
        mProhibited = o.mProhibited;
        mRegisterSipResponse = o.mRegisterSipResponse;
        mNetwork = o.mNetwork;
        mDeregiReason = o.mDeregiReason;
        mPAssociatedUri2nd = o.mPAssociatedUri2nd;
    }

    public int getHandle() {
        return mHandle;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getPcscf() {
        return mPcscf;
    }

    public ImsProfile getImsProfile() {
        return mProfile;
    }

    public int getSubscriptionId() {
        return mSubscriptionId;
    }

    /**
     * Returns a copy, so callers cannot alter the registered services through it.
     */
    public Set<String> getServices() {
        return new HashSet<>(mServices);
    }

    /**
     * Instance id of this device.
     */
    public String getInstanceId() {
        return mInstanceId;
    }

    /**
     * Indicates the imsService service(such as VoLTE, ViLTE, etc) is registered.
     */
    public boolean hasService(String type) {
        return mServices.contains(type);
    }

    /**
     * Indicates the any of {@link com.sec.ims.settings.ImsProfile#getVoLteServiceList()} services,
     * except "cdpn", is registered.
     */
    public boolean hasVolteService() {
        // Works on a fresh set built from the VoLTE list, so removing "cdpn" and the removeAll
        // below touch neither that list nor mServices.
        Set<String> voLteServices = new HashSet<>(Arrays.asList(ImsProfile.getVoLteServiceList()));
        voLteServices.remove("cdpn");

        // removeAll returns true when at least one element was removed, that is, when the two sets
        // share a service. For example, with only "cdpn" registered the result is false, because
        // "cdpn" was taken out first.
        return voLteServices.removeAll(mServices);
    }

    /**
     * Indicates the any of {@link com.sec.ims.settings.ImsProfile#getRcsServiceList()} services is
     * registered.
     */
    public boolean hasRcsService() {
        Set<String> rcsServices = new HashSet<>(Arrays.asList(ImsProfile.getRcsServiceList()));

        // Same intersection test as hasVolteService, without excluding any service.
        return rcsServices.removeAll(mServices);
    }

    /**
     * Returns a new list; the NameAddr elements in it are shared.
     */
    public List<NameAddr> getImpuList() {
        return new ArrayList<>(mPublicUserId);
    }

    public List<NameAddr> getDeviceList() {
        return new ArrayList<>(mDeviceList);
    }

    /**
     * Returns the preferred public user identifier.
     */
    public NameAddr getPreferredImpu() {
        return mPreferredPublicUserId;
    }

    public String getImpi() {
        return mPrivateUserId;
    }

    /**
     * Returns the registered public user identifier.
     */
    public ImsUri getRegisteredImpu() {
        return mRegisteredPublicUserId;
    }

    public String getOwnNumber() {
        // Null when there is no preferred IMPU or it has no URI; otherwise the MSISDN from that
        // URI, which may itself be null.
        if (getPreferredImpu() == null || getPreferredImpu().getUri() == null) return null;
        String msisdn = getPreferredImpu().getUri().getMsisdn();
        if (msisdn == null) return null;
        return msisdn;
    }

    public int getEcmpStatus() {
        return mEcmpStatus;
    }

    public String getRegisterSipResponse() {
        return mRegisterSipResponse;
    }

    public boolean getEpdgStatus() {
        return mEpdgStatus;
    }

    public int getNetworkType() {
        return mPdnType;
    }

    /**
     * This flag is not written to the parcel, so an unparcelled instance always starts as not
     * prohibited.
     */
    public void setProhibited(boolean isProhibited) {
        mProhibited = isProhibited;
    }

    public boolean isProhibited() {
        return mProhibited;
    }

    /**
     * Returns true if the registration is associated with the given IMSI
     *
     * @param imsi the imsi value in String type
     * @return true if the registration is associated with the given IMSI
     */
    public boolean isImsiBased(String imsi) {
        // Plain substring test on the textual form of the registered IMPU, so the IMSI may match
        // anywhere in it; mRegisteredPublicUserId must be non-null here.
        return mRegisteredPublicUserId.toString().contains(imsi);
    }

    public Network getNetwork() {
        return mNetwork;
    }

    /**
     * The reason is not parcelled, so a value set here does not reach a receiver of the parcel,
     * which sees 14.
     */
    public void setDeregiReason(int dereg_reason) {
        mDeregiReason = dereg_reason;
    }

    public int getDeregiReason() {
        return mDeregiReason;
    }

    public void setPAssociatedUri2nd(String pAssociatedUri) {
        mPAssociatedUri2nd = pAssociatedUri;
    }

    public String getPAssociatedUri2nd() {
        return mPAssociatedUri2nd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here defines the wire format that the Parcel constructor reads back; the
        // prohibited flag and the deregistration reason are not written.
        out.writeInt(mHandle);
        // writeValue records a type tag along with the profile, which readValue on the other side
        // uses with the ImsProfile class loader.
        out.writeValue(mProfile);
        writeServices(out);
        out.writeInt(mSubscriptionId);
        out.writeString(mPrivateUserId);
        // Written as its string form behind a presence flag, and rebuilt by ImsUri.parse when
        // read.
        if (mRegisteredPublicUserId == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(mRegisteredPublicUserId.toString());
        }
        out.writeParcelable(mPreferredPublicUserId, flags);
        out.writeList(mPublicUserId);
        out.writeList(mDeviceList);

        out.writeString(mDomain);
        out.writeString(mPcscf);
        out.writeString(mInstanceId);

        out.writeInt(mPdnType);
        out.writeInt(mEcmpStatus);
        out.writeInt(mRegExpiryStatus);
        // Booleans travel as int 1 or 0.
        out.writeInt(mEpdgStatus ? 1 : 0);
        if (mRegisterSipResponse == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(mRegisterSipResponse);
        }
        out.writeParcelable(mNetwork, flags);
        out.writeString(mPAssociatedUri2nd);
    }

    private void writeServices(Parcel out) {
        // The set is flattened to a list for writeStringList; that order follows HashSet iteration
        // and carries no meaning.
        out.writeStringList(new ArrayList<>(mServices));
    }

    private void readServices(Parcel in) {
        // Appends the parcelled names to mServices, which the caller must already have created;
        // duplicate names collapse in the set.
        List<String> readService = new ArrayList<>();
        in.readStringList(readService);
        mServices.addAll(readService);
    }

    @Override
    public String toString() {
        // The ship-build form omits the private and public user identities and the instance id.
        // Neither form shows the SIP response or the second P-Associated-URI value. Both call
        // mProfile.getName(), so the profile must be non-null.
        if (SHIP_BUILD) {
            return "ImsRegistration [mHandle=" + mHandle + ", mProfile=" + mProfile.getName() + ", mServices=" + mServices +
                    ", mDomain=" + mDomain + ", mDeviceList=" + mDeviceList + ", mSubscriptionId=" + mSubscriptionId +
                    ", mPdnType=" + mPdnType + ", mPcscf=" + mPcscf + ", mEcmpStatus=" + mEcmpStatus +
                    ", mRegExpiryStatus=" + mRegExpiryStatus + ", mEpdgStatus=" + mEpdgStatus + ", mProhibited=" + mProhibited +
                    ", mNetwork=" + mNetwork + ", mDeregiReason =" + mDeregiReason + "]";
        } else {
            return "ImsRegistration [mHandle=" + mHandle + ", mProfile=" + mProfile.getName() + ", mServices=" + mServices +
                    ", mDomain=" + mDomain + ", mPrivateUserId=" + mPrivateUserId + ", mRegisteredPublicUserId=" +
                    mRegisteredPublicUserId + ", mPreferredPublicUserId=" + mPreferredPublicUserId +
                    ", mPublicUserId=" + mPublicUserId + ", mDeviceList=" + mDeviceList + ", mSubscriptionId=" + mSubscriptionId +
                    ", mInstanceId=" + mInstanceId + ", mPdnType=" + mPdnType + ", mPcscf=" + mPcscf + ", mEcmpStatus=" + mEcmpStatus +
                    ", mRegExpiryStatus=" + mRegExpiryStatus + ", mEpdgStatus=" + mEpdgStatus + ", mProhibited=" + mProhibited +
                    ", mNetwork=" + mNetwork + ", mDeregiReason =" + mDeregiReason + "]";
        }
    }

    /**
     * Each call returns a new, independent Builder.
     */
    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * Collects values through chained setters that return the builder; build() hands the builder
     * to the ImsRegistration(Builder) constructor.
     */
    public static class Builder {

        protected int mHandle;
        protected ImsProfile mProfile;
        Set<String> mServices = new HashSet<>();
        protected String mDomain;
        protected String mPrivateUserId;
        protected ImsUri mRegisteredPublicUserId;
        protected NameAddr mPreferredPublicUserId;
        protected List<NameAddr> mPublicUserId = new ArrayList<>();
        protected List<NameAddr> mDeviceList = new ArrayList<>();
        /**
         * Evaluated when the builder is created, so the default data subscription at that moment
         * is used unless setSubscriptionId overrides it.
         */
        protected int mSubscriptionId = Extensions.SubscriptionManager.getDefaultDataSubscriptionId();
        protected String mInstanceId;
        protected String mPcscf;
        protected int mPdnType;

        private int mEcmpStatus;
        private int mRegExpiryStatus;
        private boolean mEpdgStatus;
        private boolean mProhibited = false;
        private String mRegisterSipResponse;
        private Network mNetwork;
        /**
         * Same default of 14 as the registration's own field.
         */
        private int mDeregiReason = 14;

        /**
         * Unlike the registration field, whose default is an empty string, this stays null unless
         * set, and build() passes that null through.
         */
        private String mPAssociatedUri2nd;

        public ImsRegistration build() {
            return new ImsRegistration(this);
        }

        public Builder setHandle(int handle) {
            mHandle = handle;
            return this;
        }

        public Builder setImsProfile(ImsProfile profile) {
            mProfile = profile;
            return this;
        }

        public Builder setServices(Set<String> services) {
            // Replaces the current contents, unlike setPublicUserId and setDeviceList, which
            // append.
            mServices.clear();
            mServices.addAll(services);
            return this;
        }

        public Builder addService(String serviceType) {
            mServices.add(serviceType);
            return this;
        }

        public Builder setDomain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder setPrivateUserId(String userId) {
            mPrivateUserId = userId;
            return this;
        }

        public Builder setRegisteredPublicUserId(ImsUri userId) {
            mRegisteredPublicUserId = userId;
            return this;
        }

        public Builder setPreferredPublicUserId(NameAddr preferredImpu) {
            mPreferredPublicUserId = preferredImpu;
            return this;
        }

        public Builder setPublicUserId(List<NameAddr> publicUserId) {
            // Appends rather than replaces, so two calls leave the entries of both lists.
            mPublicUserId.addAll(publicUserId);
            return this;
        }

        public Builder setDeviceList(List<NameAddr> devices) {
            // Appends like setPublicUserId; earlier devices stay in the list.
            mDeviceList.addAll(devices);
            return this;
        }

        public Builder setSubscriptionId(int subscriptionId) {
            mSubscriptionId = subscriptionId;
            return this;
        }

        public Builder setInstanceId(String instanceId) {
            mInstanceId = instanceId;
            return this;
        }

        public Builder setPdnType(int pdnType) {
            mPdnType = pdnType;
            return this;
        }

        public Builder setPcscf(String pcscf) {
            mPcscf = pcscf;
            return this;
        }

        public Builder setEcmpStatus(int ecmpStatus) {
            mEcmpStatus = ecmpStatus;
            return this;
        }

        public Builder setRegExpiryStatus(int regExpiryStatus) {
            mRegExpiryStatus = regExpiryStatus;
            return this;
        }

        public Builder setEpdgStatus(boolean epdgStatus) {
            mEpdgStatus = epdgStatus;
            return this;
        }

        public Builder setProhibited(boolean prohibited) {
            mProhibited = prohibited;
            return this;
        }

        public Builder setDeregiReason(int dereg_id) {
            mDeregiReason = dereg_id;
            return this;
        }

        public Builder setRegisterSipResponse(String sipCode) {
            mRegisterSipResponse = sipCode;
            return this;
        }

        public Builder setNetwork(Network network) {
            mNetwork = network;
            return this;
        }

        public Builder setPAssociatedUri2nd(String value) {
            mPAssociatedUri2nd = value;
            return this;
        }
    }
}
