// Stands in for the game: the item tags that the mod uses.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> AXES = TagKey.create("minecraft", "axes");
    public static final TagKey<Item> PICKAXES = TagKey.create("minecraft", "pickaxes");
    public static final TagKey<Item> SHOVELS = TagKey.create("minecraft", "shovels");
    public static final TagKey<Item> HOES = TagKey.create("minecraft", "hoes");

    private ItemTags() {
    }
}
