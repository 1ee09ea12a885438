// Stand-in for the shrunk renderer base class of the bundled media library: it knows its track type,
// holds the format holder `i`, and reads formats and samples from a queue that its caller fills.
package x1;

import a2.j_2;
import android.support.v4.media.r_2;

import java.util.ArrayDeque;

public abstract class g_2 {

    /** s() result: nothing was read. */
    public static final int NOTHING_READ = -3;
    /** s() result: a sample or end of stream was written into the buffer. */
    public static final int BUFFER_READ = -4;
    /** s() result: a format was written into the holder. */
    public static final int FORMAT_READ = -5;
    /** Buffer flag that marks the end of the stream. */
    public static final int FLAG_END_OF_STREAM = 4;

    /** The kind of track this renderer plays (5 = metadata). */
    public final int trackType;
    /** Receives each format that s() reads. */
    public final r_2 i = new r_2();

    /** What the source holds: formats and samples in read order; end of stream is a sample without data. */
    private final ArrayDeque<Object> source = new ArrayDeque<>();

    private static final class Sample {
        final long timeUs;
        final byte[] data; // null marks end of stream

        Sample(long timeUs, byte[] data) {
            this.timeUs = timeUs;
            this.data = data;
        }
    }

    protected g_2(int trackType) {
        this.trackType = trackType;
    }

    /** Adds a format to the end of the source. */
    public void queueFormat(v0_2 format) {
        source.add(format);
    }

    /** Adds a sample (its stream time and bytes) to the end of the source. */
    public void queueSample(long timeUs, byte[] data) {
        source.add(new Sample(timeUs, data.clone()));
    }

    /** Adds the end of the stream to the end of the source. */
    public void queueEndOfStream() {
        source.add(new Sample(0, null));
    }

    /**
     * Reads the next item of the source: a format into {@code formatHolder} (returns -5), a sample
     * appended to {@code buffer} with its time, or end of stream as flag 4 (returns -4), or nothing
     * when the source is empty (returns -3). The renderers here only read with {@code readFlags} 0.
     */
    protected final int s(r_2 formatHolder, j_2 buffer, int readFlags) {
        Object next = source.poll();
        if (next == null) {
            return NOTHING_READ;
        }
        if (next instanceof v0_2) {
            formatHolder.j = (v0_2) next;
            return FORMAT_READ;
        }
        Sample sample = (Sample) next;
        if (sample.data == null) {
            buffer.addFlag(FLAG_END_OF_STREAM);
        } else {
            buffer.m = sample.timeUs;
            buffer.k(sample.data.length);
            buffer.k.put(sample.data);
        }
        return BUFFER_READ;
    }

    /** Returns the packed support (see android.support.v4.media.f_2.b) for a format. */
    public abstract int x(v0_2 format);

    /** Returns the renderer's name. */
    public abstract String h();

    /** Returns whether the renderer can make progress now. */
    public abstract boolean k();

    /** Returns whether the renderer has put out everything. */
    public abstract boolean j();

    /** Called on a position reset (seek). */
    public abstract void n(long positionUs, boolean joining);

    /** Called when a new stream with these formats replaces the current one. */
    public abstract void r(v0_2[] formats, long offsetUs, long startPositionUs);

    /** Renders up to {@code positionUs}. */
    public abstract void t(long positionUs, long elapsedRealtimeUs);

    /** Called when the renderer is disabled. */
    public abstract void l();
}
