/*
 * Checks server-side chain breaking end to end: each test builds blocks in a new integrated world,
 * gives the crouching player a tool, breaks one block through the player's game mode and ticks 40
 * times so the chain job can finish. Results are read back from block states, tool damage, dropped
 * item entities, experience orbs and the sounds sent to the player. setUp reloads default
 * settings; tests then change ModConfig's static fields directly, and the next break uses them
 * without any save. The player starts crouched because the default trigger mode is SNEAK_KEY.
 */
package in2bubble.allinone.veinminer.treefelle.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import in2bubble.allinone.veinminer.treefelle.TestGame;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChainTest {

    /**
     * Base for every structure; y 64 leaves room for the blocks some tests place below it.
     */
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        // Touching MOD runs TestGame's static setup, so the mod is constructed and its handlers
        // registered before any world exists.
        assertNotNull(TestGame.MOD);
        TestGame.reset();
        level = TestGame.newWorld(false);
        player = TestGame.join(level, "Steve");
        // Crouching from the start because the default trigger needs the sneak key; tests that
        // need a standing break turn it off.
        player.setShiftKeyDown(true);
    }

    @Test
    void treeIsFelledWithItsLeavesAndOnlyLogsWearTheAxe() {
        tree(ORIGIN);
        // Dirt under the trunk and a separate log with leaves four blocks away must survive, since
        // the fell follows only blocks connected to this tree.
        level.setBlockAndUpdate(ORIGIN.below(), Blocks.DIRT.defaultBlockState());
        level.setBlockAndUpdate(ORIGIN.offset(4, 0, 0), Blocks.OAK_LOG.defaultBlockState());
        level.setBlockAndUpdate(ORIGIN.offset(4, 1, 0), Blocks.OAK_LEAVES.defaultBlockState());
        ItemStack axe = hold(Items.IRON_AXE, 0);

        breakAndWait(ORIGIN);

        for (int y = 0; y <= 4; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    assertTrue(level.getBlockState(ORIGIN.offset(dx, y, dz)).isAir(), "left at " + ORIGIN.offset(dx, y, dz));
                }
            }
        }
        assertIs(Blocks.DIRT, ORIGIN.below());
        assertIs(Blocks.OAK_LOG, ORIGIN.offset(4, 0, 0));
        assertIs(Blocks.OAK_LEAVES, ORIGIN.offset(4, 1, 0));
        // The broken log costs 1 and each of the three chained logs 1 more; the leaves cost
        // nothing.
        assertEquals(1 + 3, axe.getDamageValue());
        assertEquals(4, drops(Items.OAK_LOG));
        // Eight leaves around each of the top two logs plus one on top.
        assertEquals(17, drops(Items.OAK_LEAVES));
    }

    @Test
    void sneakModeNeedsACrouchAndAlwaysActiveDoesNot() {
        tree(ORIGIN);
        hold(Items.IRON_AXE, 0);
        player.setShiftKeyDown(false);

        // Standing, the break is plain: only the hit log goes and the rest of the tree stays.
        breakAndWait(ORIGIN);
        assertIs(Blocks.OAK_LOG, ORIGIN.above());
        assertIs(Blocks.OAK_LEAVES, ORIGIN.offset(1, 2, 0));

        // The trigger mode is read at break time, so switching it while standing lets the next
        // break fell the rest.
        ModConfig.activationTriggerMode = ModConfig.ActivationMode.ALWAYS_ACTIVE;
        breakAndWait(ORIGIN.above());
        assertAir(ORIGIN.offset(0, 2, 0), ORIGIN.offset(0, 3, 0), ORIGIN.offset(1, 2, 0), ORIGIN.offset(0, 4, 0));
    }

    @Test
    void veinIsMinedWithDropsAndExperienceButAnotherOreIsLeftAlone() {
        // Each coal block touches the previous one only along an edge, e.g. (1,0,0) to (2,1,0), so
        // the vein must follow diagonal neighbours.
        BlockPos[] coal = {ORIGIN, ORIGIN.offset(1, 0, 0), ORIGIN.offset(2, 1, 0), ORIGIN.offset(3, 1, 1), ORIGIN.offset(3, 2, 2)};
        for (BlockPos pos : coal) {
            level.setBlockAndUpdate(pos, Blocks.COAL_ORE.defaultBlockState());
        }
        // Iron ore beside the first and last coal checks the vein keeps to one ore, since mixed
        // ore mining is off by default.
        level.setBlockAndUpdate(ORIGIN.offset(0, 0, 1), Blocks.IRON_ORE.defaultBlockState());
        level.setBlockAndUpdate(ORIGIN.offset(4, 2, 2), Blocks.IRON_ORE.defaultBlockState());
        ItemStack pickaxe = hold(Items.IRON_PICKAXE, 0);

        breakAndWait(ORIGIN);

        assertAir(coal);
        assertIs(Blocks.IRON_ORE, ORIGIN.offset(0, 0, 1));
        assertIs(Blocks.IRON_ORE, ORIGIN.offset(4, 2, 2));
        // One point of wear per coal block, five in all, and all five drop items and experience.
        assertEquals(5, pickaxe.getDamageValue());
        assertEquals(5, drops(Blocks.COAL_ORE.asItem()));
        assertEquals(5, experience());
    }

    @Test
    void shovelDigsTheThreeByThreeAroundTheBrokenBlockAtItsHeight() {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                level.setBlockAndUpdate(ORIGIN.offset(dx, 0, dz), Blocks.DIRT.defaultBlockState());
            }
        }
        // A mix of shovel blocks, a log the shovel must skip, and blocks one level above and below
        // that must stay, since the dig is flat at the broken block's height.
        level.setBlockAndUpdate(ORIGIN.offset(1, 0, 1), Blocks.SAND.defaultBlockState());
        level.setBlockAndUpdate(ORIGIN.offset(-1, 0, 0), Blocks.GRAVEL.defaultBlockState());
        level.setBlockAndUpdate(ORIGIN.offset(0, 0, 1), Blocks.GRASS_BLOCK.defaultBlockState());
        level.setBlockAndUpdate(ORIGIN.offset(1, 0, 0), Blocks.OAK_LOG.defaultBlockState());
        level.setBlockAndUpdate(ORIGIN.above(), Blocks.DIRT.defaultBlockState());
        level.setBlockAndUpdate(ORIGIN.offset(1, 1, 1), Blocks.SAND.defaultBlockState());
        level.setBlockAndUpdate(ORIGIN.below(), Blocks.DIRT.defaultBlockState());
        level.setBlockAndUpdate(ORIGIN.offset(-1, -1, -1), Blocks.GRAVEL.defaultBlockState());
        ModConfig.shovelRadius = 1;
        ItemStack shovel = hold(Items.IRON_SHOVEL, 0);

        breakAndWait(ORIGIN);

        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos pos = ORIGIN.offset(dx, 0, dz);
                // Inside means the 3x3 around the origin minus the log at (1,0,0).
                boolean inside = Math.abs(dx) <= 1 && Math.abs(dz) <= 1 && !(dx == 1 && dz == 0);
                assertEquals(inside, level.getBlockState(pos).isAir(), "at " + pos);
            }
        }
        assertIs(Blocks.OAK_LOG, ORIGIN.offset(1, 0, 0));
        assertIs(Blocks.DIRT, ORIGIN.above());
        assertIs(Blocks.SAND, ORIGIN.offset(1, 1, 1));
        assertIs(Blocks.DIRT, ORIGIN.below());
        assertIs(Blocks.GRAVEL, ORIGIN.offset(-1, -1, -1));
        // The origin costs 1 and the seven other dug blocks one each.
        assertEquals(1 + 7, shovel.getDamageValue());
    }

    @Test
    void customRuleStopsAtItsCountAndChargesTheMultiplierPerChainedBlock() {
        // A rule capped at 3 blocks, the broken one included, with each chained block charged the
        // CUSTOM multiplier 3.
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:stone", 3, "PICKAXE", true));
        ModConfig.difficultyControlMode = ModConfig.DifficultyControlMode.CUSTOM;
        ModConfig.customDurabilityMultiplier = 3;
        line(Blocks.STONE, ORIGIN, 6);
        ItemStack pickaxe = hold(Items.IRON_PICKAXE, 0);

        breakAndWait(ORIGIN);

        assertAir(ORIGIN, ORIGIN.offset(1, 0, 0), ORIGIN.offset(2, 0, 0));
        for (int x = 3; x < 6; x++) {
            assertIs(Blocks.STONE, ORIGIN.offset(x, 0, 0));
        }
        // The origin 1 plus 2 chained × 3 = 7.
        assertEquals(1 + 2 * 3, pickaxe.getDamageValue());
    }

    @Test
    void toolProtectionCutsTheJobShortWithAnAlertAndSkipsAJobItCannotStart() {
        ModConfig.lowDurabilityWarningSound = true;
        line(Blocks.COAL_ORE, ORIGIN, 4);
        // An iron pickaxe has 250 durability, so 246 leaves 4: the first break takes it to 247,
        // the chain breaks two more to 249 and stops with one point left rather than breaking the
        // tool.
        ItemStack pickaxe = hold(Items.IRON_PICKAXE, 246);

        breakAndWait(ORIGIN);

        assertAir(ORIGIN.offset(1, 0, 0), ORIGIN.offset(2, 0, 0));
        assertIs(Blocks.COAL_ORE, ORIGIN.offset(3, 0, 0));
        assertEquals(249, pickaxe.getDamageValue());
        assertFalse(pickaxe.isEmpty());
        assertTrue(player.notifySounds.contains(SoundEvents.ITEM_BREAK));

        player.notifySounds.clear();
        BlockPos start = ORIGIN.offset(0, 0, 5);
        line(Blocks.COAL_ORE, start, 5);
        // At 248 the first break leaves one point, so the job cannot start and the four other ores
        // remain, still with the alert.
        ItemStack worn = hold(Items.IRON_PICKAXE, 248);

        breakAndWait(start);

        for (int x = 1; x < 5; x++) {
            assertIs(Blocks.COAL_ORE, start.offset(x, 0, 0));
        }
        assertEquals(249, worn.getDamageValue());
        assertFalse(worn.isEmpty());
        assertTrue(player.notifySounds.contains(SoundEvents.ITEM_BREAK));

        player.notifySounds.clear();
        // With the warning sound off the same refused start plays nothing; start.offset(1, 0, 0)
        // is the first ore left from the last run.
        ModConfig.lowDurabilityWarningSound = false;
        hold(Items.IRON_PICKAXE, 248);
        breakAndWait(start.offset(1, 0, 0));
        assertIs(Blocks.COAL_ORE, start.offset(2, 0, 0));
        assertTrue(player.notifySounds.isEmpty());
    }

    @Test
    void playerPlacedLogStaysStandingAndItsMarkSurvivesASaveAndLoad() {
        tree(ORIGIN);
        BlockPos placed = ORIGIN.offset(1, 1, 0);
        // Places a log by hand east of the second trunk log, at (1,1,0), so it touches the trunk
        // but carries the placed mark.
        place(ORIGIN.above());
        hold(Items.IRON_AXE, 0);

        breakAndWait(ORIGIN);

        assertAir(ORIGIN.above(), ORIGIN.offset(0, 3, 0));
        assertIs(Blocks.OAK_LOG, placed);

        // Saves the data storage and builds a new server on the same folder, so the mark can only
        // come from what was written.
        level.getDataStorage().save();
        MinecraftServer server = new MinecraftServer(level.getServer().getServerDirectory(), false);
        level = new ServerLevel(server, "overworld");
        player = TestGame.join(level, "Steve");
        player.setShiftKeyDown(true);
        tree(ORIGIN);
        // Set without a player, so only the reloaded mark keeps this log out of the fell.
        level.setBlockAndUpdate(placed, Blocks.OAK_LOG.defaultBlockState());
        hold(Items.IRON_AXE, 0);

        breakAndWait(ORIGIN);

        assertAir(ORIGIN.above(), ORIGIN.offset(0, 3, 0));
        assertIs(Blocks.OAK_LOG, placed);
    }

    @Test
    void brokenPlacedLogFellsNothingAndIsForgotten() {
        tree(ORIGIN);
        BlockPos placed = ORIGIN.offset(1, 0, 0);
        place(ORIGIN);
        hold(Items.IRON_AXE, 0);

        // Breaking the placed log beside the trunk, crouched with an axe, fells nothing.
        breakAndWait(placed);
        assertIs(Blocks.OAK_LOG, ORIGIN);
        assertIs(Blocks.OAK_LEAVES, ORIGIN.offset(1, 2, 0));

        // A log put back by setBlockAndUpdate has no mark, and it falls with the tree, which shows
        // breaking the placed log cleared its mark.
        level.setBlockAndUpdate(placed, Blocks.OAK_LOG.defaultBlockState());
        breakAndWait(ORIGIN);
        assertAir(placed, ORIGIN.offset(0, 3, 0));
    }

    @Test
    void runningJobSkipsBlocksAlreadyGoneAndABreakMeanwhileChainsNothing() {
        tree(ORIGIN);
        BlockPos coal = ORIGIN.offset(0, 0, 5);
        line(Blocks.COAL_ORE, coal, 3);
        ItemStack axe = hold(Items.IRON_AXE, 0);
        // Starts a fell from the base without ticking, so the job is still pending.
        assertTrue(player.gameMode.destroyBlock(ORIGIN));
        player.setShiftKeyDown(false);
        // A standing break of the next log meanwhile; the job must pass over the now empty spot.
        assertTrue(player.gameMode.destroyBlock(ORIGIN.above()));
        player.setShiftKeyDown(true);
        hold(Items.IRON_PICKAXE, 0);

        // This coal break also comes while the tree job is still pending, and chains nothing.
        breakAndWait(coal);

        assertAir(ORIGIN.offset(0, 3, 0), ORIGIN.offset(1, 2, 0), ORIGIN.offset(0, 4, 0));
        // Base 1, the standing break 1 and the job's two remaining logs, charged to the axe the
        // job started with although a pickaxe is now held.
        assertEquals(1 + 1 + 2, axe.getDamageValue());
        assertIs(Blocks.COAL_ORE, coal.offset(1, 0, 0));
    }

    @Test
    void nothingChainsWithoutTheHarvestTierAndUnharvestableNeighboursAreLeftOut() {
        // Mixed ore mining is on so that only harvest ability decides which ores join.
        ModConfig.mixedOreMiningEnabled = true;
        line(Blocks.DIAMOND_ORE, ORIGIN, 2);
        level.setBlockAndUpdate(ORIGIN.offset(0, 0, 1), Blocks.COAL_ORE.defaultBlockState());
        // A stone pickaxe cannot harvest diamond, so breaking diamond ore chains nothing, not even
        // the coal beside it.
        hold(Items.STONE_PICKAXE, 0);
        breakAndWait(ORIGIN);
        assertIs(Blocks.DIAMOND_ORE, ORIGIN.offset(1, 0, 0));
        assertIs(Blocks.COAL_ORE, ORIGIN.offset(0, 0, 1));

        BlockPos start = ORIGIN.offset(0, 0, 5);
        level.setBlockAndUpdate(start, Blocks.COAL_ORE.defaultBlockState());
        level.setBlockAndUpdate(start.offset(1, 0, 0), Blocks.IRON_ORE.defaultBlockState());
        level.setBlockAndUpdate(start.offset(2, 0, 0), Blocks.COAL_ORE.defaultBlockState());
        level.setBlockAndUpdate(start.offset(0, 1, 0), Blocks.DIAMOND_ORE.defaultBlockState());
        // Coal, iron and coal in a row chain through the iron since the stone pickaxe harvests all
        // three; the diamond above is left out.
        breakAndWait(start);
        assertAir(start.offset(1, 0, 0), start.offset(2, 0, 0));
        assertIs(Blocks.DIAMOND_ORE, start.offset(0, 1, 0));
    }

    @Test
    void wrongToolOrTreeFellerOffChainsNothing() {
        tree(ORIGIN);
        // A pickaxe does not fell logs.
        hold(Items.IRON_PICKAXE, 0);
        breakAndWait(ORIGIN);
        assertIs(Blocks.OAK_LOG, ORIGIN.above());

        // With tree felling off an axe breaks only the hit log.
        ModConfig.isTreeEnabled = false;
        hold(Items.IRON_AXE, 0);
        breakAndWait(ORIGIN.above());
        assertIs(Blocks.OAK_LOG, ORIGIN.offset(0, 2, 0));

        BlockPos dirt = ORIGIN.offset(0, 0, 10);
        line(Blocks.DIRT, dirt, 3);
        // A hoe starts no shovel dig on dirt.
        hold(Items.IRON_HOE, 0);
        breakAndWait(dirt);
        assertIs(Blocks.DIRT, dirt.offset(1, 0, 0));
    }

    @Test
    void enabledCustomRuleOverridesTheBuiltInVeinAndADisabledOrOtherToolRuleDoesNot() {
        // A count-2 coal rule for pickaxes takes only the hit block and one more, where the
        // built-in vein would take all four.
        ModConfig.CustomEntry rule = new ModConfig.CustomEntry("minecraft:coal_ore", 2, "PICKAXE", true);
        ModConfig.customEntries.add(rule);
        hold(Items.IRON_PICKAXE, 0);

        line(Blocks.COAL_ORE, ORIGIN, 4);
        breakAndWait(ORIGIN);
        assertAir(ORIGIN.offset(1, 0, 0));
        assertIs(Blocks.COAL_ORE, ORIGIN.offset(2, 0, 0));

        // Disabled, the rule is ignored and the built-in vein clears the rebuilt line.
        rule.enabled = false;
        line(Blocks.COAL_ORE, ORIGIN, 4);
        breakAndWait(ORIGIN);
        assertAir(ORIGIN.offset(3, 0, 0));

        rule.enabled = true;
        // A rule for another tool is ignored on a pickaxe break, so again the vein clears all
        // four.
        rule.toolType = "AXE";
        line(Blocks.COAL_ORE, ORIGIN, 4);
        breakAndWait(ORIGIN);
        assertAir(ORIGIN.offset(3, 0, 0));
    }

    @Test
    void dynamicMultiplierFollowsWorldDifficulty() {
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:stone", 3, "PICKAXE", true));
        // On HARD the DYNAMIC multiplier is 6: 1 + 2 × 6 = 13 wear for two chained stones.
        level.getServer().setDifficulty(Difficulty.HARD, true);
        line(Blocks.STONE, ORIGIN, 3);
        ItemStack pickaxe = hold(Items.IRON_PICKAXE, 0);

        breakAndWait(ORIGIN);

        assertAir(ORIGIN.offset(2, 0, 0));
        assertEquals(1 + 2 * 6, pickaxe.getDamageValue());
        // The multiplier read directly for the other difficulties: 2 on PEACEFUL and EASY, 4 on
        // NORMAL.
        int[] expected = {2, 2, 4};
        Difficulty[] difficulties = {Difficulty.PEACEFUL, Difficulty.EASY, Difficulty.NORMAL};
        for (int i = 0; i < difficulties.length; i++) {
            level.getServer().setDifficulty(difficulties[i], true);
            assertEquals(expected[i], ModConfig.getCustomBlockDurabilityMultiplier(level), difficulties[i].name());
        }
    }

    @Test
    void leavesStayWhenBreakLeavesWithTreesIsOff() {
        ModConfig.breakLeavesWithTrees = false;
        tree(ORIGIN);
        hold(Items.IRON_AXE, 0);

        breakAndWait(ORIGIN);

        assertAir(ORIGIN.above(), ORIGIN.offset(0, 3, 0));
        assertIs(Blocks.OAK_LEAVES, ORIGIN.offset(1, 2, 0));
        assertIs(Blocks.OAK_LEAVES, ORIGIN.offset(0, 4, 0));
    }

    @Test
    void customRulesCannotTargetAirFluidsOrUnbreakableBlocks() {
        // Air, water and bedrock cannot be rule targets; stone can.
        assertTrue(ChainBreakerLogic.isCustomBlockUnsupported(Blocks.AIR.defaultBlockState()));
        assertTrue(ChainBreakerLogic.isCustomBlockUnsupported(Blocks.WATER.defaultBlockState()));
        assertTrue(ChainBreakerLogic.isCustomBlockUnsupported(Blocks.BEDROCK.defaultBlockState()));
        assertFalse(ChainBreakerLogic.isCustomBlockUnsupported(Blocks.STONE.defaultBlockState()));
    }

    @Test
    void unbreakableToolChainsEverythingWithoutWearOrAlert() {
        ModConfig.lowDurabilityWarningSound = true;
        line(Blocks.COAL_ORE, ORIGIN, 5);
        ItemStack pickaxe = hold(Items.IRON_PICKAXE, 249);
        // Unbreakable at 249, so the whole line goes with no wear and no low-durability alert.
        pickaxe.set(DataComponents.UNBREAKABLE, new Unbreakable(true));

        breakAndWait(ORIGIN);

        assertAir(ORIGIN.offset(4, 0, 0));
        assertEquals(249, pickaxe.getDamageValue());
        assertTrue(player.notifySounds.isEmpty());
    }

    @Test
    void withoutToolProtectionTheChainWearsTheToolOutSilently() {
        // Protection off: at 248 the hit takes it to 249 and the first chained block to 250, which
        // breaks the tool; the chain ends with the tool and no alert plays.
        ModConfig.toolProtectionEnabled = false;
        ModConfig.lowDurabilityWarningSound = true;
        line(Blocks.COAL_ORE, ORIGIN, 3);
        ItemStack pickaxe = hold(Items.IRON_PICKAXE, 248);

        breakAndWait(ORIGIN);

        assertAir(ORIGIN.offset(1, 0, 0));
        assertIs(Blocks.COAL_ORE, ORIGIN.offset(2, 0, 0));
        assertTrue(pickaxe.isEmpty());
        assertTrue(player.notifySounds.isEmpty());
    }

    /** A trunk of four logs from base, with a ring of leaves around its top two and one on top. */
    private void tree(BlockPos base) {
        // Trunk of four logs at y 0..3.
        for (int y = 0; y < 4; y++) {
            level.setBlockAndUpdate(base.offset(0, y, 0), Blocks.OAK_LOG.defaultBlockState());
        }
        // Eight leaves around each log at y 2 and 3, skipping the trunk itself.
        for (int y = 2; y < 4; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dz != 0) {
                        level.setBlockAndUpdate(base.offset(dx, y, dz), Blocks.OAK_LEAVES.defaultBlockState());
                    }
                }
            }
        }
        level.setBlockAndUpdate(base.offset(0, 4, 0), Blocks.OAK_LEAVES.defaultBlockState());
    }

    private void place(BlockPos against) {
        ItemStack logs = hold(Items.OAK_LOG, 0);
        // Uses the log stack on the east face of against, as a player's right-click, so the game
        // treats it as a player placement.
        player.gameMode.useItemOn(player, level, logs, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(against), Direction.EAST, against, false));
        assertIs(Blocks.OAK_LOG, against.relative(Direction.EAST));
    }

    private void line(Block block, BlockPos start, int length) {
        for (int x = 0; x < length; x++) {
            level.setBlockAndUpdate(start.offset(x, 0, 0), block.defaultBlockState());
        }
    }

    private ItemStack hold(Item item, int damage) {
        // A damageable tool is a single item; other items such as logs get a stack of four.
        ItemStack stack = new ItemStack(item, item.getMaxDamage() > 0 ? 1 : 4);
        stack.setDamageValue(damage);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private void breakAndWait(BlockPos pos) {
        // destroyBlock must report success, or the test would check the results of a break that
        // never happened.
        assertTrue(player.gameMode.destroyBlock(pos), "could not break " + pos);
        // 40 ticks of server and client give the chain job time to finish.
        TestGame.tick(level.getServer(), 40);
    }

    private void assertIs(Block block, BlockPos pos) {
        assertSame(block, level.getBlockState(pos).getBlock(), "at " + pos);
    }

    private void assertAir(BlockPos... positions) {
        for (BlockPos pos : positions) {
            assertTrue(level.getBlockState(pos).isAir(), "left at " + pos);
        }
    }

    private int drops(Item item) {
        int count = 0;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity drop && drop.getItem().is(item)) {
                // Adds stack counts, since one entity can carry several items.
                count += drop.getItem().getCount();
            }
        }
        return count;
    }

    private int experience() {
        int total = 0;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ExperienceOrb orb) {
                // Sums orb values rather than counting orbs.
                total += orb.getValue();
            }
        }
        return total;
    }
}
