// The app's Parcelable.Creator of app.metadata.Metadata (Metadata.CREATOR is new q_2(17)).
// Mode 17 is the only mode: it rebuilds a Metadata with Metadata(Parcel).
package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import app.metadata.Metadata;

public final class q_2 implements Parcelable.Creator<Metadata> {

    public static final int MODE_METADATA = 17;

    public q_2(int mode) {
        if (mode != MODE_METADATA) {
            throw new IllegalArgumentException("Unknown creator mode " + mode);
        }
    }

    @Override
    public Metadata createFromParcel(Parcel in) {
        return new Metadata(in);
    }

    @Override
    public Metadata[] newArray(int size) {
        return new Metadata[size];
    }
}
