/*
 * Marks the position when a player places a log, and ChainBreakerLogic checks and clears these
 * marks during breaks. Each level keeps its own instance in its data storage, created on first
 * use. Positions are held as BlockPos.asLong values in a set. setDirty is called only when the set
 * really changes, so unchanged data is not written again. save and load turn the set into a long
 * array and back.
 */
package in2bubble.allinone.veinminer.treefelle.logic;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Remembers the logs that players placed, so Tree Feller leaves their builds standing. Positions
 * are kept per level in that level's saved data, so they survive a restart; a level that is not a
 * server level is ignored.
 */
public final class PlayerPlacedLogTracker extends SavedData {

    /**
     * The key under which the level's data storage keeps this data.
     */
    private static final String DATA_NAME = "veinminer_player_placed_logs";
    private static final String POSITIONS_KEY = "positions";
    /**
     * The first function builds an empty tracker for a level with no saved data, and the second
     * rebuilds one from saved data.
     */
    private static final SavedData.Factory<PlayerPlacedLogTracker> FACTORY =
            new SavedData.Factory<>(PlayerPlacedLogTracker::new, PlayerPlacedLogTracker::load, null);

    /**
     * Each position is packed into one long with BlockPos.asLong. Marking the same log twice keeps
     * one entry.
     */
    private final Set<Long> positions = new HashSet<>();

    private PlayerPlacedLogTracker() {
    }

    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only placements by players count, and only for blocks in the logs tag.
        if (event.getEntity() instanceof Player && ChainBreakerLogic.isLog(event.getPlacedBlock())
                && event.getLevel() instanceof Level level) {
            mark(level, event.getPos());
        }
    }

    public static void mark(Level world, BlockPos pos) {
        PlayerPlacedLogTracker tracker = get(world);
        // add returns false for a position that is already marked, so a duplicate leaves the data
        // clean.
        if (tracker != null && tracker.positions.add(pos.asLong())) {
            tracker.setDirty();
        }
    }

    public static void unmark(Level world, BlockPos pos) {
        PlayerPlacedLogTracker tracker = get(world);
        if (tracker != null && tracker.positions.remove(pos.asLong())) {
            tracker.setDirty();
        }
    }

    public static boolean isPlayerPlaced(Level world, BlockPos pos) {
        PlayerPlacedLogTracker tracker = get(world);
        // Outside a server level there is no tracker, so nothing counts as player-placed there.
        return tracker != null && tracker.positions.contains(pos.asLong());
    }

    private static PlayerPlacedLogTracker get(Level world) {
        return world instanceof ServerLevel serverLevel
                ? serverLevel.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME)
                : null;
    }

    private static PlayerPlacedLogTracker load(CompoundTag tag, HolderLookup.Provider registries) {
        PlayerPlacedLogTracker tracker = new PlayerPlacedLogTracker();
        // When the key is absent, CompoundTag returns an empty array and the tracker starts empty.
        for (long pos : tag.getLongArray(POSITIONS_KEY)) {
            tracker.positions.add(pos);
        }
        return tracker;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // The array follows the HashSet's iteration order, which is not sorted.
        tag.putLongArray(POSITIONS_KEY, positions.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }
}
