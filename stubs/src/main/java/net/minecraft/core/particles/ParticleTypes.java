// Stands in for the game: the particle kinds that the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>(false) {
    };
    public static final SimpleParticleType CHERRY_LEAVES = new SimpleParticleType(false);

    private ParticleTypes() {
    }
}
