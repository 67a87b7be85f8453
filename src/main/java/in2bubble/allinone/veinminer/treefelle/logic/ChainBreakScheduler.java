/*
 * Spreads one player's chain break over several server ticks. submit stores at most one BreakJob
 * per player and fixes its VisualProfile (sounds, blocks per tick and sound cadence) from the
 * style and a sampled block. The tick listener from register calls tickJobs, which advances every
 * job and removes it once tick returns true. Each tick a job breaks a few blocks, reading drops
 * and experience before each removal. It then plays particles and sounds, drops items at the block
 * or at one shared spot near the player, and charges the tool. A job stops early if the player is
 * removed, the tool is empty, durability would run too low, or a block changed.
 */
package in2bubble.allinone.veinminer.treefelle.logic;

import in2bubble.allinone.veinminer.treefelle.compat.SoundCompat;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 将树木、矿脉和批量破坏拆成短节奏批次执行。
 * 这里把每批真正的破坏动作限制在少量方块内，
 * 让玩家仍能看到清晰的木屑、落叶或碎石反馈，同时避免音效和掉落物瞬间堆叠。
 */
public final class ChainBreakScheduler {

    /**
     * The four plain styles map to fixed profiles. The CUSTOM_ styles pick sounds from the sampled
     * block and then layer the named tool style on top. CUSTOM infers that tool style from the
     * block itself.
     */
    public enum AnimationStyle {
        TREE,
        ORE,
        SHOVEL,
        CUSTOM_TREE,
        CUSTOM_ORE,
        CUSTOM_SHOVEL,
        CUSTOM
    }

    /**
     * The compact constructor stores an immutable position, so a mutable BlockPos that the caller
     * reuses cannot move a step that is already queued.
     */
    public record Step(BlockPos pos, boolean damageTool, int durabilityCost) {
        public Step {
            pos = pos.immutable();
        }
    }

    /**
     * Keyed by player UUID, so a player has at most one job running at a time.
     */
    private static final Map<UUID, BreakJob> ACTIVE_JOBS = new HashMap<>();

    private ChainBreakScheduler() {
    }

    /**
     * Advances the jobs once per server tick.
     */
    public static void register() {
        // Uses the Post phase, so queued jobs advance once after each server tick.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> tickJobs());
    }

    /**
     * Returns false only on the client or for an empty step list. While the player already has a
     * job it returns true but discards the new steps instead of queueing them.
     */
    public static boolean submit(Level world, Player player, ItemStack tool, List<Step> steps, AnimationStyle style) {
        if (world.isClientSide() || steps.isEmpty()) {
            return false;
        }

        UUID playerId = player.getUUID();
        if (ACTIVE_JOBS.containsKey(playerId)) {
            return true;
        }

        // The profile is built once, from the block states as they are at submission time.
        ACTIVE_JOBS.put(playerId, new BreakJob(world, player, tool, steps, profile(world, steps, style)));
        return true;
    }

    public static void tickJobs() {
        // Removal goes through the iterator so finished jobs can be dropped while the map is being
        // walked.
        Iterator<Map.Entry<UUID, BreakJob>> it = ACTIVE_JOBS.entrySet().iterator();
        while (it.hasNext()) {
            BreakJob job = it.next().getValue();
            if (job.tick()) {
                it.remove();
            }
        }
    }

    private static VisualProfile profile(Level world, List<Step> steps, AnimationStyle style) {
        // sampleState needs a non-empty list, which submit guarantees before this is reached.
        BlockState sample = sampleState(world, steps);
        return switch (style) {
            case TREE -> treeProfile(steps.size());
            case ORE -> oreProfile(steps.size());
            case SHOVEL -> shovelProfile(sample, steps.size());
            case CUSTOM_TREE -> customProfile(sample, steps.size(), AnimationStyle.TREE);
            case CUSTOM_ORE -> customProfile(sample, steps.size(), AnimationStyle.ORE);
            case CUSTOM_SHOVEL -> customProfile(sample, steps.size(), AnimationStyle.SHOVEL);
            case CUSTOM -> customProfile(sample, steps.size(), inferStyleFromState(sample));
        };
    }

    /**
     * Example: 20 logs give batch 2 and a sound on every 4th break, with the accent on every 3rd
     * sounded break.
     */
    private static VisualProfile treeProfile(int size) {
        int batch = batchSize(size);
        int soundEvery = soundEvery(size);
        return new VisualProfile(
                SoundCompat.value(SoundEvents.WOOD_BREAK), 0.14f, 1.20f,
                SoundCompat.value(SoundEvents.CHERRY_WOOD_HIT), 0.070f, 1.42f,
                batch, soundEvery, 3, true
        );
    }

