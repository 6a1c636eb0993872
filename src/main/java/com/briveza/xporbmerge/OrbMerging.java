package com.briveza.xporbmerge;

import com.briveza.xporbmerge.mixin.ChunkMapAccessor;
import com.briveza.xporbmerge.mixin.TrackedEntityAccessor;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundAddExperienceOrbPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.phys.Vec3;

public final class OrbMerging {
    private OrbMerging() {}

    /// Whether `orb` is an ordinary, still present XP orb (not a subclass type, not removed).
    public static boolean isPlainOrb(ExperienceOrb orb) {
        return orb.getType() == EntityType.EXPERIENCE_ORB && !orb.isRemoved();
    }

    /// A fully compact orb can't absorb more: count 1, or already at the orb value cap.
    private static boolean isCompact(ExperienceOrb orb) {
        // A count of 1 means nothing is stacked; a cap-value orb only grows by count, never by
        // value.
        return ((MergeableOrb) orb).xp_orb_merge$count() == 1 || orb.getValue() == XpOrbMergeCommon.MAX_ORB_VALUE;
    }

    /// Whether `group` is already merged: every member is compact, with at most one full cap
    /// orb and at most one remainder orb.
    public static boolean isMerged(List<ExperienceOrb> group) {
        int full = 0;
        int partial = 0;
        for (var orb : group) {
            if (!isCompact(orb)) {
                return false;
            }
            if (orb.getValue() == XpOrbMergeCommon.MAX_ORB_VALUE) {
                full++;
            } else {
                partial++;
            }
        }
        // Example: one cap orb with count 4 plus one orb of value 120 is merged; two 120-value
        // orbs are not.
        return full <= 1 && partial <= 1;
    }

    /// Collapses `group` to one full cap orb carrying all full units as its count, plus at
    /// most one orb holding the remainder. Survivors take the youngest age in the group.
    public static void merge(ServerLevel level, List<ExperienceOrb> group) {
        // A lone orb that is already compact has nothing to collapse.
        if (group.size() < 2 && (group.isEmpty() || isCompact(group.get(0)))) {
            return;
        }

        // Long sum, since value times count over several orbs can exceed int range.
        long total = 0;
        // Starting at MAX_VALUE so any member's age replaces it.
        int youngest = Integer.MAX_VALUE;
        for (var orb : group) {
            var mergeable = (MergeableOrb) orb;
            total += mergeable.xp_orb_merge$total();
            youngest = Math.min(youngest, mergeable.xp_orb_merge$age());
        }

        // Example: total 70000 gives 2 full units of 32767 and rest 4466.
        long fullUnits = total / XpOrbMergeCommon.MAX_ORB_VALUE;
        int rest = (int) (total % XpOrbMergeCommon.MAX_ORB_VALUE);
        var first = group.get(0);

        if (fullUnits == 0) {
            set(level, first, rest, 1, youngest);
            // Only the first orb survives, holding everything below one cap.
            discardFrom(group, 1);
        } else if (fullUnits <= Integer.MAX_VALUE && (rest == 0 || group.size() >= 2)) {
            set(level, first, XpOrbMergeCommon.MAX_ORB_VALUE, (int) fullUnits, youngest);
            // The remainder needs a second survivor, which the guard above ensured exists.
            if (rest > 0) {
                set(level, group.get(1), rest, 1, youngest);
                discardFrom(group, 2);
            } else {
                discardFrom(group, 1);
            }
        }
        // Otherwise leave the group untouched rather than lose XP.
    }

    /**
     * Indexes below start are survivors and stay.
     */
    private static void discardFrom(List<ExperienceOrb> group, int start) {
        for (int i = start; i < group.size(); i++) {
            group.get(i).discard();
        }
    }

    /// Adds `amount` XP to `orb` in place. Returns `false` (leaving the orb untouched) if the
    /// new total would exceed the orb value cap.
    public static boolean addTo(ServerLevel level, ExperienceOrb orb, int amount) {
        // Long add so a large amount cannot wrap before the cap check.
        long total = ((MergeableOrb) orb).xp_orb_merge$total() + amount;
        if (total > XpOrbMergeCommon.MAX_ORB_VALUE) {
            return false;
        }
        set(level, orb, (int) total, 1, 0);
        return true;
    }

    /// Sets `orb`'s value/count/age, re-announcing it to clients if (and only if) the shown
    /// value changed.
    private static void set(ServerLevel level, ExperienceOrb orb, int value, int count, int age) {
        // Read before the write so the comparison sees the old shown value.
        int shownBefore = orb.getValue();
        ((MergeableOrb) orb).xp_orb_merge$set(value, count, age);
        if (value != shownBefore) {
            reannounce(level, orb, value);
        }
    }

    /// Clients learn an orb's value only from its add packet, so mutating it server-side
    /// alone is invisible to them. Re-broadcast the add packet with the new value at the
    /// tracked position, followed by a motion packet.
    private static void reannounce(ServerLevel level, ExperienceOrb orb, int value) {
        // Orbs not tracked by any player have no client copy to update.
        var trackedEntity = ((ChunkMapAccessor) level.getChunkSource().chunkMap)
                .xp_orb_merge$entityMap().get(orb.getId());
        if (trackedEntity == null) {
            return;
        }
        // Uses the position clients last received, not the live one, so the re-add doesn't jump
        // the orb.
        Vec3 pos = ((TrackedEntityAccessor) trackedEntity).xp_orb_merge$serverEntity().getPositionBase();

        var buf = new FriendlyByteBuf(Unpooled.buffer());
        try {
            buf.writeVarInt(orb.getId());
            buf.writeDouble(pos.x);
            buf.writeDouble(pos.y);
            buf.writeDouble(pos.z);
            // The value goes out as a short, which is why the cap is Short.MAX_VALUE.
            buf.writeShort(value);
            // There's no direct API to construct this packet. So use the buffer.
            level.getChunkSource().broadcast(orb, ClientboundAddExperienceOrbPacket.STREAM_CODEC.decode(buf));
        } finally {
            // The pooled-style buffer must be released whether decoding succeeds or throws.
            buf.release();
        }

        // The re-add resets client motion, so current velocity is sent right after.
        level.getChunkSource().broadcast(orb, new ClientboundSetEntityMotionPacket(orb));
    }
}
