// Stand-in for the shrunk media-metadata builder of the bundled media library: starts from a
// media metadata (x1.n1_2) and takes new title/artist values.
package x1;

public final class m1_2 {

    String title;
    String artist;

    public m1_2() {}

    /** Starts from a copy of {@code source}. */
    public m1_2(n1_2 source) {
        title = source.title;
        artist = source.artist;
    }

    public m1_2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public m1_2 setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    /** Takes every field that {@code other} has set. */
    public m1_2 populate(n1_2 other) {
        if (other.title != null) {
            title = other.title;
        }
        if (other.artist != null) {
            artist = other.artist;
        }
        return this;
    }
}
