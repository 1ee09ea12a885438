package app.registry;

import b2.t_2;

import e1.e0_2;
import e1.n;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import v1.k_2;

/**
 * Holds decoder entries keyed by data, resource and transcode classes.
 */
public final class DecoderRegistry {
    // Stored when no entry is given.
    public static final e0_2 DEFAULT_ENTRY =
            new e0_2(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(new n(Object.class, Object.class, Object.class, Collections.emptyList(), new t_2(), null)),
                    null);

    public final l.b entryCache = new l.b();

    public final AtomicReference reference = new AtomicReference<>();

    @SuppressWarnings("unchecked")
    public final void register(Class dataClass, Class resourceClass, Class transcodeClasses, e0_2 baseDecoder) {
        // All writes lock on entryCache. A null baseDecoder is stored as DEFAULT_ENTRY, so this
        // method never stores null.
        synchronized (entryCache) {
            entryCache.put(new k_2(dataClass, resourceClass, transcodeClasses), baseDecoder == null ? DEFAULT_ENTRY : baseDecoder);
        }
    }
}
