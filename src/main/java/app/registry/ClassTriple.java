/*
 * Groups a data class, a resource class and an Encoder in three final fields that the constructor
 * sets once; it has no logic.
 */
package app.registry;

import com.bumptech.glide.load.Encoder;

public final class ClassTriple {
    public final Class dataClass;
    public final Class resourceClass;
    public final Encoder encoder;

    public ClassTriple(Class dataClass, Class resourceClass, Encoder encoder) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.encoder = encoder;
    }
}
