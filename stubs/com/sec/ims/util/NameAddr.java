// Stand-in for the phone's IMS client library (com.sec.ims.util.NameAddr): an IMS identity as a
// display name and a URI.
package com.sec.ims.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a display name and an ImsUri; parceling writes both as strings and reads the URI back
 * through ImsUri.parse, which gives null for other schemes.
 */
public class NameAddr implements Parcelable {
    public static final Parcelable.Creator<NameAddr> CREATOR = new Parcelable.Creator<NameAddr>() {
        @Override
        public NameAddr createFromParcel(Parcel in) {
            String name = in.readString();
            return new NameAddr(name, ImsUri.parse(in.readString()));
        }

        @Override
        public NameAddr[] newArray(int size) {
            return new NameAddr[size];
        }
    };

    private final String mDisplayName;
    private final ImsUri mUri;

    public NameAddr(String displayName, ImsUri uri) {
        mDisplayName = displayName;
        mUri = uri;
    }

    public ImsUri getUri() {
        return mUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mDisplayName);
        out.writeString(mUri == null ? null : mUri.toString());
    }

    @Override
    public String toString() {
        return (mDisplayName == null ? "" : "\"" + mDisplayName + "\" ") + "<" + mUri + ">";
    }
}
