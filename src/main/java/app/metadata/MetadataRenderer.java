package app.metadata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.r_2;

import b2.t_2;

import com.bumptech.glide.f_2;

import java.util.ArrayList;

import m3.d0_2;

import x1.g_2;
import x1.i0_2;
import x1.l0_2;
import x1.m1_2;
import x1.n1_2;
import x1.v0_2;

/**
 * Renders metadata output.
 */
public final class MetadataRenderer extends g_2 implements Handler.Callback {

    public final i0_2 rendererContext;
    public final Handler outputHandler;
    public final SharedDefaults decoderFactory;
    public final MetadataInputBuffer buffer;

    public boolean inputEnded;
    public boolean outputEnded;
    public long streamOffsetUs;
    public long startPositionUs;
    public Metadata pendingMetadata;
    public f_2 decoder;

    public MetadataRenderer(
            i0_2 output, Looper outputLooper) {
        super(5);
        rendererContext = output;
        // With no looper, metadata is dispatched directly on the thread that calls t().
        if (outputLooper == null) {
            outputHandler = null;
        } else {
            int version = d0_2.a;
            outputHandler = new Handler(outputLooper, this);
        }
        decoderFactory = SharedDefaults.defaultFactory;
        buffer = new MetadataInputBuffer();
        startPositionUs = -9223372036854775807L;
    }

    @Override
    public int x(v0_2 format) {
        if (((t_2) decoderFactory).z(format)) {
            return android.support.v4.media.f_2.b(format.N == 0 ? 4 : 2, 0, 0);
        } else
            return android.support.v4.media.f_2.b(0, 0, 0);
    }

