package com.briveza.xporbmerge;

/// Accessors over the private merge-related state of an `ExperienceOrb`, implemented on the
/// orb entity itself by a mixin.
public interface MergeableOrb {
    /// The combined XP this orb represents: `value * count`.
    long xp_orb_merge$total();

    /**
     * How many merged units of `value` this orb stands for; vanilla pickup counts it down.
     */
    int xp_orb_merge$count();

    int xp_orb_merge$age();

    /**
     * Overwrites all three fields at once; callers must keep value within the short cap.
     */
    void xp_orb_merge$set(int value, int count, int age);
}
