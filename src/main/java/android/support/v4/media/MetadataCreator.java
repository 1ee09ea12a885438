/*
 * Parcelable.Creator for Metadata: the Parcel framework calls it to rebuild one object through
 * Metadata's Parcel constructor, or to allocate a typed array when it reads Metadata arrays.
 */
package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import app.metadata.Metadata;

/**
 * Parcelable.Creator picked by mode. Mode 17 (Metadata.CREATOR) rebuilds a Metadata from a
 * Parcel.
 */
public final class MetadataCreator implements Parcelable.Creator<Metadata> {
    public final int mode;

    public MetadataCreator(int mode) {
        this.mode = mode;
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
