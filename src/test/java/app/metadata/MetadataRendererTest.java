/*
 * Robolectric tests for MetadataRenderer, driven by a hand-made SampleStream. Each test queues a
 * format, timed text samples and an end-of-stream marker in source. It then calls render at chosen
 * positions and checks the events the listener records, the pending item and the ended state.
 * Samples are "key=value" lines, and wrap builds nested entries as "wrapped:mime:base64". With a
 * null looper the output reaches the listener during render; with the main looper it waits until
 * the looper is idled.
 */
package app.metadata;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaMetadata;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.RendererConfiguration;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SampleStream;

import b2.TextMetadataEntry;
import b2.t_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import x1.PlayerListener;
import x1.i0_2;
import x1.l0_2;

@RunWith(RobolectricTestRunner.class)
public class MetadataRendererTest {
    private static final String MIME = t_2.TEXT_LINES_MIME;
    private static final Format FORMAT = format(MIME).build();
    private static final MediaSource.MediaPeriodId PERIOD = new MediaSource.MediaPeriodId(new Object());
    private final l0_2 player = new l0_2();
    private final List<String> events = new ArrayList<>();
    /** The sample stream: formats, samples (time and bytes) and end of stream (a null sample). */
    private final ArrayDeque<Object> source = new ArrayDeque<>();
    /**
     * Always ready. readData takes one item per call: a Format is reported as a format read, and a
     * sample array fills the buffer with its time and bytes. A null payload marks end of stream,
     * and an empty queue reports nothing read.
     */
    private final SampleStream stream = new SampleStream() {
        @Override public boolean isReady() { return true; }
        @Override public void maybeThrowError() {}
        @Override public int skipData(long positionUs) { return 0; }
        @Override public int readData(FormatHolder holder, DecoderInputBuffer buffer, int flags) {
            Object next = source.poll();
            if (next == null) return C.RESULT_NOTHING_READ;
            if (next instanceof Format) {
                holder.format = (Format) next;
                return C.RESULT_FORMAT_READ;
            }
            Object[] sample = (Object[]) next;
            if (sample[1] == null) {
                buffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
            } else {
                buffer.timeUs = (long) sample[0];
                buffer.ensureSpaceForWrite(((byte[]) sample[1]).length);
                buffer.data.put((byte[]) sample[1]);
            }
            return C.RESULT_BUFFER_READ;
        }
    };

    private static Format.Builder format(String mime) {
        return new Format.Builder().setSampleMimeType(mime);
    }

    /** Enabled at stream offset 1000000: a sample at stream time t is due at position t + 1000000. */
    private MetadataRenderer renderer(Looper looper) throws Exception {
        // Entries from onMediaMetadataChanged start with "14:" and carry the title; each
        // onMetadata call adds "28".
        player.l.add(new PlayerListener() {
            @Override public void onMediaMetadataChanged(MediaMetadata m) { events.add("14:" + m.title); }
            @Override public void onMetadata(Metadata m) { events.add("28"); }
        });
        MetadataRenderer renderer = new MetadataRenderer(new i0_2(player), looper);
        source.add(FORMAT);
        // Enabled at position 1000000 with a start position of 0 and an offset of 1000000.
        renderer.enable(RendererConfiguration.DEFAULT, new Format[] {FORMAT}, stream, 1_000_000, false,
                true, 0, 1_000_000, PERIOD);
        renderer.render(1_000_000, 0); // reads the format
        return renderer;
    }

    private void queueSample(long timeUs, byte[] data) {
        source.add(new Object[] {timeUs, data});
    }

    private void queueEndOfStream(MetadataRenderer renderer) {
        // The time is not used; the null payload is what readData turns into end of stream.
        source.add(new Object[] {0L, null});
        renderer.setCurrentStreamFinal();
    }

    private static byte[] utf8(String text) {
        return text.getBytes(UTF_8);
    }

    private static String wrap(String mime, byte[] bytes) {
        return "wrapped:" + mime + ":" + Base64.getEncoder().encodeToString(bytes);
    }

    @Test
    public void streamMetadataReachesThePlayerOnTheOutputLooper() throws Exception {
        MetadataRenderer renderer = renderer(Looper.getMainLooper());
        queueSample(500_000, utf8("title=Song\nartist=Band"));
        queueEndOfStream(renderer);
        // The sample at 500000 is due at 1500000 and is sent, but delivery is queued on the main
        // looper, so there are no events yet.
        renderer.render(1_500_000, 0);
        assertTrue(events.isEmpty());
        // Idling runs the queued delivery.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("14:Song", "28"), events);
        assertEquals("Band", player.a0.artist);
        assertTrue(renderer.isEnded());
    }

    @Test
    public void supportsPlainFormatsButNotDrmOnesOrOtherTypes() throws Exception {
        MetadataRenderer renderer = renderer(null);
        assertEquals(C.FORMAT_HANDLED, RendererCapabilities.getFormatSupport(renderer.supportsFormat(FORMAT)));
        assertEquals(C.FORMAT_UNSUPPORTED_DRM, RendererCapabilities.getFormatSupport(
                renderer.supportsFormat(format(MIME).setCryptoType(C.CRYPTO_TYPE_UNSUPPORTED).build())));
        assertEquals(C.FORMAT_UNSUPPORTED_TYPE,
                RendererCapabilities.getFormatSupport(renderer.supportsFormat(format("audio/mpeg").build())));
    }