    /**
     * Example: 10 ore blocks give batch 2 and a sound on every break, with the accent on every 2nd
     * one. The release sound is much louder than the other profiles.
     */
    private static VisualProfile oreProfile(int size) {
        int batch = batchSize(size);
        int soundEvery = oreSoundEvery(size);
        return new VisualProfile(
                SoundCompat.value(SoundEvents.STONE_BREAK), 0.48f, 0.92f,
                SoundCompat.value(SoundEvents.AMETHYST_BLOCK_CHIME), 0.26f, 1.18f,
                batch, soundEvery, 2, false
        );
    }

    private static VisualProfile shovelProfile(BlockState sample, int size) {
        int batch = batchSize(size);
        int soundEvery = soundEvery(size);
        // Sand is checked before dirt, and anything matching neither tag gets gravel sounds,
        // including air from an all-air sample.
        if (sample.is(BlockTags.SAND)) {
            return new VisualProfile(
                    SoundCompat.value(SoundEvents.SAND_BREAK), 0.100f, 1.14f,
                    SoundCompat.value(SoundEvents.BRUSH_SAND), 0.055f, 1.04f,
                    batch, soundEvery, 4, false
            );
        }
        if (sample.is(BlockTags.DIRT)) {
            return new VisualProfile(
                    SoundCompat.value(SoundEvents.GRASS_BREAK), 0.100f, 1.15f,
                    SoundCompat.value(SoundEvents.GRASS_STEP), 0.055f, 1.38f,
                    batch, soundEvery, 4, false
            );
        }
        return new VisualProfile(
                SoundCompat.value(SoundEvents.GRAVEL_BREAK), 0.100f, 1.12f,
                SoundCompat.value(SoundEvents.BRUSH_GRAVEL), 0.055f, 0.96f,
                batch, soundEvery, 4, false
        );
    }

    /**
     * 根据被破坏方块选择更合适的音色，避免所有自定义工具都退化为同一种石头声。
     */
    private static VisualProfile customProfile(BlockState sample, int size, AnimationStyle toolStyle) {
        // Starts from quiet stone defaults, then picks a material branch in order: log or foliage,
        // sand, dirt, ore or pickaxe-mineable. Only the log or foliage branch sets treeStyle,
        // which raises the particle counts later on.
        int batch = batchSize(size);
        int soundEvery = soundEvery(size);
        int accentEvery = 4;
        SoundEvent releaseSound = SoundCompat.value(SoundEvents.STONE_BREAK);
        float releaseVolume = 0.110f;
        float releasePitch = 1.25f;
        SoundEvent accentSound = SoundCompat.value(SoundEvents.STONE_STEP);
        float accentVolume = 0.055f;
        float accentPitch = 1.24f;
        boolean treeStyle = false;

        if (ChainBreakerLogic.isLog(sample) || ChainBreakerLogic.isTreeFoliage(sample)) {
            releaseSound = SoundCompat.value(SoundEvents.WOOD_BREAK);
            releaseVolume = 0.13f;
            releasePitch = 1.22f;
            accentSound = SoundCompat.value(SoundEvents.CHERRY_WOOD_HIT);
            accentPitch = 1.38f;
            treeStyle = true;
        } else if (sample.is(BlockTags.SAND)) {
            releaseSound = SoundCompat.value(SoundEvents.SAND_BREAK);
            releasePitch = 1.14f;
            accentSound = SoundCompat.value(SoundEvents.BRUSH_SAND);
            accentPitch = 1.00f;
        } else if (sample.is(BlockTags.DIRT)) {
            releaseSound = SoundCompat.value(SoundEvents.GRASS_BREAK);
            releasePitch = 1.16f;
            accentSound = SoundCompat.value(SoundEvents.GRASS_STEP);
            accentPitch = 1.36f;
        } else if (isOreLike(sample) || sample.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            soundEvery = oreSoundEvery(size);
            accentEvery = 2;
            releaseSound = SoundCompat.value(SoundEvents.STONE_BREAK);
            releaseVolume = 0.42f;
            releasePitch = 0.96f;
            accentSound = SoundCompat.value(SoundEvents.AMETHYST_BLOCK_CHIME);
            accentVolume = 0.22f;
            accentPitch = 1.16f;
        }

        // 工具类型只做补充，方块材质仍然是最主要依据。
        if (toolStyle == AnimationStyle.TREE) {
            accentSound = SoundCompat.value(SoundEvents.CHERRY_WOOD_HIT);
            accentPitch = 1.48f;
        } else if (toolStyle == AnimationStyle.SHOVEL) {
            // Any block that is not sand gets the gravel brush accent here, so dirt loses its
            // grass step accent under a shovel style.
            accentSound = SoundCompat.value(sample.is(BlockTags.SAND)
                    ? SoundEvents.BRUSH_SAND
                    : SoundEvents.BRUSH_GRAVEL);
            accentPitch = 1.06f;
        } else if (toolStyle == AnimationStyle.ORE) {
            // The ORE overlay keeps a louder material volume if there is one and raises the volume
            // to at least 0.38. When inferStyleFromState returns CUSTOM, none of these overlays
            // apply.
            soundEvery = oreSoundEvery(size);
            accentEvery = 2;
            releaseVolume = Math.max(releaseVolume, 0.38f);
            accentSound = SoundCompat.value(SoundEvents.AMETHYST_BLOCK_CHIME);
            accentVolume = 0.22f;
            accentPitch = 1.16f;
        }

        return new VisualProfile(
                releaseSound, releaseVolume, releasePitch,
                accentSound, accentVolume, accentPitch,
                batch, soundEvery, accentEvery, treeStyle
        );
    }

