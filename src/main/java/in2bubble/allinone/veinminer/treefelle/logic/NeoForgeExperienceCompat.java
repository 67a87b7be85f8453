/*
 * Splits experience handling around the block's removal. captureExperience runs before removal and
 * yields 0 off the server or when the player cannot harvest the block. Otherwise it runs the
 * block's own experience through the tool's enchantments. finishAfterBreak then runs the state's
 * after-break spawning and awards orbs at the focused point or at the block center.
 */
package in2bubble.allinone.veinminer.treefelle.logic;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * 多方块经验处理：每个方块用其自身状态和 BlockEntity 计算经验，
 * 破坏后在集中掉落点或方块中心生成经验球。
 */
public final class NeoForgeExperienceCompat {

    private NeoForgeExperienceCompat() {
    }

    public static int captureExperience(Level world, BlockPos pos, BlockState state, ItemStack tool, Player player) {
        if (!(world instanceof ServerLevel serverLevel)) {
            return 0;
        }
        if (!state.canHarvestBlock(serverLevel, pos, player)) {
            return 0;
        }

        BlockEntity blockEntity = serverLevel.getBlockEntity(pos);
        int vanillaBaseExperience = state.getExpDrop(serverLevel, pos, blockEntity, player, tool);
        return EnchantmentHelper.processBlockExperience(serverLevel, tool, vanillaBaseExperience);
    }

    public static void finishAfterBreak(ServerLevel level, BlockPos pos, BlockState state, ItemStack tool,
                                        int experience, Vec3 focusedPosition) {
        // Passing false stops the state from dropping experience itself, so experience is awarded
        // only once below.
        state.spawnAfterBreak(level, pos, tool, false);
        // Nothing is awarded for zero experience, or when the game rule helper reports block drops
        // as disabled.
        if (experience <= 0 || !ExperienceGameRulesCompat.blockDropsEnabled(level)) {
            return;
        }

        ExperienceOrb.award(level, focusedPosition != null ? focusedPosition : Vec3.atCenterOf(pos), experience);
    }
}
