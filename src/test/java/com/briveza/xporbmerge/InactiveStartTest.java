/*
 * Checks that when an equivalent mod is loaded, this mod stays inactive and orbs behave as
 * ExperienceOrb alone makes them.
 */
package com.briveza.xporbmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import net.minecraft.world.entity.ExperienceOrb;
import net.neoforged.bus.api.BusBuilder;

import org.junit.jupiter.api.Test;

/// Runs in a JVM of its own: an equivalent mod is installed before the mod starts.
class InactiveStartTest {
    @Test
    void anEquivalentModLeavesTheGameAsItIs() {
        // Must come before the first ModList.get(), which reads this property once, when it builds
        // its single instance.
        System.setProperty("mods", XpOrbMergeCommon.EQUIVALENT_MODS.get(0));
        new XpOrbMerge(BusBuilder.builder().build());
        assertFalse(XpOrbMergeCommon.isActive());

        // Borrows OrbJobsTest's level and player without running its @BeforeAll.
        var scene = new OrbJobsTest();
        ExperienceOrb.award(scene.level, OrbJobsTest.SPOT, 30000);
        ExperienceOrb.award(scene.level, OrbJobsTest.SPOT, 200);
        var first = scene.spawn(0, 5000, 2, 0);
        first.tick();
        first.playerTouch(scene.player);
        assertEquals(5000, scene.player.totalExperience);
        // Each award stays its own orb, and the touch takes one of the two 5000 units.
        assertEquals(List.of("30000x1", "200x1", "5000x1"), OrbJobsTest.orbs(scene.level));
        assertEquals(List.of(), scene.player.received);
    }
}
