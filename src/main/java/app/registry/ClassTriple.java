package app.registry;

import c1.o_2;

/**
 * Groups a data class and a resource class with an encoder. All fields are final.
 */
public final class ClassTriple {
    public final Class dataClass;
    public final Class resourceClass;
    public final o_2 encoder;

    public ClassTriple(Class dataClass, Class resourceClass, o_2 encoder) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.encoder = encoder;
    }
}
