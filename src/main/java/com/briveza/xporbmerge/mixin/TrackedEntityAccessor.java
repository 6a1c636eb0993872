package com.briveza.xporbmerge.mixin;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Lets the mod read each tracker's serverEntity field from outside its package.
 */
@Mixin(ChunkMap.TrackedEntity.class)
public interface TrackedEntityAccessor {
    /// Holds the position clients last received for the entity.
    @Accessor("serverEntity")
    ServerEntity xp_orb_merge$serverEntity();
}