    private static int batchSize(int size) {
        // Example: 1 to 8 steps break 1 block per tick, 9 to 24 break 2, and larger sets break 3,
        // so 30 blocks need at least 10 ticks.
        return size <= 8 ? 1 : (size <= 24 ? 2 : 3);
    }

    private static int soundEvery(int size) {
        // Sets the release sound interval: sets of 12 or fewer sound on every 2nd counted break,
        // larger sets on every 4th.
        return size <= 12 ? 2 : 4;
    }

    private static int oreSoundEvery(int size) {
        // Sets the ore sound interval: up to 16 blocks every break sounds, 17 to 40 every 2nd, and
        // larger sets every 3rd.
        return size <= 16 ? 1 : (size <= 40 ? 2 : 3);
    }

    private static BlockState sampleState(Level world, List<Step> steps) {
        // Returns the first non-air block, since some queued positions may already be empty.
        for (Step step : steps) {
            BlockState state = world.getBlockState(step.pos());
            if (!state.isAir()) {
                return state;
            }
        }
        // If every step is air, the air state of the first step is returned, and the profile falls
        // back to its default sounds.
        return world.getBlockState(steps.get(0).pos());
    }

    private static boolean isOreLike(BlockState state) {
        return ChainBreakerLogic.isOre(state);
    }

    private static AnimationStyle inferStyleFromState(BlockState state) {
        // The order of checks matters: a block with both the shovel and the pickaxe tag is treated
        // as SHOVEL.
        if (ChainBreakerLogic.isLog(state) || ChainBreakerLogic.isTreeFoliage(state)) {
            return AnimationStyle.TREE;
        }
        if (state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
            return AnimationStyle.SHOVEL;
        }
        if (isOreLike(state) || state.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            return AnimationStyle.ORE;
        }
        return AnimationStyle.CUSTOM;
    }

    /**
     * sound, volume and pitch serve the opening group sound and each release sound. soundEvery and
     * accentEvery are both tested against the same running sound counter, so the accent plays only
     * on counts divisible by both. For example, soundEvery 4 and accentEvery 3 give accents at
     * counts 0, 12 and 24.
     */
    private record VisualProfile(
            SoundEvent sound, float volume, float pitch,
            SoundEvent accentSound, float accentVolume, float accentPitch,
            int batchSize, int soundEvery, int accentEvery, boolean treeStyle
    ) {
    }

    /**
     * Holds one player's progress. index is the next step to try, tick counts how many ticks the
     * job has run, and soundsPlayed counts release sound calls while mod sounds are on.
     */
    private static final class BreakJob {
        private final Level world;
        private final Player player;
        private final ItemStack tool;
        private final List<Step> steps;
        private final VisualProfile profile;

        /**
         * Computed on first use and kept for the whole job, so every block's drops and orbs land
         * at one spot even if the player moves.
         */
        private Vec3 focusedDropTarget;
        private int index;
        private int tick;
        private int soundsPlayed;

