/*
 * Registers LoadPath values under a key made of a data, resource and transcode class, putting the
 * shared DEFAULT_ENTRY in place of a null path.
 */
package app.registry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class DecoderRegistry {
    // Stored when no entry is given.
    public static final LoadPath DEFAULT_ENTRY =
            new LoadPath(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)),
                    null);

    /**
     * Keys are MultiClassKey values, so two registrations with the same three classes hit the same
     * slot.
     */
    public final ArrayMap entryCache = new ArrayMap();

    public final AtomicReference reference = new AtomicReference<>();

    @SuppressWarnings("unchecked")
    public final void register(Class dataClass, Class resourceClass, Class transcodeClasses, LoadPath baseDecoder) {
        // ArrayMap is not thread-safe, so writes hold the map's own monitor.
        synchronized (entryCache) {
            // A null path is stored as DEFAULT_ENTRY, so the map never holds null, and a repeated
            // key replaces the earlier path.
            entryCache.put(new MultiClassKey(dataClass, resourceClass, transcodeClasses), baseDecoder == null ? DEFAULT_ENTRY : baseDecoder);
        }
    }
}
