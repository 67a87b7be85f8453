// Stands in for the game: an integrated (single-player or LAN) or dedicated server with its players, ops and tick.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path serverDirectory;
    private final boolean dedicated;
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private GameProfile singleplayerProfile;
    private Difficulty difficulty = Difficulty.NORMAL;

    public MinecraftServer(Path serverDirectory, boolean dedicated) {
        this.serverDirectory = serverDirectory;
        this.dedicated = dedicated;
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public boolean isDedicatedServer() {
        return dedicated;
    }

    public void setSingleplayerProfile(GameProfile profile) {
        singleplayerProfile = profile;
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return singleplayerProfile != null && profile.getName().equalsIgnoreCase(singleplayerProfile.getName());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Operators get level 4, everyone else 0. */
    public int getProfilePermissions(GameProfile profile) {
        return playerList.isOp(profile) ? 4 : 0;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty, boolean forced) {
        this.difficulty = difficulty;
    }

    /** Queues work, such as a received payload, for the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued work, then posts ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }
}
