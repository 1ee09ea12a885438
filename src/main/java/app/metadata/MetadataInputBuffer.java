package app.metadata;

import a2.j_2;

/** A {@link j_2} that also holds a stream offset. */
public final class MetadataInputBuffer extends j_2 {
    /** Offset taken from the format of the stream being read. */
    public long offsetUs;

    /**
     * MetadataRenderer sets offsetUs from the stream format before decoding each buffer it reads.
     */
    public MetadataInputBuffer() {
        super(1);
    }
}
