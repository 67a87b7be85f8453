// Stands in for the game: a named-value tag; the stand-in keeps long arrays, enough for saved data.
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Serializable {
    private final Map<String, long[]> longArrays = new HashMap<>();

    public void putLongArray(String key, long[] value) {
        longArrays.put(key, value.clone());
    }

    public long[] getLongArray(String key) {
        long[] value = longArrays.get(key);
        return value == null ? new long[0] : value.clone();
    }

    public boolean contains(String key) {
        return longArrays.containsKey(key);
    }
}