    @Override
    public String h() {
        return "MetadataRenderer";
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Metadata metadata = (Metadata) msg.obj;
                dispatchMetadata(metadata);
                return true;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean k() {
        return true;
    }

    @Override
    public boolean j() {
        return outputEnded;
    }

    /**
     * Neither time may be the unset marker. For example, output time 1500000 with start 1000000
     * gives 500000.
     */
    public long toRendererTime(long outputStreamTimeUs) {
        com.bumptech.glide.c_2.h(
                outputStreamTimeUs != -9223372036854775807L);
        com.bumptech.glide.c_2.h(startPositionUs != -9223372036854775807L);
        return outputStreamTimeUs - startPositionUs;
    }

    @Override
    public void n(long positionUs, boolean joining) {
        // Pending metadata is dropped and both end flags are cleared, so reading resumes on the
        // next t().
        pendingMetadata = null;
        inputEnded = false;
        outputEnded = false;
    }

    @Override
    public void r(v0_2[] formats, long offsetUs, long startPositionUs) {
        // The decoder is chosen from the first format only.
        decoder = ((t_2) decoderFactory).w(formats[0]);
        Metadata metadata = pendingMetadata;
        if (metadata != null) {
            // Pending time was measured from the old start, so it is moved to the new one. This
            // must run before startPositionUs is overwritten below. For example, old start
            // 1000000, time 200000 and new start 1100000 give 100000.
            long offsetMetadataTimeUs = this.startPositionUs + metadata.presentationTimeUs - startPositionUs;
            if (offsetMetadataTimeUs != metadata.presentationTimeUs) {
                metadata = new Metadata(offsetMetadataTimeUs, metadata.entries);
            }
            pendingMetadata = metadata;
        }
        this.startPositionUs = startPositionUs;
    }

    @Override
    public void t(long positionUs, long elapsedRealtimeUs) {
        boolean readMetadata = true;
        // Reading continues only after due metadata is sent. At most one Metadata is pending, and
        // no input is read while one is held.
        while (readMetadata) {
            if (!inputEnded && pendingMetadata == null) {
                buffer.i();
                r_2 formatHolder = i;
                formatHolder.v();
                int result = s(formatHolder, buffer, 0);
                if (result == -4) {
                    // A buffer was read.
                    if (buffer.g(4)) {
                        inputEnded = true;
                    } else {
                        buffer.offsetUs = streamOffsetUs;
                        buffer.l();
                        f_2 decoder = this.decoder;
                        int version = d0_2.a;
                        Metadata metadata = decoder.z(buffer);
                        if (metadata != null) {
                            // Wrapped entries are expanded first. If nothing is left, the buffer
                            // yields no pending metadata.
                            ArrayList<MetadataEntry> entries = new ArrayList<>(metadata.length());
                            collectEntries(metadata, entries);
                            if (!entries.isEmpty()) {
                                pendingMetadata =
                                        new Metadata(toRendererTime(buffer.m), (MetadataEntry[]) entries.toArray(new MetadataEntry[0]));
                            }
                        }
                    }
                } else if (result == -5) {
                    // A format was read.
                    v0_2 format = (v0_2) formatHolder.j;
                    // Kept and copied onto every later buffer, until the next format arrives.
                    streamOffsetUs = format.w;
                }
            }
            Metadata metadata = this.pendingMetadata;
            // Sent only once its time is due by renderer time. Later items wait for a later t().
            if (metadata != null && metadata.presentationTimeUs <= toRendererTime(positionUs)) {
                Metadata pendingMetadata = this.pendingMetadata;
                if (outputHandler != null) {
                    // Sent as what 0, the only code handleMessage accepts. Any other code throws.
                    outputHandler.obtainMessage(0, pendingMetadata).sendToTarget();
                } else {
                    dispatchMetadata(pendingMetadata);
                }
                this.pendingMetadata = null;
                readMetadata = true;
            } else {
                readMetadata = false;
            }
            // Output ends only after input has ended and nothing is still pending.
            if (inputEnded && this.pendingMetadata == null) {
                outputEnded = true;
            }
        }
    }

    @Override
    public void l() {
        // Also clears the start position, so toRendererTime fails until r() sets it again.
        pendingMetadata = null;
        decoder = null;
        startPositionUs = -9223372036854775807L;
    }

    public void dispatchMetadata(Metadata metadata) {
        i0_2 me = this.rendererContext;
        l0_2 player = me.a;
        n1_2 playbackParameters = player.a0;
        // Entries are applied in order to a builder made from the current a0, and the result
        // replaces a0.
        m1_2 builder = new m1_2(playbackParameters);
        for (int i = 0; i < metadata.length(); i++) {
            metadata.get(i).applyTo(builder);
        }
        player.a0 = new n1_2(builder);
        n1_2 playbackParameters2 = player.f();
        // Event 14 is queued only when f() differs from O, and always before event 28, which is
        // queued on every call.
        if (!playbackParameters2.equals(player.O)) {
            player.O = playbackParameters2;
            player.l.j(
                    14,
                    new x1.d0_2(1, me));
        }
        player.l.j(
                28,
                new x1.d0_2(2, metadata));
        player.l.g();
    }

    /**
     * Populates {@code out} with the entries of {@code metadata}. An entry that wraps metadata in a
     * format the decoder factory supports is replaced, recursively, by the entries decoded from it.
     *
     * For example, given the following {@code metadata}:
     *
     * <pre>
     *     metadata: [entryA, entryB, entryC]
     *     entryB: [entryD, entryE]
     * </pre>
     *
     * After this method is called, {@code out} will be populated with: {@code [entryA, entryD,
     * entryE, entryC]}
     *
     * @param metadata The {@link Metadata} instance whose entries are traversed.
     * @param out The output list.
     */
    public void collectEntries(Metadata metadata, ArrayList out) {
        for (int i = 0; i < metadata.length(); i++) {
            v0_2 wrappedMetadataFormat = metadata.get(i).getWrappedMetadataFormat();
            if (wrappedMetadataFormat != null && ((t_2) decoderFactory).z(wrappedMetadataFormat)) {
                f_2 metadataDecoder =
                        ((t_2) decoderFactory).w(wrappedMetadataFormat);
                byte[] wrappedMetadataBytes =
                        metadata.get(i).getWrappedMetadataBytes();
                // Reuses the renderer's own input buffer and overwrites it. t() has already
                // decoded that buffer before calling here.
                buffer.i();
                buffer.k(wrappedMetadataBytes.length);
                buffer.k.put(wrappedMetadataBytes);
                buffer.l();

                Metadata inMetadata = metadataDecoder.z(buffer);
                // A null decode result drops the wrapping entry without replacement. Nesting depth
                // sets the recursion depth.
                if (inMetadata != null) {
                    collectEntries(inMetadata, out);
                }
            } else {
                out.add(metadata.get(i));
            }
        }
    }
}