        private BreakJob(Level world, Player player, ItemStack tool, List<Step> steps, VisualProfile profile) {
            this.world = world;
            this.player = player;
            this.tool = tool;
            this.steps = new ArrayList<>(steps);
            this.profile = profile;
        }

        /**
         * Returns true when the job should be removed, whether it finished or was aborted.
         */
        private boolean tick() {
            if (player.isRemoved()) {
                return true;
            }

            if (tool.isEmpty()) {
                return true;
            }

            // On the first tick the whole set gets a group sound and a particle cue before
            // anything breaks.
            if (tick == 0) {
                playGroupSound();
                emitGroupCue();
            }
            tick++;

            int brokenThisTick = 0;
            while (index < steps.size() && brokenThisTick < profile.batchSize()) {
                Step step = steps.get(index);
                BlockState state = world.getBlockState(step.pos());
                // Steps that are already air are skipped without using up this tick's batch.
                if (state.isAir()) {
                    index++;
                    continue;
                }

                // Durability is checked before the break, so an abort leaves the block standing.
                if (step.damageTool() && !canToolSurvive(step.durabilityCost())) {
                    return true;
                }

                // A block that changed since it was read, or that could not be removed, ends the
                // whole job.
                if (!breakBlock(step, state)) {
                    return true;
                }

                index++;
                brokenThisTick++;
            }

            // When the last step is broken, the job is finished in that same tick.
            if (index >= steps.size()) {
                return true;
            }

            return false;
        }

        /**
         * Only reached for steps that damage the tool. Unbreakable tools always pass, and other
         * non-damageable items always fail. With protection on, for example, 10 durability left, a
         * cost of 1 and a reserve of 9 fail, because 10 is not greater than 10.
         */
        private boolean canToolSurvive(int cost) {
            if (ChainBreakerLogic.isUnbreakableTool(tool)) {
                return true;
            }
            if (!tool.isDamageableItem()) {
                return false;
            }
            if (!ModConfig.toolProtectionEnabled) {
                return tool.getMaxDamage() - tool.getDamageValue() > 0;
            }
            return tool.getMaxDamage() - tool.getDamageValue() > cost + ModConfig.toolDurabilityReserve;
        }

        private void playGroupSound() {
            if (!ModConfig.modBreakSoundsEnabled) {
                return;
            }
            // Plays at the first step, slightly quieter (×0.90) and lower (×0.96) than the release
            // sound.
            BlockPos pos = steps.get(0).pos();
            world.playSound(
                    null,
                    pos,
                    profile.sound(),
                    SoundSource.BLOCKS,
                    profile.volume() * 0.90f,
                    profile.pitch() * 0.96f
            );
        }

        private void playReleaseSound(BlockPos pos, BlockState state) {
            // With mod sounds off, every block plays its own break sound, and the soundsPlayed
            // counter does not advance.
            if (!ModConfig.modBreakSoundsEnabled) {
                SoundType soundType = state.getSoundType();
                world.playSound(
                        null,
                        pos,
                        soundType.getBreakSound(),
                        SoundSource.BLOCKS,
                        (soundType.getVolume() + 1.0f) / 2.0f,
                        soundType.getPitch() * 0.80f
                );
                return;
            }

            // The counter advances on every call, so with soundEvery 4 only calls 0, 4, 8 and so
            // on make a sound.
            int soundIndex = soundsPlayed++;
            if (soundIndex % profile.soundEvery() != 0) {
                return;
            }

            // The pitch offset cycles by count mod 3. Count 0 gives −0.035, count 4 gives 0, and
            // count 8 gives +0.035.
            float pitchOffset = ((soundIndex % 3) - 1) * 0.035f;
            world.playSound(
                    null,
                    pos,
                    profile.sound(),
                    SoundSource.BLOCKS,
                    profile.volume(),
                    profile.pitch() + pitchOffset
            );

            if (soundIndex % profile.accentEvery() == 0) {
                world.playSound(
                        null,
                        pos,
                        profile.accentSound(),
                        SoundSource.BLOCKS,
                        profile.accentVolume(),
                        profile.accentPitch()
                );
            }
        }

        private void emitGroupCue() {
            // The stride is found by integer division, so large sets can cue more than 36 spots.
            // For example, 100 steps give stride 2 and 50 cues, while 10 steps give stride 1 and
            // all 10.
            int maxCue = Math.min(steps.size(), 36);
            int stride = Math.max(1, steps.size() / maxCue);
            for (int i = 0; i < steps.size(); i += stride) {
                Step step = steps.get(i);
                BlockState state = world.getBlockState(step.pos());
                if (!state.isAir()) {
                    emitParticles(step.pos(), state, profile.treeStyle() ? 2 : 1, 0.018);
                }
            }
        }

