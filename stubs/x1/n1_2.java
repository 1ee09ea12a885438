// Stand-in for the shrunk media metadata value of the bundled media library: title and artist,
// built by x1.m1_2, compared by value.
package x1;

import java.util.Objects;

public final class n1_2 {

    public static final n1_2 EMPTY = new n1_2(new m1_2());

    public final String title;
    public final String artist;

    public n1_2(m1_2 builder) {
        title = builder.title;
        artist = builder.artist;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof n1_2)) {
            return false;
        }
        n1_2 other = (n1_2) obj;
        return Objects.equals(title, other.title) && Objects.equals(artist, other.artist);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, artist);
    }
}
