/*
 * Unlike the game's Main, no server starts: the mod is constructed here, and only when ModList
 * reports its id, which the real loader would do itself.
 */
package net.minecraft.server;

import com.briveza.xporbmerge.MergeableOrb;
import com.briveza.xporbmerge.XpOrbMerge;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

/// Stand-in for the game's start, for one short example: loads the mod, awards each amount given
/// at one spot, ticks the orbs once and has the player touch the first one.
public class Main {
    private static final Vec3 SPOT = new Vec3(0, 64, 0);

    public static void main(String[] args) {
        if (ModList.get().isLoaded(XpOrbMerge.class.getAnnotation(Mod.class).value())) {
            new XpOrbMerge(BusBuilder.builder().build());
        }
        var level = new ServerLevel();
        var player = new ServerPlayer(level);
        player.setPos(SPOT.x, SPOT.y, SPOT.z);
        level.addFreshEntity(player);

        for (String amount : args) {
            ExperienceOrb.award(level, SPOT, Integer.parseInt(amount));
        }
        orbs("awarded", level).forEach(orb -> {
            if (!orb.isRemoved()) {
                orb.tick();
            }
        });
        orbs("ticked", level).stream().findFirst().ifPresent(orb -> orb.playerTouch(player));
        System.out.println("experience " + player.totalExperience);
        orbs("left", level);
        player.received.forEach(packet -> System.out.println("client got " + packet));
    }

    private static List<ExperienceOrb> orbs(String when, ServerLevel level) {
        List<ExperienceOrb> orbs = level.getEntitiesOfClass(ExperienceOrb.class, AABB.ofSize(SPOT, 8, 8, 8), orb -> true);
        System.out.println(when + ":");
        orbs.forEach(orb -> System.out.println("  orb " + orb.getId() + " value " + orb.getValue() + " count " + ((MergeableOrb) orb).xp_orb_merge$count()));
        return orbs;
    }
}
