// Stand-in for the shrunk multi-class key of the bundled image library: a key made of three
// classes (data, resource, transcode), equal to any key with the same three classes.
package v1;

import java.util.Objects;

public final class k_2 {

    public final Class<?> first;
    public final Class<?> second;
    public final Class<?> third;

    public k_2(Class<?> first, Class<?> second, Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof k_2)) {
            return false;
        }
        k_2 other = (k_2) obj;
        return first == other.first && second == other.second && third == other.third;
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second, third);
    }
}
