// Stands in for the game: the id of a tag; the members are kept on the blocks, items and fluids.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
    public static <T> TagKey<T> create(String namespace, String path) {
        return new TagKey<>(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }
}
