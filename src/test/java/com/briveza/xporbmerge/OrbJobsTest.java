/*
 * Each test builds orbs around a player at SPOT with award or spawn, runs tick or playerTouch,
 * then checks the orbs left, the player's experience and the packets the player received.
 */
package com.briveza.xporbmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundAddExperienceOrbPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/// Each job of the active mod, through its mixins as the agent applies them to the stand-in game.
class OrbJobsTest {
    static final Vec3 SPOT = new Vec3(0, 64, 0);

    final ServerLevel level = new ServerLevel();
    final ServerPlayer player = new ServerPlayer(level);

    /**
     * JUnit builds a fresh instance per test, so each test gets its own level.
     */
    OrbJobsTest() {
        player.setPos(SPOT.x, SPOT.y, SPOT.z);
        level.addFreshEntity(player);
    }

    @BeforeAll
    static void load() {
        new XpOrbMerge(BusBuilder.builder().build());
    }

    /**
     * Orbs near SPOT as value x count, in the order they were added.
     */
    static List<String> orbs(ServerLevel level) {
        return level.getEntitiesOfClass(ExperienceOrb.class, AABB.ofSize(SPOT, 20, 20, 20), orb -> true).stream()
                .map(orb -> orb.getValue() + "x" + ((MergeableOrb) orb).xp_orb_merge$count()).toList();
    }

    /**
     * Sets value, count and age through the mod's interface before adding the orb.
     */
    ExperienceOrb spawn(double x, int value, int count, int age) {
        var orb = new ExperienceOrb(level, x, SPOT.y, 0, value);
        ((MergeableOrb) orb).xp_orb_merge$set(value, count, age);
        level.addFreshEntity(orb);
        return orb;
    }

    @Test
    void awardFoldsIntoAnOrbWithRoomElseSplitsAtTheCap() {
        ExperienceOrb.award(level, SPOT, 30000);
        ExperienceOrb.award(level, SPOT, 200);
        ExperienceOrb.award(level, SPOT, 5000);
        // 30200 + 5000 would pass the 32767 cap, so 5000 starts a new orb.
        assertEquals(List.of("30200x1", "5000x1"), orbs(level));

        var other = new ServerLevel();
        ExperienceOrb.award(other, SPOT, 70000);
        ExperienceOrb.award(other, SPOT, 0);
        ExperienceOrb.award(other, SPOT, -5);
        // 70000 = 2 × 32767 + 4466; zero and negative amounts add nothing.
        assertEquals(List.of("32767x2", "4466x1"), orbs(other));
    }

    @Test
    void scanCollapsesGroupsAndLeavesMergedOnesAlone() {
        var first = spawn(0, 30000, 1, 50);
        var second = spawn(0.5, 30000, 1, 7);
        var third = spawn(0, 10000, 2, 30);
        first.tick();
        // 30000 + 30000 + 2 × 10000 = 80000 = 2 × 32767 + 14466.
        assertEquals(List.of("32767x2", "14466x1"), orbs(level));
        // The lowest age in the group, not first's own 51 after its tick.
        assertEquals(7, ((MergeableOrb) first).xp_orb_merge$age());
        assertTrue(third.isRemoved());

        player.received.clear();
        second.tick();
        assertEquals(List.of("32767x2", "14466x1"), orbs(level));
        // Orbs that came out of a merge are left as they are.
        assertEquals(List.of(), player.received);

        // A lone orb folds its count, unless that needs a second orb.
        var small = spawn(5, 100, 5, 0);
        var large = spawn(-5, 30000, 3, 0);
        small.tick();
        // 90000 would need a second orb, so large keeps its three units.
        large.tick();
        assertEquals(List.of("32767x2", "14466x1", "500x1", "30000x3"), orbs(level));
    }

    @Test
    void aChangedValueIsAnnouncedAtTheTrackedPositionThenMotion() {
        var orb = spawn(0, 100, 1, 0);
        orb.setPos(5, SPOT.y, 0);
        var now = new Vec3(5, SPOT.y, 0);
        ExperienceOrb.award(level, now, 50);
        // Announced at x 0, where tracking began, with the new value 150.
        assertEquals(List.of(new ClientboundAddExperienceOrbPacket(orb.getId(), 0, SPOT.y, 0, 150),
                new ClientboundSetEntityMotionPacket(orb)), player.received);

        player.received.clear();
        level.getChunkSource().chunkMap.removeEntity(orb);
        ExperienceOrb.award(level, now, 50);
        // Untracked, the orb still folds the award, but nothing is sent.
        assertEquals(200, orb.getValue());
        assertEquals(List.of(), player.received);
    }

    @Test
    void touchingOneOrbTakesThePileInReachOnce() {
        var touched = spawn(0, 100, 1, 0);
        spawn(0.5, 200, 1, 0);
        spawn(3, 400, 1, 0);
        // ExperienceOrb's own playerTouch gives nothing while this is above 0, so these pickups
        // come through the mod.
        player.takeXpDelay = 5;
        touched.playerTouch(player);
        touched.playerTouch(player);
        // 100 + 200 are in reach; the orb at x 3 is out of reach, and the second touch adds
        // nothing.
        assertEquals(300, player.totalExperience);
        assertEquals(List.of("400x1"), orbs(level));

        var vehicle = new Entity(EntityType.PLAYER, level);
        vehicle.setPos(3, SPOT.y, 0);
        player.startRiding(vehicle);
        spawn(0, 800, 1, 0).playerTouch(player);
        // Riding reaches the vehicle at x 3, so 800 + 400 add to the earlier 300.
        assertEquals(1500, player.totalExperience);
        assertEquals(List.of(), orbs(level));
    }

    @Test
    void aCapOrbIsCreditedWholeThroughRepairPieces() {
        spawn(0, XpOrbMergeCommon.MAX_ORB_VALUE, 1, 0).playerTouch(player);
        assertEquals(XpOrbMergeCommon.MAX_ORB_VALUE, player.totalExperience);
    }
}
