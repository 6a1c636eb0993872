package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/// Stand-in for Minecraft's ServerEntity: the position clients last got for an entity.
public class ServerEntity {
    private final Vec3 positionBase;

    ServerEntity(Entity entity) {
        // Fixed at creation here; Minecraft's moves as position updates are sent.
        positionBase = entity.position();
    }

    public Vec3 getPositionBase() {
        return positionBase;
    }
}
