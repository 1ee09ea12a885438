package app.registry;

import static org.junit.Assert.*;

import e1.e0_2;

import java.util.Collections;

import org.junit.Test;

import v1.k_2;

public class DecoderRegistryTest {

    @Test
    public void registerStoresTheEntryUnderTheKeyOfItsClasses() {
        DecoderRegistry registry = new DecoderRegistry();
        e0_2 entry = new e0_2(String.class, Integer.class, Long.class, Collections.emptyList(), null);
        registry.register(String.class, Integer.class, Long.class, entry);
        assertSame(entry, registry.entryCache.get(new k_2(String.class, Integer.class, Long.class)));
        assertNull(registry.entryCache.get(new k_2(Integer.class, String.class, Long.class)));
    }

    @Test
    public void registerWithoutEntryStoresTheDefault() {
        DecoderRegistry registry = new DecoderRegistry();
        registry.register(String.class, Integer.class, Long.class, null);
        assertSame(DecoderRegistry.DEFAULT_ENTRY,
                registry.entryCache.get(new k_2(String.class, Integer.class, Long.class)));
    }
}
