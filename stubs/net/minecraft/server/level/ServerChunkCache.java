/*
 * Holds just the chunk map; loads no chunks.
 */
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/// Stand-in for Minecraft's ServerChunkCache: the level's chunk map.
public class ServerChunkCache {
    public final ChunkMap chunkMap;

    ServerChunkCache(ServerLevel level) {
        chunkMap = new ChunkMap(level);
    }

    public void broadcast(Entity entity, Packet<?> packet) {
        chunkMap.broadcast(entity, packet);
    }
}
