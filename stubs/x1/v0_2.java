// Stand-in for the shrunk media format of the bundled media library: a sample MIME type, the DRM
// (crypto) type `N` (0 = none) and the subsample offset `w`.
package x1;

public final class v0_2 {

    public final String sampleMimeType;
    /** DRM / crypto type; 0 when the stream is not protected. */
    public final int N;
    /** Offset added to sample times of this stream, in microseconds. */
    public final long w;

    public v0_2(String sampleMimeType, int cryptoType, long subsampleOffsetUs) {
        this.sampleMimeType = sampleMimeType;
        this.N = cryptoType;
        this.w = subsampleOffsetUs;
    }

    @Override
    public String toString() {
        return "Format(" + sampleMimeType + ", crypto=" + N + ", offset=" + w + ")";
    }
}
