// Stands in for the game: the kinds of data that the game upgrades between versions.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, SAVED_DATA_COMMAND_STORAGE
}
