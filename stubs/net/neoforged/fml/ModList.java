package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/// Stand-in for NeoForge's ModList. The loaded mods are the mod ids in every neoforge.mods.toml
/// on the class path, plus the ids in the system property `mods` (comma-separated), which stand
/// for other mod jars installed beside these.
public class ModList {
    private static ModList instance;

    private final Set<String> mods = new HashSet<>(declared("modId"));

    private ModList() {
        mods.addAll(Arrays.asList(System.getProperty("mods", "").split(",")));
    }

    public static synchronized ModList get() {
        if (instance == null) {
            instance = new ModList();
        }
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    /// Every value of `key = "..."` in the neoforge.mods.toml files on the class path.
    public static List<String> declared(String key) {
        Pattern entry = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"");
        List<String> values = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    Matcher matcher = entry.matcher(new String(in.readAllBytes()));
                    while (matcher.find()) {
                        values.add(matcher.group(1));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return values;
    }
}
