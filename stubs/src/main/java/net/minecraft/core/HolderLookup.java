// Stands in for the game: registry lookups handed to saved data.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
        Provider EMPTY = new Provider() {
        };
    }
}
