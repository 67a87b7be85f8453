package in2bubble.allinone.veinminer.treefelle.logic;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;

public final class ExperienceGameRulesCompat {

    private ExperienceGameRulesCompat() {
    }

    /**
     * The doTileDrops game rule, which also governs experience from broken blocks.
     */
    public static boolean blockDropsEnabled(ServerLevel level) {
        return level.getGameRules().getBoolean(GameRules.RULE_DOBLOCKDROPS);
    }
}
