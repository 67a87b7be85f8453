// Stands in for NeoForge: the game folder, taken from the fml.gameDir system property (default: the working folder), and its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("fml.gameDir", ".")).resolve(relative).toAbsolutePath().normalize();
    }
}
