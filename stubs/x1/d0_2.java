// Stand-in for the shrunk player event of the bundled media library: kind 1 announces the
// player's media metadata (source: the renderer output x1.i0_2), kind 2 hands on a metadata
// (source: app.metadata.Metadata).
package x1;

import app.metadata.Metadata;

public final class d0_2 {

    public final int kind;
    public final Object source;

    public d0_2(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    /** Calls the listener method that matches this event's kind. */
    public void sendTo(PlayerListener listener) {
        switch (kind) {
            case 1:
                listener.onMediaMetadataChanged(((i0_2) source).a.O);
                break;
            case 2:
                listener.onMetadata((Metadata) source);
                break;
            default:
                throw new IllegalStateException("Unknown event kind " + kind);
        }
    }
}
