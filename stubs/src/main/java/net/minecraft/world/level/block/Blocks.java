// Stands in for the game: the blocks that the mod names and the few that tests and the example use.
package net.minecraft.world.level.block;

import static net.minecraft.tags.BlockTags.*;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.Tags;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F).requiresCorrectToolForDrops()), MINEABLE_WITH_PICKAXE);
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)), BlockTags.DIRT, MINEABLE_WITH_SHOVEL);
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS)), BlockTags.DIRT, MINEABLE_WITH_SHOVEL);
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)), BlockTags.SAND, MINEABLE_WITH_SHOVEL);
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)), MINEABLE_WITH_SHOVEL);
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollission().strength(100.0F)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)), LOGS, MINEABLE_WITH_AXE);
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().strength(0.2F).sound(SoundType.GRASS)), LEAVES, MINEABLE_WITH_HOE);
    /**
     * Gives exactly 1 experience each break; the game rolls 0 to 2 for coal ore.
     */
    public static final Block COAL_ORE = register("coal_ore", new DropExperienceBlock(1, Properties.of().strength(3.0F).requiresCorrectToolForDrops()), Tags.Blocks.ORES, MINEABLE_WITH_PICKAXE);
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().strength(3.0F).requiresCorrectToolForDrops()), Tags.Blocks.ORES, MINEABLE_WITH_PICKAXE, INCORRECT_FOR_WOODEN_TOOL);
    /**
     * Fixed at 3 experience; the game rolls 3 to 7 for diamond ore.
     */
    public static final Block DIAMOND_ORE = register("diamond_ore", new DropExperienceBlock(3, Properties.of().strength(3.0F).requiresCorrectToolForDrops()), Tags.Blocks.ORES, MINEABLE_WITH_PICKAXE, INCORRECT_FOR_WOODEN_TOOL, INCORRECT_FOR_STONE_TOOL);
    public static final Block FIRE = register("fire", new Block(Properties.of().noCollission()));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Properties.of().noCollission()));
    public static final Block CAMPFIRE = register("campfire", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)), MINEABLE_WITH_AXE);
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)), MINEABLE_WITH_AXE);
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().strength(0.5F).requiresCorrectToolForDrops()), MINEABLE_WITH_PICKAXE);
    public static final Block CACTUS = register("cactus", new Block(Properties.of().strength(0.4F)));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(Properties.of().noCollission()));
    public static final Block WITHER_ROSE = register("wither_rose", new Block(Properties.of().noCollission()));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().strength(0.25F).noCollission()));

    private Blocks() {
    }

    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        // Tags are given only here, so each block belongs to just the tags listed in its line; the
        // game's data packs put many of these blocks in further tags.
        block.tags.addAll(List.of(tags));
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
