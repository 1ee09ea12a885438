package app.metadata;

import androidx.media3.decoder.DecoderInputBuffer;

/** A {@link DecoderInputBuffer} that also holds a stream offset. */
public final class MetadataInputBuffer extends DecoderInputBuffer {
    /** Offset taken from the format of the stream being read. */
    public long offsetUs;

    /**
     * MetadataRenderer sets offsetUs from the stream format before decoding each buffer it reads.
     */
    public MetadataInputBuffer() {
        super(BUFFER_REPLACEMENT_MODE_NORMAL);
    }
}
