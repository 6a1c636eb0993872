package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/// Stand-in for Minecraft's FriendlyByteBuf: the writes and reads the orb packet uses.
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /// Seven bits a byte, the high bit set while more follow.
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    /**
     * No five-byte limit here, unlike Minecraft, which throws on a longer VarInt.
     */
    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte read;
        do {
            read = source.readByte();
            value |= (read & 0x7F) << shift;
            shift += 7;
        } while ((read & 0x80) != 0);
        return value;
    }

    public void writeDouble(double value) {
        source.writeDouble(value);
    }

    public double readDouble() {
        return source.readDouble();
    }

    public void writeShort(int value) {
        source.writeShort(value);
    }

    public short readShort() {
        return source.readShort();
    }

    public boolean release() {
        return source.release();
    }
}
