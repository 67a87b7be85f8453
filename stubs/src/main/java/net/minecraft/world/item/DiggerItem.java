// Stands in for the game: a mining tool, correct for the blocks of its tag that its tier may mine.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends Item {
    private final Tier tier;
    private final TagKey<Block> blocks;

    public DiggerItem(Tier tier, TagKey<Block> blocks, Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
        this.blocks = blocks;
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return state.is(blocks) && !state.is(tier.getIncorrectBlocksForDrops());
    }
}
