/*
 * Pairs a model class with a ModelLoaderFactory in two final fields that the constructor sets
 * once.
 */
package app.registry;

import com.bumptech.glide.load.model.ModelLoaderFactory;

public final class ClassPair {
    public final Class modelClass;
    public final ModelLoaderFactory factory;

    public ClassPair(Class modelClass, ModelLoaderFactory factory) {
        this.modelClass = modelClass;
        this.factory = factory;
    }
}
