// Stands in for the game: a registry of ids and values.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceLocation getKey(T value);

    Optional<T> getOptional(ResourceLocation id);

    Set<ResourceLocation> keySet();

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return ((MappedRegistry<V>) registry).register(ResourceLocation.parse(id), value);
    }
}
