package in2bubble.allinone.veinminer.treefelle;

import in2bubble.allinone.veinminer.treefelle.client.AllInOneVeinMinerTreeFelleClient;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.javafmlmod.FMLModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The game's part for the tests, on the stand-in host (stubs/): loads the mod once, as NeoForge
 * does, and makes worlds, players and ticks.
 */
public final class TestGame {
    public static final FMLModContainer MOD = load();
    public static final Path CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("veinminer.properties");

    private TestGame() {
    }

    private static FMLModContainer load() {
        FMLModContainer container = new FMLModContainer(AllInOneVeinMinerTreeFelle.MOD_ID, Dist.CLIENT,
                AllInOneVeinMinerTreeFelle.class, AllInOneVeinMinerTreeFelleClient.class);
        container.constructMod();
        container.getEventBus().post(new RegisterPayloadHandlersEvent());
        return container;
    }

    /** Leaves any world and screen, and puts back the default settings and config file. */
    public static void reset() {
        Minecraft.getInstance().disconnect();
        Minecraft.getInstance().setScreen(null);
        try {
            Files.deleteIfExists(CONFIG_FILE);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        ModConfig.load();
    }

    public static String configText() {
        try {
            return Files.readString(CONFIG_FILE, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** A world on a new integrated or dedicated server, saved under a new folder. */
    public static ServerLevel newWorld(boolean dedicated) {
        try {
            Files.createDirectories(FMLPaths.GAMEDIR.get());
            Path folder = Files.createTempDirectory(FMLPaths.GAMEDIR.get(), "world");
            return new ServerLevel(new MinecraftServer(folder, dedicated), "overworld");
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public static ServerPlayer join(ServerLevel level, String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(level.getServer(), level, profile);
        level.getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Joins the player's server as this client; an integrated server is the player's own world. */
    public static void connect(ServerPlayer player, boolean integrated) {
        if (integrated) {
            player.getServer().setSingleplayerProfile(player.getGameProfile());
        }
        Minecraft.getInstance().connect(player.getServer(), player, integrated);
    }

    /** Ticks the server, then lets the client read what was sent to it. */
    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
            Minecraft.getInstance().tick();
        }
    }
}
