package com.briveza.xporbmerge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

// The value here should match an entry in the META-INF/neoforge.mods.toml file.
@Mod(Constants.MOD_ID)
public class XpOrbMerge {
    /**
     * Must run during construction so the equivalent-mod check sees the loaded mod list.
     */
    public XpOrbMerge(IEventBus eventBus) {
        // Everything else happens via mixins on ExperienceOrb -- there's no gameplay logic to
        // subscribe here. This just resolves early whether an equivalent mod is present.
        XpOrbMergeCommon.init();
    }
}
