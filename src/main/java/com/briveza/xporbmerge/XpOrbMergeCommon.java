package com.briveza.xporbmerge;

import com.briveza.xporbmerge.platform.Services;

import java.util.List;

public final class XpOrbMergeCommon {
    private XpOrbMergeCommon() {}

    /// Mods whose presence makes this mod redundant. If any is loaded, this mod stands down
    /// entirely.
    static final List<String> EQUIVALENT_MODS = List.of("clumps", "mr_ly_clumps");

    /// The largest value a vanilla orb is given.
    public static final int VANILLA_MAX_ORB_VALUE = 2477;
    /**
     * Capped at the short range because clients receive the value as a short.
     */
    public static final int MAX_ORB_VALUE = Short.MAX_VALUE;

    // How far an orb's bounding box is grown when looking for orbs to merge with it.
    public static final double MERGE_RADIUS = 0.75;

    /// Resolved in `init()`, or lazily on first access if something asks before that.
    private static volatile Boolean active;

    public static void init() {
        resolve();
    }

    /// Whether this mod's behavior should apply at all. `false` whenever an equivalent mod
    /// (see `EQUIVALENT_MODS`) is present instead.
    public static boolean isActive() {
        // Reads the volatile once so the null check and return see the same value.
        Boolean value = active;
        return value != null ? value : resolve();
    }

    private static synchronized boolean resolve() {
        // Rechecked inside the lock so concurrent first calls resolve only once.
        if (active == null) {
            var found = EQUIVALENT_MODS.stream()
                    .filter(Services.PLATFORM::isModLoaded)
                    .findFirst()
                    .orElse(null);
            if (found != null) {
                Constants.LOG.info("'{}' is installed and already merges experience orbs; {} stays inactive.",
                        found,
                        Constants.MOD_NAME);
            }
            // Written last, after the log, so readers never see a half-decided state.
            active = found == null;
        }
        return active;
    }
}
