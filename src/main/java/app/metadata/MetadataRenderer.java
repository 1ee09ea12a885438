package app.metadata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.source.MediaSource;

import b2.t_2;

import com.bumptech.glide.f_2;

import java.util.ArrayList;

import x1.i0_2;
import x1.l0_2;

/**
 * Renders metadata output.
 */
public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {

    public final i0_2 rendererContext;
    public final Handler outputHandler;
    public final SharedDefaults decoderFactory;
    public final MetadataInputBuffer buffer;

    public boolean inputEnded;
    public boolean outputEnded;
    public long subsampleOffsetUs;
    public long outputStreamOffsetUs;
    public Metadata pendingMetadata;
    public f_2 decoder;

    public MetadataRenderer(
            i0_2 output, Looper outputLooper) {
        super(C.TRACK_TYPE_METADATA);
        rendererContext = output;
        // With no looper, metadata is dispatched directly on the thread that calls render().
        if (outputLooper == null) {
            outputHandler = null;
        } else {
            outputHandler = new Handler(outputLooper, this);
        }
        decoderFactory = SharedDefaults.defaultFactory;
        buffer = new MetadataInputBuffer();
        outputStreamOffsetUs = C.TIME_UNSET;
    }

    @Override
    public int supportsFormat(Format format) {
        if (((t_2) decoderFactory).z(format)) {
            return RendererCapabilities.create(
                    format.cryptoType == C.CRYPTO_TYPE_NONE ? C.FORMAT_HANDLED : C.FORMAT_UNSUPPORTED_DRM,
                    RendererCapabilities.ADAPTIVE_NOT_SUPPORTED, RendererCapabilities.TUNNELING_NOT_SUPPORTED);
        } else
            return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE,
                    RendererCapabilities.ADAPTIVE_NOT_SUPPORTED, RendererCapabilities.TUNNELING_NOT_SUPPORTED);
    }

    @Override
    public String getName() {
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
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isEnded() {
        return outputEnded;
    }

    /**
     * Neither time may be the unset marker. For example, position 1500000 with offset 1000000
     * gives 500000.
     */
    public long getPresentationTimeUs(long positionUs) {
        Assertions.checkState(positionUs != C.TIME_UNSET);
        Assertions.checkState(outputStreamOffsetUs != C.TIME_UNSET);
        return positionUs - outputStreamOffsetUs;
    }

    @Override
    protected void onPositionReset(long positionUs, boolean joining) {
        // Pending metadata is dropped and both end flags are cleared, so reading resumes on the
        // next render().
        pendingMetadata = null;
        inputEnded = false;
        outputEnded = false;
    }

    @Override
    protected void onStreamChanged(
            Format[] formats, long startPositionUs, long offsetUs, MediaSource.MediaPeriodId mediaPeriodId) {
        // The decoder is chosen from the first format only.
        decoder = ((t_2) decoderFactory).w(formats[0]);
        Metadata metadata = pendingMetadata;
        if (metadata != null) {
            // Pending time was measured from the old offset, so it is moved to the new one. This
            // must run before outputStreamOffsetUs is overwritten below. For example, old offset
            // 1000000, time 200000 and new offset 1100000 give 100000.
            long offsetMetadataTimeUs = outputStreamOffsetUs + metadata.presentationTimeUs - offsetUs;
            if (offsetMetadataTimeUs != metadata.presentationTimeUs) {
                metadata = new Metadata(offsetMetadataTimeUs, metadata.entries);
            }
            pendingMetadata = metadata;
        }
        outputStreamOffsetUs = offsetUs;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
        boolean readMetadata = true;
        // Reading continues only after due metadata is sent. At most one Metadata is pending, and
        // no input is read while one is held.
        while (readMetadata) {
            if (!inputEnded && pendingMetadata == null) {
                buffer.clear();
                FormatHolder formatHolder = getFormatHolder();
                int result = readSource(formatHolder, buffer, 0);
                if (result == C.RESULT_BUFFER_READ) {
                    if (buffer.isEndOfStream()) {
                        inputEnded = true;
                    } else {
                        buffer.offsetUs = subsampleOffsetUs;
                        buffer.flip();
                        Metadata metadata = decoder.z(buffer);
                        if (metadata != null) {
                            // Wrapped entries are expanded first. If nothing is left, the buffer
                            // yields no pending metadata.
                            ArrayList<MetadataEntry> entries = new ArrayList<>(metadata.length());
                            collectEntries(metadata, entries);
                            if (!entries.isEmpty()) {
                                pendingMetadata =
                                        new Metadata(getPresentationTimeUs(buffer.timeUs), entries.toArray(new MetadataEntry[0]));
                            }
                        }
                    }
                } else if (result == C.RESULT_FORMAT_READ) {
                    Format format = formatHolder.format;
                    // Kept and copied onto every later buffer, until the next format arrives.
                    subsampleOffsetUs = format.subsampleOffsetUs;
                }
            }
            Metadata metadata = this.pendingMetadata;
            // Sent only once its presentation time is due. Later items wait for a later render().
            if (metadata != null && metadata.presentationTimeUs <= getPresentationTimeUs(positionUs)) {
                if (outputHandler != null) {
                    // Sent as what 0, the only code handleMessage accepts. Any other code throws.
                    outputHandler.obtainMessage(0, metadata).sendToTarget();
                } else {
                    dispatchMetadata(metadata);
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
    protected void onDisabled() {
        // Also clears the stream offset, so getPresentationTimeUs fails until onStreamChanged sets
        // it again.
        pendingMetadata = null;
        decoder = null;
        outputStreamOffsetUs = C.TIME_UNSET;
    }

    public void dispatchMetadata(Metadata metadata) {
        l0_2 player = rendererContext.a;
        // Entries are applied in order to a builder made from the current a0, and the result
        // replaces a0.
        MediaMetadata.Builder builder = player.a0.buildUpon();
        for (int i = 0; i < metadata.length(); i++) {
            metadata.get(i).applyTo(builder);
        }
        player.a0 = builder.build();
        MediaMetadata mediaMetadata = player.f();
        // The media metadata event is queued only when f() differs from O, and always before the
        // metadata event, which is queued on every call.
        if (!mediaMetadata.equals(player.O)) {
            player.O = mediaMetadata;
            player.l.j(
                    Player.EVENT_MEDIA_METADATA_CHANGED,
                    new x1.d0_2(1, rendererContext));
        }
        player.l.j(
                Player.EVENT_METADATA,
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
            Format wrappedMetadataFormat = metadata.get(i).getWrappedMetadataFormat();
            if (wrappedMetadataFormat != null && ((t_2) decoderFactory).z(wrappedMetadataFormat)) {
                f_2 metadataDecoder =
                        ((t_2) decoderFactory).w(wrappedMetadataFormat);
                byte[] wrappedMetadataBytes =
                        metadata.get(i).getWrappedMetadataBytes();
                // Reuses the renderer's own input buffer and overwrites it. render() has already
                // decoded that buffer before calling here.
                buffer.clear();
                buffer.ensureSpaceForWrite(wrappedMetadataBytes.length);
                buffer.data.put(wrappedMetadataBytes);
                buffer.flip();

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
