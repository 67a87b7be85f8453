// Stands in for NeoForge: marks an extension that a mod hands its container.
package net.neoforged.fml;

public interface IExtensionPoint {
}
