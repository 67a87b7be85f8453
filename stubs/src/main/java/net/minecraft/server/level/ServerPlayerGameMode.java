// Stands in for the game: what happens when a player breaks or places a block.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Posts BlockEvent.BreakEvent; unless it is cancelled, removes the block, pops its drops and
     * experience when the player can harvest it, and wears the held tool by 1.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        // No game mode is checked, so creative players get drops and tool wear here, unlike the
        // game.
        ItemStack tool = player.getMainHandItem();
        boolean canHarvest = state.canHarvestBlock(level, pos, player);
        level.removeBlock(pos, false);
        if (canHarvest) {
            Block.getDrops(state, level, pos, null, player, tool).forEach(drop -> Block.popResource(level, pos, drop));
            ExperienceOrb.award(level, Vec3.atCenterOf(pos), state.getExpDrop(level, pos, null, player, tool));
        }
        tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        return true;
    }

    /** Places the held block item against the clicked face and posts BlockEvent.EntityPlaceEvent. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (!(stack.getItem() instanceof BlockItem item)) {
            return InteractionResult.PASS;
        }
        // Always places on the neighbouring face, whereas the game fills a replaceable clicked
        // block such as grass and first lets the clicked block handle the use.
        BlockPos pos = hit.getBlockPos().relative(hit.getDirection());
        if (!level.getBlockState(pos).isAir()) {
            return InteractionResult.FAIL;
        }
        BlockState placed = item.getBlock().defaultBlockState();
        level.setBlock(pos, placed, 11);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, placed, level.getBlockState(hit.getBlockPos()), player)).isCanceled()) {
            level.removeBlock(pos, false);
            return InteractionResult.FAIL;
        }
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
