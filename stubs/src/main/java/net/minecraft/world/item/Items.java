// Stands in for the game: the items that the mod names, a few tools, and an item for each stand-in block that has one.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new DiggerItem(Tiers.STONE, BlockTags.MINEABLE_WITH_PICKAXE, new Item.Properties()), ItemTags.PICKAXES);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new DiggerItem(Tiers.IRON, BlockTags.MINEABLE_WITH_PICKAXE, new Item.Properties()), ItemTags.PICKAXES);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new DiggerItem(Tiers.DIAMOND, BlockTags.MINEABLE_WITH_PICKAXE, new Item.Properties()), ItemTags.PICKAXES);
    public static final Item IRON_AXE = register("iron_axe", new DiggerItem(Tiers.IRON, BlockTags.MINEABLE_WITH_AXE, new Item.Properties()), ItemTags.AXES);
    public static final Item IRON_SHOVEL = register("iron_shovel", new DiggerItem(Tiers.IRON, BlockTags.MINEABLE_WITH_SHOVEL, new Item.Properties()), ItemTags.SHOVELS);
    public static final Item IRON_HOE = register("iron_hoe", new DiggerItem(Tiers.IRON, BlockTags.MINEABLE_WITH_HOE, new Item.Properties()), ItemTags.HOES);
    public static final Item HOPPER = register("hopper", new Item(new Item.Properties()));
    public static final Item NOTE_BLOCK = register("note_block", new Item(new Item.Properties()));
    public static final Item LEVER = register("lever", new Item(new Item.Properties()));
    public static final Item BELL = register("bell", new Item(new Item.Properties()));
    public static final Item CHERRY_LEAVES = register("cherry_leaves", new Item(new Item.Properties()));
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item OAK_LEAVES = registerBlock(Blocks.OAK_LEAVES);
    public static final Item DIAMOND_ORE = registerBlock(Blocks.DIAMOND_ORE);

    static {
        // Every other stand-in block but air, water and fire has an item of the same id.
        List<Block> noItem = List.of(Blocks.AIR, Blocks.WATER, Blocks.FIRE, Blocks.SOUL_FIRE);
        // Each block still without an item gets a plain block item under the block's own id; in
        // the game some blocks, such as the sweet berry bush and powder snow, are carried by items
        // of other ids.
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!noItem.contains(block) && !Item.BY_BLOCK.containsKey(block)) {
                registerBlock(block);
            }
        }
    }

    private Items() {
    }

    private static Item registerBlock(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).toString(), new BlockItem(block, new Item.Properties()));
    }

    @SafeVarargs
    private static Item register(String id, Item item, TagKey<Item>... tags) {
        item.tags.addAll(List.of(tags));
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }
}
