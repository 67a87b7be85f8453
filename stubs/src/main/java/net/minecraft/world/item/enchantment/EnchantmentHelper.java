// Stands in for the game: enchantment effects; the stand-in has no enchantments, so values pass through.
package net.minecraft.world.item.enchantment;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int processBlockExperience(ServerLevel level, ItemStack tool, int experience) {
        return experience;
    }
}
