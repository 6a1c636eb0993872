/*
 * Exposes the chunk map's private table of tracked entities, keyed by entity ID, so changed orbs
 * can be re-announced.
 */
package com.briveza.xporbmerge.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.server.level.ChunkMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChunkMap.class)
public interface ChunkMapAccessor {
    @Accessor("entityMap")
    Int2ObjectMap<?> xp_orb_merge$entityMap();
}
