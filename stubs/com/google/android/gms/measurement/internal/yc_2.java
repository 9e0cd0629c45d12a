package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for a renamed play-services-measurement parcelable that the analytics bridge callbacks
 * carry; its fields are unknown here, so it parcels as an empty record.
 */
public final class yc_2 implements Parcelable {
    public static final Parcelable.Creator<yc_2> CREATOR = new Parcelable.Creator<yc_2>() {
        @Override
        public yc_2 createFromParcel(Parcel parcel) {
            return new yc_2();
        }

        @Override
        public yc_2[] newArray(int size) {
            return new yc_2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
