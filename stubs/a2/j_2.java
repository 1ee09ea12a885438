// Stand-in for the shrunk decoder input buffer of the bundled media library: sample bytes in `k`,
// the sample time in `m`, and flags (4 = end of stream).
package a2;

import java.nio.ByteBuffer;

public class j_2 {

    /** Mode 1: data is allocated on the heap when more space is needed. */
    public final int bufferReplacementMode;
    /** The sample bytes; null until space is first ensured. */
    public ByteBuffer k;
    /** The sample time, in microseconds. */
    public long m;
    private int flags;

    public j_2(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }

    /** Returns whether {@code flag} is set. */
    public final boolean g(int flag) {
        return (flags & flag) == flag;
    }

    /** Sets {@code flag}. */
    public final void addFlag(int flag) {
        flags |= flag;
    }

    /**
     * Clears flags and data (the data's space is kept). The time is left as it is: every sample
     * read sets it again, and MetadataRenderer reads it after collectEntries has cleared the buffer.
     */
    public void i() {
        flags = 0;
        if (k != null) {
            k.clear();
        }
    }

    /** Ensures {@code length} more bytes fit after the data written so far, keeping that data. */
    public void k(int length) {
        if (k == null) {
            k = ByteBuffer.allocate(length);
            return;
        }
        int needed = k.position() + length;
        if (k.capacity() >= needed) {
            k.limit(k.capacity());
            return;
        }
        ByteBuffer larger = ByteBuffer.allocate(needed);
        k.flip();
        larger.put(k);
        k = larger;
    }

    /** Makes the written data readable from its start. */
    public final void l() {
        if (k != null) {
            k.flip();
        }
    }
}
