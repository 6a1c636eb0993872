/*
 * Tracks an entity the moment it is added, with no chunk loading first.
 */
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/// Stand-in for Minecraft's ServerLevel: entities added to it are tracked for its players.
public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    @Override
    public boolean addFreshEntity(Entity entity) {
        chunkSource.chunkMap.addEntity(entity);
        return super.addFreshEntity(entity);
    }

    @Override
    public void removeEntity(Entity entity) {
        chunkSource.chunkMap.removeEntity(entity);
        super.removeEntity(entity);
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public List<ServerPlayer> players() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }
}
