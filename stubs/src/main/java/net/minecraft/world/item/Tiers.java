// Stands in for the game: the tool materials.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Only the uses and the incorrect-blocks tag are kept, and there is no gold or netherite; the
 * game's tiers also carry mining speed, attack damage, enchantability and repair item.
 */
public enum Tiers implements Tier {
    WOOD(59, BlockTags.INCORRECT_FOR_WOODEN_TOOL),
    STONE(131, BlockTags.INCORRECT_FOR_STONE_TOOL),
    IRON(250, BlockTags.INCORRECT_FOR_IRON_TOOL),
    DIAMOND(1561, BlockTags.INCORRECT_FOR_DIAMOND_TOOL);

    private final int uses;
    private final TagKey<Block> incorrectBlocks;

    Tiers(int uses, TagKey<Block> incorrectBlocks) {
        this.uses = uses;
        this.incorrectBlocks = incorrectBlocks;
    }

    @Override
    public int getUses() {
        return uses;
    }

    @Override
    public TagKey<Block> getIncorrectBlocksForDrops() {
        return incorrectBlocks;
    }
}
