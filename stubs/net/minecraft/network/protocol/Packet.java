package net.minecraft.network.protocol;

/// Stand-in for Minecraft's Packet: something sent to a client.
public interface Packet<T> {
}
