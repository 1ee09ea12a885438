package app.registry;

import c1.p_2;

/**
 * Pairs a model class with a factory. Both fields are final.
 */
public final class ClassPair {
    public final Class modelClass;
    public final p_2 factory;

    public ClassPair(Class modelClass, p_2 factory) {
        this.modelClass = modelClass;
        this.factory = factory;
    }
}
