// Stand-in for the phone's IMS client library (com.sec.ims.settings.ImsProfile): the IMS profile a
// registration was made with (its name, whether it serves emergency calls), and the service names
// that count as VoLTE and as RCS.
package com.sec.ims.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class ImsProfile implements Parcelable {
    private static final String[] VOLTE_SERVICES = {"mmtel", "mmtel-video", "smsip", "ss"};
    private static final String[] RCS_SERVICES = {"options", "presence", "im", "ft", "ft_http", "slm", "is", "vs",
            "gls", "euc"};

    public static final Parcelable.Creator<ImsProfile> CREATOR = new Parcelable.Creator<ImsProfile>() {
        @Override
        public ImsProfile createFromParcel(Parcel in) {
            return new ImsProfile(in.readString(), in.readInt() == 1);
        }

        @Override
        public ImsProfile[] newArray(int size) {
            return new ImsProfile[size];
        }
    };

    private final String mName;
    private final boolean mEmergencySupport;

    public ImsProfile(String name, boolean emergencySupport) {
        mName = name;
        mEmergencySupport = emergencySupport;
    }

    public String getName() {
        return mName;
    }

    public boolean hasEmergencySupport() {
        return mEmergencySupport;
    }

    public static String[] getVoLteServiceList() {
        return VOLTE_SERVICES.clone();
    }

    public static String[] getRcsServiceList() {
        return RCS_SERVICES.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mName);
        out.writeInt(mEmergencySupport ? 1 : 0);
    }
}