    @Test
    public void rendersWhenDueHoldingOnePendingItemAndEndsAfterEndOfStream() throws Exception {
        MetadataRenderer renderer = renderer(null);
        queueSample(200_000, utf8("title=A"));
        queueSample(300_000, utf8("title=B"));
        queueEndOfStream(renderer);
        // A (200000) is due at 1200000 and B at 1300000; at 1100000, A is read and held as
        // pending.
        renderer.render(1_100_000, 0);
        renderer.render(1_100_000, 0); // A is pending and not due: B stays unread
        assertTrue(events.isEmpty());
        assertEquals(200_000, renderer.pendingMetadata.presentationTimeUs);
        renderer.render(1_250_000, 0); // A sent, B read and held
        assertEquals(Arrays.asList("14:A", "28"), events);
        assertEquals(300_000, renderer.pendingMetadata.presentationTimeUs);
        assertFalse(renderer.isEnded());
        // B is sent and the end of stream is read, so the renderer ends.
        renderer.render(1_300_000, 0);
        assertEquals(Arrays.asList("14:A", "28", "14:B", "28"), events);
        assertTrue(renderer.isEnded());
    }

    @Test
    public void expandsWrappedEntriesAndDropsWhatCannotBeDecoded() throws Exception {
        MetadataRenderer renderer = renderer(null);
        String inner = "artist=Inner\n" + wrap(MIME, utf8("title=Deep"));
        // One sample holding four entries: a plain title, a wrapper of another text sample that
        // holds a further wrapper, a text-MIME wrapper of a lone 0xff byte, and a wrapper of
        // another MIME.
        queueSample(100_000, utf8("title=Outer\n" + wrap(MIME, utf8(inner)) + "\n"
                + wrap(MIME, new byte[] {(byte) 0xff}) + "\n" + wrap("text/other", utf8("x=y"))));
        queueSample(200_000, utf8("no separator"));
        renderer.render(1_000_000, 0);
        // Nested wrappers of the text MIME are expanded in place and in order. The 0xff wrapper is
        // dropped, and the other MIME's wrapper is kept unexpanded.
        assertArrayEquals(new MetadataEntry[] {TextMetadataEntry.text("title", "Outer"),
                TextMetadataEntry.text("artist", "Inner"), TextMetadataEntry.text("title", "Deep"),
                TextMetadataEntry.wrapping("text/other", utf8("x=y"))}, renderer.pendingMetadata.entries);
        renderer.render(1_100_000, 0); // sent, then the undecodable sample yields nothing
        assertNull(renderer.pendingMetadata);
        // The later title, Deep, is the one expected, not Outer.
        assertEquals("Deep", player.a0.title);
    }

    @Test
    public void streamChangeMovesThePendingTimeToTheNewStart() throws Exception {
        MetadataRenderer renderer = renderer(null);
        queueSample(200_000, utf8("title=A"));
        renderer.render(1_000_000, 0);
        // The new offset is 1100000, so the pending item stays due at 1200000, which is 100000 in
        // the new stream's time.
        renderer.replaceStream(new Format[] {FORMAT}, stream, 0, 1_100_000, PERIOD);
        assertEquals(100_000, renderer.pendingMetadata.presentationTimeUs);
    }

    @Test
    public void resetResumesReadingAndDropsPendingAndDisableClearsTheStart() throws Exception {
        MetadataRenderer renderer = renderer(null);
        queueSample(100_000, utf8("title=A"));
        queueEndOfStream(renderer);
        // A, due at 1100000, is sent and the end of stream is read.
        renderer.render(1_100_000, 0);
        assertTrue(renderer.isEnded());
        queueSample(200_000, utf8("title=B"));
        // Resetting clears the ended state, so the newly queued B is read.
        renderer.resetPosition(1_100_000);
        assertFalse(renderer.isEnded());
        renderer.render(1_100_000, 0);
        assertEquals(200_000, renderer.pendingMetadata.presentationTimeUs);
        // A second reset drops B, which was pending and not yet due.
        renderer.resetPosition(1_100_000);
        assertNull(renderer.pendingMetadata);
        renderer.disable();
        assertNull(renderer.decoder);
        // With the start cleared by disable, getPresentationTimeUs throws.
        assertThrows(IllegalStateException.class, () -> renderer.getPresentationTimeUs(0));
    }

    @Test
    public void handleMessageDispatchesWhatZeroAndAnnouncesOnlyChanges() throws Exception {
        MetadataRenderer renderer = renderer(null);
        Metadata metadata = new Metadata(TextMetadataEntry.text("title", "A"));
        // what 0 carries the Metadata to the output. Sending the same Metadata twice gives one
        // "14:A" but two "28", so only a change is announced as media metadata.
        assertTrue(renderer.handleMessage(Message.obtain(null, 0, metadata)));
        assertTrue(renderer.handleMessage(Message.obtain(null, 0, metadata)));
        assertEquals(Arrays.asList("14:A", "28", "28"), events);
        // Any other what value is rejected with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> renderer.handleMessage(Message.obtain(null, 1, metadata)));
    }
}
