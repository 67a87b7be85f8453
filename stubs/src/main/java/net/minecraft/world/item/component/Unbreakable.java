// Stands in for the game: the component that keeps an item from taking damage.
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {
}
