/*
 * Only decodes; the game's codec also writes packets.
 */
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;

/// Stand-in for Minecraft's packet that adds an orb on the client.
public record ClientboundAddExperienceOrbPacket(int id, double x, double y, double z, int value) implements Packet<Object> {
    public static final StreamCodec<FriendlyByteBuf, ClientboundAddExperienceOrbPacket> STREAM_CODEC = buf ->
            new ClientboundAddExperienceOrbPacket(buf.readVarInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readShort());
}
