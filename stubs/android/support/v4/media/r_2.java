// Stand-in for the shrunk format holder of the bundled media library: the renderer base reads a
// stream's format into `j`; v() empties it before each read.
package android.support.v4.media;

import x1.v0_2;

public final class r_2 {

    /** The format last read, or null. */
    public v0_2 j;

    /** Clears the holder. */
    public void v() {
        j = null;
    }
}
