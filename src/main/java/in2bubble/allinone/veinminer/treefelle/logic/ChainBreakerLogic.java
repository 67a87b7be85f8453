package in2bubble.allinone.veinminer.treefelle.logic;

import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.logic.ChainBreakScheduler.AnimationStyle;
import in2bubble.allinone.veinminer.treefelle.logic.ChainBreakScheduler.Step;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Turns a player's block break into a chain-break job: custom rules first, then Tree Feller, Vein
 * Miner and Shovel Dig. The broken block itself is left to the game; the chained blocks become
 * scheduler steps, nearest first. "Connected" means touching, diagonals included.
 */
public final class ChainBreakerLogic {

    /**
     * Set by the scheduler while it breaks a block, so that break never starts a chain of its own.
     */
    public static boolean inChainBreaking = false;

    private ChainBreakerLogic() {
    }

    /**
     * Runs on the server before the game removes the broken block.
     */
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (inChainBreaking || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockPos origin = event.getPos();
        BlockState state = event.getState();
        // Breaking a player-placed log by hand forgets the mark, and that log never fells a tree.
        boolean placedLog = PlayerPlacedLogTracker.isPlayerPlaced(level, origin);
        PlayerPlacedLogTracker.unmark(level, origin);

        Player player = event.getPlayer();
        if (ModConfig.activationTriggerMode == ModConfig.ActivationMode.SNEAK_KEY && !player.isShiftKeyDown()) {
            return;
        }
        if (!state.canHarvestBlock(level, origin, player)) {
            return;
        }

        ItemStack tool = player.getMainHandItem();
        boolean damageTool = tool.isDamageableItem();
        Predicate<BlockPos> harvestable = pos -> level.getBlockState(pos).canHarvestBlock(level, pos, player);
        ModConfig.CustomEntry rule = findCustomRule(state, tool);
        if (rule != null) {
            int cost = ModConfig.getCustomBlockDurabilityMultiplier(level);
            Block block = state.getBlock();
            List<BlockPos> blocks = connected(List.of(origin), origin, rule.count - 1,
                    pos -> level.getBlockState(pos).is(block) && harvestable.test(pos));
            submit(level, player, tool, steps(blocks, damageTool, cost), customStyle(rule.toolType));
        } else if (ModConfig.isTreeEnabled && isLog(state) && tool.is(ItemTags.AXES) && !placedLog) {
            List<BlockPos> logs = connected(List.of(origin), origin, ModConfig.MAX_BLOCKS - 1,
                    pos -> isLog(level.getBlockState(pos)) && !PlayerPlacedLogTracker.isPlayerPlaced(level, pos)
                            && harvestable.test(pos));
            List<Step> steps = steps(logs, damageTool, 1);
            if (ModConfig.breakLeavesWithTrees) {
                List<BlockPos> tree = new ArrayList<>(logs);
                tree.add(origin);
                steps.addAll(steps(connected(tree, origin, ModConfig.MAX_BLOCKS,
                        pos -> isTreeFoliage(level.getBlockState(pos)) && harvestable.test(pos)), false, 0));
            }
            submit(level, player, tool, steps, AnimationStyle.TREE);
        } else if (ModConfig.isOreEnabled && isOre(state) && tool.is(ItemTags.PICKAXES)) {
            List<BlockPos> vein = connected(List.of(origin), origin, ModConfig.MAX_BLOCKS - 1, pos -> {
                BlockState other = level.getBlockState(pos);
                return isOre(other) && (ModConfig.mixedOreMiningEnabled || other.is(state.getBlock())) && harvestable.test(pos);
            });
            submit(level, player, tool, steps(vein, damageTool, 1), AnimationStyle.ORE);
        } else if (ModConfig.isShovelEnabled && ModConfig.shovelRadius > 0 && state.is(BlockTags.MINEABLE_WITH_SHOVEL)
                && tool.is(ItemTags.SHOVELS)) {
            int radius = ModConfig.shovelRadius;
            List<BlockPos> area = new ArrayList<>();
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = origin.offset(dx, 0, dz);
                    if ((dx != 0 || dz != 0) && level.getBlockState(pos).is(BlockTags.MINEABLE_WITH_SHOVEL) && harvestable.test(pos)) {
                        area.add(pos);
                    }
                }
            }
            area.sort(Comparator.comparingDouble(pos -> pos.distSqr(origin)));
            submit(level, player, tool, steps(area, damageTool, 1), AnimationStyle.SHOVEL);
        }
    }

    public static boolean isLog(BlockState state) {
        return state.is(BlockTags.LOGS);
    }

    public static boolean isTreeFoliage(BlockState state) {
        return state.is(BlockTags.LEAVES) || state.is(BlockTags.WART_BLOCKS);
    }

    public static boolean isOre(BlockState state) {
        return state.is(Tags.Blocks.ORES);
    }

    public static boolean isUnbreakableTool(ItemStack stack) {
        return stack.has(DataComponents.UNBREAKABLE);
    }

    /**
     * Air, fluids and blocks that can't be broken, such as bedrock, can't carry a custom rule.
     */
    public static boolean isCustomBlockUnsupported(BlockState state) {
        return state.isAir() || state.getBlock() instanceof LiquidBlock || state.getBlock().defaultDestroyTime() < 0;
    }

    private static ModConfig.CustomEntry findCustomRule(BlockState state, ItemStack tool) {
        String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        for (ModConfig.CustomEntry entry : ModConfig.customEntries) {
            if (entry.enabled && blockId.equals(entry.blockId) && toolFits(entry.toolType, tool)) {
                return entry;
            }
        }
        return null;
    }

    private static boolean toolFits(String toolType, ItemStack tool) {
        return switch (toolType == null ? "" : toolType) {
            case "ANY" -> true;
            case "PICKAXE" -> tool.is(ItemTags.PICKAXES);
            case "AXE" -> tool.is(ItemTags.AXES);
            case "SHOVEL" -> tool.is(ItemTags.SHOVELS);
            case "HOE" -> tool.is(ItemTags.HOES);
            default -> false;
        };
    }

    private static AnimationStyle customStyle(String toolType) {
        return switch (toolType == null ? "" : toolType) {
            case "AXE" -> AnimationStyle.CUSTOM_TREE;
            case "PICKAXE" -> AnimationStyle.CUSTOM_ORE;
            case "SHOVEL" -> AnimationStyle.CUSTOM_SHOVEL;
            default -> AnimationStyle.CUSTOM;
        };
    }

    /**
     * Walks from the starts through touching members, up to limit of them, and returns those found
     * (never the starts), nearest to origin first.
     */
    private static List<BlockPos> connected(Collection<BlockPos> starts, BlockPos origin, int limit, Predicate<BlockPos> member) {
        Set<BlockPos> seen = new HashSet<>(starts);
        Deque<BlockPos> queue = new ArrayDeque<>(starts);
        List<BlockPos> found = new ArrayList<>();
        while (!queue.isEmpty() && found.size() < limit) {
            BlockPos pos = queue.poll();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos next = pos.offset(dx, dy, dz);
                        if (found.size() < limit && seen.add(next) && member.test(next)) {
                            found.add(next);
                            queue.add(next);
                        }
                    }
                }
            }
        }
        found.sort(Comparator.comparingDouble(pos -> pos.distSqr(origin)));
        return found;
    }

    private static List<Step> steps(List<BlockPos> positions, boolean damageTool, int durabilityCost) {
        List<Step> steps = new ArrayList<>();
        for (BlockPos pos : positions) {
            steps.add(new Step(pos, damageTool, durabilityCost));
        }
        return steps;
    }

    /**
     * Tool Protection stops the job at the first step that the tool can't afford. When that will
     * happen, the warning sound (if on) tells the player, and a job that can't afford even its first
     * step is not submitted.
     */
    private static void submit(ServerLevel level, Player player, ItemStack tool, List<Step> steps, AnimationStyle style) {
        if (steps.isEmpty()) {
            return;
        }
        int affordable = affordableSteps(tool, steps);
        if (affordable < steps.size() && ModConfig.toolProtectionEnabled && ModConfig.lowDurabilityWarningSound) {
            player.playNotifySound(SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 0.8F, 1.4F);
        }
        if (affordable > 0) {
            ChainBreakScheduler.submit(level, player, tool, steps, style);
        }
    }

    /**
     * How many steps the scheduler breaks before the tool can't afford the next one, by the same
     * rule as its tool check, after the point of wear that the game takes for the broken block.
     */
    private static int affordableSteps(ItemStack tool, List<Step> steps) {
        if (isUnbreakableTool(tool) || !tool.isDamageableItem()) {
            return steps.size();
        }
        int remaining = tool.getMaxDamage() - tool.getDamageValue() - 1;
        for (int i = 0; i < steps.size(); i++) {
            Step step = steps.get(i);
            if (!step.damageTool()) {
                continue;
            }
            int needed = ModConfig.toolProtectionEnabled ? step.durabilityCost() + ModConfig.toolDurabilityReserve : 0;
            if (remaining <= needed) {
                return i;
            }
            remaining -= step.durabilityCost();
        }
        return steps.size();
    }
}
