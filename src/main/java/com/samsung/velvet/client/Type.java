package com.samsung.velvet.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The kind of a log line sent to the analyzer service: END marks the end of the step the line
 * names. Travels by name.
 */
public enum Type implements Parcelable {
    END;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel in) {
            return Type.valueOf(in.readString());
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };
}
