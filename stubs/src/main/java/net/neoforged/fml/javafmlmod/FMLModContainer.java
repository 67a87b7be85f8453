// Stands in for NeoForge: constructs a mod's @Mod classes for one side, handing each its mod bus, container or side.
package net.neoforged.fml.javafmlmod;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

public class FMLModContainer extends ModContainer {
    private final IEventBus eventBus = BusBuilder.builder().build();
    private final Dist dist;
    private final List<Class<?>> modClasses;

    public FMLModContainer(String modId, Dist dist, Class<?>... modClasses) {
        super(modId);
        this.dist = dist;
        this.modClasses = List.of(modClasses);
    }

    /** Constructs each class whose @Mod names this mod and this side. */
    public void constructMod() {
        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(modId) || !Arrays.asList(mod.dist()).contains(dist)) {
                continue;
            }
            // Takes the first public constructor, while NeoForge rejects a mod class with more
            // than one.
            Constructor<?> constructor = modClass.getConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes()).map(this::argument).toArray();
            try {
                constructor.newInstance(args);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException ex) {
                throw new IllegalStateException("Failed to construct " + modClass.getName(), ex);
            }
        }
    }

    private Object argument(Class<?> type) {
        if (type == IEventBus.class) {
            return eventBus;
        }
        if (type == Dist.class) {
            return dist;
        }
        if (type.isInstance(this)) {
            return this;
        }
        throw new IllegalArgumentException("Cannot hand a mod constructor a " + type.getName());
    }

    @Override
    public IEventBus getEventBus() {
        return eventBus;
    }
}
