// Stands in for the game: a fluid, with the tags it belongs to.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    /** The fluid's tags, which the game loads from data packs. */
    public final Set<TagKey<Fluid>> tags;
    private final FluidState defaultState = new FluidState(this);

    public Fluid(Set<TagKey<Fluid>> tags) {
        this.tags = tags;
    }

    public final FluidState defaultFluidState() {
        return defaultState;
    }
}
