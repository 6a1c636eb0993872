package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/// Stand-in for Minecraft's ChunkMap: which entities the level's players are told about.
public class ChunkMap {
    private final Int2ObjectMap<TrackedEntity> entityMap = new Int2ObjectOpenHashMap<>();
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    void addEntity(Entity entity) {
        entityMap.put(entity.getId(), new TrackedEntity(new ServerEntity(entity)));
    }

    /// Public here so a caller can stop tracking an entity that stays in the level.
    public void removeEntity(Entity entity) {
        entityMap.remove(entity.getId());
    }

    void broadcast(Entity entity, Packet<?> packet) {
        // Every level player gets it; Minecraft sends only to players tracking the entity.
        if (entityMap.containsKey(entity.getId())) {
            level.players().forEach(player -> player.received.add(packet));
        }
    }

    public class TrackedEntity {
        final ServerEntity serverEntity;

        TrackedEntity(ServerEntity serverEntity) {
            this.serverEntity = serverEntity;
        }
    }
}
