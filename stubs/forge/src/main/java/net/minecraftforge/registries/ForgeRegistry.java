// Stand-in for Forge's ForgeRegistry: an insertion-ordered map of names to entries, each name and entry registered once.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Maps names to entries, rejecting repeats; unlike Forge, which throws once its registries are
 * frozen, this stub accepts registration at any time.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> entries = Collections.synchronizedMap(new LinkedHashMap<>());

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public void register(ResourceLocation key, V value) {
        if (entries.containsKey(key) || entries.containsValue(value)) {
            throw new IllegalStateException("Duplicate registration in " + name + ": " + key);
        }
        entries.put(key, value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return entries.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        synchronized (entries) {
            return entries.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
        }
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Set.copyOf(entries.keySet());
    }
}
