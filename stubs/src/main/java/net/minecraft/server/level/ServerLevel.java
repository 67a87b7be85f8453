// Stands in for the game: a server world, with its saved data and the particles sent in it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    /** What was sent here, oldest first, so a caller can read it back. */
    public final List<SentParticles> sentParticles = new ArrayList<>();
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    /** A world saved under the server's folder in a folder of this name. */
    public ServerLevel(MinecraftServer server, String name) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.getServerDirectory().resolve(name).resolve("data"));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    @Override
    public Difficulty getDifficulty() {
        return server.getDifficulty();
    }

    /** Returns how many players it was sent to. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(particle, x, y, z, count, xDist, yDist, zDist, speed));
        return server.getPlayerList().getPlayers().size();
    }

    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {
    }
}
