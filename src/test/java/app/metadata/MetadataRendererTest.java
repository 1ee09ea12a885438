package app.metadata;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.support.v4.media.f_2;

import b2.TextMetadataEntry;
import b2.t_2;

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
import x1.n1_2;
import x1.v0_2;

@RunWith(RobolectricTestRunner.class)
public class MetadataRendererTest {
    private static final String MIME = t_2.TEXT_LINES_MIME;
    private static final v0_2 FORMAT = new v0_2(MIME, 0, 0);
    private final l0_2 player = new l0_2();
    private final List<String> events = new ArrayList<>();

    private MetadataRenderer renderer(Looper looper) {
        player.l.add(new PlayerListener() {
            @Override public void onMediaMetadataChanged(n1_2 m) { events.add("14:" + m.title); }
            @Override public void onMetadata(Metadata m) { events.add("28"); }
        });
        MetadataRenderer renderer = new MetadataRenderer(new i0_2(player), looper);
        renderer.r(new v0_2[] {FORMAT}, 0, 1_000_000);
        renderer.queueFormat(FORMAT);
        renderer.t(1_000_000, 0); // reads the format
        return renderer;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(UTF_8);
    }

    private static String wrap(String mime, byte[] bytes) {
        return "wrapped:" + mime + ":" + Base64.getEncoder().encodeToString(bytes);
    }

    @Test
    public void streamMetadataReachesThePlayerOnTheOutputLooper() {
        MetadataRenderer renderer = renderer(Looper.getMainLooper());
        renderer.queueSample(1_500_000, utf8("title=Song\nartist=Band"));
        renderer.queueEndOfStream();
        renderer.t(1_500_000, 0);
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("14:Song", "28"), events);
        assertEquals("Band", player.a0.artist);
        assertTrue(renderer.j());
    }

    @Test
    public void supportsPlainFormatsButNotDrmOnesOrOtherTypes() {
        MetadataRenderer renderer = renderer(null);
        assertEquals(f_2.b(4, 0, 0), renderer.x(FORMAT));
        assertEquals(f_2.b(2, 0, 0), renderer.x(new v0_2(MIME, 1, 0)));
        assertEquals(f_2.b(0, 0, 0), renderer.x(new v0_2("audio/mpeg", 0, 0)));
    }

    @Test
    public void rendersWhenDueHoldingOnePendingItemAndEndsAfterEndOfStream() {
        MetadataRenderer renderer = renderer(null);
        renderer.queueSample(1_200_000, utf8("title=A"));
        renderer.queueSample(1_300_000, utf8("title=B"));
        renderer.queueEndOfStream();
        renderer.t(1_100_000, 0);
        renderer.t(1_100_000, 0); // A is pending and not due: B stays unread
        assertTrue(events.isEmpty());
        assertEquals(200_000, renderer.pendingMetadata.presentationTimeUs);
        renderer.t(1_250_000, 0); // A sent, B read and held
        assertEquals(Arrays.asList("14:A", "28"), events);
        assertEquals(300_000, renderer.pendingMetadata.presentationTimeUs);
        assertFalse(renderer.j());
        renderer.t(1_300_000, 0);
        assertEquals(Arrays.asList("14:A", "28", "14:B", "28"), events);
        assertTrue(renderer.j());
    }

    @Test
    public void expandsWrappedEntriesAndDropsWhatCannotBeDecoded() {
        MetadataRenderer renderer = renderer(null);
        String inner = "artist=Inner\n" + wrap(MIME, utf8("title=Deep"));
        renderer.queueSample(1_100_000, utf8("title=Outer\n" + wrap(MIME, utf8(inner)) + "\n"
                + wrap(MIME, new byte[] {(byte) 0xff}) + "\n" + wrap("text/other", utf8("x=y"))));
        renderer.queueSample(1_200_000, utf8("no separator"));
        renderer.t(1_000_000, 0);
        assertArrayEquals(new MetadataEntry[] {TextMetadataEntry.text("title", "Outer"),
                TextMetadataEntry.text("artist", "Inner"), TextMetadataEntry.text("title", "Deep"),
                TextMetadataEntry.wrapping("text/other", utf8("x=y"))}, renderer.pendingMetadata.entries);
        renderer.t(1_100_000, 0); // sent, then the undecodable sample yields nothing
        assertNull(renderer.pendingMetadata);
        assertEquals("Deep", player.a0.title);
    }

    @Test
    public void streamChangeMovesThePendingTimeToTheNewStart() {
        MetadataRenderer renderer = renderer(null);
        renderer.queueSample(1_200_000, utf8("title=A"));
        renderer.t(1_000_000, 0);
        renderer.r(new v0_2[] {FORMAT}, 0, 1_100_000);
        assertEquals(100_000, renderer.pendingMetadata.presentationTimeUs);
    }

    @Test
    public void resetResumesReadingAndDropsPendingAndDisableClearsTheStart() {
        MetadataRenderer renderer = renderer(null);
        renderer.queueSample(1_100_000, utf8("title=A"));
        renderer.queueEndOfStream();
        renderer.t(1_100_000, 0);
        assertTrue(renderer.j());
        renderer.queueSample(1_200_000, utf8("title=B"));
        renderer.n(1_100_000, false);
        assertFalse(renderer.j());
        renderer.t(1_100_000, 0);
        assertEquals(200_000, renderer.pendingMetadata.presentationTimeUs);
        renderer.n(1_100_000, false);
        assertNull(renderer.pendingMetadata);
        renderer.l();
        assertNull(renderer.decoder);
        assertThrows(IllegalStateException.class, () -> renderer.toRendererTime(0));
    }

    @Test
    public void handleMessageDispatchesWhatZeroAndAnnouncesOnlyChanges() {
        MetadataRenderer renderer = renderer(null);
        Metadata metadata = new Metadata(TextMetadataEntry.text("title", "A"));
        assertTrue(renderer.handleMessage(Message.obtain(null, 0, metadata)));
        assertTrue(renderer.handleMessage(Message.obtain(null, 0, metadata)));
        assertEquals(Arrays.asList("14:A", "28", "28"), events);
        assertThrows(IllegalStateException.class, () -> renderer.handleMessage(Message.obtain(null, 1, metadata)));
    }
}
