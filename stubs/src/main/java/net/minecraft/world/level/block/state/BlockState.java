// Stands in for the game: a block's state; each stand-in block has a single state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.tags.contains(tag);
    }

    public boolean isAir() {
        // Only Blocks.AIR counts as air here, while in the game cave air and void air are air too.
        return block == Blocks.AIR;
    }

    public FluidState getFluidState() {
        return (block instanceof LiquidBlock liquid ? liquid.fluid : Fluids.EMPTY).defaultFluidState();
    }

    public SoundType getSoundType() {
        return block.properties.soundType;
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        // The shape is a full cube or nothing, whatever the block, while the game uses each
        // block's own collision shape.
        return block.properties.hasCollision ? Shapes.block() : Shapes.empty();
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.properties.destroyTime;
    }

    public boolean requiresCorrectToolForDrops() {
        return block.properties.requiresCorrectToolForDrops;
    }

    /** NeoForge: whether the player's held item gets this block's drops. */
    public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) {
        return !requiresCorrectToolForDrops() || player.getMainHandItem().isCorrectToolForDrops(this);
    }

    /** NeoForge: the experience that breaking this block gives. */
    public int getExpDrop(LevelAccessor level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        return block.getExpDrop(this, level, pos, blockEntity, breaker, tool);
    }

    /** Block-specific effects after a break; none of the stand-in blocks has any. */
    public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
