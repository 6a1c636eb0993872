package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Player;

/// Stand-in for Minecraft's ServerPlayer: keeps the packets its client received.
public class ServerPlayer extends Player {
    public final List<Packet<?>> received = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }
}
