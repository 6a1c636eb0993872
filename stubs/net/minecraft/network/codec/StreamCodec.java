package net.minecraft.network.codec;

/// Stand-in for Minecraft's StreamCodec, decoding side only.
public interface StreamCodec<B, V> {
    V decode(B buffer);
}
