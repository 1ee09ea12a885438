package app.metadata;

import android.os.Parcelable;

import androidx.media3.common.Format;
import androidx.media3.common.MediaMetadata;

/**
 * A metadata entry.
 */
public interface MetadataEntry extends Parcelable {

    /**
     * Updates {@link MediaMetadata.Builder} with the information stored in this metadata entry.
     */
    void applyTo(MediaMetadata.Builder existingBuilder);

    /**
     * Returns metadata bytes wrapped by the current metadata entry.
     */
    byte[] getWrappedMetadataBytes();

    /**
     * Returns the format of the wrapped metadata, or null if there is none.
     */
    Format getWrappedMetadataFormat();
}
