/*
 * Shared identity values and one logger used across the mod.
 */
package com.briveza.xporbmerge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
    public static final String MOD_ID = "xp_orb_merge";
    public static final String MOD_NAME = "XP Orb Merge";

    /**
     * Named by display name, not ID.
     */
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);
}
