// Stands in for the game: the item stack components that the mod reads.
package net.minecraft.core.component;

import net.minecraft.world.item.component.Unbreakable;

public final class DataComponents {
    public static final DataComponentType<Unbreakable> UNBREAKABLE = new DataComponentType<>("minecraft:unbreakable");

    private DataComponents() {
    }
}
