package in2bubble.allinone.veinminer.treefelle.compat;

import net.minecraft.sounds.SoundEvent;

/**
 * Resolves a SoundEvents constant to its SoundEvent; on this game version they already are.
 */
public final class SoundCompat {

    private SoundCompat() {
    }

    public static SoundEvent value(SoundEvent sound) {
        return sound;
    }
}
