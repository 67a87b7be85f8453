// Stands in for the game: a block's extra data; no stand-in block has one.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
