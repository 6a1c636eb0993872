package com.briveza.xporbmerge.platform;

import net.neoforged.fml.ModList;

/// What the loader answers for the mod.
public final class Services {
    private Services() {}

    /**
     * Asks NeoForge's mod list on every call, not once at class load.
     */
    public static final PlatformHelper PLATFORM = modId -> ModList.get().isLoaded(modId);

    public interface PlatformHelper {
        boolean isModLoaded(String modId);
    }
}
