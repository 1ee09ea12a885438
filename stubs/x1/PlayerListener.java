// Stand-in listener of the stand-in player (x1.l0_2): event 14 brings the new media metadata,
// event 28 the raw metadata; onEvents gets the ids delivered by one flush, in order.
package x1;

import androidx.media3.common.MediaMetadata;

import app.metadata.Metadata;

import java.util.List;

public interface PlayerListener {

    default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}

    default void onMetadata(Metadata metadata) {}

    default void onEvents(List<Integer> eventIds) {}
}
