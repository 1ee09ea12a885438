// Stand-in for the shrunk checks-and-hashes helper of the bundled libraries: a state check and a
// hash over several values.
package com.bumptech.glide;

import java.util.Arrays;

public final class c_2 {

    private c_2() {}

    /** Throws IllegalStateException when {@code expression} is false. */
    public static void h(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Hash of the given values, combined in order (null counts as 0). */
    public static int y(Object... values) {
        return Arrays.hashCode(values);
    }
}
