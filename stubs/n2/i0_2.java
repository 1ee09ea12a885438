// Stand-in for the shrunk hash helper of the bundled libraries: the hash of a long.
package n2;

public final class i0_2 {

    private i0_2() {}

    /** Folds the 64 bits of {@code value} into an int hash. */
    public static int j(long value) {
        return (int) (value ^ (value >>> 32));
    }
}
