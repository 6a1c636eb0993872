package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/// Stand-in for Minecraft's packet that sets an entity's motion on the client.
public record ClientboundSetEntityMotionPacket(int id) implements Packet<Object> {
    /**
     * Keeps only the id, unlike Minecraft's packet, which also carries the motion.
     */
    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getId());
    }
}
