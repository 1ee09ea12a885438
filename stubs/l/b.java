// Stand-in for the shrunk array map of the bundled libraries: a map (here a HashMap), keyed by
// the keys' equals/hashCode.
package l;

import java.util.HashMap;

public final class b extends HashMap<Object, Object> {
    private static final long serialVersionUID = 1L;
}