        private boolean breakBlock(Step step, BlockState state) {
            // The flag stays set only while this one block is processed, and the finally block
            // clears it even if a step throws.
            ChainBreakerLogic.inChainBreaking = true;
            try {
                ItemStack dropTool = tool;
                // Leaves broken with an axe get their drops and experience computed with an empty
                // stack.
                if (state.getBlock() instanceof LeavesBlock && tool.is(ItemTags.AXES)) {
                    dropTool = ItemStack.EMPTY;
                }

                // Drops and experience are read before removal, while the block state and block
                // entity still exist.
                List<ItemStack> drops = collectDrops(step.pos(), state, dropTool);
                int experience = NeoForgeExperienceCompat.captureExperience(world, step.pos(), state, dropTool, player);
                // Compares the state read in tick with the current one, so a block changed by
                // anything else in between is not broken.
                if (world.getBlockState(step.pos()) != state || !world.removeBlock(step.pos(), false)) {
                    return false;
                }

                // Tree-style jobs give non-leaf blocks 4 particles. Every other block gets 2.
                emitParticles(
                        step.pos(),
                        state,
                        profile.treeStyle() && !(state.getBlock() instanceof LeavesBlock) ? 4 : 2,
                        0.035
                );
                playReleaseSound(step.pos(), state);
                dropItems(step.pos(), drops);
                spawnAfterBreak(step.pos(), state, dropTool, experience);

                PlayerPlacedLogTracker.unmark(world, step.pos());

                // The tool is charged only after a successful removal, and each charged step also
                // adds 0.005 food exhaustion.
                if (step.damageTool() && !ChainBreakerLogic.isUnbreakableTool(tool)) {
                    tool.hurtAndBreak(step.durabilityCost(), player, EquipmentSlot.MAINHAND);
                    player.causeFoodExhaustion(0.005f);
                }

                return true;
            } finally {
                ChainBreakerLogic.inChainBreaking = false;
            }
        }

        private List<ItemStack> collectDrops(BlockPos sourcePos, BlockState state, ItemStack dropTool) {
            // Off the server no drops are generated.
            if (world instanceof ServerLevel serverLevel) {
                return Block.getDrops(
                        state,
                        serverLevel,
                        sourcePos,
                        world.getBlockEntity(sourcePos),
                        player,
                        dropTool
                );
            }
            return List.of();
        }

        private void dropItems(BlockPos sourcePos, List<ItemStack> drops) {
            // With focused drops off, each stack pops out at its own block. With them on, each
            // non-empty stack spawns at the shared target with a small upward push of 0.08 and the
            // default pickup delay.
            if (!ModConfig.focusedDropsEnabled) {
                for (ItemStack stack : drops) {
                    Block.popResource(world, sourcePos, stack);
                }
                return;
            }

            Vec3 target = focusedDropPosition();
            for (ItemStack stack : drops) {
                if (stack.isEmpty()) {
                    continue;
                }
                ItemEntity item = new ItemEntity(world, target.x, target.y, target.z, stack);
                item.setDeltaMovement(0.0, 0.08, 0.0);
                item.setDefaultPickUpDelay();
                world.addFreshEntity(item);
            }
        }

        private void spawnAfterBreak(BlockPos sourcePos, BlockState state, ItemStack dropTool, int experience) {
            if (world instanceof ServerLevel serverLevel) {
                NeoForgeExperienceCompat.finishAfterBreak(
                        serverLevel,
                        sourcePos,
                        state,
                        dropTool,
                        experience,
                        ModConfig.focusedDropsEnabled ? focusedDropPosition() : null
                );
            }
        }

