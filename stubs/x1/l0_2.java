// Stand-in for the shrunk player of the bundled media library, as far as metadata goes: the media
// metadata taken from the stream (a0), the last media metadata announced to listeners (O), and
// its listener set (l).
package x1;

import androidx.media3.common.MediaMetadata;

public final class l0_2 {

    /** Media metadata of the current item (e.g. the station), set by whoever plays it. */
    public MediaMetadata itemMetadata = MediaMetadata.EMPTY;
    /** Media metadata read from the stream. */
    public MediaMetadata a0 = MediaMetadata.EMPTY;
    /** Media metadata last announced to listeners. */
    public MediaMetadata O = MediaMetadata.EMPTY;
    public final PlayerListenerSet l = new PlayerListenerSet();

    /** Current media metadata: the item's, with every field the stream set (a0) taking precedence. */
    public MediaMetadata f() {
        return itemMetadata.buildUpon().populate(a0).build();
    }
}
