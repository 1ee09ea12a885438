// Stand-in for the shrunk renderer-capabilities helper of the bundled media library: packs a
// format support level (bits 0-2: 4 handled, 2 unsupported DRM, 0 unsupported type), an adaptive
// support level (bits 3-4) and a tunneling support flag (bit 5) into one int.
package android.support.v4.media;

public final class f_2 {

    private f_2() {}

    public static int b(int formatSupport, int adaptiveSupport, int tunnelingSupport) {
        return (formatSupport & 0b111) | (adaptiveSupport & 0b11) << 3 | (tunnelingSupport & 0b1) << 5;
    }
}
