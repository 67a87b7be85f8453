// Stands in for the game: a level's saved data, one file a name in its data folder (Java serialization in place of NBT).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            cache.put(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        Path file = dataFolder.resolve(name + ".dat");
        if (data == null && Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file); ObjectInputStream objects = new ObjectInputStream(in)) {
                // The factory's data-fix type goes unused, while the game updates old data with it
                // before deserializing.
                data = factory.deserializer().apply((CompoundTag) objects.readObject(), HolderLookup.Provider.EMPTY);
            } catch (IOException | ClassNotFoundException ex) {
                // A failed read throws here, while the game logs it and treats the data as absent.
                throw new IllegalStateException("Could not read " + file, ex);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry to its file. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) {
                return;
            }
            try {
                Files.createDirectories(dataFolder);
                try (OutputStream out = Files.newOutputStream(dataFolder.resolve(name + ".dat"));
                     ObjectOutputStream objects = new ObjectOutputStream(out)) {
                    objects.writeObject(data.save(new CompoundTag(), HolderLookup.Provider.EMPTY));
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            data.setDirty(false);
        });
    }
}