        private Vec3 focusedDropPosition() {
            if (focusedDropTarget != null) {
                return focusedDropTarget;
            }

            Vec3 look = player.getLookAngle();
            // The look vector is flattened to horizontal and normalized. When the player looks
            // almost straight up or down, the direction falls back to +Z. The side vector is that
            // direction turned 90 degrees.
            double horizontalLength = Math.sqrt(look.x * look.x + look.z * look.z);
            double directionX = horizontalLength > 1.0E-5 ? look.x / horizontalLength : 0.0;
            double directionZ = horizontalLength > 1.0E-5 ? look.z / horizontalLength : 1.0;
            double sideX = -directionZ;
            double sideZ = directionX;

            // Each pair is forward distance and sideways distance, tried in order. The order runs
            // from ahead of the player, to beside them, to the player's own spot, and the first
            // safe spot wins.
            double[][] offsets = {
                    {1.50, 0.00},
                    {1.00, 0.00},
                    {0.50, 0.00},
                    {0.50, 0.85},
                    {0.50, -0.85},
                    {0.00, 0.80},
                    {0.00, -0.80},
                    {0.00, 0.00},
            };

            for (double[] offset : offsets) {
                double x = player.getX() + directionX * offset[0] + sideX * offset[1];
                double z = player.getZ() + directionZ * offset[0] + sideZ * offset[1];
                Vec3 safe = safeDropPositionAt(x, z);
                if (safe != null) {
                    focusedDropTarget = safe;
                    return focusedDropTarget;
                }
            }

            // If no candidate is safe, items go one block above the player's feet.
            focusedDropTarget = new Vec3(player.getX(), player.getY() + 1.0, player.getZ());
            return focusedDropTarget;
        }

        private Vec3 safeDropPositionAt(double x, double z) {
            // Looks at the block just under foot height at this column. It rejects the spot for a
            // hazard, an empty collision shape, or a surface more than 0.75 away from foot height.
            // For example, with feet at 64.5 over a bottom slab at 64, the surface is 64.5 and
            // items sit at 64.55.
            BlockPos groundPos = BlockPos.containing(x, player.getY() - 0.05, z);
            BlockState groundState = world.getBlockState(groundPos);
            if (isHazardousDropBlock(groundState)) {
                return null;
            }

            VoxelShape groundShape = groundState.getCollisionShape(world, groundPos);
            if (groundShape.isEmpty()) {
                return null;
            }

            double surfaceY = groundPos.getY() + groundShape.max(Direction.Axis.Y);
            if (Math.abs(surfaceY - player.getY()) > 0.75) {
                return null;
            }

            double y = surfaceY + 0.05;
            BlockPos itemPos = BlockPos.containing(x, y, z);
            // The item's own block and the block above it must both be free of hazards.
            if (isHazardousDropBlock(world.getBlockState(itemPos)) || isHazardousDropBlock(world.getBlockState(itemPos.above()))) {
                return null;
            }

            // A quarter-block box must be free of collisions at the spot.
            AABB itemSpace = new AABB(x - 0.125, y, z - 0.125, x + 0.125, y + 0.25, z + 0.125);
            return world.noCollision(itemSpace) ? new Vec3(x, y, z) : null;
        }

        private boolean isHazardousDropBlock(BlockState state) {
            Block block = state.getBlock();
            // Lava is matched through the fluid tag, so any lava fluid counts. Every other hazard
            // must match the exact block.
            return state.getFluidState().is(FluidTags.LAVA)
                    || block == Blocks.FIRE
                    || block == Blocks.SOUL_FIRE
                    || block == Blocks.CAMPFIRE
                    || block == Blocks.SOUL_CAMPFIRE
                    || block == Blocks.MAGMA_BLOCK
                    || block == Blocks.CACTUS
                    || block == Blocks.SWEET_BERRY_BUSH
                    || block == Blocks.WITHER_ROSE
                    || block == Blocks.POWDER_SNOW;
        }

        private void emitParticles(BlockPos pos, BlockState state, int count, double speed) {
            if (world instanceof ServerLevel serverLevel) {
                // Server only. Block-textured particles come from just above the block's middle,
                // with a spread of 0.34 horizontally and 0.26 vertically.
                ParticleOptions particle = new BlockParticleOption(ParticleTypes.BLOCK, state);
                double x = pos.getX() + 0.5;
                double y = pos.getY() + 0.55;
                double z = pos.getZ() + 0.5;
                serverLevel.sendParticles(particle, x, y, z, count, 0.34, 0.26, 0.34, speed);

                // One cherry leaf particle is added only for leaves, only in tree-style jobs, and
                // only when the config enables it.
                if (ModConfig.sakuraFallAnimationEnabled && profile.treeStyle() && state.getBlock() instanceof LeavesBlock) {
                    serverLevel.sendParticles(ParticleTypes.CHERRY_LEAVES, x, y, z, 1, 0.28, 0.20, 0.28, 0.01);
                }
            }
        }
    }
}
