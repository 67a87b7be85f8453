// Stands in for the game: the built-in block and item registries, filled by Blocks and Items.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new MappedRegistry<>();
    public static final Registry<Item> ITEM = new MappedRegistry<>();

    private BuiltInRegistries() {
    }
}
