/*
 * Checks that DecoderRegistry.register files a LoadPath in entryCache under a MultiClassKey made
 * of its three classes in the order given. It also checks that a null entry is stored as the
 * shared DEFAULT_ENTRY.
 */
package app.registry;

import static org.junit.Assert.*;

import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;

import org.junit.Test;

public class DecoderRegistryTest {

    @Test
    public void registerStoresTheEntryUnderTheKeyOfItsClasses() {
        DecoderRegistry registry = new DecoderRegistry();
        LoadPath entry = new LoadPath(String.class, Integer.class, Long.class,
                Collections.singletonList(null), null);
        registry.register(String.class, Integer.class, Long.class, entry);
        assertSame(entry, registry.entryCache.get(new MultiClassKey(String.class, Integer.class, Long.class)));
        // The same three classes in another order form a different key, so this lookup finds
        // nothing.
        assertNull(registry.entryCache.get(new MultiClassKey(Integer.class, String.class, Long.class)));
    }

    @Test
    public void registerWithoutEntryStoresTheDefault() {
        DecoderRegistry registry = new DecoderRegistry();
        registry.register(String.class, Integer.class, Long.class, null);
        assertSame(DecoderRegistry.DEFAULT_ENTRY,
                registry.entryCache.get(new MultiClassKey(String.class, Integer.class, Long.class)));
    }
}
