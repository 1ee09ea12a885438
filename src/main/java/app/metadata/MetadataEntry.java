package app.metadata;

import android.os.Parcelable;

import x1.m1_2;
import x1.v0_2;

/**
 * A metadata entry.
 */
public interface MetadataEntry extends Parcelable {

    /**
     * Updates {@link m1_2} with the information stored in this metadata entry.
     */
    void applyTo(m1_2 existingBuilder);

    /**
     * Returns metadata bytes wrapped by the current metadata entry.
     */
    byte[] getWrappedMetadataBytes();

    /**
     * Returns the format of the wrapped metadata, or null if there is none.
     */
    v0_2 getWrappedMetadataFormat();
}
