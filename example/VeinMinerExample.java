/*
 * Runs the mod end to end from main. It builds the client-side mod container and registers the
 * payloads, then makes a single-player world whose owner joins as the local client and sneaks. It
 * lays out a tree, an iron vein and a dirt patch, and breaks one block of each with the matching
 * tool through breakBlock. breakBlock compares block and entity snapshots from before and after
 * the job to report what the chain took. Last, it opens the config screen, lets one server tick
 * and one client tick pass so the server's settings arrive, and renders the screen to a PNG in the
 * game folder.
 */
import in2bubble.allinone.veinminer.treefelle.AllInOneVeinMinerTreeFelle;
import in2bubble.allinone.veinminer.treefelle.client.AllInOneVeinMinerTreeFelleClient;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.javafmlmod.FMLModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Does the game's part on the stand-in host (stubs/): loads the mod as NeoForge would, has a player
 * break a tree, an ore vein and a patch of dirt, and saves the settings screen as a PNG.
 * Usage: VeinMinerExample [game folder] (default: a new temporary folder).
 */
public final class VeinMinerExample {
    public static void main(String[] args) throws Exception {
        // With no argument, each run gets a fresh temporary folder, so no earlier save or config
        // carries over.
        Path gameDir = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("veinminer-example");
        System.setProperty("fml.gameDir", gameDir.toString());
        // Headless mode lets the BufferedImage and ImageIO calls below work without a display.
        System.setProperty("java.awt.headless", "true");

        // NeoForge constructs both @Mod classes on the client and asks the mod bus for payloads.
        FMLModContainer container = new FMLModContainer("veinminer", Dist.CLIENT,
                AllInOneVeinMinerTreeFelle.class, AllInOneVeinMinerTreeFelleClient.class);
        // Runs both mod constructors. The common one loads ModConfig and adds the break and place
        // listeners that breakBlock relies on.
        container.constructMod();
        // Posting this event reaches NeoForgeNetwork::register, which the common constructor added
        // to the mod bus, so the payloads exist before any client or server sends one.
        container.getEventBus().post(new RegisterPayloadHandlersEvent());

        // A single-player world, joined by its owner as the local client.
        MinecraftServer server = new MinecraftServer(gameDir.resolve("saves/example"), false);
        ServerLevel level = new ServerLevel(server, "overworld");
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Dev");
        // Making this profile the single-player owner is what lets canPlayerConfigure accept this
        // player without operator rights.
        server.setSingleplayerProfile(profile);
        ServerPlayer player = new ServerPlayer(server, level, profile);
        server.getPlayerList().placeNewPlayer(player);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.connect(server, player, true);
        // Held down for the whole run, so a SNEAK_KEY activation mode never stops onBlockBreak
        // from starting a chain.
        player.setShiftKeyDown(true);

        // A tree, an iron vein with a diamond ore beside it, and a patch of dirt.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int y = 4; y <= 6; y++) {
                    level.setBlockAndUpdate(new BlockPos(dx, y, dz), Blocks.OAK_LEAVES.defaultBlockState());
                }
                level.setBlockAndUpdate(new BlockPos(20 + dx, 0, dz), Blocks.DIRT.defaultBlockState());
            }
        }
        // The logs are placed after the leaves, so the logs at y 4 and 5 replace the leaves at (0,
        // 4, 0) and (0, 5, 0) and the trunk reaches into the canopy.
        for (int y = 1; y <= 5; y++) {
            level.setBlockAndUpdate(new BlockPos(0, y, 0), Blocks.OAK_LOG.defaultBlockState());
        }
        // (10,1,0) and (10,2,0) touch vertically and (11,2,0) sits beside (10,2,0). (11,3,1)
        // touches (11,2,0) only diagonally, which still counts as connected, so all four form one
        // vein.
        for (BlockPos pos : List.of(new BlockPos(10, 1, 0), new BlockPos(10, 2, 0), new BlockPos(11, 2, 0), new BlockPos(11, 3, 1))) {
            level.setBlockAndUpdate(pos, Blocks.IRON_ORE.defaultBlockState());
        }
        // The diamond ore touches (10,1,0). It joins the vein only when mixedOreMiningEnabled is
        // on, because otherwise a member must be the same block as the broken one.
        level.setBlockAndUpdate(new BlockPos(9, 1, 0), Blocks.DIAMOND_ORE.defaultBlockState());

        // Breaking the bottom log starts Tree Feller on the four logs above it, plus the touching
        // leaves when breakLeavesWithTrees is on.
        breakBlock("Tree Feller", server, level, player, Items.IRON_AXE, new BlockPos(0, 1, 0));
        breakBlock("Vein Miner", server, level, player, Items.IRON_PICKAXE, new BlockPos(10, 1, 0));
        // Only neighbours on the same layer within shovelRadius are dug. A radius of 2 reaches
        // every one of the 24 other dirt blocks in the 5×5 patch, and a radius of 1 reaches 8.
        breakBlock("Shovel Dig", server, level, player, Items.IRON_SHOVEL, new BlockPos(20, 0, 0));

        // The mods list's Config button, then one round trip for the server's settings.
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null);
        minecraft.setScreen(screen);
        // The server ticks first, so any queued request is answered before the client tick takes
        // the reply in.
        server.tickServer(() -> true);
        minecraft.tick();
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        // Draws onto an 854×480 image with the mouse at (0, 0) and a partial tick of 0.
        screen.render(new GuiGraphics(image, minecraft.getWindow().getGuiScale()), 0, 0, 0.0F);
        Path png = gameDir.resolve("settings-screen.png");
        ImageIO.write(image, "png", png.toFile());
        System.out.println("Settings screen saved to " + png);
    }

    /** Breaks one block by hand through the game's break path, then ticks the server until the job ends. */
    private static void breakBlock(String job, MinecraftServer server, ServerLevel level, ServerPlayer player, Item tool, BlockPos pos) {
        // The stack is kept so its durability can be read after the job has worn it down.
        ItemStack stack = new ItemStack(tool);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        Map<BlockPos, BlockState> before = snapshot(level, pos);
        List<Entity> entitiesBefore = new ArrayList<>();
        // Entities that already exist are listed so that only drops and orbs made by this break
        // are counted.
        level.getAllEntities().forEach(entitiesBefore::add);
        // This fires the break event. The game removes this block at once, and the chained blocks
        // go to the scheduler and break over later ticks.
        player.gameMode.destroyBlock(pos);
        // The report covers only what the job finished within these 40 ticks.
        for (int tick = 0; tick < 40; tick++) {
            server.tickServer(() -> true);
        }

        // TreeMap keeps the block names in sorted order, so the printed map is the same from run
        // to run.
        Map<String, Integer> broken = new TreeMap<>();
        snapshot(level, pos).forEach((at, state) -> {
            // Both snapshots use the same centre and window, so before.get(at) always has an
            // entry. A position counts as broken only when it was solid before and is air now.
            if (state.isAir() && !before.get(at).isAir()) {
                broken.merge(before.get(at).getBlock().toString(), 1, Integer::sum);
            }
        });
        Map<String, Integer> drops = new TreeMap<>();
        int experience = 0;
        for (Entity entity : level.getAllEntities()) {
            if (entitiesBefore.contains(entity)) {
                continue;
            }
            // Item counts are summed per item, so two stacks of 3 logs and 1 log print as a count
            // of 4.
            if (entity instanceof ItemEntity item) {
                drops.merge(item.getItem().getItem().toString(), item.getItem().getCount(), Integer::sum);
            } else if (entity instanceof ExperienceOrb orb) {
                experience += orb.getValue();
            }
        }
        // Durability is shown as remaining over maximum. For example, a maximum of 250 with 5
        // damage prints 245/250.
        System.out.printf("%s: broke %s; dropped %s and %d experience; %s durability %d/%d%n", job, broken, drops,
                experience, tool, stack.getMaxDamage() - stack.getDamageValue(), stack.getMaxDamage());
    }

    /**
     * The window is 9×11×9, which is 891 positions: x and z within 4 of the centre, y from 2 below
     * to 8 above. From (0,1,0) it covers y -1 to 9 and the whole canopy. From (10,1,0) it covers x
     * 6 to 14, so it includes the diamond at x 9 but none of the tree.
     */
    private static Map<BlockPos, BlockState> snapshot(ServerLevel level, BlockPos center) {
        Map<BlockPos, BlockState> states = new HashMap<>();
        for (int dx = -4; dx <= 4; dx++) {
            for (int dy = -2; dy <= 8; dy++) {
                for (int dz = -4; dz <= 4; dz++) {
                    BlockPos at = center.offset(dx, dy, dz);
                    states.put(at, level.getBlockState(at));
                }
            }
        }
        return states;
    }
}
